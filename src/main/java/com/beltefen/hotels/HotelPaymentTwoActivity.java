/*
 * Runs the last payment step of a hotel booking. It shows the chosen hotel, dates, rooms and total
 * price, and it collects the card number, expiry, CVV, an ID number and an installment plan. Input
 * comes from intent extras and from static fields on BeltefenApp: the hotel list, the selected
 * rooms and the payment plans. Continue runs every validator; if all pass, a loader dialog opens
 * and a worker thread posts the card details to a tokenization endpoint. A returned token starts a
 * Volley reservation request, whose reply either saves the booking locally and opens the
 * confirmation page or shows an error popup.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.obmevex.beltefen.HotelsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Consts;
import com.beltefen.utils.DBClass;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, as the row-click callback of the payments
 * adapter, and as a dialog show callback that starts the loader animation.
 */
public class HotelPaymentTwoActivity extends Activity implements View.OnClickListener, HotelPaymentsAdapter.ItemClickListener, DialogInterface.OnShowListener {

    private static final String TAG = "HotelPaymentTwoActivity";
    private TextView
            tv_rooms_payment_room_1_pax,
            tv_rooms_payment_room_2_pax,
            tv_rooms_payment_total_amount,
            tv_rooms_payment_hotel_name,
            et_rooms_payment_credit_card_cvv,
            tv_rooms_payment_two_credit_error,
            tv_rooms_payment_two_cvv_error,
            tv_rooms_payment_room_2_board_base_text,
            tv_rooms_payment_room_1_board_base_text,
            tv_rooms_payment_customer_id_error,
            tv_rooms_payment_number_of_payments,
            tv_rooms_payments_error,
            tv_rooms_payment_two_expiration_date_error,
            tv_rooms_payment_deal_duration;
    private EditText et_rooms_payment_two_credit_card, et_rooms_payment_customer_id;
    private ImageView iv_hotel_back_icon, iv_btn_open_tab_payment, iv_hotels_btn_cvv_help;
    private Group group_hide_tab, group_second_room_row;
    private ConstraintLayout cl_continue_button_container, hotels_payments_window;
    private Spinner sp_rooms_payment_credit_card_year, sp_rooms_payment_credit_card_month;
    private LinearLayout ll_rooms_payment_number_of_payments_field, ll_rooms_payment_credit_card_cvv;
    private Hotel hotel;
    private Deal deal;
    private int deal_index, hotel_index, selected_year, selected_month;//spinner selected year and month
    private int room_one_adults, room_one_childrens, room_one_infants, room_two_adults, room_two_childrens, room_two_infants;
    private int room_one_room_type_id, room_two_room_type_id;
    /**
     * TotalSellingPrice is the sum of the selected rooms' prices and is only displayed.
     * number_of_payments is the installment count of the plan picked in onItemClick and is sent as
     * NumOfPayments.
     */
    private int TotalSellingPrice, number_of_payments;
    /**
     * Price of the installment plan chosen in onItemClick. This value, not TotalSellingPrice, goes
     * into the reservation request under the TotalSellingPrice key.
     */
    private double total_price_for_payments;
    /**
     * The worker thread in callZoozService writes zooz_token; reserveHotel and ShowPopUp read it.
     * addHotelToDbHistory builds url, and it is then handed to the confirmation page.
     */
    private String CustomerId, CustomerName, CustomerPhone, CustomerEmail, ReservationId, str_id, credit_card, str_year, str_cvv, zooz_token, str_payments, url;
    private Dialog mDialog;
    /**
     * IsMail comes from the intent and is forwarded in the reservation request. inOnCreate is true
     * only while onCreate runs.
     */
    private boolean IsMail, inOnCreate;
    /**
     * setFirstRoomInfo and setSecondRoomInfo build these passenger summaries by appending to them,
     * so each method must run only once per instance.
     */
    private String first_room_pax = "", second_room_pax = "";
    private ImageView mIcon;//for loader
    private RecyclerView rv_room_payments;
    private HotelPaymentsAdapter hotel_payments_adapter;
    /**
     * The counters grow on every touch and every selection event of the expiry spinners;
     * validateMonth reads month_selection_count. selected_payment_index stays -1 until a plan row
     * is clicked, and -1 means no plan was chosen.
     */
    private int year_selection_count = 0, month_selection_count = 0, selected_payment_index = -1;
    /**
     * Set when a valid form is submitted and cleared only by stopLoader. While it is set, onClick
     * ignores every click.
     */
    private boolean loader_is_running = false, waiting_for_response = false;
    private DBClass DbObj;
    /**
     * Analytics parameters received with the intent. They go with each analytics event here and
     * are passed on to the confirmation page; ErrorType is added only for the length of one error
     * event.
     */
    private HashMap<String, String> parametersMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inOnCreate = true;
        Logger.d(TAG, "mylog -" + TAG + " onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotel_payment_two);
        // Records in a static field on NewMainActivity that the user is returning from the hotel
        // flow.
        NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_HOTEL;

        // A recreated instance, one with non-null saved state, does not rebuild the form. It
        // finishes and relaunches Splash as a new task with no history.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(HotelPaymentTwoActivity.this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Order matters here. Views must be found before setHotelInformation writes into them
            // and before the spinners get adapters. setHotelInformation loads the hotel and deal
            // before it fills the room rows that read the deal's board base.
            findViewsAndSetListeners();
            setHotelInformation();
            hideTabSummary();
            setYearSpinner();
            setSpinnerMonth();
            // The installment plans come from BeltefenApp.orderPayments. onItemClick later indexes
            // that same list by row position, so the adapter rows must stay in this list's order.
            List<Payment> payments = BeltefenApp.orderPayments.getPayments();
            setPayments(payments);
            setDbObj();
            reportToFirebase();
        }

        inOnCreate = false;
    }

    private void setDbObj() {
        DbObj = new DBClass(HotelPaymentTwoActivity.this);
    }

    private void reportToFirebase() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelPaymentTwoActivity.this, "passengers_payment_stage_five", parametersMap);
    }

    private void setPayments(final List<Payment> payments) {
        Logger.d(TAG, "mylog - getPayments()");


        rv_room_payments = findViewById(R.id.rv_room_payments);
        ArrayList<String> payments_list = new ArrayList<>();

        // Only each plan's display text goes to the adapter; onItemClick maps a clicked row's
        // position back to the Payment object.
        for (int i = 0; i < payments.size(); i++) {
            payments_list.add(payments.get(i).getPaymentPrice());
        }

        rv_room_payments.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as the context and as the ItemClickListener that receives
        // row clicks.
        hotel_payments_adapter = new HotelPaymentsAdapter(this, payments_list, this);
        rv_room_payments.setAdapter(hotel_payments_adapter);

    }

    private void setSpinnerMonth() {
        // Position 0 holds "1" and position 11 holds "12". callZoozService sends the selected
        // text, not the position.
        String[] month_arr = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        ArrayAdapter<String> adpstr = new ArrayAdapter<>(this, R.layout.simple_spinner_align_right, month_arr); //selected item will look like a spinner set from XML
        adpstr.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp_rooms_payment_credit_card_month.setAdapter(adpstr);

        sp_rooms_payment_credit_card_month.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "mylog - onTouch sp_rooms_payment_credit_card_month");
                // Touches are counted along with selection events. validateMonth needs the total
                // to be above one, so a single event on its own, such as one selection callback
                // with no touch, fails the check.
                month_selection_count++;
                // Hides the soft keyboard before the dropdown opens. When no view has focus, a
                // null window token is passed.
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        (null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });

        sp_rooms_payment_credit_card_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Logger.d(TAG, "mylog - " + "month" + " onItemSelected");
                month_selection_count++;
                // Stores the index, not the month value: picking "3" stores 2.
                selected_month = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Logger.d(TAG, "mylog - onNothingSelected month onItemSelected");
            }

        });
    }

    private void setYearSpinner() {
        // Offers the current year and the nine years after it, ten entries in all, with the
        // current year at position 0.
        String[] years = new String[10];

        int start = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            years[i] = String.valueOf(start + i);
        }

        ArrayAdapter<String> adpstr = new ArrayAdapter<>(this, R.layout.simple_spinner_align_right, years); //selected item will look like a spinner set from XML
        adpstr.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp_rooms_payment_credit_card_year.setAdapter(adpstr);

        sp_rooms_payment_credit_card_year.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "mylog - sp_rooms_payment_credit_card_year setYearSpinner");
                // Counted like the month touches, but no validator reads year_selection_count.
                year_selection_count++;
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        (null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS
                );

                return false;
            }
        });


        sp_rooms_payment_credit_card_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Logger.d(TAG, "mylog - setOnItemSelectedListener setYearSpinner");
                year_selection_count++;
                // Index into the years array, so 0 means the current calendar year.
                selected_year = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Logger.d(TAG, "mylog - onNothingSelected setOnItemSelectedListener setYearSpinner");

            }

        });
    }

    /**
     * Starts with the summary section and the second room row collapsed; openOrCloseTabSummary
     * toggles them later.
     */
    private void hideTabSummary() {
        group_hide_tab.setVisibility(View.GONE);
        group_second_room_row.setVisibility(View.GONE);
    }

    private void setHotelInformation() {
        // hotel and deal are assigned only inside this branch, which runs when the intent carries
        // extras. The customer fields and analytics parameters are read here too.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            hotel_index = bundle.getInt("hotelIndex");
            deal_index = bundle.getInt("dealIndex");
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");
            CustomerName = getIntent().getExtras().getString("full_name");
            ReservationId = getIntent().getExtras().getString("ReservationId");
            CustomerId = getIntent().getExtras().getString("CustomerId");
            CustomerPhone = getIntent().getExtras().getString("CustomerPhone");
            CustomerEmail = getIntent().getExtras().getString("CustomerEmail");
            IsMail = getIntent().getExtras().getBoolean("IsMail");

            Logger.d(TAG, "mylog - str_hotel_index and str_deal_index: " + hotel_index + "   " + deal_index);
            // hotel_index and deal_index must be valid positions in the hotels manager's list and
            // in that hotel's deals; an index out of range throws here.
            hotel = BeltefenApp.getInstance().getmHotelsManager().getHotels().get(hotel_index);
            deal = hotel.getDeals().get(deal_index);
        }

        tv_rooms_payment_hotel_name.setText(hotel.getHotelName());
        // Produces the long dates, a space, the duration title in parentheses, and a trailing
        // space.
        String str_hide_tab_deal_date = new StringBuilder().append(deal.getLongDates()).append(" (").append(deal.getVacDurationTitle()).append(") ").toString();
        tv_rooms_payment_deal_duration.setText(str_hide_tab_deal_date);

        setFirstRoomInfo();

        // The second room's price is added only when more than one room was requested. For
        // example, 1200 for room 1 plus 900 for room 2 gives 2100.
        if (BeltefenApp.available_rooms.getHotelRooms().size() > 1) {
            setSecondRoomInfo();
            TotalSellingPrice = BeltefenApp.selected_room_1.getSellingPrice() + BeltefenApp.selected_room_2.getSellingPrice();
        } else {
            TotalSellingPrice = BeltefenApp.selected_room_1.getSellingPrice();
        }

        // Groups thousands and drops any fraction: 12345 becomes "12,345", and then the deal's
        // currency sign is put in front.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String str_bottom_window_overall_cost = formatter.format(TotalSellingPrice);
        str_bottom_window_overall_cost = deal.getCurrencySign() + str_bottom_window_overall_cost;

        tv_rooms_payment_total_amount.setText(str_bottom_window_overall_cost);

    }

    private void findViewsAndSetListeners() {

        iv_hotel_back_icon = findViewById(R.id.iv_hotel_back_icon);
        group_hide_tab = findViewById(R.id.group_hide_tab);
        group_second_room_row = findViewById(R.id.group_second_room_row);
        iv_btn_open_tab_payment = findViewById(R.id.iv_btn_open_tab_payment);
        tv_rooms_payment_hotel_name = findViewById(R.id.tv_rooms_payment_hotel_name);
        tv_rooms_payment_deal_duration = findViewById(R.id.tv_rooms_payment_deal_duration);
        tv_rooms_payment_room_1_pax = findViewById(R.id.tv_rooms_payment_room_1_pax);
        tv_rooms_payment_room_2_pax = findViewById(R.id.tv_rooms_payment_room_2_pax);
        tv_rooms_payment_room_1_board_base_text = findViewById(R.id.tv_rooms_payment_room_1_board_base_text);
        tv_rooms_payment_room_2_board_base_text = findViewById(R.id.tv_rooms_payment_room_2_board_base_text);
        tv_rooms_payment_total_amount = findViewById(R.id.tv_rooms_payment_total_amount);
        cl_continue_button_container = findViewById(R.id.cl_continue_button_container);
        ll_rooms_payment_credit_card_cvv = findViewById(R.id.ll_rooms_payment_credit_card_cvv);
        et_rooms_payment_two_credit_card = findViewById(R.id.et_rooms_payment_two_credit_card);
        tv_rooms_payment_two_credit_error = findViewById(R.id.tv_rooms_payment_two_credit_error);
        sp_rooms_payment_credit_card_year = findViewById(R.id.sp_rooms_payment_credit_card_year);
        sp_rooms_payment_credit_card_month = findViewById(R.id.sp_rooms_payment_credit_card_month);
        et_rooms_payment_credit_card_cvv = findViewById(R.id.et_rooms_payment_credit_card_cvv);
        et_rooms_payment_customer_id = findViewById(R.id.et_rooms_payment_customer_id);
        tv_rooms_payment_customer_id_error = findViewById(R.id.tv_rooms_payment_customer_id_error);
        tv_rooms_payment_number_of_payments = findViewById(R.id.tv_rooms_payment_number_of_payments);
        iv_hotels_btn_cvv_help = findViewById(R.id.iv_hotels_btn_cvv_help);
        tv_rooms_payment_two_cvv_error = findViewById(R.id.tv_rooms_payment_two_cvv_error);
        hotels_payments_window = findViewById(R.id.hotels_payments_window);
        ll_rooms_payment_number_of_payments_field = findViewById(R.id.ll_rooms_payment_number_of_payments_field);
        tv_rooms_payments_error = findViewById(R.id.tv_rooms_payments_error);
        tv_rooms_payment_two_expiration_date_error = findViewById(R.id.tv_rooms_payment_two_expiration_date_error);


        // Six views send their clicks to onClick. The card number field has no case in its switch,
        // so a click on it is only logged.
        iv_hotel_back_icon.setOnClickListener(this);
        iv_btn_open_tab_payment.setOnClickListener(this);
        cl_continue_button_container.setOnClickListener(this);
        et_rooms_payment_two_credit_card.setOnClickListener(this);
        iv_hotels_btn_cvv_help.setOnClickListener(this);
        ll_rooms_payment_number_of_payments_field.setOnClickListener(this);


    }

    private void setFirstRoomInfo() {
        // Room 1 counts come from the first requested room and its type id from
        // BeltefenApp.selected_room_1. reserveHotel sends these same fields.
        room_one_adults = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfAdults();
        room_one_childrens = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfChildren();
        room_one_infants = BeltefenApp.available_rooms.getHotelRooms().get(0).getNumberOfInfants();
        room_one_room_type_id = BeltefenApp.selected_room_1.getRoomTypeId();

        // A count of exactly one gets the singular label and a larger count the plural, while zero
        // is left out. Children and infants are joined with ", ", so 2 adults, 1 child and 0
        // infants gives "2 " plus the plural label, then ", 1 " plus the singular label.
        if (room_one_adults == 1) {
            first_room_pax += room_one_adults + " מבוגר";
        } else if (room_one_adults > 1) {
            first_room_pax += room_one_adults + " מבוגרים";
        }
        if (room_one_childrens == 1) {
            first_room_pax += ", " + room_one_childrens + " ילד";
        } else if (room_one_childrens > 1) {
            first_room_pax += ", " + room_one_childrens + " ילדים";
        }
        if (room_one_infants == 1) {
            first_room_pax += ", " + room_one_infants + " תינוק";
        } else if (room_one_infants > 1) {
            first_room_pax += ", " + room_one_infants + " תינוקות";
        }

        // Wraps the summary as the room 1 label followed by the passenger list in parentheses.
        String str_room_1_pax = "חדר 1 (" + first_room_pax + ")";
        tv_rooms_payment_room_1_pax.setText(str_room_1_pax);
        // The board base comes from the deal, not the room, so both room rows show the same text.
        tv_rooms_payment_room_1_board_base_text.setText(deal.getBoardBase());
    }

    /**
     * Works like setFirstRoomInfo, but uses the second requested room and
     * BeltefenApp.selected_room_2. It is called only when more than one room exists.
     */
    private void setSecondRoomInfo() {
        room_two_adults = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfAdults();
        room_two_childrens = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfChildren();
        room_two_infants = BeltefenApp.available_rooms.getHotelRooms().get(1).getNumberOfInfants();
        room_two_room_type_id = BeltefenApp.selected_room_2.getRoomTypeId();


        if (room_two_adults == 1) {
            second_room_pax += room_two_adults + " מבוגר";
        } else if (room_two_adults > 1) {
            second_room_pax += room_two_adults + " מבוגרים";
        }
        if (room_two_childrens == 1) {
            second_room_pax += ", " + room_two_childrens + " ילד";
        } else if (room_two_childrens > 1) {
            second_room_pax += ", " + room_two_childrens + " ילדים";
        }
        if (room_two_infants == 1) {
            second_room_pax += ", " + room_two_infants + " תינוק";
        } else if (room_two_infants > 1) {
            second_room_pax += ", " + room_two_infants + " תינוקות";
        }
        String str_room_2_pax = "חדר 2 (" + second_room_pax + ")";
        tv_rooms_payment_room_2_pax.setText(str_room_2_pax);
        tv_rooms_payment_room_2_board_base_text.setText(deal.getBoardBase());
    }


    @Override
    public void onClick(View view) {


        // The resource entry name is used for logging and is passed to cvvHelp.
        String id_name = view.getResources().getResourceEntryName(view.getId());
        Logger.d(TAG, "mylog " + TAG + " onClick " + id_name);

        // While a tokenization or reservation call is in flight, every click is ignored, including
        // the back icon, until stopLoader clears the flag.
        if (!waiting_for_response) {
            switch (view.getId()) {
                case R.id.iv_hotel_back_icon:
                    onBackPressed();
                    break;
                case R.id.iv_btn_open_tab_payment:
                    openOrCloseTabSummary();
                    break;
                case R.id.cl_continue_button_container:
                    clickedContinue();
                    break;
                case R.id.iv_hotels_btn_cvv_help:
                    cvvHelp(id_name);
                    break;
                case R.id.ll_rooms_payment_number_of_payments_field:
                    openPaymentsContainer();
                    break;
            }
        }


    }

    /**
     * Toggles the installment list; onItemClick hides it again once a plan is chosen.
     */
    private void openPaymentsContainer() {
        if (hotels_payments_window.getVisibility() == View.VISIBLE) {
            hotels_payments_window.setVisibility(View.GONE);
        } else {
            hotels_payments_window.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a white dialog with no title that holds only the CVV help image; tapping the image
     * closes it.
     */
    private void cvvHelp(String id_name) {
        Logger.d(TAG, "mylog 5 click " + TAG + "  " + id_name);
        final Dialog cvvDialog = new Dialog(HotelPaymentTwoActivity.this);
        cvvDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cvvDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));


        ImageView iv_body_cvv = new ImageView(HotelPaymentTwoActivity.this);
        iv_body_cvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvvDialog.dismiss();

            }
        });
        iv_body_cvv.setImageResource(R.drawable.bg_cvv);
        cvvDialog.setContentView(iv_body_cvv);

        cvvDialog.show();
    }

    private void callZoozService() {
        Logger.d(TAG, "mylog clickedContinue 2 - callZoozService");

        // Expiry is read from the spinners' displayed text. A single-digit month gets a leading
        // zero, so "3" becomes "03" and the value sent is "03/" plus the four-digit year.
        String month_txt_value = sp_rooms_payment_credit_card_month.getSelectedItem().toString();

        if (month_txt_value.length() < 2) {
            month_txt_value = String.format("0%s", month_txt_value);
        }
        String zooz_date_expiration = String.format("%s/%s",
                month_txt_value,
                sp_rooms_payment_credit_card_year.getSelectedItem().toString());

        // The body carries the card number, expiry and holder name. The CVV is not included here;
        // it is sent later in the reservation request.
        JSONObject json = new JSONObject();
        try {
            json.put("token_type", "credit_card");
            json.put("card_number", et_rooms_payment_two_credit_card.getText().toString());
            json.put("expiration_date", zooz_date_expiration);
            json.put("holder_name", CustomerName);
            Logger.d(TAG, "mylog clickedContinue 3 - callZoozService json built");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // HttpURLConnection blocks, so the call runs on a new thread. Everything the thread calls
        // runs there too, including ContinuePayment, reserveHotel and ShowPopUp.
        Thread t = new Thread() {

            public void run() {
                try {
                    // The endpoint URL and the API version, environment and public key headers all
                    // come from the app's Configuration.
                    Configuration config = BeltefenApp.getInstance().getConfiguration();
                    URL url_zooz = new URL(config.getZoozCreateTokenUrl());

                    Logger.d(TAG, "mylog - callZoozService - new Thread - run - getZoozCreateTokenUrl - the URL for paymentsOS: " + url_zooz.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url_zooz.openConnection());

                    urlConnection.setRequestMethod("POST");
                    // Waits 10 seconds to read and 15 seconds to connect; a timeout ends in the
                    // IOException handler below.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);

                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("api-version", config.getZoozApiVersion());
                    urlConnection.setRequestProperty("x-payments-os-env", config.getZoozEnv());
                    urlConnection.setRequestProperty("public_key", config.getZoozPublicKey());
                    urlConnection.setDoOutput(true);

                    // The body is written and the streams are closed before getResponseCode is
                    // called, which is what sends the request.
                    OutputStream outputStream = urlConnection.getOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    outputStreamWriter.write(json.toString());
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    outputStream.close();

                    Logger.d(TAG, "mylog - response code: " + urlConnection.getResponseCode());
                    Logger.d(TAG, "mylog - response message: " + urlConnection.getResponseMessage());
                    // Codes below 400 are read from the normal stream and other codes from the
                    // error stream, so an error body can still be parsed for a message.
                    InputStream inputStream;

                    // get stream
                    if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                        inputStream = urlConnection.getInputStream();
                    } else {
                        inputStream = urlConnection.getErrorStream();
                    }
                    // parse stream
                    if (inputStream != null) {
                        // Lines are joined without separators before parsing; a body that is not
                        // JSON throws JSONException and shows the generic popup.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String temp, response = "";
                        while ((temp = bufferedReader.readLine()) != null) {
                            response += temp;
                        }
                        // put into JSONObject
                        Logger.d(TAG, "mylog - tokenize response received");
                        JSONObject jsonObject = new JSONObject(response);

                        Logger.d(TAG, "mylog clickedContinue 4 - zooz response");
                        // A token means success. It is kept in zooz_token, and the reservation
                        // starts right away on this worker thread.
                        if (jsonObject.has("token")) {
                            zooz_token = jsonObject.getString("token");
                            Logger.d(TAG, "mylog clickedContinue 5 - zooz response token received");
                            ContinuePayment();
                        } else {
                            sendErrorEventFireBase("no valid zooz token");
                            // no valid token, error message
                            Logger.d(TAG, "mylog - callZoozService - no valid token " + jsonObject.optString("more_info"));
                            String error_message;
                            // Picks the most specific text available: more_info, then
                            // sub_category, then category, and as a last resort the HTTP status
                            // code as text, such as "400".
                            if (jsonObject.has("more_info")) {
                                error_message = jsonObject.getString("more_info");
                            } else if (jsonObject.has("sub_category")) {
                                error_message = jsonObject.getString("sub_category");
                            } else if (jsonObject.has("category")) {
                                error_message = jsonObject.getString("category");
                            } else {
                                error_message = String.valueOf(urlConnection.getResponseCode());
                            }
                            // Passing true sends the message to the server-error branch of
                            // ShowPopUp, which logs it along with the token.
                            ShowPopUp(error_message, true);

                        }
                    } else {
                        // A missing response stream gets the generic popup with no server message.
                        sendErrorEventFireBase("null zooz response");
                        Logger.d(TAG, "mylog - tokenize null response");
                        ShowPopUp(null, false);
                    }
                } catch (JSONException | IOException e) {
                    // Malformed JSON, timeouts and connection errors all end in the generic popup;
                    // ShowPopUp also stops the loader.
                    sendErrorEventFireBase("zooz request Exception");
                    ShowPopUp(null, false);
                }

            }
        };
        t.start();

        // Disabled right after the worker starts. ShowPopUp and onErrorResponse turn it back on
        // after a failure.
        cl_continue_button_container.setEnabled(false);
    }

    private void sendErrorEventFireBase(String error) {
        if (error != null) {
            // Only texts longer than 100 characters are cut, and then down to their first 40. A
            // 150-character message is sent as 40 characters and a 100-character one is sent
            // whole; null becomes a fixed default error name.
            if (error.length() > 100) {
                error = error.substring(0, 40);
            }
        } else {
            error = "hotels_order_credit_error";
        }
        // ErrorType is added for this one event and removed right after, so later events that
        // share the map do not carry it.
        parametersMap.put("ErrorType", error);
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotels_credit_card_popup", parametersMap);
        parametersMap.remove("ErrorType");
    }

    /**
     * Runs on the tokenization worker thread once a token arrives. On production builds it logs an
     * AppsFlyer event before the reservation starts.
     */
    public void ContinuePayment() {
        Logger.d(TAG, "mylog - in ContinuePayment");

        if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Full_res", null);
        }

        reserveHotel();
    }

    private void stopLoader() {
        Logger.d(TAG, "mylog - HotelConfirmationPage stopLoader");
        // Clearing both flags lets onClick accept clicks again. The animation is stopped and the
        // dialog dismissed only if setDialog built the loader.
        loader_is_running = false;
        waiting_for_response = false;
        if (mIcon != null) {
            if (mIcon.getBackground() != null) {
                ((AnimationDrawable) mIcon.getBackground()).stop();
            }
            Utils.dismissDialogWithCheck(mDialog);
        }
    }

    private void reserveHotel() {
        Logger.d(TAG, "mylog - Hotel reservation reserveHotel");
        // Builds the request body: customer and payment fields at the top level, device info, and
        // a reservation block with the hotel, dates, board base and one pax entry per room.
        JSONObject reserveHotelRequest = new JSONObject();
        JSONObject DeviceInfo = new JSONObject();
        JSONObject ReservationInfo = new JSONObject();
        JSONArray paxList = new JSONArray();
        JSONObject room_1_json = new JSONObject();
        JSONObject room_2_json = new JSONObject();
        try {
            reserveHotelRequest.put("ReservationId", ReservationId);
            reserveHotelRequest.put("CustomerId", CustomerId);
            reserveHotelRequest.put("CustomerName", CustomerName);
            reserveHotelRequest.put("CustomerPhone", CustomerPhone);
            reserveHotelRequest.put("CustomerEmail", CustomerEmail);
            // The chosen plan's price is sent under this key, not the summed room price shown on
            // screen.
            reserveHotelRequest.put("TotalSellingPrice", total_price_for_payments);
            reserveHotelRequest.put("CityId", hotel.getHotelCityId());
            reserveHotelRequest.put("HotelId", hotel.getHotelId());
            reserveHotelRequest.put("BoardBaseId", deal.getBoardBaseId());
            reserveHotelRequest.put("IsMail", IsMail);
            // The CVV goes together with the token here; the card number itself was sent only in
            // the tokenization call.
            reserveHotelRequest.put("CvvNumber", str_cvv);
            reserveHotelRequest.put("NumOfPayments", number_of_payments);
            reserveHotelRequest.put("PaymentMethodToken", zooz_token);

            DeviceInfo.put("AppVersion", "3.4.5");
            DeviceInfo.put("DeviceType", "Android");
            DeviceInfo.put("OsType", "Android");
            // OsVersion is the integer API level, not the release name.
            DeviceInfo.put("OsVersion", Build.VERSION.SDK_INT);

            ReservationInfo.put("hotelId", hotel.getHotelId());
            ReservationInfo.put("checkInDate", deal.getCheckinDate());
            ReservationInfo.put("checkOutDate", deal.getCheckoutDate());
            ReservationInfo.put("boardBaseId", deal.getBoardBaseId());
            room_1_json.put("adults", room_one_adults);
            room_1_json.put("children", room_one_childrens);
            room_1_json.put("infants", room_one_infants);
            room_1_json.put("roomTypeId", room_one_room_type_id);
            paxList.put(room_1_json);

            // Room 2 is added only for multi-room orders, the same test setHotelInformation uses.
            if (BeltefenApp.available_rooms.getHotelRooms().size() > 1) {
                room_2_json.put("adults", room_two_adults);
                room_2_json.put("children", room_two_childrens);
                room_2_json.put("infants", room_two_infants);
                room_2_json.put("roomTypeId", room_two_room_type_id);
                paxList.put(room_2_json);
            }
            reserveHotelRequest.put("DeviceInfo", DeviceInfo);
            ReservationInfo.put("paxList", paxList);
            reserveHotelRequest.put("ReservationInfo", ReservationInfo);

            Logger.d(TAG, "mylog - print reserveHotelRequest built");

        } catch (JSONException e) {
            // A failure while building the body is reported to Crashlytics, and the request is
            // still sent with whatever fields were put.
            CrashlyticsHelper.sendCrashlyticsExeption(HotelPaymentTwoActivity.this, e);
            e.printStackTrace();
        }

        Logger.d(TAG, "mylog clickedContinue 6 - the json reserveHotelRequest built");
        Logger.d(TAG, "mylog - Utils.setContentVersionUrl(BeltefenApp.getInstance().getmHotelsManager().getReserveHotelUrl() " + BeltefenApp.getInstance().getmHotelsManager().getReserveHotelUrl());

        // Volley sends a POST because a body is given. Its listeners run on the main thread, so
        // they can touch views directly.
        JsonObjectRequest mReserveHotelRequest = new JsonObjectRequest(
                BeltefenApp.getInstance().getmHotelsManager().getReserveHotelUrl(),
                reserveHotelRequest,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        // The loader stops before the reply is examined, whether it reports
                        // success or a server error.
                        stopLoader();
                        Logger.d(TAG, "mylog clickedContinue 6 - hotels response: 1 json response can be printed here: " + response);

                        try {

                            // isNull is true when Error is missing or is JSON null, and both count
                            // as success.
                            if (response.isNull("Error")) {
                                // The parsed reply is stored on BeltefenApp for later screens;
                                // addHotelToDbHistory parses it again.
                                BeltefenApp.responseReserveRoom = new Gson().fromJson(response.toString(), ResponseReserveRoom.class);
                                Logger.d(TAG, "mylog - hotels orderPayments " + BeltefenApp.orderPayments.toString());
                                Logger.d(TAG, "mylog clickedContinue 7 - good response go to confirmation page");

                                // Must run before switchToHotelConfirmationPage, because it sets
                                // the url field that the page receives.
                                addHotelToDbHistory(response);

                                switchToHotelConfirmationPage();
                            } else {
                                //// handle error from server
                                String Title, Message, ButtonText;
                                boolean StayInScreen;
                                // A server error carries a title, message, button text and
                                // StayInScreen. False maps to "Abort", which returns to the hotels
                                // main screen when the popup closes. A missing key throws and
                                // falls into the catch below.
                                JSONObject Err = response.getJSONObject("Error");
                                Title = Err.getString("Title");
                                sendErrorEventFireBase(Title);
                                Message = Err.getString("Message");
                                ButtonText = Err.getString("ButtonText");
                                StayInScreen = Err.getBoolean("StayInScreen");
                                Logger.d(TAG, "mylog clickedContinue 8 - reserve rooms failed  " + Title + " / " + Message + " / " + (StayInScreen ? "StayInScreen" : "Abort"));

                                showErrorPopUp(Title, Message, ButtonText, StayInScreen ? "StayInScreen" : "Abort");

                            }

                        } catch (JSONException e) {
                            Logger.d(TAG, "mylog clickedContinue 9 - reserve rooms failed exception " + e.toString());
                            stopLoader();
                            sendErrorEventFireBase("mylog reserve exception: " + e.toString());
                            CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                            e.printStackTrace();
                            // A reply that cannot be read ends this flow: the popup's OK and close
                            // buttons both go back to the hotels main screen.
                            final HotelsPopUp popUp = new HotelsPopUp();

                            View.OnClickListener popupOK = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popUp.dissmissPopUp();
                                    switchBackToHotelsMain();
                                }
                            };
                            popUp.showPopUp(HotelPaymentTwoActivity.this, BeltefenApp.getInstance().getErrorPopupTitle(), BeltefenApp.getInstance().getGeneralApiErrorMessage(), BeltefenApp.getInstance().getErrorPopupButton(), popupOK);
                            popUp.setCloseBtnClick(popupOK);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error codes arrive here. The button is
                        // re-enabled and the popup only closes, so the form keeps its input for
                        // another try.
                        stopLoader();
                        cl_continue_button_container.setEnabled(true);
                        Logger.d(TAG, "mylog clickedContinue 10 - reserve rooms failed error response" + error);
                        sendErrorEventFireBase("mylog reserve VolleyError: " + error);
                        final HotelsPopUp popUp = new HotelsPopUp();
                        View.OnClickListener popupOK = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popUp.dissmissPopUp();
                            }
                        };
                        Logger.d(TAG, "mylog - hotels old easyTracker - 2 getReserveHotelUrl Failed");
                        popUp.showPopUp(HotelPaymentTwoActivity.this, BeltefenApp.getInstance().getErrorPopupTitle(), BeltefenApp.getInstance().getGeneralApiErrorMessage(), BeltefenApp.getInstance().getErrorPopupButton(),
                                popupOK);
                        popUp.setCloseBtnClick(popupOK);
                    }
                });

        // Allows four minutes, 240000 ms, with zero retries, so Volley never sends a slow booking
        // a second time.
        mReserveHotelRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((BeltefenApp) getApplication()).addToRequestQueue(mReserveHotelRequest);
    }

    /**
     * Shows server text in a popup the back key cannot close; a null btn_txt gets a default label.
     * The button and the exit view both close it, and only "Abort" then leaves for the hotels
     * list; any other value keeps the user on the form.
     */
    private void showErrorPopUp(String title, String message, final String btn_txt, final String stay_in_screen) {

        Logger.e(TAG, "mylog - 4 HotelPaxActivity showErrorPopUp " + title + " " + message);
        final Dialog ErrorPopUp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);
        TextView body = ErrorPopUp.findViewById(R.id.textView2);
        Button btn = ErrorPopUp.findViewById(R.id.btn_popup_ok);

        if (btn_txt != null) {
            btn.setText(btn_txt);
        } else {
            btn.setText("הבנתי");
        }
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPopUp.dismiss();

                if (stay_in_screen != null && stay_in_screen.equals("Abort")) {
                    switchToHotels();
                }
            }
        });
        TextView tv = ErrorPopUp.findViewById(R.id.textView1);
        tv.setText(title);

        body.setText(message);
        ErrorPopUp
                .findViewById(R.id.ButtonExitPopUp)
                .setOnClickListener(v -> {
                    ErrorPopUp.dismiss();

                    if (stay_in_screen != null && stay_in_screen.equals("Abort")) {
                        switchToHotels();
                    }
                });
        // Not cancelable, so the back key cannot close the popup and skip the Abort handling.
        ErrorPopUp.setCancelable(false);
        ErrorPopUp.show();
    }

    /**
     * Opens HotelsMainActivity in a new task with no history and no transition animation; this
     * method does not finish the current activity.
     */
    private void switchToHotels() {
        Logger.d(TAG, "mylog - from pax switchToHotels");
        Intent intent = new Intent(HotelPaymentTwoActivity.this, HotelsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);// disable transition animations

    }

    private void addHotelToDbHistory(JSONObject response) throws JSONException {
        BeltefenApp.responseReserveRoom = new Gson().fromJson(response.toString(), ResponseReserveRoom.class);
        String history_details, date, validToDate, title;
        history_details = BeltefenApp.responseReserveRoom.getHistoryDetails().toString();
        date = BeltefenApp.responseReserveRoom.getHistoryDetails().getDate();
        validToDate = BeltefenApp.responseReserveRoom.getHistoryDetails().getValidToDate();
        title = BeltefenApp.responseReserveRoom.getHistoryDetails().getTitle();
        // The base URL from the server is used exactly as returned and "reservationId=" plus the
        // id is appended straight after it, so the base must already end in a query separator for
        // a valid link.
        url = BeltefenApp.responseReserveRoom.getGetBookingDetailsUrl() + "reservationId=" + BeltefenApp.responseReserveRoom.getReservationId();

        Logger.d(TAG, "mylog clickedContinue 11 fake history details " + history_details);
        Logger.d(TAG, "mylog clickedContinue 11 fake Date: " + date);
        Logger.d(TAG, "mylog clickedContinue 11 fake validToDate: " + validToDate);
        Logger.d(TAG, "mylog clickedContinue 11 fake title: " + title);

        DbObj.AddVcation(history_details, url, date, validToDate, title, "8");// 8 for hotels
    }

    /**
     * Same target as switchToHotels, but it sets the flags rather than adding them and keeps the
     * default transition.
     */
    private void switchBackToHotelsMain() {
        Intent intent = new Intent(HotelPaymentTwoActivity.this, HotelsMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reports the purchase to Firebase, to Facebook and, on production builds, to AppsFlyer, then
     * opens the confirmation page. NEW_TASK with CLEAR_TASK removes this activity and the rest of
     * the task, so back cannot return to the payment form.
     */
    private void switchToHotelConfirmationPage() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(HotelPaymentTwoActivity.this, "hotel_reserve_success", parametersMap);

        Bundle params = new Bundle();
        params.putString("HotelName", hotel.getHotelName());
        // Facebook and AppsFlyer get the deal's selling price, not the plan price sent in the
        // reservation.
        params.putString("Price", String.valueOf(deal.getSellingPrice()));
        params.putString("VacDuration", deal.getVacDurationTitle());
        FacebookLogsHelper.sendEventToFacebook("HotelPurchase", params);

        reportToAppsFlyer();
        Intent intent = new Intent(HotelPaymentTwoActivity.this, HotelConfirmationPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Logger.d(TAG, "mylog - orderViewUrl " + url);
        intent.putExtra("orderViewUrl", url);
        intent.putExtra("isAfterPayment", true);
        intent.putExtra("parametersMap", parametersMap);
        startActivity(intent);
    }

    /**
     * Runs only on production builds, like the event in ContinuePayment.
     */
    private void reportToAppsFlyer() {
        if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_type", "hotel");
            eventValue.put("HotelName", hotel.getHotelName());
            eventValue.put("Price", String.valueOf(deal.getSellingPrice()));
            eventValue.put("VacDuration", deal.getVacDurationTitle());

            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase_hotel", eventValue);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openOrCloseTabSummary() {

        Logger.d(TAG, "mylog openOrCloseTabSummary  ");
        // The summary group's visibility is the open or closed state. Opening swaps the arrow icon
        // and shows the second room row only when exactly two rooms exist; closing hides both.
        if (group_hide_tab.getVisibility() == View.GONE) {
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "payment_level_two_expander_open", parametersMap);
            group_hide_tab.setVisibility(View.VISIBLE);
            iv_btn_open_tab_payment.setImageResource(R.drawable.close_hotel_payment_tab);
            if (BeltefenApp.available_rooms.getHotelRooms().size() == 1) {
                group_second_room_row.setVisibility(View.GONE);
            } else if (BeltefenApp.available_rooms.getHotelRooms().size() == 2) {
                group_second_room_row.setVisibility(View.VISIBLE);
            }
        } else {
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "payment_level_two_expander_close", parametersMap);
            iv_btn_open_tab_payment.setImageResource(R.drawable.open_hotel_payment_tab);
            group_hide_tab.setVisibility(View.GONE);
            group_second_room_row.setVisibility(View.GONE); // in case always here just hide
        }
    }

    private void clickedContinue() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotel_payment_button", parametersMap);

        Logger.d(TAG, "mylog clickedContinue 1");
        // check all inputs are valid

        boolean is_credit_valid = validateCreditCard();
        // Each validator is called on its own before the combined check, so every field updates
        // its error state in one tap instead of stopping at the first failure.
        boolean is_year_valid = validateYear();
        boolean is_month_valid = validateMonth();
        boolean is_cvv_valid = validateCvv();
        boolean is_id_valid = validateId();
        boolean is_payments_valid = validateNumberOfPayments();

        if (is_credit_valid && is_year_valid && is_month_valid && is_cvv_valid && is_id_valid && is_payments_valid) {
            // Clicks are blocked before the loader appears, so a second tap cannot start a second
            // tokenization.
            waiting_for_response = true;
            setDialog();
            sendFacebookReportClick();
            callZoozService();
        }
    }

    /**
     * Sends the same hotel, price and duration parameters that switchToHotelConfirmationPage
     * sends, but under a button-click event name.
     */
    private void sendFacebookReportClick() {
        Bundle params = new Bundle();
        params.putString("HotelName", hotel.getHotelName());
        params.putString("Price", String.valueOf(deal.getSellingPrice()));
        params.putString("VacDuration", deal.getVacDurationTitle());
        FacebookLogsHelper.sendEventToFacebook("HotelPaymentButton", params);

    }

    private void setDialog() {
        Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
        loader_is_running = true;

        // A translucent full-screen dialog whose animation starts in its show callback, once the
        // view is attached. Nothing is shown while the activity is finishing.
        mDialog = new Dialog(HotelPaymentTwoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.preloader_anim);
        mIcon = mDialog.findViewById(R.id.pre_loder);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface Dialog) {
                Logger.d(TAG, "mylog - HotelConfirmationPage setDialog");
                mIcon.setBackgroundResource(R.drawable.loder_anim);
                AnimationDrawable mAnimation = (AnimationDrawable) mIcon.getBackground();
                mAnimation.start();
            }
        });
        if (!isFinishing()) {
            mDialog.show();
            // Not cancelable, so the back key cannot close the loader while a request is pending.
            mDialog.setCancelable(false);
        }

    }

    // check all inputs are valid
    private boolean validateCreditCard() {
        boolean valid = false;
        String error_message = "יש למלא מספר כרטיס אשראי";
        // The text is also kept in credit_card. Empty input gets the message asking for a card
        // number; otherwise only the length is checked, so 7 characters fail, 8 to 24 pass, and 25
        // fail.
        credit_card = et_rooms_payment_two_credit_card.getText().toString();
        if (!credit_card.isEmpty()) {
            valid = 7 < credit_card.length() && credit_card.length() < 25;
            error_message = "מספר כרטיס אשראי לא תקין";
        }

        if (!valid) {
            tv_rooms_payment_two_credit_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_two_credit_error.setText(error_message);
            et_rooms_payment_two_credit_card.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_two_credit_error.setVisibility(View.GONE);
            et_rooms_payment_two_credit_card.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }
        return valid;
    }

    /**
     * Always returns true and clears the shared expiry error. validateMonth runs after it in
     * clickedContinue, so an error that validateMonth sets stays visible.
     */
    private boolean validateYear() {
        boolean valid = true;
        tv_rooms_payment_two_expiration_date_error.setVisibility(View.GONE);
        sp_rooms_payment_credit_card_year.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        return valid;
    }

    /**
     * Passes only when month_selection_count is above one; touches on the year spinner do not
     * count.
     */
    private boolean validateMonth() {
        boolean valid = false;
        if (month_selection_count > 1) {
            valid = true;
        }
        if (!valid) {
            tv_rooms_payment_two_expiration_date_error.setVisibility(View.VISIBLE);
            sp_rooms_payment_credit_card_month.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_two_expiration_date_error.setVisibility(View.GONE);
            sp_rooms_payment_credit_card_month.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }
        return valid;
    }

    private boolean validateCvv() {
        boolean valid = false;
        String error_message = "יש למלא CVV";
        // Stored in str_cvv for reserveHotel. Empty input and any length other than exactly three
        // fail, each with its own message.
        str_cvv = et_rooms_payment_credit_card_cvv.getText().toString();
        if (!str_cvv.isEmpty()) {
            valid = 3 == str_cvv.length();
            error_message = "מספר CVV לא תקין";
        }
        if (!valid) {
            tv_rooms_payment_two_cvv_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_two_cvv_error.setText(error_message);
            ll_rooms_payment_credit_card_cvv.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_two_cvv_error.setVisibility(View.GONE);
            ll_rooms_payment_credit_card_cvv.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }

        return valid;
    }

    private boolean validateId() {
        boolean valid = false;
        String error_message = "יש למלא תעודת זהות";
        // Stored in str_id. An empty field gets the message asking for an ID; any other text is
        // judged by isIdValid.
        str_id = et_rooms_payment_customer_id.getText().toString();
        if (!str_id.isEmpty()) {
            error_message = "מספר תעודת זהות לא תקין";
            valid = isIdValid(str_id);
        }

        if (!valid) {
            tv_rooms_payment_customer_id_error.setVisibility(View.VISIBLE);
            tv_rooms_payment_customer_id_error.setText(error_message);
            et_rooms_payment_customer_id.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payment_customer_id_error.setVisibility(View.GONE);
            et_rooms_payment_customer_id.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }
        return valid;
    }

    private boolean validateNumberOfPayments() {
        boolean valid = false;
        // The field's text is read into str_payments but plays no part in the result; validity
        // depends only on a plan row having been clicked.
        str_payments = tv_rooms_payment_number_of_payments.getText().toString();
        if (selected_payment_index != -1) {
            valid = true;
        }

        if (!valid) {
            tv_rooms_payments_error.setVisibility(View.VISIBLE);
            ll_rooms_payment_number_of_payments_field.setBackground(getDrawable(R.drawable.hotel_form_field_rect_pink_error));
        } else {
            tv_rooms_payments_error.setVisibility(View.GONE);
            ll_rooms_payment_number_of_payments_field.setBackground(getDrawable(R.drawable.hotel_form_field_rect_white));
        }

        return valid;
    }

    private boolean isIdValid(String id) {
        int curSum = 0;
        int actSum = 0;
        int digitCheck = 0;
        String paddedId;
        String idStenght = "";
        int idLength = id.length();


        // Only 5 to 9 characters are checked, and any other length fails. A shorter id is
        // left-padded with zeros to nine digits, so "12345" becomes "000012345".
        if (idLength >= 5 && idLength <= 9) {

            for (int i = 0; i < 9 - idLength; i++) {
                idStenght = idStenght + "0";

            }
            paddedId = idStenght + id;

            // Even positions count once and odd positions twice, and a doubled value above 9 has 9
            // taken off (7 × 2 = 14 becomes 5). "000000018" gives 1 × 2 + 8 = 10, a multiple of
            // 10, so it passes; "000012345" gives 1 + 4 + 3 + 8 + 5 = 21, so it fails.
            for (int i = 0; i < 9; i++) {
                // Each character must be a digit, because Integer.parseInt throws
                // NumberFormatException on anything else.
                curSum = (Integer.parseInt(paddedId.charAt(i) + "") * ((i % 2) + 1));
                if (curSum > 9) {
                    curSum = curSum - 9;
                }
                actSum = actSum + curSum;
                curSum = 0;
            }

            if ((actSum % 10) == 0) {

                digitCheck = 1;
            }
        }

        return digitCheck == 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        Logger.d(TAG, "mylog - hotel payment onItemClick");
        // The position indexes BeltefenApp.orderPayments, the list setPayments displayed. The
        // plan's count and price are stored for reserveHotel, the list closes, the adapter
        // redraws, and the field shows the chosen plan's text.
        selected_payment_index = position;
        number_of_payments = BeltefenApp.orderPayments.getPayments().get(position).getNumOfPayments();
        total_price_for_payments = BeltefenApp.orderPayments.getPayments().get(position).getSellingPrice();
        hotels_payments_window.setVisibility(View.GONE);
        hotel_payments_adapter.notifyDataSetChanged();
        tv_rooms_payment_number_of_payments.setText(BeltefenApp.orderPayments.getPayments().get(position).getPaymentPrice());
    }

    /**
     * Starts the loader animation on mIcon, so setDialog must have set mIcon before any dialog
     * using this callback is shown.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        Logger.d(TAG, "mylog - " + TAG + " onShow");
        mIcon.setBackgroundResource(R.drawable.loder_anim);
        final AnimationDrawable mAnimation = (AnimationDrawable) mIcon.getBackground();
        mAnimation.start();
    }

    /**
     * Called from the tokenization worker thread. It stops the loader first, so clicks are
     * accepted again whichever branch runs.
     */
    public void ShowPopUp(final String message, boolean ErrorFromServer) {
        stopLoader();

        if (ErrorFromServer) {
            Logger.d(TAG, "mylog - ShowPopUp - ErrorFromServer");
            String WriteToLog_URL = BeltefenApp.getInstance().getmHotelsManager().getWriteToLog();
            Logger.d(TAG, "mylog - WriteToLog_URL =  " + WriteToLog_URL);
            // Passes the message, the token, the log URL and the fallback error text to the Utils
            // helper. The continue button is re-enabled by posting to the UI thread, because this
            // code runs off it.
            Utils.hotelsWriteToLogAndShowErrorPopup(HotelPaymentTwoActivity.this, message, zooz_token, WriteToLog_URL, getResources().getString(R.string.server_error_url), null);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cl_continue_button_container.setEnabled(true);
                }
            });
        } else {
            Logger.d(TAG, "mylog - ShowPopUp - !ErrorFromServer");
            // The dialog is built on the UI thread. The continue button is re-enabled only when
            // the user closes the popup.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog ErrorPopUp = new Dialog(HotelPaymentTwoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    ErrorPopUp.setContentView(R.layout.popup_message);
                    TextView body = ErrorPopUp.findViewById(R.id.textView2);
                    TextView tv = ErrorPopUp.findViewById(R.id.textView1);
                    tv.setText("לידיעתך");
                    // A null or empty message falls back to the server_error_url string, which is
                    // also the text reported to analytics.
                    String error_message = (message != null && !message.isEmpty()) ? message : getString(R.string.server_error_url);
                    body.setText(error_message);
                    ErrorPopUp
                            .findViewById(R.id.ButtonExitPopUp)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ErrorPopUp.dismiss();

                                    cl_continue_button_container.setEnabled(true);
                                }
                            });
                    ErrorPopUp.setCancelable(false);
                    Logger.d(TAG, "mylog - 4 flights_credit_card_popup credit_card_error");

                    // Uses the same add-then-remove pattern as sendErrorEventFireBase, but the
                    // message is sent without being shortened.
                    parametersMap.put("ErrorType", error_message);
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "hotels_credit_card_popup", parametersMap);
                    parametersMap.remove("ErrorType");

                    ErrorPopUp.show();
                }
            });
        }
    }



    private void setFakeApiResponseReserve() {
    }
}
