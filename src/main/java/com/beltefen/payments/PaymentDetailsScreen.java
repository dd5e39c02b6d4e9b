/*
 * Builds a payment form that collects card holder name, card number, expiry month and year, CVV
 * and an ID number, then validates them. It sends name, number and expiry as JSON to a
 * card-tokenization URL read from the app configuration and returns the token, plus the CVV, to
 * the caller as the activity result. A Pay click runs onClick, then validateDetails (which uses
 * isIdValid), then callZoozService, which shows a loader dialog, disables the button and posts on
 * a background thread. Success leads to ContinuePayment, which finishes the screen; failures reach
 * ShowPopUp, which re-enables the button. The parametersMap read from the intent is passed to
 * every analytics event sent here.
 */
package com.beltefen.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Consts.BuildType;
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the payment form, the loader dialog and the token request; it is its own
 * Pay-button click listener and its own loader-dialog show listener.
 */
public class PaymentDetailsScreen extends Activity implements OnClickListener, OnFocusChangeListener, OnShowListener {
    /**
     * Holds this activity so anonymous Runnables and dialogs can reach it; it is assigned only in
     * the normal onCreate branch, so ShowPopUp depends on that branch having run.
     */
    PaymentDetailsScreen Context;
    TextView PriceTitle;
    Button PayBtn;
    EditText NameField, CardField, CvvField, IdField;
    Spinner YearField, MonthField;
    /**
     * mDialog is the full-screen loader shown during the token request; Dialog is never assigned
     * here.
     */
    Dialog Dialog, mDialog;
    ImageView mIcon = null;
    private Button btnCvvHelp;
    private static final String TAG = "PaymentDetailsScreen";
    private String mPaymentToken;
    String mEmailAddress, mZoozProgramId, mMethodTokenString;
    @SuppressWarnings("unused")
    private String destination;
    /**
     * Analytics parameters passed in by the caller; ShowPopUp adds an ErrorType entry for one
     * event and then removes it.
     */
    private HashMap<String, String> parametersMap;

    String SCREEN_NAME = "com.beltefen.payments.PaymentDetailsScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.d(TAG, "mylog onCreate");
        super.onCreate(savedInstanceState);
        // A recreated instance with saved state is not rebuilt: it finishes at once and starts the
        // Splash activity in a new task with no history, so the form never runs without the extras
        // it reads below.
        if (savedInstanceState != null) {
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else {
            setContentView(R.layout.payment_details);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Context = this;
            // Values come from the starting intent; PaymentToken and ErrorLogUrl are later passed
            // to the error-logging helper, and TotalPrice is only displayed.
            mPaymentToken = getIntent().getStringExtra("PaymentToken");
            mEmailAddress = getIntent().getStringExtra("ContactEmail");
            mZoozProgramId = getIntent().getStringExtra("ZoozProgramId");
            String totalPrice = getIntent().getStringExtra("TotalPrice");
            destination = getIntent().getStringExtra("Destination");
            PayBtn = (Button) findViewById(R.id.next);
            PayBtn.setOnClickListener(this);
            ((TextView) findViewById(R.id.headertextview)).setText("פרטי תשלום");

            PriceTitle = (TextView) findViewById(R.id.TotalTitle);
            NameField = (EditText) findViewById(R.id.CardName);
            CardField = (EditText) findViewById(R.id.CardNumber);
            YearField = (Spinner) findViewById(R.id.CardYear);
            MonthField = (Spinner) findViewById(R.id.CardMonth);
            CvvField = (EditText) findViewById(R.id.CardCvv);
            IdField = (EditText) findViewById(R.id.CardId);

            btnCvvHelp = (Button) findViewById(R.id.btnCvvHelp);
            // Shows the bg_cvv image in an untitled white dialog; tapping the image closes it.
            btnCvvHelp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Dialog cvvDialog = new Dialog(PaymentDetailsScreen.this);
                    cvvDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    cvvDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    ImageView image = new ImageView(PaymentDetailsScreen.this);
                    image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cvvDialog.dismiss();

                        }
                    });
                    image.setImageResource(R.drawable.bg_cvv);
                    cvvDialog.setContentView(image);
                    cvvDialog.show();
                }
            });

            // Each field listener restores the normal background on any focus change, gained or
            // lost, clearing the pink highlight that validateDetails sets on empty fields.
            NameField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    NameField.setBackground(getResources().getDrawable(R.drawable.text_box_stageconnection));
                }
            });
            CardField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    CardField.setBackground(getResources().getDrawable(R.drawable.text_box_stageconnection));
                }
            });
            CvvField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    CvvField.setBackground(getResources().getDrawable(R.drawable.text_box_stageconnection_small));
                }
            });
            IdField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    IdField.setBackground(getResources().getDrawable(R.drawable.text_box_stageconnection_small));
                }
            });

            PriceTitle.setText("סכום כולל: ₪" + totalPrice);

            // The translucent loader dialog is built once here; setting this activity as its show
            // listener makes onShow start the spinner animation each time callZoozService shows
            // it.
            mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.preloader_anim);
            mIcon = (ImageView) mDialog.findViewById(R.id.pre_loder);
            mDialog.setOnShowListener(this);

            // Months are the strings 1 to 12 without leading zeros; callZoozService adds the zero
            // when it builds the expiry date.
            String[] arraySpinnerMonth = new String[]{"1", "2", "3", "4", "5", "6",
                    "7", "8", "9", "10", "11", "12"
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_spinner_align_right, arraySpinnerMonth);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            MonthField.setAdapter(adapter);
            // Hides the soft keyboard before the spinner opens; returning false leaves the touch
            // unconsumed, so the spinner still handles it and shows its list.
            MonthField.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus() == null ? null : getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
            });

            // The year list starts at the current calendar year and holds 20 consecutive years, so
            // if the current year is Y the entries run from Y to Y+19.
            int cardExpirationYears = 20;
            String[] arraySpinnerYear = new String[cardExpirationYears];
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < cardExpirationYears; i++) {

                arraySpinnerYear[i] = String.valueOf(year + i);
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    R.layout.simple_spinner_align_right, arraySpinnerYear);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            YearField.setAdapter(adapter2);
            YearField.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus() == null ? null : getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
            });
            // The map is read after the views are set up and sent with the first analytics event
            // for this screen.
            parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flight_payment_stage_six",
                    parametersMap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only in the sandbox build, onResume prefills test card data each time the screen
        // resumes; selection index 11 picks month "12".
        if (Consts.BUILD == BuildType.SANDBOX) {
            CardField.setText("4012888888881881");
            CvvField.setText("444");
            IdField.setText("000000000");
            MonthField.setSelection(11);
        }
    }

    /**
     * Checks every field in one pass so all problems are marked at once; it returns false if any
     * check fails.
     */
    private boolean validateDetails() {
        Logger.d(TAG, "mylog - validateDetails");
        boolean ok = true;
        // Empty name, card number, CVV or ID each turn pink and fail validation; the focus
        // listeners set in onCreate undo this when the user focuses the field.
        if (NameField.getText().length() == 0) {
            ok = false;
            NameField.setBackground(getResources().getDrawable(R.drawable.fix_box_pink_stage3));
        }
        if (CardField.getText().length() == 0) {
            ok = false;
            CardField.setBackground(getResources().getDrawable(R.drawable.fix_box_pink_stage3));
        }
        if (CvvField.getText().length() == 0) {
            ok = false;
            CvvField.setBackground(getResources().getDrawable(R.drawable.fix_box_pink_stage3));
        }
        // isIdValid rejects anything shorter than 5 characters, so an empty ID shows this popup
        // and also gets the pink box below.
        if (!isIdValid(IdField.getText().toString())) {
            Logger.d(TAG, "mylog - 2 flights_credit_card_popup wrongIdNumber");
            Utils.writeToLogAndShowErrorPopup(PaymentDetailsScreen.this, "wrongIdNumber", mPaymentToken, getIntent()
                            .getStringExtra("ErrorLogUrl"),
                    "יש למלא ת.ז. בעלת 9 ספרות", parametersMap);
            ok = false;
        }
        if (IdField.getText().length() == 0) {
            ok = false;
            IdField.setBackground(getResources().getDrawable(R.drawable.fix_box_pink_stage3));
        }

        // The CVV length check runs only when every earlier check passed, so its popup never
        // stacks on the ID popup; 3 or 4 characters pass, while "12" or "12345" show the CVV
        // error.
        if ((ok)
                && ((CvvField.getText().length() < 3) || (CvvField.getText().length() > 4))) {
            ok = false;
            ShowPopUp(getString(R.string.cvv_error), false);
        }

        return ok;
    }

    /**
     * Runs only after validateDetails passed; the network call is made off the UI thread and every
     * outcome hides the loader and either finishes the screen or shows a popup.
     */
    private void callZoozService() {
        Logger.d(TAG, "mylog - callZoozService");
        // Made non-cancelable so back cannot dismiss the loader while the request is in flight.
        mDialog.show();
        mDialog.setCancelable(false);
        String tmpMonth = MonthField.getSelectedItem().toString();
        // Pads one-digit months so expiry is always MM/YYYY: month "3" with the year item selected
        // gives "03/" followed by that year, while "11" stays as is.
        String month = (MonthField.getSelectedItem().toString().length() < 2) ? (String.format("0%s",
                MonthField.getSelectedItem().toString())) : (tmpMonth);
        String expirationDate = String.format("%s/%s",
                month,
                YearField.getSelectedItem().toString());

        // The request carries name, number and expiry only; the CVV is not sent here and is
        // instead returned with the token in ContinuePayment.
        final JSONObject createTokenRequest = new JSONObject();
        try {
            createTokenRequest.put("token_type", "credit_card");
            createTokenRequest.put("card_number", CardField.getText().toString());
            createTokenRequest.put("expiration_date", expirationDate);
            createTokenRequest.put("holder_name", NameField.getText().toString());
            Logger.d(TAG, "mylog - createTokenRequest created");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocking HTTP work runs on this thread, so any view or dialog change inside it is
        // wrapped in runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Configuration configuration = BeltefenApp.getInstance().getConfiguration();

                    // URL, API version, environment and public key headers all come from the app's
                    // Configuration object held by the application instance.
                    URL url = new URL(configuration.getZoozCreateTokenUrl());
                    Logger.d(TAG, "mylog - callZoozService - new Thread - run - getZoozCreateTokenUrl - the URL for paymentsOS: " + url.toString());
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
                            .instrument(url.openConnection());

                    urlConnection.setRequestMethod("POST");
                    // Read timeout is 10 seconds and connect timeout 15 seconds; a timeout raises
                    // an IOException and ends in the catch block below.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("api-version",
                            configuration.getZoozApiVersion());
                    urlConnection.setRequestProperty("x-payments-os-env",
                            configuration.getZoozEnv());
                    urlConnection.setRequestProperty("public_key",
                            configuration.getZoozPublicKey());

                    urlConnection.setDoOutput(true);

                    OutputStream outputStream = urlConnection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(createTokenRequest.toString());
                    writer.flush();
                    writer.close();

                    outputStream.close();

                    Logger.d(TAG, "mylog - response code: " + urlConnection.getResponseCode());
                    Logger.d(TAG, "mylog - response message: " + urlConnection.getResponseMessage());

                    // Codes under 400 read the normal body; 400 and above read the error stream,
                    // which may be null, handled by the else branch.
                    InputStream inputStream = (urlConnection.getResponseCode() < 400) ?
                            (urlConnection.getInputStream()) :
                            (urlConnection.getErrorStream());
                    if (inputStream != null) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                        String data = "";
                        String line;
                        while ((line = in.readLine()) != null) {
                            data += line;
                        }
                        Logger.d(TAG, "mylog - tokenize response: " + data);

                        JSONObject jsonObject = new JSONObject(data);
                        Logger.d(TAG, "mylog - callZoozService - response " + jsonObject.toString());
                        // A "token" field in the JSON body counts as success regardless of the
                        // status code.
                        if (jsonObject.has("token")) {
                            Logger.d(TAG, "mylog - callZoozService - received token ");
                            ContinuePayment(jsonObject.getString("token"));
                        } else {
                            Logger.d(TAG, "mylog - callZoozService - no valid token " + jsonObject.optString("more_info"));
                            // Picks the most specific error text present: more_info, else
                            // sub_category, else category, else the HTTP status code, such as
                            // "422" when the body has none of those fields.
                            final String message = (jsonObject.has("more_info")) ?
                                    (jsonObject.getString("more_info")) :
                                    ((jsonObject.has("sub_category")) ?
                                            (jsonObject.getString("sub_category")) :
                                            ((jsonObject.has("category")) ?
                                                    (jsonObject.getString("category")) :
                                                    String.valueOf(urlConnection.getResponseCode())));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowPopUp(message, true);
                                    mDialog.hide();
                                }
                            });
                        }
                    } else {
                        // Passing null makes ShowPopUp show the generic server-error string.
                        ShowPopUp(null, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.hide();
                            }
                        });
                    }
                    // Hides the loader again after any branch; hiding an already hidden dialog
                    // just leaves it hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.hide();
                        }
                    });
                } catch (JSONException | IOException e) {
                    // Malformed JSON or any network failure hides the loader and shows the generic
                    // error popup, which re-enables the Pay button when closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.hide();
                        }
                    });
                    ShowPopUp(null, false);
                }
            }
        };
        thread.start();
        // The button stays disabled until ShowPopUp re-enables it or ContinuePayment finishes the
        // screen, which blocks a second request from a double tap.
        PayBtn.setEnabled(false);
    }

    /**
     * Called when mDialog appears; it assigns the frame-animation drawable as the icon background
     * and starts it, because the animation does not run on its own.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        mIcon.setBackgroundResource(R.drawable.loder_anim);
        AnimationDrawable frameAnimation = (AnimationDrawable) mIcon
                .getBackground();
        frameAnimation.start();
    }

    /**
     * The form fields use their own anonymous focus listeners set in onCreate; this one does
     * nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Two paths: server errors go to the shared logging-and-popup helper with the generic
     * server-error text and re-enable Pay directly, while other errors build a local popup whose
     * close button re-enables Pay.
     */
    public void ShowPopUp(final String message, boolean isErrorFromServer) {
        if (isErrorFromServer) {
            Logger.d(TAG, "mylog - ShowPopUp - ErrorFromServer");
            // This branch runs on whichever thread called ShowPopUp, which includes the
            // tokenization thread.
            Utils.writeToLogAndShowErrorPopup(PaymentDetailsScreen.this, message, mPaymentToken, getIntent()
                            .getStringExtra("ErrorLogUrl"),
                    getResources().getString(R.string.server_error_url), parametersMap);
            Context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayBtn.setEnabled(true);
                }
            });
        } else {
            Logger.d(TAG, "mylog - ShowPopUp - !ErrorFromServer");
            // The local popup is built inside runOnUiThread, so callers on the background thread
            // can use this branch.
            Context.runOnUiThread(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    final Dialog ErrorPopUp = new Dialog(Context,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    ErrorPopUp.setContentView(R.layout.popup_message);
                    ((TextView) ErrorPopUp.findViewById(R.id.textView1))
                            .setText("לידיעתך");
                    TextView tv = (((TextView) ErrorPopUp
                            .findViewById(R.id.textView2)));
                    // A null or empty message falls back to the generic server-error string.
                    tv.setText((message == null || message.isEmpty()) ?
                            (getString(R.string.server_error_url)) :
                            (message));
                    // The popup is non-cancelable, so this button is the only way to close it and
                    // re-enable Pay.
                    ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ErrorPopUp.dismiss();
                                    PayBtn.setEnabled(true);
                                }

                            });
                    ErrorPopUp.setCancelable(false);
                    // ErrorType is added only for this one analytics event and removed right
                    // after, so later events that reuse the map do not carry it.
                    parametersMap.put("ErrorType", "credit_card_error");
                    Logger.d(TAG, "mylog - 4 flights_credit_card_popup credit_card_error");
                    FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(),
                            "flights_credit_card_popup", parametersMap);
                    parametersMap.remove("ErrorType");
                    ErrorPopUp.show();

                }
            });
        }
    }

    /**
     * Called from the tokenization thread on success; it logs an attribution event only in
     * production builds and then hands the result back.
     */
    public void ContinuePayment(String token) {
        Logger.d(TAG, "mylog - in ContinuePayment");
        if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Full_res", null);
        }
        Intent intent = getIntent();
        // Adds the token and CVV to the intent this screen was started with, so the caller gets
        // back its own extras plus these two.
        intent.putExtra("token", token);
        intent.putExtra("Cvv", CvvField.getText().toString());
        // RESULT_OK with the updated intent is what the caller receives once finish() closes this
        // screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the Pay button is routed here; other clicks fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        if (v == PayBtn) {
            Logger.d(TAG, "mylog - PaymentsDetailsScreen onClick - continue ");
            FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "flights_payment_button",
                    parametersMap);
            // Analytics is sent on every tap, before validation, so taps that fail validation are
            // also counted.
            if (validateDetails()) {
                callZoozService();
            }
        }

    }

    // Pads the ID to 9 digits and checks its check digit (digits weighted 1,2,1,2,...).
    private boolean isIdValid(String id) {
        // Lengths 5 to 9 are accepted; anything else returns false without checking digits.
        int idLength = id.length();
        String idWithZeros = "";
        if ((idLength >= 5) && (idLength <= 9)) {
            for (int i = 0; i < 9 - idLength; i++) {
                idWithZeros += "0";
            }
            id = idWithZeros + id;
            int counter = 0, incNum;
            for (int i = 0; i < 9; i++) {
                // Each digit is multiplied by 1 at even positions and by 2 at odd positions after
                // padding. For "18" padded to "000000018", position 7 gives 1×2=2 and position 8
                // gives 8×1=8.
                incNum = Integer.parseInt("" + id.charAt(i)) * ((i % 2) + 1);
                // A doubled digit over 9 is reduced to the sum of its digits, so 7×2=14 becomes 5.
                if (incNum > 9) {
                    incNum -= 9;
                }
                counter += incNum;
            }
            // Valid only when the total is a multiple of 10: "000000018" sums to 10 and passes,
            // while "12345" padded to "000012345" sums to 1+4+3+8+5=21 and fails.
            return (counter % 10 == 0);
        }
        return false;
    }
}
