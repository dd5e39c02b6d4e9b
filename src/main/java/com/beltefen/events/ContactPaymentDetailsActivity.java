/*
 * Collects buyer contact details, an optional coupon and card data for an event ticket purchase,
 * then runs the purchase as a chain of three server calls. Pressing pay validates every field,
 * disables the pay button and starts a background thread that posts the card data to the
 * tokenization URL from the app configuration. A returned token is stored in zooz_token and, back
 * on the UI thread, triggers checkAvailability; its success triggers reserveEvent, whose success
 * saves the order through DBClass and opens EventBookingDetails. The coupon check is a separate
 * Volley call that may replace totalPrice and sets CouponCode, which the reservation later sends.
 * A failure in the payment chain stops the shared loader and shows a popup; the pay button comes
 * back either at once (ShowPopUp) or when the popup is dismissed.
 */
package com.beltefen.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.dialogs.PopUpWindowError;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.utils.DBClass;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.views.ValidationEditTextEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPaymentDetailsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ContactPaymentDetailsActivity";

    // ValidationEditTextEvents colours this button by the coupon state
    public static Button btn_check_coupon;

    /**
     * Read from the "event" parcelable extra in onCreate and used right away to compute the price,
     * so the extra must be present.
     */
    private Event mEvent;
    /**
     * Defaults to 0 when the extra is missing, which makes the total 0 and selects the plural
     * ticket label.
     */
    private int numOfTickets;
    /**
     * Starts as unit price times ticket count. A successful coupon check replaces it with the
     * server's NewPrice, and setCouponFailed restores the base value. It is only displayed; the
     * reservation request sends CouponCode, not this price.
     */
    private double totalPrice;
    /**
     * Set by setCouponFailed and cleared when the coupon field regains focus, so an error stays
     * shown until the user returns to the field.
     */
    private boolean couponError;
    /**
     * CouponCode stays "" until a coupon check succeeds, and reserveEvent sends it as is.
     * zooz_token is written on the tokenization thread before checkAvailability is posted to the
     * UI thread.
     */
    private String CustomerName, CustomerEmail, CustomerPhone, CouponCode = "", zooz_token;

    private ValidationEditTextEvents vetName, vetEmail, vetPhone, vetCoupon;
    private TextView eventTotalPrice, tvCouponStatus;
    private EditText CardNumber;
    private Spinner CardMonth, CardYear;
    private Button btnPay;
    /**
     * Shared by the coupon check and the payment chain; each response path of those calls stops
     * it.
     */
    private EventsLoader loader = new EventsLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_payment_details);

        mEvent = getIntent().getParcelableExtra("event");
        numOfTickets = getIntent().getIntExtra("numOfTickets", 0);
        // Example: a current price of 50 with 3 tickets gives a total of 150.
        totalPrice = mEvent.getCurrentPrice() * numOfTickets;

        // Views must be bound first, because setEventInformation writes into eventTotalPrice and
        // the spinner setup uses CardMonth and CardYear.
        findViewsAndSetListeners();
        setEventInformation();
        setCardSpinners();
    }

    private void findViewsAndSetListeners() {
        vetName = findViewById(R.id.vetName);
        vetEmail = findViewById(R.id.vetEmail);
        vetPhone = findViewById(R.id.vetPhone);
        vetCoupon = findViewById(R.id.vetCoupon);
        btn_check_coupon = findViewById(R.id.btn_check_coupon);
        tvCouponStatus = findViewById(R.id.tvCouponStatus);
        eventTotalPrice = findViewById(R.id.eventTotalPrice);
        CardNumber = findViewById(R.id.CardNumber);
        CardMonth = findViewById(R.id.CardMonth);
        CardYear = findViewById(R.id.CardYear);
        btnPay = findViewById(R.id.btnPay);

        vetCoupon.initCouponView();
        // After a failed check the field keeps its error state until it gains focus again; only
        // then is the error flag cleared and the view reset.
        vetCoupon.setFocusChangedListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && couponError) {
                    couponError = false;
                    vetCoupon.initCouponView();
                }
            }
        });

        btn_check_coupon.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    private void setEventInformation() {
        ((TextView) findViewById(R.id.tvEventName)).setText(mEvent.getName());
        // The singular label is used for exactly one ticket; every other count, including 0, gets
        // the plural label.
        if (numOfTickets == 1) {
            ((TextView) findViewById(R.id.tvNumOfTickets)).setText(String.format("%s כרטיס", numOfTickets));
        } else {
            ((TextView) findViewById(R.id.tvNumOfTickets)).setText(String.format("%s כרטיסים", numOfTickets));
        }
        setTotalPrice();
    }

    private void setTotalPrice() {
        // The currency sign is prefixed to the formatted total, and this runs again each time
        // totalPrice changes through a coupon result.
        eventTotalPrice.setText(String.format("%s%s", mEvent.getPriceCurrencySign(), Utils.formatDouble(totalPrice)));
    }

    private void setCardSpinners() {
        // Months are unpadded strings; callZoozService pads single digits to two characters when
        // it builds the expiration date.
        String[] month_arr = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, month_arr);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CardMonth.setAdapter(monthAdapter);

        // Ten consecutive years starting with the current calendar year: if the current year is Y,
        // the list runs from Y to Y+9.
        String[] years = new String[10];
        int start = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            years[i] = String.valueOf(start + i);
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CardYear.setAdapter(yearAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the two buttons registered in
        // findViewsAndSetListeners; any other view is ignored.
        if (v == btn_check_coupon) {
            checkCoupon();
        } else if (v == btnPay) {
            clickedContinue();
        }
    }

    /**
     * Shared by the coupon, availability and reservation requests. It sends the literal version
     * string and the numeric SDK level as OsVersion.
     */
    private JSONObject getDeviceInfo() throws JSONException {
        JSONObject DeviceInfo = new JSONObject();
        DeviceInfo.put("AppVersion", "3.4.5");
        DeviceInfo.put("DeviceType", "Android");
        DeviceInfo.put("OsType", "Android");
        DeviceInfo.put("OsVersion", Build.VERSION.SDK_INT);
        return DeviceInfo;
    }

    private void checkCoupon() {
        final String couponCode = vetCoupon.getText().trim();
        // Empty or whitespace-only input fails locally and no request is made.
        if (couponCode.isEmpty()) {
            setCouponFailed("נא להזין קוד קופון");
            return;
        }

        JSONObject couponRequest = new JSONObject();
        try {
            couponRequest.put("ABTestingCatalogVersion", TestVersionManager.getGroupName());
            couponRequest.put("CouponCode", couponCode);
            couponRequest.put("DeviceInfo", getDeviceInfo());
            couponRequest.put("ItemID", mEvent.getId());
            couponRequest.put("Quantity", numOfTickets);
            Logger.d(TAG, "mylog - couponRequest: " + couponRequest.toString());
        } catch (JSONException e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        }

        // Both the success and error listeners below stop this loader.
        loader.showLoader(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                BeltefenApp.getInstance().getmEventsManager().getCouponUrl(), couponRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.stopLoader();
                        Logger.d(TAG, "mylog - coupon response: " + response);
                        try {
                            // Only StatusCode "OK" counts as success; any other value shows the
                            // server's Message as the field error.
                            if (response.getString("StatusCode").equals("OK")) {
                                // The code comes from the final local captured at click time, so
                                // edits to the field while the request is pending do not change
                                // what is stored.
                                CouponCode = couponCode;
                                // NewPrice replaces the whole total, not the unit price, because
                                // the request already carried the ticket quantity.
                                totalPrice = response.getDouble("NewPrice");
                                setTotalPrice();
                                tvCouponStatus.setText(response.getString("Message"));
                                tvCouponStatus.setVisibility(View.VISIBLE);
                            } else {
                                setCouponFailed(response.getString("Message"));
                            }
                        } catch (JSONException e) {
                            // A response missing StatusCode, NewPrice or Message is treated as a
                            // failed coupon.
                            e.printStackTrace();
                            setCouponFailed(getString(R.string.server_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "mylog - coupon error " + error);
                        loader.stopLoader();
                        setCouponFailed(getString(R.string.server_error));
                    }
                });

        // 240000 ms is a four-minute timeout with 0 retries, so a slow request is not sent twice.
        // The availability and reservation calls use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((BeltefenApp) getApplication()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Also drops a coupon that an earlier check accepted. Example: after an accepted coupon
     * lowered 150 to 120, a failed re-check sets CouponCode back to "" and the total back to 150.
     */
    private void setCouponFailed(String message) {
        CouponCode = "";
        couponError = true;
        totalPrice = mEvent.getCurrentPrice() * numOfTickets;
        setTotalPrice();
        tvCouponStatus.setVisibility(View.GONE);
        vetCoupon.setCouponError(message);
    }

    /**
     * All four checks run into separate variables before they are combined, so every invalid field
     * shows its own error, not just the first one.
     */
    private void clickedContinue() {
        Logger.d(TAG, "mylog - clickedContinue");
        CustomerName = vetName.getText().trim();
        CustomerEmail = vetEmail.getText().trim();
        CustomerPhone = vetPhone.getText().trim();
        boolean validate_full_name = validate(vetName, Utils.isFullNameValid(CustomerName), "נא לרשום את שם המזמין", "נראה שמשהו לא תקין בשם שלך");
        boolean validate_email = validate(vetEmail, Utils.isEmailValid(CustomerEmail), "נא למלא כתובת אימייל", "נראה כי ישנה טעות בכתובת המייל");
        boolean validate_phone = validate(vetPhone, Utils.isPhoneNumberValid(CustomerPhone), "נא למלא מספר טלפון נייד", "נראה כי ישנה טעות במספר הטלפון");
        boolean validate_credit_card = validateCreditCard();

        if (validate_full_name && validate_email && validate_phone && validate_credit_card) {
            // The button stays disabled while tokenization is in flight, which prevents a second
            // token request; the error paths enable it again.
            btnPay.setEnabled(false);
            loader.showLoader(this);
            callZoozService();
        }
    }

    /** Shows the field's error (empty or wrong) or clears it. */
    private boolean validate(ValidationEditTextEvents field, boolean valid, String emptyError, String wrongError) {
        // Passing null clears the error. For an invalid field, the trimmed text decides which
        // message is shown: empty text gets emptyError, anything else gets wrongError.
        field.setError(valid ? null : field.getText().trim().isEmpty() ? emptyError : wrongError);
        return valid;
    }

    private boolean validateCreditCard() {
        String credit_card = CardNumber.getText().toString().trim();
        // Only the length is checked: 8 to 24 characters pass. For example, 16 characters pass and
        // 7 fail.
        if (7 < credit_card.length() && credit_card.length() < 25) {
            CardNumber.setError(null);
            return true;
        }
        CardNumber.setError(credit_card.isEmpty() ? "יש למלא מספר כרטיס אשראי" : "מספר כרטיס אשראי לא תקין");
        return false;
    }

    private void callZoozService() {
        Logger.d(TAG, "mylog - callZoozService");

        String month_txt_value = CardMonth.getSelectedItem().toString();
        // Example: month "3" becomes "03", and the expiration becomes "03/" followed by the
        // four-digit year chosen in the spinner.
        if (month_txt_value.length() < 2) {
            month_txt_value = String.format("0%s", month_txt_value);
        }
        String zooz_date_expiration = String.format("%s/%s", month_txt_value, CardYear.getSelectedItem().toString());

        final JSONObject json = new JSONObject();
        try {
            json.put("token_type", "credit_card");
            json.put("card_number", CardNumber.getText().toString().trim());
            json.put("expiration_date", zooz_date_expiration);
            // CustomerName was set by clickedContinue, which must run before this method.
            json.put("holder_name", CustomerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The connection blocks, so it runs on its own thread. Every UI change from here goes
        // through runOnUiThread, either directly or through ShowPopUp.
        Thread t = new Thread() {

            public void run() {
                try {
                    Configuration config = BeltefenApp.getInstance().getConfiguration();
                    URL url_zooz = new URL(config.getZoozCreateTokenUrl());

                    Logger.d(TAG, "mylog - callZoozService - the URL for paymentsOS: " + url_zooz.toString());
                    // The connection is wrapped by Firebase Performance so the request is recorded
                    // in its network metrics.
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url_zooz.openConnection());

                    urlConnection.setRequestMethod("POST");
                    // Timeouts are 10 s for reads and 15 s for connecting; a timeout surfaces as
                    // an IOException and ends in the generic popup.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);

                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // The API version, environment and public key headers all come from the
                    // Configuration object fetched above.
                    urlConnection.setRequestProperty("api-version", config.getZoozApiVersion());
                    urlConnection.setRequestProperty("x-payments-os-env", config.getZoozEnv());
                    urlConnection.setRequestProperty("public_key", config.getZoozPublicKey());
                    urlConnection.setDoOutput(true);

                    // Writing and closing the body sends the request; getResponseCode below then
                    // waits for the server's reply.
                    OutputStream outputStream = urlConnection.getOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    outputStreamWriter.write(json.toString());
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    outputStream.close();

                    Logger.d(TAG, "mylog - response code: " + urlConnection.getResponseCode());
                    InputStream inputStream;
                    // Codes below 400 are read from the normal stream. Codes of 400 and above are
                    // read from the error stream, which can be null and then leads to the generic
                    // popup.
                    if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                        inputStream = urlConnection.getInputStream();
                    } else {
                        inputStream = urlConnection.getErrorStream();
                    }
                    if (inputStream != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        // Lines are joined without separators, which keeps JSON intact but drops
                        // line breaks inside string values.
                        String temp, response = "";
                        while ((temp = bufferedReader.readLine()) != null) {
                            response += temp;
                        }
                        JSONObject jsonObject = new JSONObject(response);

                        // Success depends on the body having a "token" key, not on the HTTP
                        // status.
                        if (jsonObject.has("token")) {
                            zooz_token = jsonObject.getString("token");
                            Logger.d(TAG, "mylog - callZoozService - token received");
                            // checkAvailability touches views and the Volley queue, so it is
                            // posted to the UI thread; the loader keeps running into that call.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAvailability();
                                }
                            });
                        } else {
                            Logger.d(TAG, "mylog - callZoozService - no valid token " + jsonObject.optString("more_info"));
                            // The message falls back in order: more_info, sub_category, category,
                            // and finally the HTTP status as text, for example "500".
                            String error_message;
                            if (jsonObject.has("more_info")) {
                                error_message = jsonObject.getString("more_info");
                            } else if (jsonObject.has("sub_category")) {
                                error_message = jsonObject.getString("sub_category");
                            } else if (jsonObject.has("category")) {
                                error_message = jsonObject.getString("category");
                            } else {
                                error_message = String.valueOf(urlConnection.getResponseCode());
                            }
                            // Server-reported failures go to the logging popup together with the
                            // token field; network and parse failures below use the plain popup.
                            ShowPopUp(error_message, true);
                        }
                    } else {
                        Logger.d(TAG, "mylog - tokenize null response");
                        ShowPopUp(null, false);
                    }
                } catch (JSONException | IOException e) {
                    Logger.e(TAG, "mylog - callZoozService " + e);
                    ShowPopUp(null, false);
                }
            }
        };
        t.start();
    }

    /**
     * May be called from any thread, since all its work is posted to the UI thread. It stops the
     * loader and re-enables pay so the user can retry.
     */
    public void ShowPopUp(final String message, final boolean ErrorFromServer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.stopLoader();
                btnPay.setEnabled(true);
                if (ErrorFromServer) {
                    Utils.writeToLogAndShowErrorPopup(ContactPaymentDetailsActivity.this, message, zooz_token,
                            BeltefenApp.getInstance().getmEventsManager().getLogServiceUrl(), getString(R.string.server_error_url), null);
                } else {
                    new PopUpWindowError(ContactPaymentDetailsActivity.this).ShowPopUpErorr(getString(R.string.server_error_url));
                }
            }
        });
    }

    /**
     * Does not show the loader itself; it relies on the loader started in clickedContinue still
     * running.
     */
    private void checkAvailability() {
        JSONObject checkAvailabilityRequest = new JSONObject();
        try {
            checkAvailabilityRequest.put("EventId", mEvent.getId());
            checkAvailabilityRequest.put("Quantity", numOfTickets);
            checkAvailabilityRequest.put("DeviceInfo", getDeviceInfo());
            Logger.d(TAG, "mylog - checkAvailabilityRequest: " + checkAvailabilityRequest.toString());
        } catch (JSONException e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                BeltefenApp.getInstance().getmEventsManager().getCheckAvailabilityUrl(), checkAvailabilityRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d(TAG, "mylog - checkAvailability response: " + response);
                        try {
                            // isNull is true both when "Error" is missing and when it is JSON
                            // null; either case means the tickets are available.
                            if (response.isNull("Error")) {
                                reserveEvent();
                            } else {
                                // A JSONException thrown by showErrorPopUp for a malformed Error
                                // object is caught below and falls back to the general popup.
                                showErrorPopUp(response.getJSONObject("Error"));
                            }
                        } catch (JSONException e) {
                            CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                            e.printStackTrace();
                            showGeneralErrorPopUp();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "mylog - checkAvailability error " + error);
                        showGeneralErrorPopUp();
                    }
                });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((BeltefenApp) getApplication()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the contact fields read in clickedContinue, the coupon code ("" when none was
     * accepted) and the card token from callZoozService.
     */
    private void reserveEvent() {
        JSONObject reserveRequest = new JSONObject();
        try {
            reserveRequest.put("EventId", mEvent.getId());
            reserveRequest.put("Quantity", numOfTickets);
            reserveRequest.put("CustomerName", CustomerName);
            reserveRequest.put("CustomerEmail", CustomerEmail);
            reserveRequest.put("CustomerPhone", CustomerPhone);
            reserveRequest.put("CouponCode", CouponCode);
            reserveRequest.put("Token", zooz_token);
            reserveRequest.put("DeviceInfo", getDeviceInfo());
            Logger.d(TAG, "mylog - reserveRequest built");
        } catch (JSONException e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this, e);
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                BeltefenApp.getInstance().getmEventsManager().getReserveUrl(), reserveRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d(TAG, "mylog - reserve response: " + response);
                        try {
                            if (response.isNull("Error")) {
                                // All keys are read before the DBClass call runs, so a missing key
                                // throws before anything is stored and leads to the general popup.
                                String orderViewUrl = response.getString("OrderViewUrl");
                                JSONObject historyDetails = response.getJSONObject("HistoryDetails");
                                new DBClass(ContactPaymentDetailsActivity.this).AddVcation(historyDetails.toString(), orderViewUrl,
                                        historyDetails.getString("Date"), historyDetails.getString("ValidToDate"),
                                        historyDetails.getString("Title"), "7");// 7 for events
                                // The loader is stopped before leaving, because the next screen
                                // replaces this task.
                                loader.stopLoader();
                                switchToEventBookingDetails(orderViewUrl);
                            } else {
                                showErrorPopUp(response.getJSONObject("Error"));
                            }
                        } catch (JSONException e) {
                            CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(), e);
                            e.printStackTrace();
                            showGeneralErrorPopUp();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "mylog - reserve error " + error);
                        showGeneralErrorPopUp();
                    }
                });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((BeltefenApp) getApplication()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The Error object must carry StayInScreen, Title, Message and ButtonText; a missing key
     * throws to the caller before any popup is shown.
     */
    private void showErrorPopUp(JSONObject error) throws JSONException {
        loader.stopLoader();
        final boolean stayInScreen = error.getBoolean("StayInScreen");
        final EventsPopUp popUp = new EventsPopUp();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dissmissPopUp();
                btnPay.setEnabled(true);
                // When StayInScreen is false, dismissing the popup also leaves for the events
                // feed.
                if (!stayInScreen) {
                    switchToEventsFeed();
                }
            }
        };
        popUp.showPopUp(this, error.getString("Title"), error.getString("Message"), error.getString("ButtonText"), listener);
    }

    /**
     * Uses app-wide title, message and button texts; dismissing it keeps the user here with pay
     * enabled.
     */
    private void showGeneralErrorPopUp() {
        loader.stopLoader();
        final EventsPopUp popUp = new EventsPopUp();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dissmissPopUp();
                btnPay.setEnabled(true);
            }
        };
        popUp.showPopUp(this, BeltefenApp.getInstance().getErrorPopupTitle(), BeltefenApp.getInstance().getGeneralApiErrorMessage(),
                BeltefenApp.getInstance().getErrorPopupButton(), listener);
    }

    private void switchToEventsFeed() {
        Intent intent = new Intent(this, EventsMainActivity.class);
        // Clearing the task makes the feed the only activity, so Back cannot return to this
        // payment screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void switchToEventBookingDetails(String orderViewUrl) {
        Intent intent = new Intent(this, EventBookingDetails.class);
        // Same task reset as the feed. The order URL and the isAfterPayment flag go to the booking
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("orderViewUrl", orderViewUrl);
        intent.putExtra("isAfterPayment", true);
        startActivity(intent);
    }
}
