/*
 * Collects one passenger's title, first name, last name and birth date per screen, and steps
 * through all passengers by starting a fresh instance of itself for each one. The static index and
 * NamesContainer are shared by every instance: index is raised by the continue button and lowered
 * by back, and NamesContainer prefills a screen that is shown again. Passenger counts are read
 * only on the first screen, whose intent carries the FirstTime extra. Birth dates come from a date
 * picker whose range is built from the flight's departure date, and isTextValid checks them
 * against the same two-year infant limit. Valid entries are copied into the flight's maps, and the
 * last passenger's screen moves on to FlightContactDetails.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.dialogs.PopUpWindowError;
import com.beltefen.dialogs.PopUpWindowErrorFinishActivity;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.FixedHoloDatePickerDialog;
import com.beltefen.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlightPassengerDetails extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "FlightPassengerDetails";
	/**
	 * Keyed by zero-based passenger index and static, so the entry a screen saved is still there
	 * when the user comes back to that passenger.
	 */
	static Map<Integer, Person> NamesContainer = new HashMap<Integer, Person>();
	BeltefenApp GlobalInstance;
	Button ContBtn;
	TextView Timer;
	FlightLastSecond FlightObj;
	Spinner spin;
	ArrayAdapter AdultSpin;
	ArrayAdapter ChildSpin;
	DatePickerDialog DataPickerObj;
	TextView firstName, title, lastName, birthDay, firstNameFix, lastNameFix,
			birthDayFix;
	static boolean FirstTime = true;
	/**
	 * Zero-based passenger being edited. Indices below AdultNumber get the adult title list, and
	 * indices from AdultNumber up to SumChildAdult - 1 get the infant list.
	 */
	static int index = 0;
	String PositionIndexModule;
	InputFilter filter;
	Calendar CalendarObj;
	String spinnerValue;
	/**
	 * cday, cmonth and cyear hold the birth date as day, 1-based month and year. They come either
	 * from a stored Person or from the picker.
	 */
	int CurrentDay, CurrentMonth, CurrentYear, cday, cmonth, cyear,
			TimeTotal = 0;
	/**
	 * Set only on the FirstTime screen; later instances reuse these static counts.
	 */
	static int AdultNumber, ChildNumber, SumChildAdult;
	String IndexFlight;
	/**
	 * Each entry starts with two spaces, which substring(2) strips to give the stored Status, for
	 * example "Mrs.".
	 */
	String[] itemsAdult = new String[] { "  Mr.", "  Mrs.", "  Child" };
	String[] itemsChild = new String[] { "  Infant" };
	/**
	 * The birth date dialog is built once per instance, the first time its field gains focus.
	 */
	boolean DateToachFirstTime = false;
	boolean Adult = true;
	private FlightBaseClass InfoObjStageTwo;
	PopUpWindowError TemClassPopUp;
	PopUpWindowErrorFinishActivity TemClassPopUpCloseActivity;
	SimpleDateFormat dateFormat;
	/**
	 * convertedDate starts as the departure day and is moved back two years when the picker is
	 * first built. convertedDateApi11 holds the birth date parsed during validation.
	 */
	Date convertedDateApi11, convertedDate;
	DatePicker view1;
	AdView mBottomAd = null;
	/**
	 * Holds the departure day parsed in onCreate and serves as the base for the two-year age
	 * limit.
	 */
	private Calendar mReturnDate = null;
    /**
     * Analytics parameters, built by setMapParams and also passed on to FlightContactDetails.
     */
    private LinkedHashMap<String, String> parametersMap;


	public static void setFirstTime(boolean firstTime) {
		FlightPassengerDetails.FirstTime = firstTime;
	}

	public static int getIndex() {
		return index;
	}

	public static void setIndex(int index) {
		FlightPassengerDetails.index = index;
	}

	/**
	 * Returns the shared map itself, so callers read and change the same entries this screen uses.
	 */
	public static Map<Integer, Person> getNamesContainer() {
		return NamesContainer;
	}

	/**************************************************************************************************************************
	 * onCreate function
	 * ************************************************************************
	 **************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		// A non-null state means the system is recreating the screen. The flow is then restarted
		// from Splash in a new task instead of rebuilding this passenger step.
		if (savedInstanceState != null) { // ACTIVITY WAS KILLED BY
											// SYSTEM. RELAUNCH!
			finish();
			Intent restartApp = new Intent(this, Splash.class);
			restartApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(restartApp);

		} else {

			setContentView(R.layout.flightstage3);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Created before the try block so that validation can clone it even if later setup
			// fails.
			mReturnDate = Calendar.getInstance();

			// ADD ADS
			try {

				mBottomAd = (AdView) findViewById(R.id.adView);
				AdRequest adRequestBottom = new AdRequest.Builder().build();
				mBottomAd.loadAd(adRequestBottom);
				// The ad is requested but kept invisible.
				mBottomAd.setVisibility(View.INVISIBLE);

				GlobalInstance = (BeltefenApp) getApplication();
				IndexFlight = this.getIntent().getStringExtra(
						"PositionIndexFlight");
				PositionIndexModule = this.getIntent().getStringExtra(
						"PositionIndex");

				// FlightObj is the shared flight module this screen writes into. If it is missing,
				// the next line throws and the outer catch leaves the screen only partly set up.
				FlightObj = GlobalInstance.getFlightContainer().get(
						PositionIndexModule);

				Timer = (TextView) findViewById(R.id.TimerShow);

				// Points the session at this instance; onRestart does the same when the screen
				// comes back to the front.
				FlightObj.SessionClientDetail.content = this;

				UpdateTimerFirstTime();

				title = (TextView) findViewById(R.id.headertextview);
				title.setText("פרטי הנוסעים");
				// Only the first passenger screen gets FirstTime true. Screens started from
				// onClick carry no such extra and read the default false, so they keep the static
				// counts.
				FirstTime = this.getIntent().getBooleanExtra("FirstTime", false);
				if (FirstTime) {
					this.getIntent().putExtra("FirstTime", false);
					FirstTime = false;
					// Only the flight's own detail map is cleared here; NamesContainer keeps its
					// entries.
					FlightObj.StringInforamtionPersonDetail.clear();
					// A missing or non-numeric count makes parseInt throw, which ends setup in the
					// outer catch.
					AdultNumber = Integer.parseInt(this.getIntent()
							.getStringExtra("AdultNum"));
					ChildNumber = Integer.parseInt(this.getIntent()
							.getStringExtra("ChildNum"));
					SumChildAdult = AdultNumber + ChildNumber;

					InfoObjStageTwo = FlightObj.ArrayFlight.get(IndexFlight);
				}
				title = (TextView) findViewById(R.id.PassengerNumber);
				title.setText(NameOfThePass());
				ContBtn = (Button) findViewById(R.id.cont_button);
				ContBtn.setOnClickListener(this);

				// Example with 2 adults and 1 infant: SumChildAdult is 3, so only index 2 gets the
				// final continue label.
				if ((index + 1) == SumChildAdult) {
					ContBtn.setText(R.string.continue_btn);
					ContBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);

				}

				spin = (Spinner) findViewById(R.id.spinner1);
				spin.findViewWithTag(this.getResources().getString(
						R.string.hpControlNameKey)
						+ "="
						+ getResources().getString(
								R.string.flight_passenger_details_title));
				spin.setOnItemSelectedListener(this);
				AdultSpin = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, itemsAdult);
				ChildSpin = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, itemsChild);

				// With AdultNumber 2 and ChildNumber 1, indices 0 and 1 get the adult list and
				// index 2 gets the single infant entry, locked by disabling the spinner. An index
				// at or past SumChildAdult gets neither adapter.
				if (AdultNumber > index) {
					AdultSpin
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin.setAdapter(AdultSpin);
				} else {
					if (SumChildAdult > index) {
						spin.setPrompt(" Infant");
						ChildSpin
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spin.setAdapter(ChildSpin);
						spin.setEnabled(false);
						Adult = false;
					}
				}

				firstName = (TextView) findViewById(R.id.TEXT2);
				lastName = (TextView) findViewById(R.id.TEXT3);
				birthDay = (TextView) findViewById(R.id.TEXT4);

				// Must run after the spinner has its adapter, because it selects stored titles by
				// position.
				EnterPersonDeatilIfExsist();

				firstNameFix = (TextView) findViewById(R.id.TEXT2FIX);
				lastNameFix = (TextView) findViewById(R.id.TEXT3FIX);
				birthDayFix = (TextView) findViewById(R.id.TEXT4FIX);

				CreateFilterForEnglishWithFix();

				// Setting these arrays replaces any filters the fields already had.
				firstName.setFilters(new InputFilter[] { filter });
				lastName.setFilters(new InputFilter[] { filter });
				birthDay.findViewWithTag(this.getResources().getString(
						R.string.hpControlNameKey)
						+ "="
						+ getResources().getString(
								R.string.flight_list_deal));

				firstName.setOnFocusChangeListener(this);
				lastName.setOnFocusChangeListener(this);
				birthDay.setOnFocusChangeListener(this);
				// The focus listener builds the dialog; the click handler reshows that same
				// dialog.
				birthDay.setOnClickListener(this);

				firstNameFix.setOnFocusChangeListener(this);
				lastNameFix.setOnFocusChangeListener(this);
				birthDayFix.setOnFocusChangeListener(this);
				SimpleDateFormat departureDateFormat = new SimpleDateFormat(
						"dd/MM/yyyy");
				String dateInfonation = FlightObj.ArrayFlight
						.get(IndexFlight).FlightFrom.StringInformationFlight
						.get("DepartureATA");
				SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// The departure value must match "dd/MM/yyyy HH:mm". Any other text throws and
				// skips the rest of setup through the outer catch.
				Date d = s.parse(dateInfonation);

				// Reformatting to date only and parsing again leaves convertedDate at midnight of
				// the departure day.
				String mydate = departureDateFormat.format(d);

				CalendarObj = Calendar.getInstance();
				dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				convertedDate = new Date();
				convertedDateApi11 = new Date();
				try {
					convertedDate = dateFormat.parse(mydate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mReturnDate.setTime(convertedDate);

				CurrentYear = CalendarObj.get(Calendar.YEAR);
				// Calendar months are 0-based, so 1 is added to get the month as written.
				CurrentMonth = CalendarObj.get(Calendar.MONTH) + 1;
				CurrentDay = CalendarObj.get(Calendar.DAY_OF_MONTH);

				TemClassPopUp = new PopUpWindowError(this);
				TemClassPopUpCloseActivity = new PopUpWindowErrorFinishActivity(
						this);
				// Must run before the analytics call and before the continue button, which puts
				// into parametersMap.
				setMapParams();
				FirebaseAnalyticsHelper
						.sendEventToFireBaseAnalytics(
								getApplicationContext(),
								"passengers_details_stage_three",
								parametersMap);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d(TAG,
						"mylog - There Was An Exception In Class: FlightStageThree Function : onCreate");
			}

		}
	}

	/***************************************************************************************
	 * void UpdateTimerFirstTime() function
	 **************************************************************************************/
	private void UpdateTimerFirstTime() {
		// TimeTotal is split as seconds into minutes and seconds; these first values are replaced
		// below by padded ones.
		String TextForTimer = String.valueOf(FlightObj.SessionClientDetail.TimeTotal / 60);
		String TextForTimer2 = String.valueOf(FlightObj.SessionClientDetail.TimeTotal % 60);

		// Minutes below 10 get a leading zero. Example: 125 gives "02", and 754 gives "12".
		if ((FlightObj.SessionClientDetail.TimeTotal / 60) > 9) {
			TextForTimer = "" + (FlightObj.SessionClientDetail.TimeTotal / 60);
		} else {
			TextForTimer = "0" + (FlightObj.SessionClientDetail.TimeTotal / 60);
		}
		// Seconds get the same padding, so 125 shows "02:05".
		if (FlightObj.SessionClientDetail.TimeTotal % 60 < 10) {
			TextForTimer2 = "0" + (FlightObj.SessionClientDetail.TimeTotal % 60);
			Timer.setText(TextForTimer + ":" + TextForTimer2);
		} else {
			Timer.setText(TextForTimer + ":" + TextForTimer2);
		}
	}

	/************************************************************************************************
	 * void CreateFilterForEnglish() function
	 ***********************************************************************************************/
	private void CreateFilterForEnglish() {
		// Rejects the whole inserted chunk, by returning "", if any character is not an English
		// letter or a space. Returning null keeps the input as typed.
		filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				Logger.d(TAG, "mylog - CreateFilterForEnglish: ");

				for (int i = start; i < end; i++) {
					if ((source.charAt(i) < 'a' || source.charAt(i) > 'z')
							&& (source.charAt(i) < 'A' || source.charAt(i) > 'Z')
							&& !(source.charAt(i) == ' ')) {
						return "";
					}
				}
				return null;

			}
		};
	}

	/************************************************************************************************
	 * void CreateFilterForEnglishWithFix() function
	 ***********************************************************************************************/
	private void CreateFilterForEnglishWithFix() {
		// Unlike the filter above, this drops only the disallowed characters and keeps the rest.
		// For example, typed "Jo3n" becomes "Jon".
		filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				if (source instanceof SpannableStringBuilder) {
					SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
					// Deleting in place from the end backward leaves the positions still to be
					// checked unshifted.
					for (int i = end - 1; i >= start; i--) {
						char currentChar = source.charAt(i);
						if ((currentChar < 'a' || currentChar > 'z')
								&& (currentChar < 'A' || currentChar > 'Z')
								&& !(currentChar == ' ')) {
							sourceAsSpannableBuilder.delete(i, i + 1);
						}
					}
					return source;
				} else {
					// For other sources a new String is built from the allowed characters between
					// start and end.
					StringBuilder filteredStringBuilder = new StringBuilder();
					for (int i = start; i < end; i++) {
						char currentChar = source.charAt(i);
						if (((currentChar >= 'a') && (currentChar <= 'z'))
								|| ((currentChar >= 'A') && (currentChar <= 'Z'))
								|| (currentChar == ' ')) {
							filteredStringBuilder.append(currentChar);
						}
					}
					return filteredStringBuilder.toString();
				}
			}
		};
	}

	/************************************************************************************************
	 * void EnterPersonDeatilIfExsist() function
	 ***********************************************************************************************/
	/*
	 * loads the stored Person details of the current passenger, if any
	 */
	private void EnterPersonDeatilIfExsist() {

		if (NamesContainer.containsKey(index)) {

			// Status is matched case-insensitively to spinner positions 0, 1 and 2, the order of
			// itemsAdult. Infants are skipped because their list has a single fixed entry.
			if (!(NamesContainer.get(index).Status.equalsIgnoreCase("infant"))) {
				if (NamesContainer.get(index).Status
						.equalsIgnoreCase("mr.")) {
					spin.setSelection(0);
					// spinnerValue is set directly so it matches the restored title before the
					// user touches the spinner.
					spinnerValue = (String) spin.getItemAtPosition(0);
				}
				if (NamesContainer.get(index).Status
						.equalsIgnoreCase("mrs.")) {
					spin.setSelection(1);
					spinnerValue = (String) spin.getItemAtPosition(1);
				}

				if (NamesContainer.get(index).Status
						.equalsIgnoreCase("child")) {
					spin.setSelection(2);
					spinnerValue = (String) spin.getItemAtPosition(2);
				}
			}

			firstName.setText(NamesContainer
					.get(Integer.valueOf(index)).FirstName);
			lastName.setText(NamesContainer.get(
					Integer.valueOf(index)).Lastname);
			birthDay.setText(NamesContainer.get(Integer.valueOf(index))
					.BirthDay);
			// The stored birth date must be "dd/MM/yyyy". Any other shape throws while parsing,
			// and the exception reaches onCreate's catch.
			String[] dateParts = NamesContainer.get(index).BirthDay.split("/");
			cday = Integer.parseInt(dateParts[0]);
			cmonth = Integer.parseInt(dateParts[1]);
			cyear = Integer.parseInt(dateParts[2]);
		}
	}

	/***************************************************************************************
	 * void onClick(View) function
	 **************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TEXT4: // Birth Date
			birthDay.setText("");
			// Reuses the dialog built in onFocusChange.
			DataPickerObj.show();
			break;

		case R.id.cont_button: // Continue Button
			Logger.d(TAG,
					"mylog - FlightPassengerDetails cont_button");
			if (index == SumChildAdult - 1) { // last passenger entered details can continue to FlightContactDetails
				Logger.d(
						TAG,
								"mylog - last passenger entered details can continue to continue to FlightContactDetails ");
                // The event is sent on every press of the last screen's button, before validation
                // and whether or not it passes.
                parametersMap.put("NumberOfPassenger", "" + SumChildAdult);
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flights_continue_to_order_email", parametersMap);

				// The title loses its two leading spaces. The same values go into NamesContainer
				// under an Integer key and into both flight maps under a String key.
				if (isTextValid()) { // check if text is valid. invalid fields
										// are marked
					Person newperson = new Person(spinnerValue.substring(2),
							firstName.getText().toString(), lastName.getText()
									.toString(), birthDay.getText().toString());
					FlightObj.StringInforamtionPersonDetail.put(
							String.valueOf(index), new Person(spinnerValue
									.substring(2), firstName.getText()
									.toString(), lastName.getText().toString(),
									birthDay.getText().toString()));
					FlightObj.SessionClientDetail.PassengerDetail
							.put(String.valueOf(index), new Person(
									spinnerValue.substring(2), firstName
											.getText().toString(), lastName
											.getText().toString(), birthDay
											.getText().toString()));
					NamesContainer.put(index, newperson);
					// After this index equals SumChildAdult, one past the last passenger.
					index++;
					final Intent myIntent = new Intent(this,
							FlightContactDetails.class);
					myIntent.putExtra("PositionIndexFlight", IndexFlight);
					myIntent.putExtra("PositionIndex", PositionIndexModule);
                    // parametersMap is a LinkedHashMap, so it travels as a Serializable extra.
                    myIntent.putExtra("parametersMap", parametersMap);
					startActivity(myIntent);
				}
			} else {
				Logger.d(TAG,
						"mylog - add information for another passenger");
				if (isTextValid()) { // check if text is valid. invalid fields
										// are marked

					Person newperson = new Person(spinnerValue.substring(2),
							firstName.getText().toString(), lastName.getText()
									.toString(), birthDay.getText().toString());
					NamesContainer.put(index, newperson);
					FlightObj.SessionClientDetail.PassengerDetail
							.put(String.valueOf(index), new Person(
									spinnerValue.substring(2), firstName
											.getText().toString(), lastName
											.getText().toString(), birthDay
											.getText().toString()));
					FlightObj.StringInforamtionPersonDetail.put(
							String.valueOf(index), new Person(spinnerValue
									.substring(2), firstName.getText()
									.toString(), lastName.getText().toString(),
									birthDay.getText().toString()));
					// This instance stays on the back stack beneath the next passenger's screen.
					index++;
					final Intent myIntent = new Intent(
							this,
							com.beltefen.flights.FlightPassengerDetails.class);
					myIntent.putExtra("PositionIndexFlight", IndexFlight);
					myIntent.putExtra("PositionIndex", PositionIndexModule);
					myIntent.putExtra("Timer", String.valueOf(TimeTotal));

					startActivity(myIntent);
				}
			}
			break;
		}
	}

	/***************************************************************************************
	 * void onBackPressed() function
	 **************************************************************************************/
	@Override
	public void onBackPressed() {

		// Back does not call super. It lowers the shared index to match the screen that returns to
		// the front, which still shows its own typed values.
		index--;
		finish();

	}

	/***************************************************************************************
	 * void onFocusChange(View , boolean) function //ON FOCUS CHANGE LISTENER
	 **************************************************************************************/
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled: the red-mark view of that field is hidden.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.TEXT2FIX:
				firstNameFix.setVisibility(View.INVISIBLE);
				break;
			case R.id.TEXT3FIX:
				lastNameFix.setVisibility(View.INVISIBLE);
				break;
			case R.id.TEXT4FIX:
				birthDayFix.setVisibility(View.INVISIBLE);
				break;
			case R.id.TEXT3:
				lastNameFix.setVisibility(View.INVISIBLE);
				break;
			case R.id.TEXT4:
				birthDay.setText("");
				birthDayFix.setVisibility(View.INVISIBLE);
				// Writes the pick as "dd/MM/yyyy" with zero padding. Example: day 5 and
				// monthOfYear 2 give cmonth 3 and the text "05/03/" followed by the year.
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						cday = dayOfMonth;
						cmonth = monthOfYear + 1;
						cyear = year;
						view1 = view;

						if (cday < 10 && cmonth < 10)
							birthDay.setText("0" + String.valueOf(cday) + "/0"
									+ String.valueOf(cmonth) + "/"
									+ String.valueOf(cyear));
						else if (cday < 10 && cmonth >= 10)
							birthDay.setText("0" + String.valueOf(cday) + "/"
									+ String.valueOf(cmonth) + "/"
									+ String.valueOf(cyear));
						else if (cday >= 10 && cmonth < 10) {
							birthDay.setText(String.valueOf(cday) + "/0"
									+ String.valueOf(cmonth) + "/"
									+ String.valueOf(cyear));
						} else if (cday >= 10 && cmonth >= 10) {
							birthDay.setText(String.valueOf(cday) + "/"
									+ String.valueOf(cmonth) + "/"
									+ String.valueOf(cyear));

						}
						// monthOfYear is 0-based here, as Calendar expects.
						CalendarObj.set(year, monthOfYear, dayOfMonth);

					}// END ON DATE SET
				};// END DATE CLICK LISTENER

				if (!DateToachFirstTime) {
					// the picker starts two years before the departure date
					convertedDate.setYear(convertedDate.getYear() - 2);
					CalendarObj.setTimeInMillis(convertedDate.getTime());

					// On Android N the FixedHoloDatePickerDialog class is used; every other
					// version gets the stock DatePickerDialog.
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){

					if (spinnerValue.substring(2).equalsIgnoreCase("Infant")) {
						try {
							DataPickerObj = new FixedHoloDatePickerDialog(
									this, date, CalendarObj.get(Calendar.YEAR),
									CalendarObj.get(Calendar.MONTH), CalendarObj
											.get(Calendar.DAY_OF_MONTH));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						}
						// Infants can be born from two years before departure up to today.
						DataPickerObj.getDatePicker().setMinDate(
								convertedDate.getTime());
						DataPickerObj.getDatePicker().setMaxDate(
								Calendar.getInstance().getTimeInMillis());
					} else {
						try {
							DataPickerObj = new FixedHoloDatePickerDialog(
									this, date, CalendarObj.get(Calendar.YEAR),
									CalendarObj.get(Calendar.MONTH), CalendarObj
											.get(Calendar.DAY_OF_MONTH) - 1);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						}
						// Adults and children must be born no later than two years before
						// departure and no earlier than 120 years before today. The picker opens
						// one day before that limit.
						DataPickerObj.getDatePicker().setMaxDate(
								convertedDate.getTime());
						Calendar newCalendar = Calendar.getInstance();
						newCalendar.add(Calendar.YEAR, -120);
						DataPickerObj.getDatePicker().setMaxDate(
								convertedDate.getTime());
						DataPickerObj.getDatePicker().setMinDate(
								newCalendar.getTimeInMillis());
					}
				}else{
					if (spinnerValue.substring(2).equalsIgnoreCase("Infant")) {
						DataPickerObj = new DatePickerDialog(
								this, date, CalendarObj.get(Calendar.YEAR),
								CalendarObj.get(Calendar.MONTH), CalendarObj
										.get(Calendar.DAY_OF_MONTH));
						DataPickerObj.getDatePicker().setMinDate(
								convertedDate.getTime());

						
						DataPickerObj.getDatePicker().setMaxDate(
								Calendar.getInstance().getTimeInMillis());
					} else {
						DataPickerObj = new DatePickerDialog(
								this, date, CalendarObj.get(Calendar.YEAR),
								CalendarObj.get(Calendar.MONTH), CalendarObj
										.get(Calendar.DAY_OF_MONTH) - 1);

						DataPickerObj.getDatePicker().setMaxDate(
								convertedDate.getTime());
						Calendar newCalendar = Calendar.getInstance();
						newCalendar.add(Calendar.YEAR, -120);
						DataPickerObj.getDatePicker().setMaxDate(
								convertedDate.getTime());
						DataPickerObj.getDatePicker().setMinDate(
								newCalendar.getTimeInMillis());
					}
					
					
				}
				
					// Set after the build attempt, so the dialog is not rebuilt on later focus
					// changes.
					DateToachFirstTime = true;
				}// END IF FIRST TIME

				DataPickerObj.show();
				break;

			}// END SWITCH
		}

	}

	/***************************************************************************************
	 * private Boolean isTextValid() function
	 **************************************************************************************/
	private Boolean isTextValid() {
		// Every field is checked without stopping early, so all bad fields get their mark in one
		// press. Allowed name characters match the input filter.
		Boolean Valid = true;
		try {
			String FirstNameText = firstName.getText().toString();
			String LastNameText = lastName.getText().toString();
			String BirthDay = birthDay.getText().toString();

			for (int i = 0; i < FirstNameText.length(); ++i) { // LOOP ON THE
				// TEXT ON THE
				// NAME BOX
				if ((FirstNameText.charAt(i) < 'a' || FirstNameText.charAt(i) > 'z')
						&& (FirstNameText.charAt(i) < 'A' || FirstNameText
								.charAt(i) > 'Z')
						&& !(FirstNameText.charAt(i) == ' ')) {
					firstNameFix.setVisibility(View.VISIBLE);
					Valid = false;
				}
			}
			if (FirstNameText.length() == 0) {// ONLY CHECKS IF THERE IS A NAME
												// IN THE FIELD
				firstNameFix.setVisibility(View.VISIBLE);
				Valid = false;
			}
			for (int i = 0; i < LastNameText.length(); ++i) { // LOOP ON THE
				// TEXT ON THE
				// LAST NAME
				// BOX
				if ((LastNameText.charAt(i) < 'a' || LastNameText.charAt(i) > 'z')
						&& (LastNameText.charAt(i) < 'A' || LastNameText
								.charAt(i) > 'Z')
						&& !(LastNameText.charAt(i) == ' ')) {
					lastNameFix.setVisibility(View.VISIBLE);
					Valid = false;

				}
			}
			if (LastNameText.length() == 0) {// ONLY CHECKS IF THERE IS A LAST
												// NAME IN THE FIELD
				lastNameFix.setVisibility(View.VISIBLE);
				Valid = false;
			}

			// An empty field or the placeholder text counts as no birth date. The age check runs
			// only when everything else passed.
			if (BirthDay.equalsIgnoreCase("Birth Day")
					|| BirthDay.length() == 0) {
				Valid = false;
				birthDayFix.setVisibility(View.VISIBLE);
			} else if (Valid) { // EVERYTHING IS FILLED UNTIL THIS IF...Move on

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"dd/MM/yyyy");
				try {
					convertedDateApi11 = simpleDateFormat.parse(birthDay
							.getText().toString());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Reuses CalendarObj, which overwrites the date the picker last set there.
				CalendarObj.setTime(convertedDateApi11);
				Calendar infantLimit = (Calendar) mReturnDate.clone();
				// infantLimit is the departure day minus two years.
				infantLimit.add(Calendar.YEAR, -2);

				if (spinnerValue.substring(2).equalsIgnoreCase("Infant")) {
					// An infant born before the limit is too old. One born after the current time
					// is in the future.
					if (infantLimit.getTimeInMillis() > CalendarObj.getTimeInMillis()) {
						TemClassPopUp
								.ShowPopUpErorr("תינוק הינו עד גיל שנתיים, יום הלידה לא מתאים לסוג הנוסע");
						Valid = false;

					} else {
						if (CalendarObj.getTimeInMillis() > System.currentTimeMillis()) {
							TemClassPopUp
									.ShowPopUpErorr("גיל תינוק לא יכול להיות בעתיד");
							Valid = false;
						}
					}
				} else {
					// Every non-infant title, including "Child", must be born before the limit.
					// Birth exactly on the limit day is rejected because birth plus one day is
					// past it. Birth one day earlier gives equality, so it passes.
					if (infantLimit.getTimeInMillis() < (CalendarObj.getTimeInMillis() + (1000 * 60 * 60 * 24))) { // we make it in a day resolution, instead of millisec

						TemClassPopUp
								.ShowPopUpErorr("ראית פעם מבוגר  בן שנתיים?! גם אנחנו לא, אנא תקן את הגיל של המבוגר :)");
						Valid = false;

					}
				}// END OF CHECK AGE OF THE ADULT HE BIGGER THAN CHIILD BY
					// CALENDER

			}

			return Valid;
		} catch (Exception e) {
			// Any exception is reported and Valid is returned as it stood at that point.
			CrashlyticsHelper.sendCrashlyticsExeption(this, e);
			e.printStackTrace();
			Logger.d(
					TAG,
					"mylog - There Was An Exception In Class: FlightStageThree Function : isTextValid");
			return Valid;
		}
	}

	/***************************************************************************************
	 * private CharSequence NameOfThePass() {return
	 * "פרטי נוסע  "+(index+1);} function
	 **************************************************************************************/
	private CharSequence NameOfThePass() {

		// Shows the passenger number 1-based, so index 0 is shown as passenger 1.
		return "פרטי נוסע" + "  " + (index + 1);
	}

	/***************************************************************************************
	 * public void onItemSelected(AdapterView<?> , View , int , long)
	 * function
	 **************************************************************************************/
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Logger.d(TAG,
				"mylog - FlightPassengerDetails ");

		// Uses the same index rule as onCreate, so arg2 indexes the array backing the current
		// adapter. Example: AdultNumber 2 and index 2 give itemsChild[0].
		if (AdultNumber > index) { // YOU ARE ADULT MR OR MRS.
			spinnerValue = itemsAdult[arg2];
		} else if (ChildNumber + AdultNumber > index) { // YOU ARE CHILD OR
														// INFANT
			spinnerValue = itemsChild[arg2];
		}
	}

	/***************************************************************************************
	 * public void onNothingSelected(AdapterView<?>) function
	 **************************************************************************************/
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Puts a resource-defined name for this screen into the intent, under a key also taken
		// from resources.
		this.getIntent().putExtra(
				getResources().getString(R.string.HpContextNameKey),
				getResources().getString(
						R.string.flights_passenger_details_apppulse));
	}

	@Override
	protected void onRestart() {

		// Reached when back on the next passenger's screen brings this one forward. Its
		// onBackPressed has already lowered index to this screen's passenger.
		FlightObj.SessionClientDetail.content = this;
		super.onRestart();

        // Resets the label first, then switches to the final label only if this screen is the last
        // passenger.
        ContBtn.setText(R.string.continue_next_passenger);
        ContBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        if((index + 1) == SumChildAdult ){
            ContBtn.setText(R.string.continue_btn);
            ContBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        }
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

    private void setMapParams() {
        // The flight is picked by the same key the rest of the screen uses. LinkedHashMap keeps
        // the parameters in insertion order for the analytics event.
        FlightBaseClass fbc = FlightObj.ArrayFlight.get(IndexFlight);
        parametersMap = new LinkedHashMap<String, String>();
        parametersMap.put("DestinationName", fbc.StringInformationBaseFlight.get("DealDestinationName"));
        parametersMap.put("Price", String.valueOf(fbc.StringInformationBaseFlight.get("SalePrice")));
        parametersMap.put("Weekday", fbc.StringInformationBaseFlight.get("Weekday"));
        parametersMap.put("Currency", fbc.StringInformationBaseFlight.get("SalePriceCurrency"));
        parametersMap.put("VacDurations", fbc.StringInformationBaseFlight.get("VacDurations"));
        parametersMap.put("NumberOfPassenger", "" + SumChildAdult); //save the number of passengers (adults and infants)

    }

}// END CLASS
