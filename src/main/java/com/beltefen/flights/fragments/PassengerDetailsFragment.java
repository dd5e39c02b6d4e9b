/*
 * Collects one passenger's title, English-only first and last name and birth date per page of a
 * booking flow, with one fragment instance per passenger chained through the back stack. Each page
 * reads its zero-based passenger index from its arguments. Adult indices come first, then child
 * (infant) indices. On continue it validates the form and writes a Person into the static
 * NamesContainer and into two maps on the current flight object, then opens the page for the next
 * index. Revisiting an index refills the form from NamesContainer. The departure date of the
 * selected flight is the reference for the two-year infant age rule.
 */
package com.beltefen.flights.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.dialogs.PopUpWindowError;
import com.beltefen.dialogs.PopUpWindowErrorFinishActivity;
import com.beltefen.flights.FlightBaseClass;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.flights.Person;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.views.ValidationEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PassengerDetailsFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    private final static String TAG = "PassengerDetailsFragment";

    // Static Variables
    static Map<Integer, Person> NamesContainer = new HashMap<Integer, Person>();

    /**
     * Instance field, so each new page starts true; it makes the passenger counts be read from the
     * arguments once, on the first onCreateView of this instance.
     */
    private boolean mFirstTime = true;

    // Static final members
    private static final String ARG_ADULTS_NUM = "adults_num";
    private static final String ARG_PEOPLE_NUM = "people_num";
    private static final String ARG_CHILDREN_NUM = "children_num";

    private OnFragmentInteractionListener mListener;

    // Class Members
    private Spinner spin;
    /**
     * Adults get the three-item title list and children the single infant item; which one is
     * attached is decided in onCreateView from mIndex.
     */
    private ArrayAdapter mAdultSpin, mChildSpin;
    private TextView title, birthDay;

    private TextView birthDayFix;

    private ValidationEditText firstName, lastName;
    /**
     * mIndex is this page's zero-based passenger position and mSumChildAdult the total count; the
     * page is the last one when mIndex equals mSumChildAdult - 1.
     */
    private int cyear, cmonth, cday, mAdultNumber, mChildNumber, mIndex, mSumChildAdult;
    private String spinnerValue, mPositionIndex, mIndexFlight, mNameOfPage;
    // Type of user (Adult Or Infant)
    String[] itemsAdult = new String[]{"  Mr.", "  Mrs.", "  Child"};
    String[] itemsChild = new String[]{"  Infant"};
    private boolean mIsAdult = true;
    /**
     * Holds the flight's departure date at midnight once onCreateView parses it, and stays at the
     * current time if that parse fails; isTextValid measures the two-year age limit from it.
     */
    private Calendar mReturnDate;
    private FlightBaseClass mInfoObj;
    /**
     * convertedDate starts as the parsed departure date and is moved back two years the first time
     * the birth date field gets focus, to seed the picker.
     */
    private Date convertedDate, convertedDateApi11;
    private SimpleDateFormat dateFormat;

    private Calendar CalendarObj;
    private int CurrentYear, CurrentMonth, CurrentDay;

    private FlightLastSecond mFlightObj;
    private PopUpWindowError TemClassPopUp;
    private PopUpWindowErrorFinishActivity TemClassPopUpCloseActivity;

    private InputFilter filter;

    private BeltefenApp mGlobalInstance;

    private DatePickerDialog DataPickerObj;

    /**
     * False until the date picker dialog has been built, so the dialog and its starting date are
     * made only once per instance.
     */
    private boolean DateToachFirstTime;

    public PassengerDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * pepeopleNum is the zero-based index of the passenger this page edits, not a count; onClick
     * passes the current index plus one to build the next page.
     */
    public static PassengerDetailsFragment newInstance(int adultsNum, int childrenNum, int pepeopleNum) {
        PassengerDetailsFragment fragment = new PassengerDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ADULTS_NUM, adultsNum);
        args.putInt(ARG_CHILDREN_NUM, childrenNum);
        args.putInt(ARG_PEOPLE_NUM, pepeopleNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog  - onCreate");
        super.onCreate(savedInstanceState);
        if (mListener != null) {
            mPositionIndex = mListener.getPositionIndex();
            mIndexFlight = mListener.getPositionIndexFlight();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - PassengerDetailsFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_passenger_details,
                container, false);

        mGlobalInstance = BeltefenApp.getInstance();
        // Uses the keys read in onCreate to pick the current flight container and then the chosen
        // flight inside it; both must be present or these lookups feed nulls to the lines below.
        mFlightObj = mGlobalInstance.getFlightContainer().get(mPositionIndex);
        mInfoObj = mFlightObj.ArrayFlight.get(mIndexFlight);
        mNameOfPage = "com.beltefen.flights.fragments.PassengerDetailsFragment";
        mReturnDate = Calendar.getInstance();

        if (mListener != null) {
            mListener.setTitleText("פרטי נוסעים");
        }

        ImageButton imagebutton = (ImageButton) view.findViewById(R.id.cont_button);
        imagebutton.setOnClickListener(this);

        if (mFirstTime) {
            mAdultNumber = getArguments().getInt(ARG_ADULTS_NUM);
            mChildNumber = getArguments().getInt(ARG_CHILDREN_NUM);
            mSumChildAdult = mAdultNumber + mChildNumber;
            mFirstTime = false;
        }

        // Read on every view creation, so a page restored from the back stack goes back to its own
        // index even though onClick advanced mIndex before leaving.
        mIndex = getArguments().getInt(ARG_PEOPLE_NUM);

        // Name of the title
        title = (TextView) view.findViewById(R.id.PassengerNumber);
        title.setText(NameOfThePass());

        // The number of the HamShech number
        int HamShechNumber = mIndex + 1;
        if (HamShechNumber == mSumChildAdult) {
            imagebutton.setImageResource(R.drawable.hamshech_button_arrow);
        }

        // ----------- Creating adapter for adults spinner
        spin = (Spinner) view.findViewById(R.id.spinner1);
        spin.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "="
                + getResources().getString(R.string.flight_passenger_details_title));
        spin.setOnItemSelectedListener(this);

        mAdultSpin = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, itemsAdult);
        mChildSpin = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, itemsChild);
        // Indices below the adult count are adults; with 2 adults and 1 child, indices 0 and 1 get
        // the title list and index 2 the fixed, disabled infant list.
        if (mAdultNumber > mIndex) {// that the user is an Adult
            mAdultSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(mAdultSpin);
        } else {
            if (mSumChildAdult > mIndex) {// that the user is a baby (Infant)
                spin.setPrompt(" Infant");
                mChildSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin.setAdapter(mChildSpin);
                spin.setEnabled(false);
                mIsAdult = false;
            }
        }

        firstName = (ValidationEditText) view.findViewById(R.id.vet_first_name);
        firstName.clearError(ValidationEditText.MessageHint.FIRST_NAME);

        lastName = (ValidationEditText) view.findViewById(R.id.vet_last_name);
        lastName.clearError(ValidationEditText.MessageHint.LAST_NAME);

        birthDay = (TextView) view.findViewById(R.id.TEXT4);

        // Must run after spin, firstName, lastName and birthDay are bound, because it writes into
        // all of them when this index already has stored details.
        EnterPersonDetailIfExist();

        birthDayFix = (TextView) view.findViewById(R.id.TEXT4FIX);

        CreateFilterForEnglish();
        // The same filter instance serves both name fields, so both accept only ASCII letters and
        // spaces as they are typed.
        firstName.setFilters(new InputFilter[]{filter});
        lastName.setFilters(new InputFilter[]{filter});

        birthDay.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "="
                + getResources().getString(R.string.flight_list_deal));

        firstName.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstName.clearError(ValidationEditText.MessageHint.FIRST_NAME);
            }
        });

        lastName.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastName.clearError(ValidationEditText.MessageHint.LAST_NAME);
            }
        });

        // Focus on the birth date field opens the date picker through onFocusChange, and a click
        // on it goes through onClick.
        lastName.setOnFocusChangeListener(this);
        birthDay.setOnFocusChangeListener(this);

        birthDay.setOnClickListener(this);

        // The departure time is parsed with date and time, formatted back to date only and parsed
        // again, so convertedDate and mReturnDate carry that day at midnight.
        String currentFlightDate = mFlightObj.ArrayFlight.get(mIndexFlight).FlightFrom.StringInformationFlight
                .get("DepartureATA");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat currentDateFLightFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String ResultOfDate = "";
        CalendarObj = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        convertedDate = new Date();
        convertedDateApi11 = new Date();
        try {
            ResultOfDate = sourceFormat.format(currentDateFLightFormat.parse(currentFlightDate));
            convertedDate = dateFormat.parse(ResultOfDate);
            mReturnDate.setTime(convertedDate);
        } catch (ParseException e) {
            CrashlyticsHelper.sendCrashlyticsExeption(getContext(), e);
            e.printStackTrace();
        }

        CurrentYear = CalendarObj.get(Calendar.YEAR);
        CurrentMonth = CalendarObj.get(Calendar.MONTH);
        CurrentMonth++;
        CurrentDay = CalendarObj.get(Calendar.DAY_OF_MONTH);

        TemClassPopUp = new PopUpWindowError(getActivity());
        TemClassPopUpCloseActivity = new PopUpWindowErrorFinishActivity(getActivity());

        // =====================Easy Tracker Event===============
        Logger.d(TAG, "mylog - old easyTracker event 12");

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement the interface; any other host fails at attach
            // time with a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the callbacks in onCreate and onCreateView skip the listener after the
        // fragment leaves its activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cont_button:
                // Last passenger: only store the details
                if (mIndex >= (mSumChildAdult - 1)) {
                    if (mIndex == (mSumChildAdult - 1) && isTextValid()) {
                        // The same details are written three times as separate Person objects:
                        // into NamesContainer under the int index and into both flight maps under
                        // the index as a string.
                        Person personToStore = new Person(spinnerValue.substring(2), firstName.getText()
                                .toString(), lastName.getText().toString(), birthDay.getText().toString());
                        // Add The PAssenger Details For PassengerDetails In //
                        // Flight
                        NamesContainer.put(mIndex, personToStore);
                        mFlightObj.SessionClientDetail.PassengerDetail.put(String.valueOf(mIndex), new Person(
                                spinnerValue.substring(2), firstName.getText().toString(), lastName.getText()
                                .toString(), birthDay.getText().toString()));
                        mFlightObj.StringInforamtionPersonDetail.put(String.valueOf(mIndex), new Person(
                                spinnerValue.substring(2), firstName.getText().toString(), lastName.getText()
                                .toString(), birthDay.getText().toString()));
                        // On the last page the index is advanced without opening another page,
                        // which makes the outer test block a second save.
                        mIndex++;
                        // =====================Easy Tracker
                        // Event=====================
                        Logger.d(TAG, "mylog - old easyTracker 7 passenger_detailpage ");
                    }
                } else {// More passengers follow: store the details and go to the next one
                    // With 3 passengers and mIndex 0, details are saved, mIndex becomes 1 and a
                    // new page for index 1 replaces this one.
                    if (isTextValid()) {
                        Person personToStore;
                        personToStore = new Person(spinnerValue.substring(2), firstName.getText().toString(),
                                lastName.getText().toString(), birthDay.getText().toString());
                        NamesContainer.put(mIndex, personToStore);
                        // Add The PAssenger Details For PassengerDetails In //
                        // Flight
                        mFlightObj.SessionClientDetail.PassengerDetail.put(String.valueOf(mIndex), new Person(
                                spinnerValue.substring(2), firstName.getText().toString(), lastName.getText()
                                .toString(), birthDay.getText().toString()));
                        mFlightObj.StringInforamtionPersonDetail.put(String.valueOf(mIndex), new Person(
                                spinnerValue.substring(2), firstName.getText().toString(), lastName.getText()
                                .toString(), birthDay.getText().toString()));
                        // Create the details page of the next passenger
                        mIndex++;
                        // Adding the transaction to the back stack lets back return to this page,
                        // which then reloads its saved details from NamesContainer.
                        Fragment fragment = PassengerDetailsFragment.newInstance(mAdultNumber, mChildNumber,
                                mIndex);

                        // Create fragmentManager
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                        // Create transcation
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        // Replace fragments, but remember what we did
                        fragmentTransaction.replace(R.id.flow_fragment_container, fragment);

                        // Add transaction to backstack
                        fragmentTransaction.addToBackStack(null);

                        // Commit to backstack
                        fragmentTransaction.commit();
                        // =====================Easy Tracker Event===============
                        Logger.d(TAG, "mylog - old easyTracker  passenger_detailpage ");
                    }
                }
                break;

            case R.id.TEXT4:
                // Clears the field and shows the existing dialog; this path depends on
                // DataPickerObj having been built by onFocusChange.
                birthDay.setText("");

                DatePickerDialog.OnDateSetListener dpk = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        cday = dayOfMonth;
                        // DatePicker months are zero-based, so one is added to store a calendar
                        // month.
                        cmonth = monthOfYear + 1;
                        cyear = year;
                        birthDay.setText(String.valueOf(cday) + "."
                                + String.valueOf(cmonth) + "." + String.valueOf(cyear));
                    }
                };
                DataPickerObj.show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Logger.d(TAG, "mylog - passenger details fragment ");
        // Uses the same index test as onCreateView, so position is read from the array that backs
        // the attached adapter.
        if (mAdultNumber > mIndex) {
            spinnerValue = itemsAdult[position];
        } else {
            // Indices at or beyond the total leave spinnerValue unchanged.
            if ((mAdultNumber + mChildNumber > mIndex)) {
                spinnerValue = itemsChild[position];
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // . Enters the details of the passenger in case they were already entered
    private void EnterPersonDetailIfExist() {
        // Status was stored without the leading spaces, so it is compared with "mr.", "mrs." or
        // "child" to select the spinner row; infants need no selection because their spinner has a
        // single item.
        if (NamesContainer.containsKey(mIndex)) {
            if (NamesContainer.get(mIndex).Status.equalsIgnoreCase("infant")) {
            } else {
                if (NamesContainer.get(mIndex).Status.equalsIgnoreCase("mr.")) {
                    spin.setSelection(0);
                    spinnerValue = (String) spin.getItemAtPosition(0);
                }
                if (NamesContainer.get(mIndex).Status.equalsIgnoreCase("mrs.")) {
                    spin.setSelection(1);
                    spinnerValue = (String) spin.getItemAtPosition(1);
                }
                if (NamesContainer.get(mIndex).Status.equalsIgnoreCase("child")) {
                    spin.setSelection(2);
                    spinnerValue = (String) spin.getItemAtPosition(2);
                }
            }

            firstName.setText(NamesContainer.get(mIndex).FirstName);

            lastName.setText(NamesContainer.get(mIndex).Lastname);

            birthDay.setText(NamesContainer.get(mIndex).BirthDay);
            String dayOfBirthDay = NamesContainer.get(mIndex).BirthDay;
            // Expects the day/month/year form written by the picker in onFocusChange, e.g.
            // "05/03/" plus the year gives day 5 and month 3; any other form makes parseInt or the
            // index access throw.
            String[] saperated = dayOfBirthDay.split("/");
            cday = Integer.parseInt(saperated[0]);
            cmonth = Integer.parseInt(saperated[1]);
            cyear = Integer.parseInt(saperated[2]);

        }
    }

    private void CreateFilterForEnglish() {
        filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Returning an empty string drops the whole inserted text if any character is not
                // an ASCII letter or space, while null keeps it; pasting "Ann3" inserts nothing.
                for (int i = start; i < end; i++) {
                    if ((source.charAt(i) < 97 || source.charAt(i) > 122)
                            && (source.charAt(i) < 65 || source.charAt(i) > 90)
                            && (source.charAt(i) != ' ')) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Runs every check instead of stopping at the first failure, so each bad field gets its own
     * error; the age checks run only when both names passed.
     */
    private Boolean isTextValid() {
        Boolean result = true;
        try {
            // Check if the fields are valid
            String firstNameString = firstName.getText().toString();
            String lastnameString = lastName.getText().toString();
            String birthDateString = birthDay.getText().toString();

            // check that the first name contains English characters
            for (int i = 0; i < firstNameString.length(); i++) {
                if ((firstNameString.charAt(i) < 97 || firstNameString.charAt(i) > 122)
                        && (firstNameString.charAt(i) < 65 || firstNameString.charAt(i) > 90)
                        && (firstNameString.charAt(i) != ' ')) {
                    firstName.setError(ValidationEditText.MessageHint.FIRST_NAME_ERROR);
                    result = false;
                }
            }
            if (firstNameString.length() == 0) {
                firstName.setError(ValidationEditText.MessageHint.FIRST_NAME_ERROR);
                result = false;
            }

            // check that the last name contains English characters
            for (int i = 0; i < lastnameString.length(); i++) {
                if ((lastnameString.charAt(i) < 97 || lastnameString.charAt(i) > 122)
                        && (lastnameString.charAt(i) < 65 || lastnameString.charAt(i) > 90)
                        && (lastnameString.charAt(i) != ' ')) {
                    lastName.setError(ValidationEditText.MessageHint.LAST_NAME_ERROR);
                    result = false;
                }
            }
            if (lastnameString.length() == 0) {
                lastName.setError(ValidationEditText.MessageHint.LAST_NAME_ERROR);
                result = false;
            }

            // check that the date of birth is selected
            if (birthDateString.equalsIgnoreCase("Birth Day")
                    || birthDateString.length() == 0) {
                result = false;
                birthDayFix.setVisibility(View.VISIBLE);
            } else {
                if (result) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        convertedDateApi11 = sdf.parse(birthDay.getText()
                                .toString());
                        CalendarObj.setTime(convertedDateApi11);
                    } catch (android.net.ParseException e) {
                        e.printStackTrace();
                    }
                    // The limit is the departure day minus two years.
                    Calendar infantLimit = (Calendar) mReturnDate.clone();
                    infantLimit.add(Calendar.YEAR, -2);

                    // Check that this date makes sense
                    if (spinnerValue.substring(2).equalsIgnoreCase("Infant")) {
                        // case the user born from today's date
                        if (infantLimit.getTimeInMillis() > CalendarObj.getTimeInMillis()) {
                            TemClassPopUp
                                    .ShowPopUpErorr("זה לא תינוק זה חייל אנא תקן גיל לתינוק 0-2 שנים");
                            result = false;
                        } else {
                            // case the user born from today's future
                            // (tomorrow and on)
                            if (CalendarObj.getTimeInMillis() > System
                                    .currentTimeMillis()) {
                                TemClassPopUp.ShowPopUpErorr("גיל תינוק לא יכול להיות בעתיד");
                                result = false;
                            }
                            // case the user born by valid years
                            else {
                                // Do nothing
                            }
                        }
                    }
                    // Case an adult or a child
                    else {
                        // case the user born from today's date
                        if (infantLimit.getTimeInMillis() < CalendarObj.getTimeInMillis()
                                + 86400000) {
                            TemClassPopUp
                                    .ShowPopUpErorr(
                                            "ראית פעם מבוגר  בן שנתיים?! גם אנחנו לא, אנא תקן את הגיל של המבוגר :)");

                            result = false;
                        }
                        // case the user born by valid years
                        else {
                            // Do nothing
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: "
                    + "FlightStageThree Function : isTextValid");
        }
        return result;
    }

    // Date Picker
    private DatePicker view1;

    // Show Date Picker Dialog.
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                // Focus on the hint view only hides it.
                case R.id.TEXT4FIX:
                    birthDayFix.setVisibility(View.INVISIBLE);
                    break;

                case R.id.TEXT4:
                    // Clears the old date so the field stays empty if the dialog is dismissed
                    // without a choice.
                    birthDay.setText("");
                    birthDayFix.setVisibility(View.INVISIBLE);

                    DatePickerDialog.OnDateSetListener dpk = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            cday = dayOfMonth;
                            cmonth = monthOfYear + 1;
                            cyear = year;
                            PassengerDetailsFragment.this.view1 = view;
                            // Pads day and month with a zero to two digits; day 5 with month index
                            // 2 yields "05/03/" followed by the year, the slash form that
                            // EnterPersonDetailIfExist splits and isTextValid parses.
                            if (cday < 10 && cmonth < 10) {
                                birthDay.setText("0" + String.valueOf(cday) + "/0"
                                        + String.valueOf(cmonth) + "/"
                                        + String.valueOf(cyear));
                            } else {
                                if (cday < 10 && cmonth >= 10) {
                                    birthDay.setText("0" + String.valueOf(cday) + "/"
                                            + String.valueOf(cmonth) + "/"
                                            + String.valueOf(cyear));
                                } else {
                                    if (cday >= 10 && cmonth < 10) {
                                        birthDay.setText(String.valueOf(cday) + "/0"
                                                + String.valueOf(cmonth) + "/"
                                                + String.valueOf(cyear));
                                    } else {
                                        if (cday >= 10 && cmonth >= 10) {
                                            birthDay.setText(String.valueOf(cday) + "/"
                                                    + String.valueOf(cmonth) + "/"
                                                    + String.valueOf(cyear));
                                        }
                                    }
                                }
                            }
                            // Keeps the chosen date in CalendarObj as well, with the zero-based
                            // month the Calendar set call expects.
                            CalendarObj.set(year, monthOfYear, dayOfMonth);

                        }
                    };

                    // Built only on the first focus; later focuses reuse the same dialog and its
                    // last state.
                    if (!DateToachFirstTime) {
                        if (spinnerValue.substring(2).equalsIgnoreCase("Infant")) {
                            // Date.setYear counts years from 1900 and this changes convertedDate
                            // in place, moving the starting date two years before departure.
                            convertedDate.setYear(convertedDate.getYear() - 2);
                            CalendarObj.setTimeInMillis(convertedDate.getTime());
                            DataPickerObj = new DatePickerDialog(getActivity(), dpk,
                                    CalendarObj.get(Calendar.YEAR),
                                    CalendarObj.get(Calendar.MONTH),
                                    CalendarObj.get(Calendar.DAY_OF_MONTH));

                        } else {
                            convertedDate.setYear(convertedDate.getYear() - 2);
                            CalendarObj.setTimeInMillis(convertedDate.getTime());
                            // For adults and children the starting day is one day earlier than for
                            // infants.
                            DataPickerObj = new DatePickerDialog(getActivity(), dpk,
                                    CalendarObj.get(Calendar.YEAR),
                                    CalendarObj.get(Calendar.MONTH),
                                    CalendarObj.get(Calendar.DAY_OF_MONTH) - 1);
                        }

                        DateToachFirstTime = true;
                    }

                    // Limiting the calendar range
                    DataPickerObj.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

                    DataPickerObj.show();
                    break;
            }
        }
    }

    private CharSequence NameOfThePass() {
        // Shows the passenger's one-based number after the Hebrew label, e.g. index 0 becomes 1.
        return "פרטי נוסע  " + String.valueOf(mIndex + 1);
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "mylog onResume");
        super.onResume();
        // The root view must be focusable and focused to get key events, or the listener below
        // never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // Acts only on the key release, so a single press is handled once; returning true
                // consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        // Pops the last back stack entry and also removes this page in a separate
                        // transaction.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PassengerDetailsFragment.this).commit();
                        return true;
                    }
                }
                return false;
            }

        });

    }

    /**
     * The hosting activity supplies the title bar, loader, error dialog and the two keys that pick
     * the current flight data.
     */
    public interface OnFragmentInteractionListener {
        // Update the Title of the Page
        void setTitleText(String title);

        // Toggles the loader
        void ToggleLoader(boolean action);

        void ShowErrorDialog(String message, boolean isCanceable);

        /**
         * The key for the flight container in the global app instance, read in onCreate.
         */
        String getPositionIndex();

        /**
         * The key for the chosen flight inside that container's ArrayFlight.
         */
        String getPositionIndexFlight();

    }

}
