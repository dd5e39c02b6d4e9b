/*
 * Collects the name, title and birth date of one travel-package passenger per screen, then chains
 * to a new instance of itself for the next passenger. onCreate reads the package and catalog ids
 * from the launching intent and looks up the package. It reads the current 1-based passenger index
 * and the per-type counts from the OrderSession singleton. From these it picks adult, child or
 * infant and sets the birth-date range. On Next, the form is validated and a Passenger is stored
 * under its index. The shared index then advances, and either another instance or
 * PackageContactDetailsActivity is started.
 */
package com.beltefen.packages;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.utils.FixedHoloDatePickerDialog;
import com.beltefen.utils.Logger;
import com.beltefen.utils.OrderSession;
import com.beltefen.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PackagePassengerDetailsActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener {
	String catalogId;
	String packageId;

	private Spinner mPrefixName = null;
	private EditText mFirstName = null;
	private EditText mLastName = null;
	private TextView mBirthday = null;
	private Packages mpackage = null;
	/**
	 * 1-based position of the passenger this screen edits, taken from OrderSession in onCreate.
	 */
	private int mCurrentPassengerIndex = 1;
	private DatePickerDialog mDatePicker = null;
	/**
	 * Reused by setDatePicker: for adults and children it holds the latest allowed birth date, for
	 * infants today's date.
	 */
	private Calendar mMinAgeDate = Calendar.getInstance();
	/**
	 * Holds the earliest allowed birth date once setDatePicker has run; before that it is still
	 * the current time, which seeds the dialog's starting date.
	 */
	private Calendar mMaxAgeDate = Calendar.getInstance();
	/**
	 * Stays null until the user picks a date, and isFormValid treats null as a missing birthday.
	 */
	private Calendar mChosenDate = null;
	int currentPassengerType;
	/**
	 * Maps each OrderSession passenger-type constant to how many passengers of that type the order
	 * has.
	 */
	private Map<Integer, Integer> allPasengers = new HashMap<>();
	int totalPassengers;
	ArrayAdapter<String> prefixArray;

	EditText firstNameError, lastNameError, birthDayError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = PackagePassengerDetailsActivity.class.getSimpleName();
		Logger.d(TAG, "mylog onCreate");

		setContentView(R.layout.package_passenger_details);
		ArrayList<String> prefixData = new ArrayList<String>();
		prefixData.add("Mr.");
		prefixData.add("Mrs.");
		// init error views
		firstNameError = (EditText) findViewById(R.id.first_name_error);
		lastNameError = (EditText) findViewById(R.id.last_name_error);
		birthDayError = (EditText) findViewById(R.id.birthday_error);
		// init error views listeners
		firstNameError.setOnFocusChangeListener(this);
		lastNameError.setOnFocusChangeListener(this);
		birthDayError.setOnFocusChangeListener(this);

		mPrefixName = (Spinner) findViewById(R.id.prefix_name);
		mPrefixName.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "="
				+ getResources().getString(R.string.orgtours__passenger_details_prefix));
		prefixArray = new ArrayAdapter<String>(PackagePassengerDetailsActivity.this,
				R.layout.selectable_list_item, prefixData);
		mPrefixName.setAdapter(prefixArray);

		Intent data = getIntent();
		packageId = data.getStringExtra("packageId");
		catalogId = data.getStringExtra("catalogId");
		// With no container for this catalog, the screen closes and the rest of setup is skipped.
		PackagesTask packagesContainer = BeltefenApp.getInstance().getPackagesContainer().get(catalogId);
		if (packagesContainer == null) {
			finish();
			return;
		}
		mpackage = packagesContainer.getmAllDeals().get(packageId);
		mCurrentPassengerIndex = OrderSession.getInstance().getCurrentPassengerIndex();
		// An index of 0 means no passenger has been entered yet, so it is treated as the first.
		mCurrentPassengerIndex = OrderSession.getInstance().getCurrentPassengerIndex() == 0 ? 1 : OrderSession
				.getInstance().getCurrentPassengerIndex();
		TextView title = (TextView) findViewById(R.id.pink_header_title);
		title.setText(getString(R.string.org_tour_passengers_details));
		Button next = (Button) findViewById(R.id.next);
		next.findViewWithTag(getResources().getString(R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.orgtours__passenger_details_next));
		next.setOnClickListener(this);
		allPasengers = OrderSession.getInstance().getAllPassangersNum();
		// The total is the sum of the three type counts and decides when the chain of passenger
		// screens ends.
		totalPassengers = allPasengers.get(OrderSession.ADULT_PASSENGER);
		totalPassengers += allPasengers.get(OrderSession.CHILD_PASSENGER);
		totalPassengers += allPasengers.get(OrderSession.INFANT_PASSENGER);

		mFirstName = (EditText) findViewById(R.id.first_name);
		mFirstName.setOnFocusChangeListener(this);
		mFirstName.setFilters(new InputFilter[] { Utils.initFilterForEnglish() });

		mLastName = (EditText) findViewById(R.id.last_name);
		mLastName.setOnFocusChangeListener(this);
		mLastName.setFilters(new InputFilter[] { Utils.initFilterForEnglish() });

		mBirthday = (TextView) findViewById(R.id.birthday);
		mBirthday.findViewWithTag(getResources().getString(R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(R.string.orgtours__passenger_details_birthday));
		mBirthday.setOnClickListener(this);

		TextView titleHeader = (TextView) findViewById(R.id.pink_header_title);
		titleHeader.setText(getString(R.string.org_tour_passengers_details));

		TextView passengerNumber = (TextView) findViewById(R.id.title_passenger_type);
		passengerNumber.setText(getString(R.string.org_tour_passenger_details)
				+ " "
				+ mCurrentPassengerIndex);

		Logger.i(TAG, "mylog - " + mCurrentPassengerIndex + " " + totalPassengers);
		// Passengers are ordered adults first, then children, then infants. For example, 2 adults,
		// 1 child and 1 infant give adults at 1–2, the child at 3 and the infant at 4.
		if (mCurrentPassengerIndex <= allPasengers.get(OrderSession.ADULT_PASSENGER)) {
			Logger.i(TAG, "ADULT");
			currentPassengerType = OrderSession.ADULT_PASSENGER;
			// setDatePicker reads currentPassengerType, so the type must be assigned before this
			// call.
			setDatePicker();
		} else if (mCurrentPassengerIndex <= allPasengers.get(OrderSession.ADULT_PASSENGER) + allPasengers.get(OrderSession.CHILD_PASSENGER)) {
			Logger.i(TAG, "CHILD");
			currentPassengerType = OrderSession.CHILD_PASSENGER;
			setDatePicker();
			// The adapter wraps the prefixData list itself, so the list is emptied and refilled
			// with one fixed entry before re-attaching. The spinner then shows only that label.
			mPrefixName.setAdapter(null);
			prefixData.clear();
			prefixData.add("Child");
			mPrefixName.setAdapter(prefixArray);
			mPrefixName.setClickable(false);
		} else if (mCurrentPassengerIndex <= totalPassengers) {
			Logger.i(TAG, "INFANT");
			mPrefixName.setAdapter(null);
			prefixData.clear();
			prefixData.add("Infant");
			mPrefixName.setAdapter(prefixArray);
			mPrefixName.setClickable(false);
			currentPassengerType = OrderSession.INFANT_PASSENGER;
			setDatePicker();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.birthday:
				// The dialog and its allowed range were built in onCreate by setDatePicker.
				mDatePicker.show();
				mBirthday.setBackgroundResource(R.drawable.text_box_stage3);
				mBirthday.setHint(R.string.org_tour_passenger_birth_day);
				break;
			case R.id.next:
				// Invalid input leaves the user on this screen with the error views shown.
				if (!isFormValid())
					break;
				OrderSession.Passenger currentPassenger = new OrderSession.Passenger();
				currentPassenger
						.setType(currentPassengerType == OrderSession.ADULT_PASSENGER ? "Adult"
								: currentPassengerType == OrderSession.CHILD_PASSENGER ? "Child" : "Infant");
				if (currentPassengerType == OrderSession.ADULT_PASSENGER) {
					// Only adults store the spinner choice; children and infants get fixed codes.
					currentPassenger.setPrefixName((String) mPrefixName.getSelectedItem());
				} else if (currentPassengerType == OrderSession.CHILD_PASSENGER) {
					currentPassenger.setPrefixName("chd");
				} else {
					currentPassenger.setPrefixName("inf");
				}
				currentPassenger.setFirstName(mFirstName.getText().toString().trim());
				currentPassenger.setLastName(mLastName.getText().toString().trim());
				// The stored birthday uses a two-digit year with dots, unlike the dd/MM/yyyy text
				// shown in the field.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
				// isFormValid has already ensured mChosenDate is set.
				String chosenDate = dateFormat.format(mChosenDate.getTime());
				currentPassenger.setBirthDay(chosenDate);
				// The passenger is keyed by its index, so submitting the same index again replaces
				// the earlier entry.
				OrderSession.getInstance().getPassengers().put(mCurrentPassengerIndex,
						currentPassenger);
				Logger.d(TAG, "current passenger index: " + mCurrentPassengerIndex);
				// For example, with 3 passengers, indexes 1 and 2 open another passenger screen
				// and index 3 moves on to contact details.
				if (mCurrentPassengerIndex < totalPassengers) {
					// The next instance reads its index from OrderSession, so the index must be
					// advanced before it starts.
					OrderSession.getInstance().setCurrentPassengerIndex(mCurrentPassengerIndex + 1);
					Intent isNextPassengerScreen = new Intent(PackagePassengerDetailsActivity.this,
							PackagePassengerDetailsActivity.class);
					// The ids are passed on because each instance looks the package up again from
					// its own intent.
					isNextPassengerScreen.putExtra("packageId", packageId);
					isNextPassengerScreen.putExtra("catalogId", catalogId);
					startActivity(isNextPassengerScreen);
				} else {
					Intent isNextScreen = new Intent(PackagePassengerDetailsActivity.this,
							PackageContactDetailsActivity.class);
					isNextScreen.putExtra("packageId", packageId);
					isNextScreen.putExtra("catalogId", catalogId);
					startActivity(isNextScreen);
				}
				break;
		}
	}

	/**
	 * The error views are EditTexts that hide themselves as soon as they gain focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.birthday_error:
					birthDayError.setVisibility(View.INVISIBLE);
					break;
				case R.id.first_name_error:
					firstNameError.setVisibility(View.INVISIBLE);
					break;
				case R.id.last_name_error:
					lastNameError.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the birth-date dialog and sets its allowed range from the rates for the chosen
	 * pattern and the current passenger type.
	 */
	private final void setDatePicker() {
		// The dialog first opens on the current date, because mMaxAgeDate has not yet been
		// overwritten here.
		int currentYear = mMaxAgeDate.get(Calendar.YEAR);
		int currentMonth = mMaxAgeDate.get(Calendar.MONTH);
		int currentDay = mMaxAgeDate.get(Calendar.DAY_OF_MONTH);
		// The chosen pattern is 1-based, so 1 is subtracted to index the prices list.
		Packages.Prices rate = mpackage.getPattern().prices.get(OrderSession.getInstance().getChosenPattern() - 1);
		// On API level 24 the dialog comes from FixedHoloDatePickerDialog, which can throw several
		// reflection exceptions.
		if (Build.VERSION.SDK_INT == 24) {
			try {
				mDatePicker = new FixedHoloDatePickerDialog(this, PackagePassengerDetailsActivity.this, currentYear,
						currentMonth, currentDay);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			}
		} else {
			mDatePicker = new DatePickerDialog(this,
					PackagePassengerDetailsActivity.this, currentYear, currentMonth, currentDay);
		}
		switch (currentPassengerType) {
			case OrderSession.ADULT_PASSENGER:
				// The max-age date is the oldest allowed birth date, so it becomes the picker's
				// minimum. The min-age date becomes its maximum.
				mMaxAgeDate.setTime(rate.adultMaxAge);
				mMinAgeDate.setTime(rate.adultMinAge);
				// The dialog starts on the latest allowed birth date, the youngest allowed age.
				mDatePicker.updateDate(mMinAgeDate.get(Calendar.YEAR),
						mMinAgeDate.get(Calendar.MONTH),
						mMinAgeDate.get(Calendar.DAY_OF_MONTH));
				mDatePicker.getDatePicker().setMinDate(mMaxAgeDate.getTimeInMillis());
				mDatePicker.getDatePicker().setMaxDate(mMinAgeDate.getTimeInMillis());
				break;
			case OrderSession.CHILD_PASSENGER:
				mMinAgeDate.setTime(rate.childMinAge);
				mMaxAgeDate.setTime(rate.childMaxAge);
				mDatePicker.updateDate(mMinAgeDate.get(Calendar.YEAR),
						mMinAgeDate.get(Calendar.MONTH),
						mMinAgeDate.get(Calendar.DAY_OF_MONTH));
				mDatePicker.getDatePicker().setMinDate(mMaxAgeDate.getTimeInMillis());
				mDatePicker.getDatePicker().setMaxDate(mMinAgeDate.getTimeInMillis());
				break;
			case OrderSession.INFANT_PASSENGER:
				// Infants may be born any time up to today. updateDate is not called, so the
				// dialog opens on the current date.
				mMaxAgeDate.setTime(rate.infantMaxAge);
				mDatePicker.getDatePicker().setMinDate(mMaxAgeDate.getTimeInMillis());
				mMinAgeDate.setTime(new Date());
				mDatePicker.getDatePicker().setMaxDate(mMinAgeDate.getTimeInMillis());
				break;
			default:
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The Calendar is created lazily, so its existence marks that a date was picked.
		if (mChosenDate == null) {
			mChosenDate = Calendar.getInstance();
		}
		mChosenDate.set(year, monthOfYear, dayOfMonth);
		String format = "dd/MM/yyyy";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		String chosenDate = dateFormat.format(mChosenDate.getTime());
		mBirthday.setText(chosenDate);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Adds a context-name extra to this screen's intent each time it starts.
		getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),
				getResources().getString(R.string.orgtours_passenger_details_apppulse));
	}

	/**
	 * Every field is checked without stopping at the first failure, so all missing fields show
	 * their errors together. Valid fields get their normal background and hint back.
	 */
	private final boolean isFormValid() {
		boolean isValid = true;
		if (TextUtils.isEmpty((mFirstName.getText().toString().trim()))) {
			isValid = false;
			firstNameError.setVisibility(View.VISIBLE);
		} else {
			mFirstName.setBackgroundResource(R.drawable.text_box_stage3);
			mFirstName.setHint(R.string.org_tour_passenger_first_name);
		}
		if (TextUtils.isEmpty((mLastName.getText().toString().trim()))) {
			isValid = false;
			lastNameError.setVisibility(View.VISIBLE);
		} else {
			mLastName.setBackgroundResource(R.drawable.text_box_stage3);
			mLastName.setHint(R.string.org_tour_passenger_last_name);
		}
		if (mChosenDate == null) {
			isValid = false;
			birthDayError.setVisibility(View.VISIBLE);
		} else {
			mBirthday.setBackgroundResource(R.drawable.text_box_stage3);
			mBirthday.setHint(R.string.org_tour_passenger_birth_day);
		}
		return isValid;
	}

}
