/*
 * Collects the booker's name, email, phone and optional birth date for a chosen hotel deal. It
 * shows a summary of the selected rooms and the total price, and on a valid submit it sends a
 * check-availability request before opening the second payment screen. onCreate reads hotel and
 * deal indices from the intent, looks them up in the app-wide hotels manager, and takes room
 * occupancy and selected rooms from static fields on BeltefenApp. The continue button runs every
 * validator, shows a non-cancelable loader and posts a Volley JSON request. The reply either
 * stores a Gson-parsed OrderPayments in BeltefenApp.orderPayments and starts
 * HotelPaymentTwoActivity, or shows an error popup; back presses are ignored while the loader
 * runs.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obmevex.beltefen.HotelsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.gson.Gson;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelPaymentOneActivity extends Activity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "HotelPaymentOneActivity";
    private boolean inOnCreate;
    private Deal deal;
    /**
     * Analytics parameters received from the previous screen; setHotelInformation adds "Price",
     * every Firebase event here sends the map, and it is forwarded to the next screen.
     */
    private HashMap<String, String> parametersMap;
    private Hotel hotel;
    /**
     * Rows of the collapsible order summary; both groups start hidden (hideTabSummary), and
     * openOrCloseTabSummary toggles them.
     */
    private Group group_hide_tab;
    private Group group_second_room_row;

    private TextView tv_rooms_payment_hotel_name;
    private TextView tv_rooms_payment_deal_duration;
    private TextView tv_rooms_payment_room_1_pax;
    private TextView tv_rooms_payment_room_2_pax;
    private TextView tv_rooms_payment_room_1_board_base_text;
    private TextView tv_rooms_payment_room_2_board_base_text;
    private TextView tv_rooms_payment_total_amount;
    private ImageView iv_hotel_back_icon;
    private ImageView iv_btn_open_tab_payment;
    private ConstraintLayout cl_continue_button_container;
    private CheckBox cb_rooms_payment_checkbox;
    private EditText et_rooms_payment_customer_name;
    private TextView tv_rooms_payment_customer_name_error;
    private EditText et_rooms_payment_customer_email;
    private TextView tv_rooms_payment_customer_email_error;
    private EditText et_rooms_payment_customer_phone;
    private TextView tv_rooms_payment_customer_phone_error;
    private TextView tv_rooms_payment_customer_birth_date;

    /**
     * Occupancy labels are built by appending, so each setter must run only once per instance, as
     * onCreate does.
     */
    private String first_room_pax = "";
    private String second_room_pax = "";

    /**
     * Occupancy counts are copied from available_rooms so runCheckAvailability can later send them
     * in paxList; the room_two fields are filled only when there is a second room.
     */
    private int room_one_adults;
    private int room_one_childrens;
    private int room_one_infants;
    private int room_two_adults;
    private int room_two_childrens;
    private int room_two_infants;

    private int room_one_room_type_id;
    private int room_two_room_type_id;
    private int hotel_index;
    private int deal_index;
    /**
     * Sum of the selected rooms' selling prices, computed in setHotelInformation and sent as
     * TotalSellingPrice.
     */
    private int TotalSellingPrice;
    /**
     * customerId is read from preferences in runCheckAvailability; the other customer fields are
     * written by the validators on each continue tap and then read by the request and the
     * next-screen intent.
     */
    private String customerId;
    private String CustomerName;
    private String CustomerPhone;
    private String CustomerEmail;
    private String CustomerBirthDate;

    /**
     * Birth-date picker built once in onCreate and reused by every tap on the birth-date field.
     */
    private DatePickerDialog dialog;
    /**
     * Receives the same date text as the birth-date field.
     */
    private TextView tv_tmp_help_date_visible_setting_text;

    /**
     * Loader dialog and its animated icon; mIcon stays null until setDialog first runs, which
     * stopLoader checks.
     */
    private Dialog mDialog;
    private ImageView mIcon;
    /**
     * True between setDialog and the request's callbacks; onBackPressed reads it to block
     * navigation mid-request.
     */
    private boolean loader_is_running = false;

    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -" + TAG + " onCreate");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotel_payment_one);
        // Tells NewMainActivity, through a shared static, which flow the user is returning from.
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;

        // When recreated from saved state the screen does not rebuild itself from the bundle; it
        // finishes and restarts from Splash, because its hotel, deal and room data come from
        // BeltefenApp rather than from the saved state.
        if(savedInstanceState != null) {
            finish();
            Intent splashIntent = new Intent(this, Splash.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(splashIntent);
        }
        else {
            // Order matters: views must be found before setHotelInformation writes into them, and
            // setHotelInformation must run before reportToFirebase so the event carries the
            // "Price" entry.
            findViewsAndSetListeners();
            setHotelInformation();
            hideTabSummary();
            setDatePickerDialog();

            reportToFirebase();
        }

        inOnCreate = false;
    }

    private void reportToFirebase() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "passengers_details_stage_four", parametersMap);
    }

    private void hideTabSummary() {
        group_hide_tab.setVisibility(View.GONE);
        group_second_room_row.setVisibility(View.GONE);
    }

    /**
     * Resolves the hotel and deal from indices into the hotels manager's list and that hotel's
     * deals, so the indices must match the list order the previous screen used, then fills the
     * header, room rows and total.
     */
    private void setHotelInformation() {
        if(getIntent() != null && getIntent().getExtras() != null) {
            hotel_index = getIntent().getExtras().getInt("hotelIndex");
            deal_index = getIntent().getExtras().getInt("dealIndex");
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");
            Logger.d(TAG, "mylog - " + "str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);

            hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
            deal = hotel.getDeals().get(deal_index);
        }

        tv_rooms_payment_hotel_name.setText(hotel.getHotelName());

        String dates_nights = deal.getLongDates() + " (" + deal.getVacDurationTitle() + ") ";
        tv_rooms_payment_deal_duration.setText(dates_nights);

        setFirstRoomInfo();

        int total_sell_price;

       // More than one entry in available_rooms means two rooms: the second row is filled and both
       // prices are summed, e.g. 1200 + 950 gives 2150; otherwise only room 1's price counts.
       if(BeltefenApp.available_rooms.getHotelRooms().size() > 1) {
           setSecondRoomInfo();
           total_sell_price = BeltefenApp.selected_room_1.getSellingPrice() + BeltefenApp.selected_room_2.getSellingPrice();
       }
       else {
           total_sell_price = BeltefenApp.selected_room_1.getSellingPrice();
       }

        TotalSellingPrice = total_sell_price;

        // Stored as text so the analytics map, which holds only strings, carries the total.
        parametersMap.put("Price", String.valueOf(total_sell_price));

        // Groups thousands with no decimals using the default locale's symbols, so 2150 becomes
        // "2,150" and the currency sign is prefixed, e.g. sign + "2,150".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        String price = decimalFormat.format(total_sell_price);
        String total_order_value = deal.getCurrencySign() + price;
        tv_rooms_payment_total_amount.setText(total_order_value);
    }

    /**
     * Binds all views used by the screen; only the back icon, summary toggle, continue button and
     * birth-date field get click handling, all routed to onClick.
     */
    private void findViewsAndSetListeners() {
        iv_hotel_back_icon = (ImageView) findViewById(R.id.iv_hotel_back_icon);
        group_hide_tab = (Group) findViewById(R.id.group_hide_tab);
        group_second_room_row = (Group) findViewById(R.id.group_second_room_row);
        iv_btn_open_tab_payment = (ImageView) findViewById(R.id.iv_btn_open_tab_payment);
        tv_rooms_payment_hotel_name = (TextView) findViewById(R.id.tv_rooms_payment_hotel_name);
        tv_rooms_payment_deal_duration = (TextView) findViewById(R.id.tv_rooms_payment_deal_duration);
        tv_rooms_payment_room_1_pax = (TextView) findViewById(R.id.tv_rooms_payment_room_1_pax);
        tv_rooms_payment_room_2_pax = (TextView) findViewById(R.id.tv_rooms_payment_room_2_pax);
        tv_rooms_payment_room_1_board_base_text = (TextView) findViewById(R.id.tv_rooms_payment_room_1_board_base_text);
        tv_rooms_payment_room_2_board_base_text = (TextView) findViewById(R.id.tv_rooms_payment_room_2_board_base_text);
        tv_rooms_payment_total_amount = (TextView) findViewById(R.id.tv_rooms_payment_total_amount);
        cl_continue_button_container = (ConstraintLayout) findViewById(R.id.cl_continue_button_container);
        cb_rooms_payment_checkbox = (CheckBox) findViewById(R.id.cb_rooms_payment_checkbox);
        et_rooms_payment_customer_name = (EditText) findViewById(R.id.et_rooms_payment_customer_name);
        tv_rooms_payment_customer_name_error = (TextView) findViewById(R.id.tv_rooms_payment_customer_name_error);
        et_rooms_payment_customer_email = (EditText) findViewById(R.id.et_rooms_payment_customer_email);
        tv_rooms_payment_customer_email_error = (TextView) findViewById(R.id.tv_rooms_payment_customer_email_error);
        et_rooms_payment_customer_phone = (EditText) findViewById(R.id.et_rooms_payment_customer_phone);
        tv_rooms_payment_customer_phone_error = (TextView) findViewById(R.id.tv_rooms_payment_customer_phone_error);
        tv_rooms_payment_customer_birth_date = (TextView) findViewById(R.id.tv_rooms_payment_customer_birth_date);
        tv_tmp_help_date_visible_setting_text = (TextView) findViewById(R.id.tv_tmp_help_date_visible_setting_text);

        iv_hotel_back_icon.setOnClickListener(this);
        iv_btn_open_tab_payment.setOnClickListener(this);
        cl_continue_button_container.setOnClickListener(this);
        tv_rooms_payment_customer_birth_date.setOnClickListener(this);
    }

    /**
     * Builds room 1's occupancy label from the first available_rooms entry and keeps the selected
     * room's type id for the request.
     */
    private void setFirstRoomInfo() {
        room_one_adults = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfAdults();
        room_one_childrens = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfChildren();
        room_one_infants = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfInfants();
        room_one_room_type_id = BeltefenApp.selected_room_1.getRoomTypeId();

        // Each count adds its singular Hebrew word when it is 1, its plural word when above 1, and
        // nothing when 0; children and infants are prefixed with ", ". For example, 2 adults, 0
        // children and 1 infant give the plural adult text followed by ", 1" and the singular
        // infant word.
        if(room_one_adults == 1) {
            first_room_pax += room_one_adults + " מבוגר";
        }
        else if(room_one_adults > 1) {
            first_room_pax += room_one_adults + " מבוגרים";
        }
        if(room_one_childrens == 1) {
            first_room_pax +=  ", " + room_one_childrens + " ילד";
        }
        else if(room_one_childrens > 1) {
            first_room_pax += ", " + room_one_childrens + " ילדים";
        }
        if(room_one_infants == 1) {
            first_room_pax +=  ", " + room_one_infants + " תינוק";
        }
        else if(room_one_infants > 1) {
            first_room_pax += ", " + room_one_infants + " תינוקות";
        }

        String room_one_pax = "חדר 1" + " (" + first_room_pax + ")";

        tv_rooms_payment_room_1_pax.setText(room_one_pax);

        // The board basis comes from the deal, so both room rows show the same value.
        tv_rooms_payment_room_1_board_base_text.setText(deal.getBoardBase());
    }

    /**
     * Same label logic as room 1, applied to the second available_rooms entry and selected_room_2;
     * called only when more than one room exists.
     */
    private void setSecondRoomInfo() {
        room_two_adults = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfAdults();
        room_two_childrens = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfChildren();
        room_two_infants = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfInfants();
        room_two_room_type_id = BeltefenApp.selected_room_2.getRoomTypeId();

        if(room_two_adults == 1) {
            second_room_pax += room_two_adults + " מבוגר";
        }
        else if(room_two_adults > 1) {
            second_room_pax += room_two_adults + " מבוגרים";
        }
        if(room_two_childrens == 1) {
            second_room_pax +=  ", " + room_two_childrens + " ילד";
        }
        else if(room_two_childrens > 1) {
            second_room_pax += ", " + room_two_childrens + " ילדים";
        }
        if(room_two_infants == 1) {
            second_room_pax +=  ", " + room_two_infants + " תינוק";
        }
        else if(room_two_infants > 1) {
            second_room_pax += ", " + room_two_infants + " תינוקות";
        }

        String room_two_pax = "חדר 2" + " (" + second_room_pax + ")";

        tv_rooms_payment_room_2_pax.setText(room_two_pax);

        tv_rooms_payment_room_2_board_base_text.setText(deal.getBoardBase());
    }

    /**
     * Dispatches by view id; the log reads the view's resource entry name, so every view
     * registered here must have an id.
     */
    @Override
    public void onClick(View v) {
        Logger.d(TAG, "mylog " + TAG + " onClick " + v.getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.iv_hotel_back_icon:
                onBackPressed();
                break;

            case R.id.iv_btn_open_tab_payment:
                openOrCloseTabSummary();
                break;

            case R.id.tv_rooms_payment_customer_birth_date:
                // Shows the picker prepared in setDatePickerDialog; the chosen date comes back
                // through onDateSet.
                dialog.show();
                break;

            case R.id.cl_continue_button_container:
                clickedContinue();
                break;
        }
    }

    /**
     * DatePicker months are zero-based, hence the +1: picking 5 March 1990 arrives as month 2 and
     * is shown as "5/3/1990", with no zero padding on day or month.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        //just happens when event date sets
        month = month + 1;

        String date = day + "/" + month + "/" + year;
        tv_rooms_payment_customer_birth_date.setText(date);

        tv_tmp_help_date_visible_setting_text.setText(day + "/" + month + "/" + year);

        Log.d(TAG, "mylog onDateSet: dd/mm/yyyy format: " + day + "/" + month + "/" + year);
    }

    /**
     * Opens on today's date and caps the maximum at now, so a birth date in the future cannot be
     * chosen.
     */
    private void setDatePickerDialog() {
        //just happends when activity onCreate, and build the object with needed configuration

        // calender class's instance and get current date , month and year from calender
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR); // current year
        int month = cal.get(Calendar.MONTH); // current month
        int day = cal.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth , this, year, month, day);
        dialog.getDatePicker().setMaxDate(new Date().getTime());  //disabled future dates selection

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); //removes white parts around date picker
    }

    /**
     * Both analytics events fire on every tap, before validation, so they are counted even when
     * the form is rejected; the Facebook "Price" comes from the deal itself, not from the summed
     * room total.
     */
    private void clickedContinue() {
        Logger.d(TAG, "mylog " + "clickedContinue ");
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotel_continue_to_payment_level_two", parametersMap);

        //facebook log
        Bundle params = new Bundle();
        params.putString("HotelName", hotel.getHotelName());
        params.putString("Price", String.valueOf(deal.getSellingPrice()));
        params.putString("VacDuration", deal.getVacDurationTitle());
        FacebookLogsHelper.sendEventToFacebook("HotelsContinueToPaymentLevelTwo", params);


        // The validators are called one by one rather than inside the && chain, so every field
        // refreshes its error state and stores its value on each tap instead of stopping at the
        // first failure.
        boolean validate_full_name = validateFullName();
        boolean validate_birth_date = validateBirthDate();
        boolean validate_email = validateEmail();
        boolean validate_phone = validatePhone();

        if(validate_full_name && validate_birth_date && validate_email && validate_phone) {
            //show loader
            setDialog();
            runCheckAvailability();
        }
    }

    /**
     * Called from both request callbacks; it clears the back-press guard, stops the animation
     * started in setDialog's onShow and dismisses the dialog through Utils.
     */
    private void stopLoader() {
        Logger.d(TAG, "mylog - HotelConfirmationPage stopLoader");

        loader_is_running = false;
        if (mIcon != null) {
            AnimationDrawable ad = (AnimationDrawable) mIcon.getBackground();
            ad.stop();
            Utils.dismissDialogWithCheck(mDialog);
        }
    }
    /**
     * Trims the input and requires at least two space-separated parts, the first two each at least
     * two characters long: "Dana Levi" passes, while "D Levi" fails. "Dana  Levi" with two spaces
     * also fails, because split yields an empty second part. CustomerName is stored even when
     * invalid.
     */
    private boolean validateFullName() {
        boolean valid = true;
        String error_message = "נראה שמשהו לא תקין בשם שלך";

        CustomerName = et_rooms_payment_customer_name.getText().toString();
        CustomerName = CustomerName.trim();

        if (CustomerName.isEmpty()) {
            error_message = "נא לרשום את שם המזמין";
            valid = false;
        } else {
            if (CustomerName.split(" ").length < 2 || CustomerName.split(" ")[0].length() < 2 || CustomerName.split(" ")[1].length() < 2) {
                error_message = "נראה שמשהו לא תקין בשם שלך";
                valid = false;
            }
        }

        if(!valid) {
            tv_rooms_payment_customer_name_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_customer_name_error.setText(error_message);
            et_rooms_payment_customer_name.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_customer_name_error.setVisibility(View.GONE);
            et_rooms_payment_customer_name.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }

        return valid;
    }

    /**
     * Accepts any trimmed input of exactly 10 characters without checking the characters
     * themselves, so "0123456789" passes and a 9-character number fails; an empty field gets its
     * own message.
     */
    private boolean validatePhone() {
        boolean valid = false;
        String error_message = "נראה כי ישנה טעות במספר הטלפון";

        CustomerPhone = et_rooms_payment_customer_phone.getText().toString().trim();

        if(CustomerPhone.isEmpty()) {
            error_message = "נא למלא מספר טלפון נייד";
            valid = false;
        }
        else if (CustomerPhone.length() == 10) {
            valid = true;
        }
        else {
            error_message = "נראה כי ישנה טעות במספר הטלפון";
            valid = false;
        }

        if(!valid) {
            tv_rooms_payment_customer_phone_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_customer_phone_error.setText(error_message);
            et_rooms_payment_customer_phone.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_customer_phone_error.setVisibility(View.GONE);
            et_rooms_payment_customer_phone.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }

        return valid;
    }

    /**
     * An empty field gets its own message; otherwise the whole trimmed text must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    public boolean validateEmail() {
        boolean valid = false;
        String error_message = "נראה כי ישנה טעות בכתובת המייל";

        CustomerEmail = et_rooms_payment_customer_email.getText().toString().trim();

        if(CustomerEmail.isEmpty()) {
            error_message = "נא למלא כתובת אימייל";
        }
        else {
            valid = Patterns.EMAIL_ADDRESS.matcher(CustomerEmail).matches();
        }

        if(!valid) {
            tv_rooms_payment_customer_email_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_customer_email_error.setText(error_message);
            et_rooms_payment_customer_email.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_customer_email_error.setVisibility(View.GONE);
            et_rooms_payment_customer_email.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }

        return valid;
    }

    /**
     * Copies the picked date text (empty when the text is null) and returns true, so the birth
     * date never blocks continuing.
     */
    private boolean validateBirthDate() {
        if(tv_rooms_payment_customer_birth_date.getText() != null) {
            CustomerBirthDate = tv_rooms_payment_customer_birth_date.getText().toString().trim();
        }
        else {
            CustomerBirthDate = "";
        }

        return true;
    }

    /**
     * Toggles based on the summary group's current visibility; when opening, the second-room row
     * is shown only for exactly two rooms, and closing always hides it along with the summary.
     */
    private void openOrCloseTabSummary() {
        Logger.d(TAG, "mylog " + "openOrCloseTabSummary  ");

        if (group_hide_tab.getVisibility() == View.GONE) {
            group_hide_tab.setVisibility(View.VISIBLE);
            iv_btn_open_tab_payment.setImageResource(R.drawable.close_hotel_payment_tab);

            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "payment_level_one_expander_open", parametersMap);

            if(BeltefenApp.available_rooms.getHotelRooms().size() == 1) {
                group_second_room_row.setVisibility(View.GONE);
            }
            else if (BeltefenApp.available_rooms.getHotelRooms().size() == 2) {
                group_second_room_row.setVisibility(View.VISIBLE);
            }

        } else {
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "payment_level_one_expander_close", parametersMap);

            iv_btn_open_tab_payment.setImageResource(R.drawable.open_hotel_payment_tab);
            group_hide_tab.setVisibility(View.GONE);
            group_second_room_row.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh full-screen translucent loader each time; the animation is set and started in
     * onShow because the icon's background is assigned there, which stopLoader later relies on.
     */
    private void setDialog() {
        Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
        loader_is_running = true;


        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.preloader_anim);
        mIcon = (ImageView) mDialog.findViewById(R.id.pre_loder);

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0)
            {
                Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
                mIcon.setBackgroundResource(R.drawable.loder_anim);
                AnimationDrawable ad = (AnimationDrawable) mIcon.getBackground();
                ad.start();
            }
        });

        // A dialog is not shown for a finishing activity; setCancelable(false) stops back and
        // outside touches from dismissing it, so only stopLoader closes it.
        if(!isFinishing()) {
            mDialog.show();
            mDialog.setCancelable(false);
        }

    }

    /**
     * Builds the nested availability request: top-level customer and hotel fields, a DeviceInfo
     * object, and ReservationInfo holding a paxList with one object per room. It posts the request
     * through the app's Volley queue, and the callbacks either move on to payment level two or
     * show an error popup.
     */
    private void runCheckAvailability() {
        Logger.d(TAG, "mylog - " + "Hotel reservation runCheckAvailability");
        JSONObject checkAvailabilityRequest = new JSONObject();
        JSONObject DeviceInfo = new JSONObject();
        JSONObject ReservationInfo = new JSONObject();
        JSONArray paxList = new JSONArray();
        JSONObject pax1 = new JSONObject();
        JSONObject pax2 = new JSONObject();

        // The customer id comes from the private "TeraPush" preferences, and defaults to an empty
        // string when it has never been saved.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("TeraPush", Context.MODE_PRIVATE);
        customerId = prefs.getString("customer_id", "");

        try{
            checkAvailabilityRequest.put("CustomerId", customerId);
            checkAvailabilityRequest.put("CustomerName", CustomerName);
            checkAvailabilityRequest.put("CustomerPhone", CustomerPhone);
            checkAvailabilityRequest.put("CustomerEmail", CustomerEmail);
            checkAvailabilityRequest.put("CustomerBirthDate", CustomerBirthDate);
            checkAvailabilityRequest.put("TotalSellingPrice", TotalSellingPrice);
            checkAvailabilityRequest.put("CityId", hotel.getHotelCityId());
            checkAvailabilityRequest.put("HotelId", hotel.getHotelId());
            checkAvailabilityRequest.put("BoardBaseId", deal.getBoardBaseId());
            checkAvailabilityRequest.put("IsMail", cb_rooms_payment_checkbox.isChecked());

            ReservationInfo.put("hotelId", hotel.getHotelId());
            ReservationInfo.put("checkInDate", deal.getCheckinDate());
            ReservationInfo.put("checkOutDate", deal.getCheckoutDate());
            ReservationInfo.put("boardBaseId", deal.getBoardBaseId());

            // OsVersion is the numeric SDK level, for example 30, not a release name.
            DeviceInfo.put("AppVersion",  "3.4.5");
            DeviceInfo.put("DeviceType", "Android");
            DeviceInfo.put("OsType", "Android");
            DeviceInfo.put("OsVersion", Build.VERSION.SDK_INT);

            pax1.put("adults", room_one_adults);
            pax1.put("children", room_one_childrens);
            pax1.put("infants", room_one_infants);
            pax1.put("roomTypeId", room_one_room_type_id);
            paxList.put(pax1);
            // The second pax entry is added under the same rule that filled the room_two fields in
            // setSecondRoomInfo, so it never sends unset counts.
            if(BeltefenApp.available_rooms.getHotelRooms().size() > 1) {
                pax2.put("adults",room_two_adults);
                pax2.put("children", room_two_childrens);
                pax2.put("infants", room_two_infants);
                pax2.put("roomTypeId", room_two_room_type_id);
                paxList.put(pax2);
            }

            checkAvailabilityRequest.put("DeviceInfo", DeviceInfo);

            ReservationInfo.put("paxList", paxList);

            checkAvailabilityRequest.put("ReservationInfo", ReservationInfo);

            Logger.d(TAG, "mylog - " + "getCheckAvailabilityUrl =  " + BeltefenApp.getInstance().getmHotelsManager().getCheckAvailabilityUrl());
            Logger.d(TAG, "mylog - " + "print checkAvailabilityRequest: " + checkAvailabilityRequest.toString());
        }
        catch (JSONException e){
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        }

        // With a non-null body Volley's JsonObjectRequest sends a POST, and both callbacks run on
        // the main thread, so they may touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(

                BeltefenApp.getInstance().getmHotelsManager().getCheckAvailabilityUrl(),checkAvailabilityRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        stopLoader();
                        loader_is_running = false;
                        Logger.d(TAG, "mylog - " + "hotels response: " + 1 + " json response can be printed here: " + response);

                        try {
                            // isNull is true when "Error" is absent or JSON null; then the whole
                            // response is parsed into OrderPayments, which switchToPaymentLevelTwo
                            // reads for the reservation id.
                            if(response.isNull("Error")) {
                                BeltefenApp.orderPayments = new Gson().fromJson(response.toString(), OrderPayments.class);
                                switchToPaymentLevelTwo();
                            } else {
                                JSONObject errorObj = response.getJSONObject("Error");
                                String error_title = errorObj.getString("Title");
                                String error_message = errorObj.getString("Message");
                                String button_text = errorObj.getString("ButtonText");
                                String stay_in_screen_str = "Abort";
                                // StayInScreen true keeps the user on this form after the popup;
                                // false marks the error "Abort", and showErrorPopUp then sends the
                                // user to the hotels main screen.
                                if(errorObj.getBoolean("StayInScreen")) {
                                    stay_in_screen_str = "StayInScreen";
                                }

                                Logger.d(TAG, "mylog - " + "hotels - CheckAvailability Failed " + error_title + " / " + error_message + " / " + stay_in_screen_str);
                                showErrorPopUp(error_title, error_message, button_text, stay_in_screen_str);
                            }
                        }
                        catch (JSONException e) {
                            CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                            e.printStackTrace();

                            final HotelsPopUp popUp = new HotelsPopUp();
                            View.OnClickListener closeListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popUp.dissmissPopUp();
                                }
                            };
                            popUp.showPopUp(HotelPaymentOneActivity.this, BeltefenApp.getInstance().getErrorPopupTitle(), BeltefenApp.getInstance().getGeneralApiErrorMessage(), BeltefenApp.getInstance().getErrorPopupButton(), closeListener);
                            popUp.setCloseBtnClick(closeListener);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts clear the loader and show the same general
                        // error popup, leaving the form filled for another attempt.
                        Logger.e(TAG, "mylog - " + "hotels - CheckAvailabilityFailed " + error);
                        stopLoader();
                        loader_is_running = false;
                        final HotelsPopUp popUp = new HotelsPopUp();
                        View.OnClickListener closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.d(TAG, "mylog - " + "hotels orderPayments error");
                                popUp.dissmissPopUp();
                            }
                        };
                        popUp.showPopUp(HotelPaymentOneActivity.this, BeltefenApp.getInstance().getErrorPopupTitle(), BeltefenApp.getInstance().getGeneralApiErrorMessage(), BeltefenApp.getInstance().getErrorPopupButton(), closeListener);
                        popUp.setCloseBtnClick(closeListener);

                    }
                });

        // Volley's DefaultRetryPolicy takes a timeout in milliseconds, so 240000 allows 240
        // seconds, and zero retries means a slow availability check is never re-sent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BeltefenApp app = (BeltefenApp) this.getApplication();
        app.addToRequestQueue(jsonObjectRequest);
    }

    private void setFakeApiResponse() {
    }

    /**
     * Builds a non-cancelable message dialog; a null button text falls back to a default Hebrew
     * label. Both the OK button and the exit icon dismiss it and, when stay_in_screen is "Abort",
     * navigate to the hotels main screen.
     */
    private void showErrorPopUp(String title, String message, String btn_txt, final String stay_in_screen) {
        Logger.e(TAG, "mylog - " + "3 HotelPaxActivity showErrorPopUp " + title + " " + message);

        final  Dialog ErrorPopUp;

        ErrorPopUp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);
        TextView TvTextInPopUp = (TextView)ErrorPopUp.findViewById(R.id.textView2);
        Button button = (Button) ErrorPopUp.findViewById(R.id.btn_popup_ok);
        if(btn_txt != null) {
            button.setText(btn_txt);
        } else {
            button.setText("הבנתי");
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();
                if(stay_in_screen != null && stay_in_screen.equals("Abort")){
                    Logger.d(TAG, "mylog - " + "error pop up and = Abort");
                    switchToHotels();
                }
            }
        });
        TextView popupTitle = (TextView)ErrorPopUp.findViewById(R.id.textView1);
        popupTitle.setText(title);
        TvTextInPopUp.setText(message);

        ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();

                if(stay_in_screen != null && stay_in_screen.equals("Abort")){
                    Logger.d(TAG, "mylog - " + "2 error pop up and = Abort");
                    switchToHotels();
                }

            }
        });
        ErrorPopUp.setCancelable(false);
        ErrorPopUp.show();
    }

    protected void onResume() {
        super.onResume();

        if (Consts.BUILD == Consts.BuildType.SANDBOX) {
        }
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the opened hotels screen out of the back stack once the user
     * leaves it, and overridePendingTransition(0, 0) removes the switch animation; this activity
     * itself is not finished.
     */
    private void switchToHotels() {
        Logger.d(TAG, "mylog - " + "from pax switchToHotels");
        Intent hotelMainIntent = new Intent(this ,HotelsMainActivity.class);
        hotelMainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(hotelMainIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the current task, so the hotels main screen becomes
     * its only activity.
     */
    private void switchBackToHotelsMain() {
        Intent i = new Intent(this, HotelsMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Back is swallowed while the loader runs; stopLoader in either request callback clears the
     * flag and restores normal behaviour.
     */
    public void onBackPressed() {
        if(!loader_is_running) {
            super.onBackPressed();
        }
    }

    /**
     * Must run only after BeltefenApp.orderPayments has been set, as onResponse does, since the
     * reservation id is taken from it. The indices, analytics map, customer fields and mail opt-in
     * are forwarded so the next screen can resolve the same hotel and deal.
     */
    private void switchToPaymentLevelTwo() {
        Logger.d(TAG, "mylog - " + "switchToPaymentLevelTwo");

        Intent rooms_payment_level_two_intent = new Intent(this ,HotelPaymentTwoActivity.class);
        rooms_payment_level_two_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        rooms_payment_level_two_intent.putExtra("hotelIndex", hotel_index);
        rooms_payment_level_two_intent.putExtra("dealIndex", deal_index);
        rooms_payment_level_two_intent.putExtra("parametersMap", parametersMap);

        rooms_payment_level_two_intent.putExtra("full_name", CustomerName);

        rooms_payment_level_two_intent.putExtra("ReservationId", BeltefenApp.orderPayments.getReservationId());
        rooms_payment_level_two_intent.putExtra("CustomerId", customerId);
        rooms_payment_level_two_intent.putExtra("CustomerPhone", CustomerPhone);
        rooms_payment_level_two_intent.putExtra("CustomerEmail", CustomerEmail);
        rooms_payment_level_two_intent.putExtra("IsMail", cb_rooms_payment_checkbox.isChecked());

        startActivity(rooms_payment_level_two_intent);
        overridePendingTransition(0, 0);
    }
}
