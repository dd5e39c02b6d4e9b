/*
 * Shows a flight order summary and drives its booking through availability check, installment
 * choice, payment and reservation. onCreate reads the chosen deal from the application's flight
 * container and builds one JSON request body, SendPersonsDetail, from the session's contact and
 * passenger details. It then fills the outbound and return flight boxes, the passenger rows and
 * the totals. The Continue button posts that body to the availability URL and turns the returned
 * payment options into a list. Picking an option opens PaymentDetailsScreen for a result, and an
 * OK result adds the card fields and posts the same body to the reservation URL. The body, the
 * amount fields, the loading dialog and EnableBackButton are shared by all these steps, so each
 * step assumes the earlier ones have already written their parts.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.obmevex.beltefen.FlightsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.obmevex.beltefen.WebViewBookingConfirmation;
import com.beltefen.connection.ApiCallSendData;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FacebookLogsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.payments.PaymentDetailsScreen;
import com.beltefen.utils.Consts;
import com.beltefen.utils.DBClass;
import com.beltefen.utils.Logger;
import com.beltefen.utils.RefreshCatlog;
import com.beltefen.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, task-result and dialog cancel/show callbacks. In this class only the
 * loading dialog registers this activity as its show listener, and only the ShowPopUp close button
 * and the payment-details container register it as a click listener.
 */
public class FlightOrderPreview extends Activity implements
        OnClickListener, OnTaskCompleted, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

    private static final String TAG = "FlightOrderPreview";
    String ZoozProgramId = null;
    /**
     * Discounted price from the "NewPrice" extra, or -1 when the extra is absent; it is shown
     * under the order price only when mUseCoupon is true.
     */
    private float mNewPrice;
    /**
     * Read from the intent only when a coupon price was passed, and sent as "CouponCode" with each
     * availability request.
     */
    private String mCouponCode;
    /**
     * Card security value returned by the payment screen and sent as "CvvNumber" in the
     * reservation body; it is stripped from the logged copy.
     */
    String mCvv;
    /**
     * Token returned by the payment screen; reserve sends it as "PaymentMethodToken" while
     * "PaymentToken" is sent empty.
     */
    String mPaymentToken;
    /**
     * True when a "NewPrice" extra other than the -1 default was passed.
     */
    private boolean mUseCoupon;
    /**
     * Analytics parameters taken from the launching intent and forwarded to the payment and
     * confirmation screens; showError adds an "ErrorType" entry only for the length of one event.
     */
    private HashMap<String, String> parametersMap;
    private String destination;
    /**
     * The "Passengers" array that ConvertStringToJson stores in SendPersonsDetail; each entry
     * becomes one row on screen.
     */
    JSONArray jsonArrayPassenger;
    String Field3;
    String Field2;
    String Field1;
    /**
     * Starts at the "NumberOfChild" extra, and ConvertStringToJson then adds one for each infant
     * passenger; the price sum and the analytics quantity both read the result.
     */
    int NumOfChild = 0;
    /**
     * Number of installments from the chosen payment option; starts at 1 before a choice is made.
     */
    private int CheckoutActivity_ZOOZ_PAYMENTS = 1;
    /**
     * Text for the error popups. It starts as a fixed message and is overwritten by each server
     * "ErrorMessage" or by the generic server-error string resource; onStartApp shows whatever
     * value it last held.
     */
    String StrErrorServer = "\u05de\u05e9\u05d4\u05d5 \u05dc\u05d0 \u05d4\u05e1\u05ea\u05d3\u05e8, \u05e7\u05d5\u05e8\u05d4 \u05d2\u05dd \u05dc\u05d8\u05d5\u05d1\u05d9\u05dd \u05d1\u05d9\u05d5\u05ea\u05e8, \u05d0\u05e0\u05d0 \u05e6\u05d5\u05e8 \u05e7\u05e9\u05e8 \u05e2\u05dd \u05e6\u05d5\u05d5\u05ea \u05d7\u05d5\u05dc\u05d9\u05d5";
    /**
     * At first the sum of each passenger's "PriceInShekel" or "InfantPriceInShekel" value. Once a
     * payment option is picked it is replaced by that option's "SellingPriceInShekel", which is
     * then sent as TotalPrice, as purchase revenue and in the Facebook event.
     */
    double CheckoutActivity_ZOOZ_AMOUNT = 0.0;
    /**
     * Starts at the "NumberOfAdult" extra, and ConvertStringToJson then adds one for each
     * non-infant passenger.
     */
    int NumOfAdult = 0;
    /**
     * Currency code followed by the integer total from CalculateSumToPay; shown in both the intro
     * line and the price bar.
     */
    String StringSumToPay;
    TextView Timer;
    /**
     * Key into FlightObj.ArrayFlight for the chosen flight pair, taken from the
     * "PositionIndexFlight" extra.
     */
    String IndexFlight;
    /**
     * Controls whether the back key closes the screen. Error popups set it back to true, while a
     * failed reservation request sets it to false.
     */
    boolean EnableBackButton = true;
    /**
     * Application object that supplies the flight container and the Volley request queue.
     */
    BeltefenApp GlobalInstance;
    /**
     * Return-leg arrival date kept in slash form (dd/MM/yyyy), unlike the dotted form shown on
     * screen.
     */
    String StrDatePersonalDB;
    /**
     * Inflater used to build one row view for each passenger.
     */
    LayoutInflater MainWindow;
    LinearLayout Container;
    ApiCallSendData AsyncTaskObj;
    /**
     * Dialog is the single popup reused by ShowPopUp. AnimDialogCheck is the full-screen loading
     * overlay; it is shown non-cancelable during each network call and dismissed on every result
     * path.
     */
    Dialog Dialog, AnimDialogCheck;
    /**
     * Deal object looked up by the "PositionIndex" extra. Its SessionClientDetail holds the
     * contact, the passengers, the insurance choice and the timer seconds, and its ArrayFlight
     * holds per-flight prices and leg details.
     */
    FlightLastSecond FlightObj;
    ImageView ImageSrcAnim;
    /**
     * Animation drawable taken from the loader image. It is stopped each time the loader closes,
     * while onShow starts a freshly fetched drawable whenever the loader opens.
     */
    AnimationDrawable logoAnimation;
    SharedPreferences sharep;
    /**
     * Request body built in stages. ConvertStringToJson adds customer, passenger and device data;
     * Continue adds the test group, insurance and coupon; the payment choice adds totals; reserve
     * adds card data. The same object is posted to both the availability URL and the reservation
     * URL.
     */
    JSONObject SendPersonsDetail;
    /**
     * Blocks a second reservation post while one is pending or has succeeded; it is cleared only
     * when the server answers with an error that does not abort the booking.
     */
    boolean mIsAlreadyReserved = false;
    TextView text;
    Button ContBtn;
    /**
     * Local database used to store the booked order's history details after a successful
     * reservation.
     */
    DBClass DbObj;
    /**
     * Key into the application's flight container, taken from the "PositionIndex" extra.
     */
    String PositionIndexModule;
    /**
     * Tagged "1" and wired to onClick, which only reacts to tag 3, so a tap on it has no effect.
     */
    RelativeLayout ContainerDeatilPayment;

    /**
     * Builds the screen in a fixed order. The flight object and counts are read first, then the
     * request body is built, then the Continue handler is wired, then the passenger array is read
     * and the views are filled. Later steps read what earlier ones produced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.d(TAG, "mylog onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flightstageviewpaymentdetail);

        // All setup shares one try block, so any exception (a missing flight key, a non-numeric
        // price, a bad date) is reported to Crashlytics and the remaining steps are skipped, which
        // can leave the screen partly filled.
        try {
            GlobalInstance = (BeltefenApp) getApplication();

            IndexFlight = getIntent().getStringExtra("PositionIndexFlight");
            PositionIndexModule = getIntent().getStringExtra("PositionIndex");

            // The container returns an untyped value, so it is cast to FlightLastSecond; a missing
            // key gives null here and the next dereference throws into the outer catch.
            FlightObj = (FlightLastSecond) GlobalInstance
                    .getFlightContainer().get(PositionIndexModule);

            // -1 is the "no coupon" marker. An extra of 850.5 gives mUseCoupon true and mNewPrice
            // 850.5; with no extra both reads return -1 and the flag is false.
            mUseCoupon = getIntent().getFloatExtra("NewPrice", -1) != -1;
            mNewPrice = getIntent().getFloatExtra("NewPrice", -1);

            if (mUseCoupon) {
                mCouponCode = getIntent().getStringExtra("CouponCode");
            }

            SendPersonsDetail = new JSONObject();

            ZoozProgramId = FlightObj.mZoozProgramId;


            text = (TextView) findViewById(R.id.headertextview);
            text.setText("פרטי הזמנה");

            Timer = (TextView) findViewById(R.id.TimerShow);
            // Stores this activity in the shared session object; onRestart stores it again
            // whenever the screen returns from the background.
            FlightObj.SessionClientDetail.content = this;
            // Shows the session's remaining seconds as mm:ss once, when the screen opens.
            UpdateTimerFirstTime();

            Container = (LinearLayout) findViewById(R.id.ContainerPassenger);

            ContainerDeatilPayment = (RelativeLayout) findViewById(R.id.ContainerDeatilPayment);
            // This tag is not 3, so onClick leaves any dialog open for this view.
            ContainerDeatilPayment.setTag("1");
            ContainerDeatilPayment.setOnClickListener(this);

            // Read before ConvertStringToJson runs, so that method's per-passenger increments are
            // added on top of these intent values.
            NumOfChild = getIntent().getIntExtra("NumberOfChild", 0);
            NumOfAdult = getIntent().getIntExtra("NumberOfAdult", 0);

            Field1 = getIntent().getStringExtra("Field1");
            Field2 = getIntent().getStringExtra("Field2");
            Field3 = getIntent().getStringExtra("Field3");

            // Translucent full-screen loader. Its show listener is this activity, so onShow starts
            // the animation each time it appears.
            AnimDialogCheck = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            AnimDialogCheck.setContentView(R.layout.preloader_anim);
            ImageSrcAnim = (ImageView) AnimDialogCheck
                    .findViewById(R.id.pre_loder);
            ImageSrcAnim
                    .setBackgroundResource(R.drawable.loder_anim);

            AnimDialogCheck.setOnShowListener(this);

            logoAnimation = (AnimationDrawable) ImageSrcAnim
                    .getBackground();
            // Has to run before the "Passengers" array is read below and before
            // initiateOrderPreviewScreen, because both use the array and the adjusted passenger
            // counts it fills.
            ConvertStringToJson();

            DbObj = new DBClass(this);

            ContBtn = (Button) findViewById(R.id.imageButton1);
            ContBtn.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.hotels_order_preview_next));
            // Continue handler: it posts the availability check with the loader shown, and the
            // response either lists payment options or shows an error popup.
            ContBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Logger.d(TAG, "mylog - onClick - continue ");

                    // parametersMap is assigned later in onCreate, but this handler only runs
                    // after setup has finished, so it reads the value from the intent.
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flights_continue_to_payment", parametersMap);
                    AnimDialogCheck.show();
                    // Making the loader non-cancelable keeps the back key from closing it while
                    // the request is pending.
                    AnimDialogCheck.setCancelable(false);

                    try {
                        // These fields are written on each click, so the request always carries
                        // the current insurance checkbox state; put replaces any value left from
                        // an earlier click.
                        SendPersonsDetail.put("ABTestingCatalogVersion", TestVersionManager.getGroupName());
                        SendPersonsDetail.put("ApproveInsurance", FlightObj.SessionClientDetail.isApprovedInsurance);

                        if (mUseCoupon) {
                            SendPersonsDetail.put("CouponCode", mCouponCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger.d(TAG,
                            "mylog - CHECK the AVAILABILITY REQUEST: " + SendPersonsDetail.toString());

                    Logger.d(TAG, "mylog - : " + FlightObj.CheckAvailabilityUrl);

                    // Volley sends a JsonObjectRequest with a non-null body as a POST, so the
                    // whole SendPersonsDetail object is sent as JSON to the versioned availability
                    // URL.
                    JsonObjectRequest jsonOobjectRequest = new JsonObjectRequest(
                            Utils.setContentVersionUrl(FlightObj.CheckAvailabilityUrl),
                            SendPersonsDetail,
                            new Listener<JSONObject>() {
                                @SuppressWarnings("unused")
                                @Override
                                public void onResponse(JSONObject pResponse) {
                                    try {
                                        Logger.d(TAG, "mylog - 1 - CHECK AVAILABILITY RESPONSE: " + pResponse.toString());

                                        // isNull is true both when "ErrorMessage" is absent and
                                        // when it is JSON null, so either one counts as success.
                                        if (pResponse.isNull("ErrorMessage")) {
                                            // continue
                                            Logger.d(TAG, "mylog - onResponse - no error message");

                                            // The response must contain a "Payments" array.
                                            // Without it a JSONException goes to the catch below,
                                            // which shows the generic server error instead of the
                                            // list.
                                            getPayments(pResponse.getJSONArray("Payments"));
                                            logoAnimation.stop();
                                            AnimDialogCheck.dismiss();

                                        } else {
                                            // some error occurred - show popup
                                            Logger.d(TAG, "mylog - onResponse 2");

                                            // Lets the user leave the screen with the back key
                                            // after a rejected check.
                                            EnableBackButton = true;

                                            StrErrorServer = pResponse.getString("ErrorMessage");

                                            Logger.d(TAG, "mylog - old easyTracker event Problem Server");

                                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightOrderPreview.this, "server_error_message", "error_text", StrErrorServer);

                                            // showErrorPopUp also stops the loader, so this branch
                                            // needs no separate dismiss.
                                            showErrorPopUp("לידיעתך", StrErrorServer);
                                        }

                                    } catch (Exception e) {
                                        // A parse failure in the response ends the same way as a
                                        // network failure: a generic error popup, with the user
                                        // kept on this screen.
                                        CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                                        EnableBackButton = true;
                                        Logger.e(TAG, "mylog - 2 - CHECK AVAILABILITY RESPONSE: " + e.toString());

                                        StrErrorServer = getString(R.string.server_error_url);

                                        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightOrderPreview.this, "server_error_message", "error_text", StrErrorServer);

                                        showErrorPopUp("לידיעתך", StrErrorServer);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Volley calls this on timeouts, HTTP errors and connection failures;
                            // the same generic popup is shown.
                            EnableBackButton = true;

                            Logger.e(TAG, "mylog - 3 - CHECK AVAILABILITY RESPONSE: " + error.getMessage());

                            StrErrorServer = getString(R.string.server_error_url);

                            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(FlightOrderPreview.this, "server_error_message", "error_text", StrErrorServer);

                            showErrorPopUp("לידיעתך", StrErrorServer);
                        }
                    });
                    // Sets a 240-second timeout with zero retries, so a slow server gets one long
                    // wait and the request is never sent a second time.
                    jsonOobjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    GlobalInstance.addToRequestQueue(jsonOobjectRequest);

                }
            });

            // Throws if ConvertStringToJson stopped before storing "Passengers"; the outer catch
            // then skips the rest of setup.
            jsonArrayPassenger = SendPersonsDetail.getJSONArray("Passengers");

            MainWindow = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Popup reused by ShowPopUp; its close button is tagged 3 so that onClick dismisses
            // it.
            Dialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);

            initiateOrderPreviewScreen();
            // Deal destination name, used later in analytics events and in the extras for the
            // payment and confirmation screens.
            destination = FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight.get("DealDestinationName");
            // Unchecked cast of the serialized map; it stays null if the launching intent did not
            // include the extra.
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flight_summary_stage_five", parametersMap);
            // The insurance block is set up only when the application flag asks for it; otherwise
            // its views keep their layout defaults.
            if (BeltefenApp.getInstance().isShowInsuranceSection()) {
                setInsuranceSection();
            }

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            Logger.e(TAG, "mylog - checkFlightAvailability " + e.toString());
        }
    }

    /**
     * Stops the loader, re-enables back and shows a modal popup with the given header and message.
     * Closing it only dismisses it, so the user stays here and can press Continue again.
     */
    private void showErrorPopUp(String header, String msg) {
        Logger.e(TAG, "mylog - showErrorPopUp " + header + " " + msg);

        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "error_message", "error_text", msg);

        EnableBackButton = true;
        logoAnimation.stop();
        AnimDialogCheck.dismiss();

        final Dialog ErrorPopUp = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);

        TextView messageTextView = (TextView) ErrorPopUp.findViewById(R.id.textView2);
        TextView messageHeaderTextView = (TextView) ErrorPopUp.findViewById(R.id.textView1);
        messageHeaderTextView.setText(header);

        messageTextView.setText(msg);

        ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ErrorPopUp.dismiss();
                    }
                });

        // Because the popup is not cancelable, only its close button can dismiss it.
        ErrorPopUp.setCancelable(false);
        ErrorPopUp.show();
    }

    /**
     * Makes sure the insurance expansion is scheduled at most once per activity instance, even
     * though the scroll listener keeps firing.
     */
    private boolean mExpanded = false;

    /**
     * Fills the insurance texts from the application, binds the checkbox to the session's
     * insurance flag, and shows the insurance block. The block is shown right away when insurance
     * is already approved; otherwise it expands the first time the user scrolls near the bottom.
     */
    private void setInsuranceSection(){
        SpannableString content = new SpannableString(BeltefenApp.getInstance().getInsuranceButtonText());
        // Underlines the whole button text: the span runs from 0 to the text's length.
        content.setSpan(new UnderlineSpan(), 0, BeltefenApp.getInstance().getInsuranceButtonText().length(), 0);

        TextView insuranceText = findViewById(R.id.tvInsuranceText);
        insuranceText.setText(BeltefenApp.getInstance().getInsuranceMessage());

        final TextView insuranceBtn = findViewById(R.id.tvInsuranceDetails);
        insuranceBtn.setText(content);
        // Tapping the details link opens a popup with the insurance title and text. The body is
        // right-aligned and its right padding is doubled.
        insuranceBtn.setOnClickListener(view -> {
            final Dialog ErrorPopUp = new Dialog(FlightOrderPreview.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            ErrorPopUp.setContentView(R.layout.popup_message);

            View btnCancel = ErrorPopUp.findViewById(R.id.ButtonExitPopUp);
            btnCancel.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ErrorPopUp.dismiss();
                        }
                    });

            TextView messageHeaderTextView = (TextView) ErrorPopUp.findViewById(R.id.textView1);

            messageHeaderTextView.setText(BeltefenApp.getInstance().getInsurancePopUpTitle());

            TextView messageTextView = (TextView) ErrorPopUp.findViewById(R.id.textView2);

            messageTextView.setText(BeltefenApp.getInstance().getInsurancePopUpText());
            messageTextView.setGravity(Gravity.RIGHT);
            // With TEXT_ALIGNMENT_GRAVITY the text alignment follows the right gravity set just
            // above.
            messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

            int paddingLeft = messageTextView.getPaddingLeft();
            int paddingTop = messageTextView.getPaddingTop();
            int paddingRight = messageTextView.getPaddingRight();
            int paddingBottom = messageTextView.getPaddingBottom();

            // Only the right edge changes: a right padding of 16 px becomes 32 px, and the other
            // three sides stay as they were.
            messageTextView.setPadding(paddingLeft, paddingTop, paddingRight * 2, paddingBottom);
            ErrorPopUp.show();
        });

        ScrollView scrollView = findViewById(R.id.scrollView1);

        final RelativeLayout insuranceLayout = findViewById(R.id.insuranceLayout);

        CheckBox checkBox = findViewById(R.id.insuranceCheckBox);

        // Starts from the session value so the box keeps its state if the user comes back to this
        // screen.
        checkBox.setChecked(FlightObj.SessionClientDetail.isApprovedInsurance);

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes both the session flag, which outlives this screen, and the request body.
                // Continue writes the field again, so the latest state is sent either way.
                FlightObj.SessionClientDetail.isApprovedInsurance = b;
                try {
                    SendPersonsDetail.put("ApproveInsurance", b);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        if (FlightObj.SessionClientDetail.isApprovedInsurance) {
            insuranceLayout.setVisibility(View.VISIBLE);
        } else {
            // The scroll listener stays registered for the life of the view tree; mExpanded is
            // what stops it from expanding the block again.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = scrollView.getChildAt(0);

                            // Converts 52 dp to pixels: at density 3.0 this gives 156 px.
                            int offsetInDp = 52;
                            int offset = (int) (getResources().getDisplayMetrics().density * offsetInDp);

                            // expand the insurance section once the user scrolls near the bottom
                            if (view.getBottom() - offset <= scrollView.getHeight() + scrollView.getScrollY()) {
                                if (!mExpanded) {
                                    mExpanded = true;
                                    // The Handler is created inside a main-thread callback, so the
                                    // expansion runs on the UI thread one second later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.expandView(insuranceLayout, new Utils.IOnFinishedViewExpansion() {
                                                @Override
                                                public void started() {

                                                }

                                                @Override
                                                public void finished() {
                                                    // After the block has grown, scrolls to the new
                                                    // bottom of the content so the expanded section is
                                                    // in view.
                                                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
                                                }
                                            });
                                        }
                                    }, 1000);

                                }
                            }
                        }
                    });
        }
    }


    /**
     * Writes a fixed context value into this activity's own intent each time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey), getResources().getString(R.string.flights_order_preview_apppulse));
    }

    @Override
    protected void onRestart() {
        // Stores this activity in the session again before the screen is shown once more.
        FlightObj.SessionClientDetail.content = this;
        super.onRestart();
    }

    /**
     * Fills the greeting, the order total, both flight boxes and the passenger rows, reusing the
     * text field as a scratch reference. Each box method has its own try block, so an exception
     * reaching this catch most likely comes from CalculateSumToPay or the greeting.
     */
    private void initiateOrderPreviewScreen() {

        try {
            text = (TextView) findViewById(R.id.HelloClient);
            String text2 = "שלום " + FlightObj.SessionClientDetail.ContactName + ",";
            text.setText(text2);

            text = (TextView) findViewById(R.id.UnderHelloPayText);
            // Must run before the passenger rows are built, because that method writes
            // StringSumToPay into the price bar.
            StringSumToPay = CalculateSumToPay();
            text2 = "אלה פרטי הזמנתך על סך " + StringSumToPay;
            text.setText(text2);

            UploadeDataBoxUpFlightToWindow();

            UploadeDataBoxDownFlightToWindow();

            UploadeDataBoxFlightPassenger();

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataToWindow");
        }

    }

    /**
     * Dismisses the shared popup only for a view tagged "3", the ShowPopUp close button. Other
     * tags do nothing, and a view with no tag throws a NullPointerException that is reported and
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            if (Integer.valueOf(v.getTag().toString()) == 3) {
                Dialog.dismiss();
            }

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : onClick");
        }

    }

    /**
     * Fills the outbound box from the FlightTo leg. Dates come in "dd/MM/yyyy HH:mm" and are shown
     * as a dotted date plus an HH:mm time, for both departure and arrival.
     */
    private void UploadeDataBoxUpFlightToWindow() {

        View v = (View) findViewById(R.id.BoxFlightUpPayView);
        try {

            // The parse pattern and the two display patterns are created on each call with the
            // default locale.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat format3 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            // A value that does not match the pattern throws ParseException into the catch, so the
            // fields set before that point stay filled and the rest stay empty.
            Date FullDateDep = format3.parse(FlightObj.ArrayFlight.get(
                    IndexFlight).FlightTo.StringInformationFlight
                    .get("DepartureATA"));

            text = (TextView) v.findViewById(R.id.FlightUpNumber);
            // Airline code and flight number are joined with no separator; a null value would
            // appear as the text "null".
            String text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("AirlineCode")
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("FlightNumber");
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.NameCityFrom);
            text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("DepartureDestName")
                    + " ("
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("DepartureDestCode") + ")";
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.NameCityTo);
            text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("ArrivalDestName")
                    + " ("
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightTo.StringInformationFlight
                    .get("ArrivalDestCode") + ")";
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.DateFlightUp);
            // Formats with slashes and then turns each slash into a dot.
            text2 = format.format(FullDateDep).replaceAll("/", ".");
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.TimeUp);
            text.setText(format2.format(FullDateDep));

            Date FullDateArr = format3.parse(FlightObj.ArrayFlight.get(
                    IndexFlight).FlightTo.StringInformationFlight
                    .get("ArrivalATA"));

            text = (TextView) v.findViewById(R.id.DateFlightDown);
            text2 = format.format(FullDateArr).replaceAll("/", ".");
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.TimeDown);
            text.setText(format2.format(FullDateArr));

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxDownFlightToWindow");
        }

    }

    /**
     * Same as the outbound method, but reads the FlightFrom leg into the return box, which uses
     * the same inner view ids.
     */
    private void UploadeDataBoxDownFlightToWindow() {

        View v = (View) findViewById(R.id.BoxFlightDownPayView);
        try {

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat format3 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            Date FullDateDep = format3.parse(FlightObj.ArrayFlight.get(
                    IndexFlight).FlightFrom.StringInformationFlight
                    .get("DepartureATA"));

            text = (TextView) v.findViewById(R.id.FlightUpNumber);
            String text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("AirlineCode")
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("FlightNumber");
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.NameCityFrom);
            text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("DepartureDestName")
                    + " ("
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("DepartureDestCode") + ")";
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.NameCityTo);
            text2 = FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("ArrivalDestName")
                    + " ("
                    + FlightObj.ArrayFlight.get(IndexFlight).FlightFrom.StringInformationFlight
                    .get("ArrivalDestCode") + ")";
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.DateFlightUp);
            text2 = format.format(FullDateDep).replaceAll("/", ".");
            text.setText(text2);

            text = (TextView) v.findViewById(R.id.TimeUp);
            text.setText(format2.format(FullDateDep));

            Date FullDateArr = format3.parse(FlightObj.ArrayFlight.get(
                    IndexFlight).FlightFrom.StringInformationFlight
                    .get("ArrivalATA"));

            text = (TextView) v.findViewById(R.id.DateFlightDown);
            text2 = format.format(FullDateArr).replaceAll("/", ".");
            text.setText(text2);
            // Keeps the slash form of the return arrival date before it is shown with dots.
            StrDatePersonalDB = format.format(FullDateArr);

            text = (TextView) v.findViewById(R.id.TimeDown);
            text.setText(format2.format(FullDateArr));

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxDownFlightToWindow");
        }

    }

    /**
     * Inflates one row for each entry in the Passengers array, in the order ConvertStringToJson
     * built them. It then fills the price bar and, when a coupon applies, the discounted price
     * line.
     */
    private void UploadeDataBoxFlightPassenger() {

        try {

            for (int i = 0; i < jsonArrayPassenger.length(); i++) {
                new View(this);
                View GetFlightLayout = MainWindow.inflate(
                        R.layout.linefor_deatilofpassenger_payview, null);

                JSONObject GetOjasonLine = jsonArrayPassenger.getJSONObject(i);

                text = (TextView) GetFlightLayout.findViewById(R.id.TypePassenger);
                text.setTextColor(Color.WHITE);

                // Only titles equal to "Inf" in any case get the infant label; all other titles,
                // "chd" included, get the other label.
                if (GetOjasonLine.getString("PassengerTitle").equalsIgnoreCase(
                        "Inf")) {
                    text.setText("תינוק");
                    text = (TextView) GetFlightLayout.findViewById(R.id.StatusPassenger);
                    text.setTextColor(Color.WHITE);
                    // The equality check above means the title is exactly three characters, so
                    // subSequence(0, 3) returns the whole title and cannot go out of range.
                    text.setText(GetOjasonLine.getString("PassengerTitle")
                            .subSequence(0, 3));

                } else {
                    text.setText("מבוגר");
                    text = (TextView) GetFlightLayout
                            .findViewById(R.id.StatusPassenger);
                    text.setTextColor(Color.WHITE);

                    text.setText(GetOjasonLine.getString("PassengerTitle"));
                }
                text = (TextView) GetFlightLayout.findViewById(R.id.FamilyName);
                text.setTextColor(Color.WHITE);
                text.setText(GetOjasonLine.getString("PassengerLastName"));

                text = (TextView) GetFlightLayout.findViewById(R.id.PraviteName);
                text.setTextColor(Color.WHITE);
                text.setText(GetOjasonLine.getString("PassengerFirstName"));

                text = (TextView) GetFlightLayout
                        .findViewById(R.id.DateOfBirthLine);
                text.setTextColor(Color.WHITE);
                text.setText(GetOjasonLine.getString("PassengerBirthDate"));

                // Rows are appended to the container, so running this method a second time would
                // show every passenger twice.
                Container.addView(GetFlightLayout);
            }

            // get the view that you want to change
            View v = (View) findViewById(R.id.CostPayViewTitleBar);

            // set text for price
            text = (TextView) v.findViewById(R.id.textView1);
            text.setText("מחיר ההזמנה : " + StringSumToPay);

            if (mUseCoupon) {
                TextView priceAfterCoupon = (TextView) v.findViewById(R.id.tvAfterCoupon);
                // Each "%2s" pads its value to at least two characters with leading spaces. For a
                // price of 850.0 the middle value is "850", and the currency is trimmed before it
                // is padded.
                String priceAfterCouponText = String.format("%1$2s: %2$2s%3$2s",
                        getString(R.string.price_after_discount),
                        getDisplayableNumber(mNewPrice),
                        FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight.get("SalePriceCurrency").trim());
                priceAfterCoupon.setText(priceAfterCouponText);
                priceAfterCoupon.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxFlightPassenger");
        }
    }

    /**
     * Multiplies each count by the integer sale price for its kind and puts the currency in front.
     * For example, 2 adults at 300 plus 1 child at 50 gives the currency followed by "650". A
     * price that is not an integer string throws NumberFormatException.
     */
    private String CalculateSumToPay() {

        // NumOfChild is priced at "SalePriceInfant", and the count used is the one after
        // ConvertStringToJson's increments.
        int ChildrenPrice = NumOfChild
                * Integer.valueOf(
                FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                        .get("SalePriceInfant")).intValue();

        int AdultsPrice = NumOfAdult
                * Integer.valueOf(
                FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                        .get("SalePrice")).intValue();

        return FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight.get("SalePriceCurrency") + String.valueOf(AdultsPrice + ChildrenPrice);

    }

    /**
     * Writes the customer fields, one JSON object per passenger, the combined shekel amount and
     * the device info into SendPersonsDetail. It also adds to both passenger counts.
     */
    private void ConvertStringToJson() {

        Logger.d(TAG, "mylog - ConvertStringToJson");

        JSONArray JsonToArray = new JSONArray();
        // The preferences handle is only logged here.
        sharep = getApplicationContext().getSharedPreferences("access_token",
                Activity.MODE_PRIVATE);
        Logger.d(TAG, "mylog - sharep " + sharep);

        try {
            // Customer id from the "TeraPush" preferences; an empty id is logged as an error but
            // is still sent as an empty string.
            String customerId = getApplicationContext().getSharedPreferences("TeraPush", MODE_PRIVATE).getString("customer_id", "");
            if (customerId.equals("")) {
                Logger.e(TAG, "mylog - 2 error customer_id / customerId is empty !!!!!!!!!!");
            } else {
                Logger.d(TAG, "mylog -  2 customer_id / customerId is " + customerId);
            }
            SendPersonsDetail.put("CustomerId", customerId);
            SendPersonsDetail.put("FlightId", FlightObj.ArrayFlight
                    .get(IndexFlight).StringInformationBaseFlight
                    .get("Id"));
            SendPersonsDetail.put("CustomerName",
                    FlightObj.SessionClientDetail.ContactName);
            SendPersonsDetail.put("CustomerPhone",
                    FlightObj.SessionClientDetail.Phone);
            SendPersonsDetail.put("CustomerEmail",
                    FlightObj.SessionClientDetail.Email);
            SendPersonsDetail.put("SalePrice",
                    FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                            .get("SalePrice"));

            SendPersonsDetail.put("SalePriceInfant",
                    FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                            .get("SalePriceInfant"));

            SendPersonsDetail.put("IsMail",
                    FlightObj.SessionClientDetail.AllowMail);

            // Loops over the size of StringInforamtionPersonDetail but reads PassengerDetail with
            // the keys "0", "1" and so on. A missing key throws NullPointerException, which this
            // catch does not handle, so it reaches onCreate's catch.
            for (int k = 0; k < FlightObj.StringInforamtionPersonDetail.size(); k++) {

                JSONObject JsonToSend = new JSONObject();

                Logger.d(TAG, "mylog - ConvertStringToJson BEFORE status ");
                String titlePrefix = FlightObj.SessionClientDetail.PassengerDetail.get(String.valueOf(k)).Status;
                Logger.d(TAG, "mylog - ConvertStringToJson AFTER status ");

                // Both checks ignore case: "child" is sent as "chd", "Infant" as "inf", and any
                // other status is sent exactly as given.
                boolean isChild = titlePrefix.equalsIgnoreCase("child");
                boolean isInfant = titlePrefix.equalsIgnoreCase("Infant");

                if (isInfant) {

                    JsonToSend.put("PassengerTitle", "inf");
                    JsonToSend
                            .put("PassengerFirstName",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).FirstName);
                    JsonToSend
                            .put("PassengerLastName",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).Lastname);
                    JsonToSend
                            .put("PassengerBirthDate",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).BirthDay
                                            .replace("/", "-"));

                    JsonToSend
                            .put("PriceInShekel",
                                    FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                                            .get("InfantPriceInShekel"));

                    String s = FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                            .get("InfantPriceInShekel");
                    // The price string is parsed as an integer and then widened. Two adults at
                    // 1200 and one infant at 150 add up to 2550.0.
                    CheckoutActivity_ZOOZ_AMOUNT += Double.valueOf(Integer
                            .valueOf(s));

                    NumOfChild++;

                } else {
                    if (isChild) {
                        JsonToSend.put("PassengerTitle", "chd");
                    } else {
                        JsonToSend.put("PassengerTitle", titlePrefix);
                    }

                    JsonToSend
                            .put("PassengerFirstName",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).FirstName);
                    JsonToSend
                            .put("PassengerLastName",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).Lastname);
                    JsonToSend
                            .put("PassengerBirthDate",
                                    FlightObj.SessionClientDetail.PassengerDetail
                                            .get(String.valueOf(k)).BirthDay
                                            .replace("/", "-"));

                    JsonToSend
                            .put("PriceInShekel",
                                    FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                                            .get("PriceInShekel"));

                    String s = FlightObj.ArrayFlight.get(IndexFlight).StringInformationBaseFlight
                            .get("PriceInShekel");
                    CheckoutActivity_ZOOZ_AMOUNT += Double.valueOf(Integer
                            .valueOf(s));

                    NumOfAdult++;

                }

                // Puts the passenger at index k, so the array order matches the session's
                // passenger keys.
                JsonToArray.put(k, JsonToSend);
            }

            SendPersonsDetail.put("Passengers", JsonToArray);

            // last part of json
            String versionName;
            try {
                // When the package lookup fails, a fixed fallback version string is sent instead.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                CrashlyticsHelper.sendCrashlyticsExeption(this, e);
                versionName = "3.4.5";
            }
            JSONObject device = new JSONObject();
            device.put("AppVersion", versionName);
            device.put("DeviceType", "Android");
            device.put("OsType", "Android");
            // Sent as the numeric API level, not as a release name.
            device.put("OsVersion", Build.VERSION.SDK_INT);

            SendPersonsDetail.put("DeviceInfo", device);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG,
                    "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : ConvertStringToJson");
        }

    }

    /**
     * Runs after the payment screen returns a token. It adds the card fields to the shared body,
     * posts it to the reservation URL, and either opens the confirmation page, returns to the main
     * screen, or reopens payment, depending on the response.
     */
    private void reserve() {
        Logger.d(TAG, "reserveFlight");

        // A second call, for example from a repeated payment result, returns here without sending
        // anything.
        if (mIsAlreadyReserved) {
            return;
        }

        mIsAlreadyReserved = true;

        try {
            // The token goes under "PaymentMethodToken" while "PaymentToken" is sent empty.
            SendPersonsDetail.put("PaymentToken", "");
            SendPersonsDetail.put("PaymentMethodToken", mPaymentToken);
            SendPersonsDetail.put("CvvNumber", mCvv);


            AnimDialogCheck.show();
            AnimDialogCheck.setCancelable(false);

            // keep card data out of the log
            JSONObject loggedRequest = new JSONObject(SendPersonsDetail.toString());
            loggedRequest.remove("PaymentMethodToken");
            loggedRequest.remove("CvvNumber");
            Logger.v(TAG, "mylog - RESERVE REQUEST: " + loggedRequest.toString());
            Logger.v(TAG, "mylog - RESERVE REQUEST: FlightObj.ReserveUrl " + FlightObj.ReserveUrl);

            JsonObjectRequest jsonOobjectRequest = new JsonObjectRequest(
                    Utils.setContentVersionUrl(FlightObj.ReserveUrl),
                    SendPersonsDetail,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject pResponse) {
                            try {
                                Logger.d(TAG, "mylog - RESERVE RESPONSE: " + pResponse.toString());
                                if (pResponse.isNull("ErrorMessage")) {
                                    // The purchase event is sent only in production builds, using
                                    // the chosen option's shekel amount as revenue and a fixed
                                    // "ILS" currency.
                                    if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {

                                        Map<String, Object> eventValues = new HashMap<>();
                                        // Converts the double to a Float through its string form,
                                        // for example 2550.0 becomes 2550.0f.
                                        eventValues.put("af_revenue", Float.valueOf(String.valueOf(CheckoutActivity_ZOOZ_AMOUNT)));
                                        eventValues.put("af_currency", "ILS");
                                        eventValues.put("af_content_type", "flight");
                                        eventValues.put("af_content", destination);
                                        eventValues.put("af_quantity", NumOfAdult + NumOfChild);
                                        eventValues.put("af_content_id", FlightObj.ArrayFlight
                                                .get(IndexFlight).StringInformationBaseFlight.get("Id"));
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValues);
                                    }

                                    logoAnimation.stop();
                                    AnimDialogCheck.dismiss();

                                    // "OrderViewUrl" and a "HistoryDetails" object with "Date",
                                    // "ValidToDate" and "Title" are required. If any is missing, a
                                    // JSONException goes to the catch, which reloads catalogs
                                    // without navigating and leaves mIsAlreadyReserved set.
                                    String intialURL = pResponse.getString("OrderViewUrl");

                                    // Save The Vacation View into DB
                                    DbObj.AddVcation(pResponse.getJSONObject("HistoryDetails").toString(),
                                            intialURL,
                                            pResponse.getJSONObject("HistoryDetails").getString("Date"),
                                            pResponse.getJSONObject("HistoryDetails").getString("ValidToDate"),
                                            pResponse.getJSONObject("HistoryDetails").getString("Title"), "1");

                                    Logger.d(TAG, "mylog - volley.onResponse  - old easyTracker - flight_reserve_success");
                                    Logger.d(TAG, "mylog - firebase parametersMap - " + parametersMap.toString());
                                    FlightBaseClass fbc = FlightObj.ArrayFlight.get(IndexFlight);
                                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flight_reserve_success", parametersMap);
                                    // Send Facebook log event
                                    Bundle parameters = new Bundle();
                                    parameters.putString("DestinationName", destination);
                                    parameters.putString("TotalPrice", String.valueOf(CheckoutActivity_ZOOZ_AMOUNT));
                                    parameters.putString("Currency", "ILS");
                                    // Compact passenger summary: 2 adults and 1 child give
                                    // "2a0c1i".
                                    parameters.putString("Pax", String.format("%da0c%di", NumOfAdult, NumOfChild));

                                    FacebookLogsHelper.sendEventToFacebook("product_ordered", parameters);

                                    Intent i = new Intent(FlightOrderPreview.this, WebViewBookingConfirmation.class);
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // so the back key cannot return to this order screen after the
                                    // booking.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    i.putExtra("WebViewUrl", intialURL);
                                    i.putExtra("Destination", destination);
                                    i.putExtra("parametersMap", parametersMap);
                                    startActivity(i);

                                } else {

                                    StrErrorServer = pResponse.getString("ErrorMessage");
                                    Logger.d(TAG, "mylog - old easyTracker - StrErrorServer");

                                    // "AbortReservation" must be present; getBoolean throws if it
                                    // is missing, and the catch path handles that.
                                    if (pResponse.getBoolean("AbortReservation")) {
                                        Logger.d(TAG, "mylog -  AbortReservation true");
                                        new RefreshCatlog(FlightOrderPreview.this, GlobalInstance).reloadCatalogs();

                                        logoAnimation.stop();
                                        AnimDialogCheck.dismiss();

                                        Intent intent = new Intent(FlightOrderPreview.this, NewMainActivity.class);
                                        // NO_HISTORY keeps the main screen off the back stack;
                                        // without CLEAR_TASK, this activity stays beneath it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Logger.d(TAG, "mylog -  AbortReservation false " + StrErrorServer);
                                        // The popup opened here reopens the payment screen when it
                                        // closes. Clearing the flag lets the next payment result
                                        // send a new reservation.
                                        showError(StrErrorServer);
                                        mIsAlreadyReserved = false;
                                        logoAnimation.stop();
                                        AnimDialogCheck.dismiss();
                                    }

                                }
                            } catch (Exception e) {
                                // Failure path: no popup is shown; catalogs are reloaded and the
                                // loader is closed.
                                Logger.e(TAG, "mylog - onResponse falied" + e.toString());
                                CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                                StrErrorServer = getString(R.string.server_error_url);

                                new RefreshCatlog(FlightOrderPreview.this, GlobalInstance).reloadCatalogs();

                                logoAnimation.stop();
                                AnimDialogCheck.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After a network failure the back key is disabled and mIsAlreadyReserved
                    // stays true, so later payment results send no further reservation.
                    EnableBackButton = false;
                    Logger.e(TAG, "mylog - onErrorResponse RESERVE RESPONSE: " + error.getMessage());
                    StrErrorServer = getString(R.string.server_error_url);
                    Logger.d(TAG, "mylog - old easyTracker event 3 ErrorMessage");
                    new RefreshCatlog(FlightOrderPreview.this, GlobalInstance).reloadCatalogs();
                    logoAnimation.stop();
                    AnimDialogCheck.dismiss();
                }
            });
            jsonOobjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            GlobalInstance.addToRequestQueue(jsonOobjectRequest);
        } catch (Exception e) {
            Logger.e(TAG, "mylog - reserveFlight " + e.toString());
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
        }
    }


    /**
     * Shows the payment window with one row per option's "PaymentPrice" text. Tapping a row stores
     * that option's totals in the request body and opens the payment screen for a result.
     */
    private void getPayments(final JSONArray payments) throws JSONException {
        Logger.d(TAG, "getPayments()");
        final ListView lv = (ListView) findViewById(R.id.listview);
        final LinearLayout paymetnView = (LinearLayout) findViewById(R.id.payments_window);
        paymetnView.setVisibility(View.VISIBLE);

        List<String> content = new ArrayList<>();

        for (int i = 0; i < payments.length(); i++) {
            content.add(payments.getJSONObject(i).getString("PaymentPrice"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, content);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "mylog - 4 onItemClick :");

                // INVISIBLE hides the list but keeps its space in the layout.
                paymetnView.setVisibility(View.INVISIBLE);
                double sellingPriceInShekel;
                int numOfPayments;
                double sellingPrice;
                try {
                    // All three values come from the tapped option. A missing or mistyped key ends
                    // with a catalog reload and a return, without opening payment.
                    sellingPriceInShekel = payments.getJSONObject(position).getDouble("SellingPriceInShekel");
                    numOfPayments = payments.getJSONObject(position).getInt("NumOfPayments");
                    sellingPrice = payments.getJSONObject(position).getDouble("SellingPrice");
                } catch (JSONException e) {
                    Logger.e(TAG, "mylog - getPayments() :" + e.toString());
                    StrErrorServer = getString(R.string.server_error_url);
                    new RefreshCatlog(FlightOrderPreview.this, GlobalInstance).reloadCatalogs();
                    return;
                }

                // Replaces the per-passenger sum with the chosen option's shekel amount, which
                // later screens and analytics read.
                CheckoutActivity_ZOOZ_AMOUNT = sellingPriceInShekel;
                CheckoutActivity_ZOOZ_PAYMENTS = numOfPayments;

                try {
                    // The sale price, the installment count and the shekel amount are added here
                    // and carried into the reservation post.
                    SendPersonsDetail.put("TotalSalePrice", sellingPrice);
                    SendPersonsDetail.put("J5NumOfPayments", numOfPayments);
                    SendPersonsDetail.put("J5Amount", sellingPriceInShekel);
                } catch (JSONException e) {
                    Logger.e(TAG, "mylog - JSONException: " + e.toString());
                }

                logoAnimation.start();
                Intent i = new Intent(getApplicationContext(), PaymentDetailsScreen.class);
                i.putExtra("ErrorLogUrl", FlightObj.getErrorLogUrl());
                i.putExtra("ContactEmail", FlightObj.SessionClientDetail.Email);
                i.putExtra("TotalPrice", String.valueOf(CheckoutActivity_ZOOZ_AMOUNT));
                i.putExtra("Destination", destination);
                i.putExtra("PaymentType", "flightPayment");
                i.putExtra("parametersMap", parametersMap);
                // onActivityResult does not check the request code, so any result returned to this
                // screen is handled the same way.
                startActivityForResult(i, 1);
            }
        });

        lv.setAdapter(adapter);

    }

    /**
     * Shows the given text in the shared Dialog. The close button is tagged "3" and routed to
     * onClick, which dismisses it; back is re-enabled.
     */
    public void ShowPopUp(String Text) {

        Dialog.setContentView(R.layout.popup_message);
        TextView t = (TextView) Dialog.findViewById(R.id.textView2);
        t.setText(Text);
        Dialog.findViewById(R.id.ButtonExitPopUp).setTag("3");
        Dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
        Dialog.show();
        EnableBackButton = true;
    }

    /**
     * Formats TimeTotal seconds as a zero-padded minutes:seconds string. For example, 125 gives
     * "02:05" and 754 gives "12:34"; more than 99 minutes shows all digits, so 6000 gives
     * "100:00".
     */
    private void UpdateTimerFirstTime() {
        String MinuteToShow = String.valueOf(FlightObj.SessionClientDetail.TimeTotal / 60);
        // The seconds are padded in the branch below: a remainder under 10 gets a "0" inserted
        // before it.
        String SeconToShow = String.valueOf(FlightObj.SessionClientDetail.TimeTotal % 60);
        if ((FlightObj.SessionClientDetail.TimeTotal / 60) > 9) {
            MinuteToShow = "" + (FlightObj.SessionClientDetail.TimeTotal / 60);
        } else {
            MinuteToShow = "0" + (FlightObj.SessionClientDetail.TimeTotal / 60);
        }

        if ((FlightObj.SessionClientDetail.TimeTotal) % 60 < 10) {
            Timer.setText(MinuteToShow + ":0" + SeconToShow);
        } else {
            Timer.setText(MinuteToShow + ":" + SeconToShow);
        }
    }


    /**
     * Any OK result reads the "token" and "Cvv" extras and starts the reservation. Any other
     * result, such as the user backing out of payment, only closes the loader, leaving the payment
     * list hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Logger.d(TAG, "mylog - old easyTracker success j5 token ok");
            mPaymentToken = data.getStringExtra("token");
            mCvv = data.getStringExtra("Cvv");
            reserve();
        } else {
            logoAnimation.stop();
            AnimDialogCheck.dismiss();
        }
    }


    @Override
    public void onCancel(DialogInterface arg0) {
        AsyncTaskObj.cancel(true);
        finish();
    }

    /**
     * Logs one credit-card popup event with "ErrorType" added and then removed, so later events do
     * not carry it. It then shows the error; closing or cancelling the popup reopens the payment
     * screen.
     */
    private void showError(String error) {
        Logger.e(TAG, "mylog - showError " + error);
        parametersMap.put("ErrorType", error);
        Logger.d(TAG, "mylog - 1 flights_credit_card_popup " + error);
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flights_credit_card_popup", parametersMap);
        parametersMap.remove("ErrorType");

        final Dialog ErrorPopUp = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        ErrorPopUp.setContentView(R.layout.popup_message);

        TextView messageTextView = (TextView) ErrorPopUp.findViewById(R.id.textView2);
        TextView messageHeaderTextView = (TextView) ErrorPopUp.findViewById(R.id.textView1);
        messageHeaderTextView.setText("לידיעתך");

        messageTextView.setText(error);

        ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ErrorPopUp.dismiss();
                        goToPaymentDetailsScreen();
                    }
                });
        ErrorPopUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ErrorPopUp.dismiss();
                goToPaymentDetailsScreen();
            }
        });

        ErrorPopUp.show();
    }

    /**
     * Reopens payment with the same extras as the first launch, plus "reloadOrderInformation" set
     * to true. TotalPrice is the last chosen option's shekel amount.
     */
    private void goToPaymentDetailsScreen() {
        Logger.d(TAG, "mylog - goToPaymentDetailsScreen");
        Intent i = new Intent(
                getApplicationContext(),
                PaymentDetailsScreen.class);
        i.putExtra("ErrorLogUrl", FlightObj.getErrorLogUrl());
        i.putExtra("ContactEmail", FlightObj.SessionClientDetail.Email);
        i.putExtra("TotalPrice", String.valueOf(CheckoutActivity_ZOOZ_AMOUNT));
        i.putExtra("Destination", destination);
        i.putExtra("PaymentType", "flightPayment");
        i.putExtra("reloadOrderInformation", true);
        i.putExtra("parametersMap", parametersMap);
        startActivityForResult(i, 1);
    }

    /**
     * Callback that, unless the activity is finishing, closes the loader on the UI thread and
     * shows the current StrErrorServer text. Closing or cancelling that popup opens
     * FlightsMainActivity without adding it to history.
     */
    @Override
    public void onStartApp() {
        if (!(isFinishing())) {

            // Runs on the UI thread because the dialog work here must not happen on a background
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logoAnimation.stop();
                    AnimDialogCheck.dismiss();

                    final Dialog ErrorPopUp = new Dialog(FlightOrderPreview.this,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    ErrorPopUp.setContentView(R.layout.popup_message);

                    TextView messageTextView = (TextView) ErrorPopUp.findViewById(R.id.textView2);
                    TextView messageHeaderTextView = (TextView) ErrorPopUp.findViewById(R.id.textView1);
                    messageHeaderTextView.setText("לידיעתך");
                    messageTextView.setText(StrErrorServer);

                    ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ErrorPopUp.dismiss();
                                    Intent intent = new Intent(FlightOrderPreview.this,
                                            FlightsMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });

                    ErrorPopUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ErrorPopUp.dismiss();
                            Intent intent = new Intent(FlightOrderPreview.this,
                                    FlightsMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });

                    ErrorPopUp.show();
                }
            });
        }
    }

    /**
     * Only logs the failure; nothing changes on screen.
     */
    @Override
    public void onTaskFailed(int TaskCode) {
        Logger.e(TAG, "mylog - onTaskFailed");
    }

    /**
     * Shows a fixed server-error message; closing or cancelling it finishes the activity. The
     * local Dialog hides the field of the same name.
     */
    @Override
    public void onTaskCompleted(String TaskCode) {
        final Dialog Dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        Dialog.setContentView(R.layout.popup_message);

        Dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        TextView messageTextView = (TextView) Dialog.findViewById(R.id.textView2);
        Logger.d(TAG, "mylog - a onTaskCompleted before error message");

        String error = "אירעה שגיאה בשרת אנו מתנצלים תנסו להיכנס בשנית";
        messageTextView.setText(error);

        Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        });

        Dialog.show();
    }

    /**
     * While EnableBackButton is false the back key does nothing, which holds after a failed
     * reservation request.
     */
    @Override
    public void onBackPressed() {
        if (EnableBackButton) {
            finish();
        }// otherwise the back button is ignored
    }

    /**
     * Resets the loader background and starts the drawable it returns. The local variable hides
     * the field, so the field is not reassigned here.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
        AnimationDrawable logoAnimation = (AnimationDrawable) ImageSrcAnim
                .getBackground();
        logoAnimation.start();
    }

    /**
     * Whole values are printed with no decimals, so 850.0 gives "850". Other values use at most
     * two decimals with the default rounding, so 850.456 gives "850.46".
     */
    private String getDisplayableNumber(double number) {
        if (number % 1 == 0) {
            return String.valueOf((int) number);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            return decimalFormat.format(number);
        }
    }
}
