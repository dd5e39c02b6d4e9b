/*
 * Shows a personal area with three collapsible sections: reservations, alert settings and the
 * user's profile. Each section has a collapsed header view and an expanded box view, stored in two
 * maps under the index strings "0", "1" and "2". A tap on a tagged control swaps the view at that
 * index inside MainContainer. Profile fields are written to the "Notification" preferences, and
 * the email to "PersonDetail", on every edit, on focus loss and on pause. Reservations come from
 * DBClass and are split into current and past by comparing a parsed date with the time the
 * activity was created.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.events.EventBookingDetails;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.hotels.HotelConfirmationPage;
import com.beltefen.packages.PackageConfirmationActivity;
import com.beltefen.utils.DBClass;
import com.beltefen.utils.Logger;
import com.beltefen.webview.WebViewLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 * 
 * Private area , on this screen you can edit your personal detail you can
 * check your zimmer , hotel and flight vacation ...
 * 
 * 
 */

public class PrivateArea extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, OnTaskCompleted {
	/**
	 * Incremented when flight alerts start enabled and whenever they are toggled on, decremented
	 * when toggled off.
	 */
	int CounterOfNotif = 0;
	/**
	 * Preferences file "PersonDetail"; in the code shown it holds only the email under
	 * "PersonEmail".
	 */
	SharedPreferences prefUserDetail;
	/**
	 * Preferences file "Notification"; despite the name it holds the alert flag and also the
	 * names, ID, passport, birth date and gender.
	 */
	SharedPreferences pref;
	/**
	 * Single editor shared by every listener that writes to pref; each put is followed by commit,
	 * so writes reach disk before the listener returns.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editorUserDetail;
	LinearLayout MainContainer;
	/**
	 * Maps each section index to whether its expanded box is currently attached; OpenCloseTabs
	 * unboxes this value, so a tag with no entry here would throw.
	 */
	Map<String, Boolean> ViewOpenClose;
	/**
	 * Collapsed header view per section index; exactly one of the header or box for a given index
	 * is attached to MainContainer at any time.
	 */
	Map<String, View> HeaderViewContainer;
	/**
	 * Expanded box view per section index, kept detached until the section is opened.
	 */
	Map<String, View> BoxViewContainer;
	LinearLayout CurrentInvitationContainer;
	LinearLayout HistoryInvitationContainer;
	DBClass DbObj;
	/**
	 * Rows from GetAllVcation; this class reads column 1 as the place title, 2 as a numeric
	 * vacation type, 3 as a URL, 4 as a dd.MM.yyyy date used for sorting and 5 as the text shown
	 * as the return date.
	 */
	String[][] StrDbData;

	EditText PrivateName;
	EditText LastName;
	EditText PhoneNamber;
	EditText DateOfBirth;
	EditText IdNumber;
	EditText PassPortNumber;
	EditText EmailAdress;

	ImageButton BtnNotifcFlight;

	/**
	 * Captured once in onCreate; its time is the cutoff between past and current reservations and
	 * its date seeds the birth-date picker.
	 */
	Calendar CalendarObj;
	/**
	 * Built lazily the first time DateOfBirth gains focus, and reused after that.
	 */
	DatePickerDialog DataPickerObj;
	/**
	 * Set once the picker exists, so later focus events reuse the same dialog instead of building
	 * a new one.
	 */
	boolean DateToachFirstTime = false;

	ImageButton ButtonLeftMaleFmale;
	ImageButton ButtonRightMaleFmale;
	
	TextView TextViewLeftMaleFmale;
	TextView TextViewRightMaleFmale;
	
	/**
	 * Mirrors the "NotificFlight" preference: true when it is "1", which is also the default when
	 * the key is absent.
	 */
	boolean BtnFlightFlag;
	boolean BtnZimmerFlag;
	boolean BtnHotelFlag;
	boolean PersonalFamilyFlag;
	boolean PersonalVecationFlag;
	boolean PersonalRomanticFlag;
	boolean PersonalExtremeFlag;
	boolean NotifcThreeInWeekFlag;
	boolean NotifcEveryDayFlag;
	boolean NotifcOneDayFlag;
	/**
	 * True means male, matching "MaleFmale" = "1"; false means female, matching "0".
	 */
	boolean FlagMaleFemale;
	

	/**
	 * Accepts digits only; used for the ID and passport fields.
	 */
	InputFilter filterCellPhone;
	/**
	 * Accepts Latin letters, Hebrew letters and spaces; used for the first and last name fields.
	 */
	InputFilter filterPersonalString;

	/**
	 * Filled by sendGCMNotificationPreferancesToTerapush with topic names mapped to "1" or "0"
	 * values read from preferences.
	 */
	Map<String, String> mTags = null;

	String[] area = { "open_my_reservations", "open_alerts_management",
			"open_my_profile" };

	private static final String TAG = "PrivateArea";

	/**
	 * Builds the screen on a fresh start: preferences, editors and maps are all created before
	 * InitAllLayout, because it reads them while building the sections.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
        // On recreation from saved state none of the fields below are initialized; the activity
        // closes and starts Splash in a new task, with FLAG_ACTIVITY_NO_HISTORY keeping Splash out
        // of the back stack.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {

            Logger.d(TAG, "mylog - old easyTracker event 16");

            setContentView(R.layout.private_area_layout);
            findViews();
            // Locked to portrait, so no orientation change recreates the activity through the
            // saved-state branch above.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MainContainer = (LinearLayout) findViewById(R.id.LinarContiner);

            // Mode 0 is Context.MODE_PRIVATE.
            pref = getApplicationContext().getSharedPreferences("Notification", 0);
            prefUserDetail = getApplicationContext().getSharedPreferences("PersonDetail", 0);
            editor = pref.edit();
            editorUserDetail = prefUserDetail.edit();
            ViewOpenClose = new HashMap<String, Boolean>();
            HeaderViewContainer = new HashMap<String, View>();
            BoxViewContainer = new HashMap<String, View>();
            mTags = new HashMap<String, String>();

            CalendarObj = Calendar.getInstance();

            InitAllLayout();
        }
	}

	/**
	 * Back arrow in the layout; findViews makes it behave like the system back key.
	 */
	private ImageView iv_personal_details_right_arrow;

	private void findViews() {
		iv_personal_details_right_arrow = (ImageView) findViewById(R.id.iv_personal_details_right_arrow);
		iv_personal_details_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * On every start, re-adds to the launching Intent an extra that names this screen's context,
	 * using keys taken from string resources.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// set event data for Apppulse
		getIntent().putExtra(
				getResources().getString(R.string.HpContextNameKey),
				getResources().getString(R.string.private_area_activity_apppulse));

	}

	/**
	 * 
	 * Function that init 3 box of heder and 3 use layout that we are put on
	 * this Main container
	 */
	private void InitAllLayout() {
        // The local i serves both as the map key and as the child position in MainContainer,
        // because the three headers are added in order 0, 1, 2 and OpenAndDownAllOther later
        // treats the tag as a child index.
        View uniqueView = null;
        TextView headerTitle = null;
        ImageButton BtnChangeLayout =null;
        View row = new View(this);
		View container;
		
		int i = 0;
		ImageView PersonalDetailEditBox = null;
		ImageView imgTopLogIcon = null;

		/****
		 * *First box of header hitory / activities
		 ***/
		container = this.getLayoutInflater().inflate(
				R.layout.privatearea_headerbox, null);
		headerTitle = (TextView) container
				.findViewById(R.id.TextViewOnlyHeaderLevel);
		headerTitle.setText("ההזמנות שלי");
		BtnChangeLayout = (ImageButton) container
				.findViewById(R.id.imageView2);
		// The index string set as the tag is what onClick reads back to choose which section to
		// toggle.
		BtnChangeLayout.setTag(String.valueOf(i));

		BtnChangeLayout.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_reserves));

		BtnChangeLayout.setOnClickListener(this);
		// Only the header is attached here; the box is kept in BoxViewContainer until the header
		// is tapped.
		MainContainer.addView(container);
		
		HeaderViewContainer.put(String.valueOf(i), container);
		ViewOpenClose.put(String.valueOf(i), false);
		

		container = this.getLayoutInflater().inflate(
				R.layout.history_invitation_private_area, null);
		// Reservation rows are split between these two containers: current ones go in the first,
		// past ones in the second.
		CurrentInvitationContainer = (LinearLayout) container
				.findViewById(R.id.FirstLinearLayout);
		HistoryInvitationContainer = (LinearLayout) container
				.findViewById(R.id.SecondLinearLayout);

		// The expanded box's own top control carries the same index tag, so tapping it collapses
		// the section back to its header.
		imgTopLogIcon = (ImageButton) container
				.findViewById(R.id.main_top_logo);
		imgTopLogIcon.setTag(String.valueOf(i));

		imgTopLogIcon.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_reserves));

		imgTopLogIcon.setOnClickListener(this);
		BoxViewContainer.put(String.valueOf(i), container);
		// Must run after both reservation containers are assigned, because it adds rows to them.
		InsertHistoryFromDB();

		i++;
		/**** Second box of header notifications ****/
		container = this.getLayoutInflater().inflate(
				R.layout.privatearea_headerbox, null);
		headerTitle = (TextView) container
				.findViewById(R.id.TextViewOnlyHeaderLevel);
		headerTitle.setText("ניהול התראות");

		BtnChangeLayout = (ImageButton) container
				.findViewById(R.id.imageView2);
		BtnChangeLayout.setTag(String.valueOf(i));

		BtnChangeLayout.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_push));

		BtnChangeLayout.setOnClickListener(this);
		HeaderViewContainer.put(String.valueOf(i), container);
		
		MainContainer.addView(container);
		ViewOpenClose.put(String.valueOf(i), false);
		row = new View(this);

		container = this.getLayoutInflater().inflate(
				R.layout.notification_person_area, null);
		uniqueView = container.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_push));
		// Assigned before InitAllNotificationGui, which sets this button's icon from the stored
		// flag.
		BtnNotifcFlight = (ImageButton) container
				.findViewById(R.id.imageButton2);

		
		BtnNotifcFlight.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_push_flag));

		InitAllNotificationGui();

		imgTopLogIcon = (ImageButton) container
				.findViewById(R.id.main_top_logo);
		imgTopLogIcon.setTag(String.valueOf(i));

		imgTopLogIcon.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_push));

		imgTopLogIcon.setOnClickListener(this);
		// Index 1 box: the alert settings panel holding the flight toggle.
		BoxViewContainer.put(String.valueOf(i), container);

		i++;

		/*********
		 * Third box of header private
		 *****/
		container = this.getLayoutInflater().inflate(
				R.layout.privatearea_headerbox, null);

		uniqueView = container.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(
						R.string.private_area_profile));
		headerTitle = (TextView) container
				.findViewById(R.id.TextViewOnlyHeaderLevel);
		headerTitle.setText("הפרופיל שלי");
		BtnChangeLayout = (ImageButton) container
				.findViewById(R.id.imageView2);
		BtnChangeLayout.setTag(String.valueOf(i));
		BtnChangeLayout.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.private_area_profile));

		BtnChangeLayout.setOnClickListener(this);
		HeaderViewContainer.put(String.valueOf(i), container);
		
		MainContainer.addView(container);
		ViewOpenClose.put(String.valueOf(i), false);

		uniqueView = new View(this);
		uniqueView = uniqueView.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(
						R.string.private_area_profile));

		container = this.getLayoutInflater().inflate(
				R.layout.personaldetail_privatearea, null);

		// Both filters must exist before the name, ID and passport fields below install them.
		CreateFilterForNumberCellPhone();
		CreateFilterForEnglish();

		PrivateName = (EditText) container.findViewById(R.id.FirstName);
		PrivateName.setFilters(new InputFilter[] { filterPersonalString });

		PrivateName.setOnFocusChangeListener(this);
		// Every edit is saved immediately, so the stored first name tracks the field keystroke by
		// keystroke, including when the field is emptied.
		PrivateName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("PersonalFirstName", PrivateName.getText()
						.toString());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		LastName = (EditText) container.findViewById(R.id.LastName);
		LastName.setFilters(new InputFilter[] { filterPersonalString });
		LastName.setOnFocusChangeListener(this);
		LastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("PersonalLastName", LastName.getText()
						.toString());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// The email has no input filter and, unlike the other fields, is stored in the
		// PersonDetail preferences.
		EmailAdress = (EditText) container.findViewById(R.id.EmailAdress);
		EmailAdress.setOnFocusChangeListener(this);
		EmailAdress.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editorUserDetail.putString("PersonEmail", EmailAdress.getText()
						.toString());
				editorUserDetail.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// //////////////////////////////////////Date of
		// date/////////////////////////////////////////////
		DateOfBirth = (EditText) container.findViewById(R.id.DateOfBirth);
		// Focus builds and shows the date picker through onFocusChange; a click while the field
		// already has focus shows the same dialog again.
		DateOfBirth.setOnFocusChangeListener(this);

		DateOfBirth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataPickerObj.show();
			}
		});

		IdNumber = (EditText) container.findViewById(R.id.IdNumber);
		// The ID and passport fields reuse the digits-only filter.
		IdNumber.setFilters(new InputFilter[] { filterCellPhone });
		IdNumber.setOnFocusChangeListener(this);
		IdNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("PersonalIdNumber", IdNumber.getText()
						.toString());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		PassPortNumber = (EditText) container
				.findViewById(R.id.NumberOfPassport);
		PassPortNumber.setFilters(new InputFilter[] { filterCellPhone });
		PassPortNumber.setOnFocusChangeListener(this);
		PassPortNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("PersonalNumberOfPassport", PassPortNumber
						.getText().toString());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Runs after every watcher is attached, so each setText inside it fires a watcher that
		// writes the same value straight back to preferences.
		InsertPersonalDetail();
		ButtonLeftMaleFmale = (ImageButton) container
				.findViewById(R.id.ButtonLeftMaleFmale);
		ButtonRightMaleFmale = (ImageButton) container
				.findViewById(R.id.ButtonRightMaleFmale);
		
		TextViewLeftMaleFmale = (TextView) container
				.findViewById(R.id.TextLeftMaleFmale);
		TextViewRightMaleFmale = (TextView) container
				.findViewById(R.id.TextRightMaleFmale);
		
		//true is male and false is female
		if (pref.getString("MaleFmale", "1").equalsIgnoreCase("1")) {
			FlagMaleFemale = true;
			ButtonRightMaleFmale.setSelected(true);
			ButtonLeftMaleFmale.setSelected(false);
			
		} else {
			FlagMaleFemale = false;
			TextViewRightMaleFmale.setTextColor(Color.BLACK);
			TextViewLeftMaleFmale.setTextColor(Color.WHITE);
			ButtonRightMaleFmale.setSelected(false);
			ButtonLeftMaleFmale.setSelected(true);
		}
		

		// Set on last view a click listener for view change
		PersonalDetailEditBox = (ImageButton) container
				.findViewById(R.id.main_top_logo);
		// Index 2 box: the profile panel; its top control collapses it back to the header.
		PersonalDetailEditBox.setTag(String.valueOf(i));

		PersonalDetailEditBox.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(
						R.string.private_area_profile));

		PersonalDetailEditBox.setOnClickListener(this);
		BoxViewContainer.put(String.valueOf(i), container);
	}

	/**
	 * Loads stored profile values into the fields, skipping any that are empty so the layout's own
	 * defaults stay. For the email the default is the text "null", so a stored value equal to
	 * "null" in any letter case is also treated as missing.
	 */
	private void InsertPersonalDetail() {
		if (pref.getString("PersonalFirstName", "").length() > 0) {
			PrivateName.setText(pref.getString("PersonalFirstName", ""));
		}
		if (pref.getString("PersonalLastName", "").length() > 0) {
			LastName.setText(pref.getString("PersonalLastName", ""));
		}

		if (!(prefUserDetail.getString("PersonEmail", "null")
				.equalsIgnoreCase("null"))) {
			EmailAdress.setText(prefUserDetail.getString("PersonEmail", "null"));
		}

		if (pref.getString("PersonalDateOfBirth", "").length() > 0) {
			DateOfBirth.setText(pref.getString("PersonalDateOfBirth", ""));
		}

		if (pref.getString("PersonalIdNumber", "").length() > 0) {
			IdNumber.setText(pref.getString("PersonalIdNumber", ""));
		}

		if (pref.getString("PersonalNumberOfPassport", "").length() > 0) {
			PassPortNumber.setText(pref.getString("PersonalNumberOfPassport",
					""));
		}
	}

	/**
	 * Sets the flight toggle icon and BtnFlightFlag from "NotificFlight"; an absent key counts as
	 * enabled and also increments CounterOfNotif.
	 */
	private void InitAllNotificationGui() {
		if (pref.getString("NotificFlight", "1").equalsIgnoreCase("1")) {
			BtnNotifcFlight.setImageDrawable(getResources().getDrawable(
					R.drawable.toggle_on));
			BtnFlightFlag = true;
			CounterOfNotif++;
		} else {
			BtnNotifcFlight.setImageDrawable(getResources().getDrawable(
					R.drawable.toggle_off));
			BtnFlightFlag = false;
		}
	}

	/**
	 * Inflates one row per database reservation and sorts it into the past or current container.
	 * When GetAllVcation returns null, a single placeholder row is shown instead. A zero-length
	 * array adds no rows and no placeholder.
	 */
	private void InsertHistoryFromDB() {
        View container;
        TextView vacationTitle;
        TextView vacationReturnDate;
        DbObj = new DBClass(this);
		StrDbData = DbObj.GetAllVcation();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		Date d = new Date();

		if (StrDbData != null) {
			for (int i = 0; i < StrDbData.length; i++) {

				container = this.getLayoutInflater().inflate(
						R.layout.history_invitation_line_private_area, null);
				//Set background of last item to full radios
				if(i == (StrDbData.length-1)) {
					container.findViewById(R.id.main_top_logo).setBackground(ContextCompat.getDrawable(this, R.drawable.flow_light_gray_box));
					Logger.d(TAG, "mylog - in if: " + container);
				}
				Logger.d(TAG, "mylog - StrDbData length: " + StrDbData.length);

				vacationTitle = (TextView) container.findViewById(R.id.PlaceOfVacation);
				vacationTitle.setText(StrDbData[i][1]);
				
				vacationReturnDate = (TextView) container.findViewById(R.id.DateOfReturn);
				vacationReturnDate.setText(StrDbData[i][5]);
				
				
				//put tag on history item that contain is position
				RelativeLayout HeaderBoxClick = (RelativeLayout) container
				.findViewById(R.id.row);
				// The row index set as the tag is what ButtonHistoryToUrlClick reads to find this
				// row in StrDbData.
				HeaderBoxClick.setTag(String.valueOf(i));

				//parse each data of vacation
				try {
					d = sdf.parse(StrDbData[i][4]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				/***
				 * To know where to add the vacation , in future or in the
				 * past
				 ***/
				if (CalendarObj.getTimeInMillis() > d.getTime()) {
					HistoryInvitationContainer.addView(container);
				} else {
					CurrentInvitationContainer.addView(container);
				}
			}
		} else { //means there are no history vacation
			container = this.getLayoutInflater().inflate(
					R.layout.history_invitation_linetitle_private_area, null);
			TextView NoVacation = (TextView) container
					.findViewById(R.id.textView1);
			NoVacation.setText("אין כאן הזמנות...אתה לא מספיק ספונטני :-)");
			// Inserted at position 0 so the placeholder appears first in the current list.
			CurrentInvitationContainer.addView(container, 0);
		}

	}

	// ///Button of selected History vacation to do click change vacation
	public void ButtonHistoryToUrlClick(View view) {
        int vacationType;
        Date futureDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        try {
            futureDate = sdf.parse(StrDbData[Integer.valueOf((String) view
                    .getTag())][4]);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "mylog - old easyTracker 7 my_history_reservations ");

        // Integer.valueOf throws NumberFormatException on a non-numeric type column, and nothing
        // here catches it.
        vacationType = Integer.valueOf(StrDbData[Integer.valueOf((String) view
                .getTag())][2]);

        switch (vacationType) {
            // Types 1, 2 and 3 all open the generic web view, passing the row URL as "WebViewUrl".
            case 1:
            case 2:
            case 3:
                /*** Zimmer / Zimmer&Car / Flight***/
                Logger.d(TAG, "mylog - start flight confirmation WebViewLayout");
                Intent webViewIntent = new Intent(PrivateArea.this,
                        WebViewLayout.class);

                webViewIntent.putExtra("WebViewUrl",
                        StrDbData[Integer.valueOf((String) view
                                .getTag())][3]);
                startActivity(webViewIntent);
                break;
            // Type 6 opens the package confirmation screen; isAfterPayment false tells it this is
            // a view of an existing order.
            case 6:
                /*** Holiday package ***/
                Intent ConfirmToVacation = new Intent(PrivateArea.this, PackageConfirmationActivity.class);
                ConfirmToVacation.putExtra("orderViewUrl", StrDbData[Integer.valueOf((String) view.getTag())][3]);
                ConfirmToVacation.putExtra("isAfterPayment",false);
                startActivity(ConfirmToVacation);
                break;
            // Type 8 opens the hotel confirmation screen with the same two extras used for type 6.
            case 8:
            /*** Hotel ***/
                Intent hotelConfirm = new Intent(PrivateArea.this, HotelConfirmationPage.class);

                Logger.d(TAG, "mylog - historyUrl " + StrDbData[Integer.valueOf((String) view.getTag())][3]);
                hotelConfirm.putExtra("orderViewUrl", StrDbData[Integer.valueOf((String) view.getTag())][3]);
                hotelConfirm.putExtra("isAfterPayment",false);
                startActivity(hotelConfirm);

                break;

            // Type 7 opens the event booking details with the same two extras.
            case 7:
                Intent eventBookingDetails = new Intent(PrivateArea.this, EventBookingDetails.class);
                eventBookingDetails.putExtra("orderViewUrl", StrDbData[Integer.valueOf((String) view.getTag())][3]);
                eventBookingDetails.putExtra("isAfterPayment", false);
                startActivity(eventBookingDetails);
                break;

            // Any other type number does nothing.
            default:

                break;

        }

    }

	// ///Notification button changing status
	public void ButtonNotification(View view) {
		try {
			// Clearing focus in the profile box, index "2", fires onFocusChange with hasFocus
			// false for whichever field was focused, so that field is saved first.
			BoxViewContainer.get("2").clearFocus();
			Logger.d(TAG, "mylog - private area change notification setting, alerts_management_area ");
			if (view.getId() == R.id.imageButton2) { // BtnFlight
				if (!BtnFlightFlag) {
					editor.putString("NotificFlight", "1");
					editor.commit();
					BtnNotifcFlight.setImageDrawable(getResources().getDrawable(
							R.drawable.toggle_on));
					BtnFlightFlag = true;
					CounterOfNotif++;
					sendNotificationChoiceToBackend(true);

				} else {
					editor.putString("NotificFlight", "0");
					editor.commit();
					BtnNotifcFlight.setImageDrawable(getResources().getDrawable(
							R.drawable.toggle_off));
					BtnFlightFlag = false;
					CounterOfNotif--;
					sendNotificationChoiceToBackend(false);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Records the alert choice as a Firebase Analytics user property through
	 * FirebaseAnalyticsHelper.
	 */
	private void sendNotificationChoiceToBackend(boolean send_notifications){
		Logger.d(TAG, "mylog - PrivateArea - set notification preference using user property");
		FirebaseAnalyticsHelper.setNotificationsPreference(send_notifications);
	}

	/**
	 * Builds push topic tags from preferences, with every absent key defaulting to "1". Each base
	 * topic and its "-Specials" topic read the same preference key, so each pair always carries
	 * the same value.
	 */
	private void sendGCMNotificationPreferancesToTerapush() {
		// if 0 - means to not send , if 1 - means to push subscribe
		// add Tags
		mTags.put("Flights", pref.getString("NotificFlight", "1"));
		mTags.put("Zimmers", pref.getString("NotificZimmer", "1"));
		mTags.put("DomesticHotels", pref.getString("NotificHotel", "1"));
		mTags.put("Flights-Specials", pref.getString("NotificFlight", "1"));
		mTags.put("Zimmers-Specials", pref.getString("NotificZimmer", "1"));
		mTags.put("DomesticHotels-Specials", pref.getString("NotificHotel", "1"));

		BeltefenApp.getInstance().getAppContentObject().getConfiguration().getPushServiceApiKey();

	}

	/**
	 * Only clears focus in the profile box, which saves the focused profile field through
	 * onFocusChange.
	 */
	public void onNotificationFrequencyClick(View view) {
		try {
			BoxViewContainer.get("2").clearFocus();
			view.getId();
		} catch (Exception e) {
		}
	}

	/**
	 * Acts only when the selection actually changes: the right button selects male and stores "1",
	 * the left selects female and stores "0". Both update the selected states and swap the label
	 * colors.
	 */
	public void onGenderSelectionClick(View view) {
		switch (view.getId()) {
		case R.id.ButtonRightMaleFmale:
			// Is is male true mean that is male else is female
			if (!FlagMaleFemale) {
				ButtonRightMaleFmale.setSelected(true);
				ButtonLeftMaleFmale.setSelected(false);
				
				FlagMaleFemale = true;
				
				TextViewRightMaleFmale.setTextColor(Color.WHITE);
				TextViewLeftMaleFmale.setTextColor(Color.BLACK);
				
				editor.putString("MaleFmale", "1");
				editor.commit();
			}
			break;
		case R.id.ButtonLeftMaleFmale:
			if (FlagMaleFemale) {
				FlagMaleFemale = false;
				ButtonRightMaleFmale.setSelected(false);
				ButtonLeftMaleFmale.setSelected(true);
				
				TextViewRightMaleFmale.setTextColor(Color.BLACK);
				TextViewLeftMaleFmale.setTextColor(Color.WHITE);
				
				editor.putString("MaleFmale", "0");
				editor.commit();
			}
			break;

		}

	}

	/***
	 * 
	 * Every button click in this page pass here
	 */

	@Override
	public void onClick(View v) {

		Logger.d(TAG, "mylog - privateArea onClick");
		OpenCloseTabs((String) v.getTag());
	}

	/**
	 * Flips the section at that index. For example, tapping header "1" while ViewOpenClose has "1"
	 * false calls OpenAndDownAllOther("1"), which replaces child 1 of MainContainer with box 1 and
	 * stores true. Tapping again reverses this.
	 */
	private void OpenCloseTabs(String IndexString) {
		if (ViewOpenClose.get(IndexString)) {
			CloseAndUpAllOther(IndexString);
		} else if (!ViewOpenClose.get(IndexString)) {
			OpenAndDownAllOther(IndexString);
		}
		

		Logger.d(TAG, "mylog - old easyTracker my_area");
	}

	/**
	 * Replaces the header at child position i with the expanded box; this relies on the tag number
	 * matching the header's position in MainContainer.
	 */
	private void OpenAndDownAllOther(String IndexString) {
		int i = Integer.valueOf(IndexString);
		MainContainer.removeViewAt(i);
		View addView = BoxViewContainer.get(IndexString);
		MainContainer.addView(addView, i);
		ViewOpenClose.put(IndexString, true);
	}

	/**
	 * Replaces the box at child position i with the header and marks the section closed.
	 */
	private void CloseAndUpAllOther(String IndexString) {
		int i = Integer.valueOf(IndexString);
		ViewOpenClose.put(IndexString, false);
		MainContainer.removeViewAt(i);
		View addView = HeaderViewContainer.get(IndexString);
		MainContainer.addView(addView, i);
	}

	/***
	 * 
	 * filter to check that the string that the user insert is fine
	 */
	private void CreateFilterForNumberCellPhone() {
		filterCellPhone = new InputFilter() {

			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				for (int i = start; i < end; i++) {
					if (!Character.isDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};

	}

	/**
	 * Accepts only A-Z, a-z, the Hebrew alef-to-tav range and space; any other character rejects
	 * the whole inserted chunk.
	 */
	private void CreateFilterForEnglish() {
		filterPersonalString = new InputFilter() {

			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				for (int i = start; i < end; i++) {
					// Hebrew in english or space are valid
					if ((source.charAt(i) >= 'a' && source.charAt(i) <= 'z')
							|| (source.charAt(i) >= 'A' && source.charAt(i) <= 'Z')
							|| (source.charAt(i) >= 'א' && source.charAt(i) <= 'ת')) {
						continue;
					}
					if (source.charAt(i) == ' ') {
						continue;
					}
					return "";
				}
				return null;
			}
		};
	}

	/*****

	 * On Focus change to receive when user change the focus from specific
	 * editText
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

			if (v.getId() == R.id.DateOfBirth) {// DateOfBirth
				DateOfBirth.setText("");
				DatePickerDialog.OnDateSetListener eventTime = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The picker's monthOfYear is zero-based, hence the +1. Single-digit
						// values get a leading zero: dayOfMonth 5 with monthOfYear 2 gives
						// "05/03/" followed by the year. When both are two digits, the last branch
						// formats them unpadded.
						if (dayOfMonth < 10 && (monthOfYear + 1) < 10) {
							DateOfBirth.setText(String.format("0%d/0%d/%d",
									dayOfMonth, monthOfYear + 1, year));
						} else if (dayOfMonth < 10) {
							DateOfBirth.setText(String.format("0%d/%d/%d",
									dayOfMonth, monthOfYear + 1, year));
						} else if ((monthOfYear + 1) < 10) {
							DateOfBirth.setText(String.format("%d/0%d/%d",
									dayOfMonth, monthOfYear + 1, year));
						} else if (dayOfMonth >= 10) {
							DateOfBirth.setText(String.format("%d/%d/%d",
									dayOfMonth, monthOfYear + 1, year));
						}

						// The formatted date text is stored as-is under "PersonalDateOfBirth", and
						// InsertPersonalDetail shows it back on the next start.
						editor.putString("PersonalDateOfBirth", DateOfBirth
								.getText().toString());
						editor.commit();

					}
				};
				// The dialog is built only on the first focus, starting at CalendarObj's date.
				// Every later focus reuses it, so its date listener stays the one created on that
				// first call.
				if (!DateToachFirstTime) {
					DataPickerObj = new DatePickerDialog(this, eventTime,
							CalendarObj.get(Calendar.YEAR),
							CalendarObj.get(Calendar.MONTH),
							CalendarObj.get(Calendar.DAY_OF_MONTH));
					DateToachFirstTime = true;
				}
				DataPickerObj.show();
			}
		} else {
			switch (v.getId()) {

			case R.id.FirstName:

				editor.putString("PersonalFirstName", PrivateName.getText()
						.toString());
				editor.commit();
				break;

			case R.id.LastName:
				editor.putString("PersonalLastName", LastName.getText()
						.toString());
				editor.commit();
				break;
			case R.id.EmailAdress:
				editorUserDetail.putString("PersonEmail", EmailAdress.getText()
						.toString());
				editorUserDetail.commit();
				break;

			case R.id.IdNumber:

				editor.putString("PersonalIdNumber", IdNumber.getText()
						.toString());
				editor.commit();
				break;
			case R.id.NumberOfPassport:
				editor.putString("PersonalNumberOfPassport", PassPortNumber
						.getText().toString());
				editor.commit();
				break;
			}
		}

	}

	/**
	 * Saves every non-empty profile field again on pause. Emptied fields are not written here, but
	 * their watchers have already stored the empty text.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (PrivateName.length() > 0) {
			editor.putString("PersonalFirstName",
					PrivateName.getText().toString());
			editor.commit();
		}
		if (LastName.length() > 0) {
			editor.putString("PersonalLastName", LastName.getText().toString());
			editor.commit();
		}
		if (EmailAdress.length() > 0) {
			editorUserDetail.putString("PersonEmail",
					EmailAdress.getText().toString());
			editorUserDetail.commit();
		}

		if (IdNumber.length() > 0) {
			editor.putString("PersonalIdNumber", IdNumber.getText().toString());
			editor.commit();
		}
		if (PassPortNumber.length() > 0) {
			editor.putString("PersonalNumberOfPassport", PassPortNumber
					.getText().toString());
			editor.commit();
		}
	}

	/**
	 * Only logs the result string.
	 */
	@Override
	public void onTaskCompleted(String Result) {
		Logger.d(TAG, "mylog - onTaskCompleted: " + Result);
	}

	@Override
	public void onTaskFailed(int responseCode) {
	}

	@Override
	public void onStartApp() {
	}
}
