/*
 * Collects the booker's name, phone and email for a package order, optionally checks a coupon with
 * a remote service, then opens the booking details screen. onCreate finds the catalog and package
 * from the launching intent's "catalogId" and "packageId" extras and prefills the fields from
 * shared preferences or the order session. Tapping Next checks the coupon state and the form,
 * copies the contact details into the OrderSession singleton and shared preferences, and forwards
 * the ids, the coupon code and the discounted price. The coupon button posts a JSON request
 * through the app's Volley queue, and its callbacks set the coupon fields that Next reads.
 */
package com.beltefen.packages;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.utils.OrderSession;
import com.beltefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick branches on the view id: the coupon header
 * toggles the coupon section, Next submits the form, and the send button checks the coupon.
 */
public class PackageContactDetailsActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

    private static final String TAG = "PackageContactDetailsActivity";
    /**
     * Package chosen on the previous screen, looked up in onCreate; the coupon request and the
     * price lookup on Next both read it.
     */
    private Packages currentPackage;

    private EditText mFullName = null;
    private EditText mPhoneNum = null;
    private EditText mEmail = null;

    /**
     * Discounted price returned by the coupon service, or -1 when no coupon has been accepted; it
     * is forwarded as the "NewPrice" extra either way.
     */
    private double mNewPrice = -1;
    /**
     * Last code sent for checking; it is forwarded as "CouponCode" even if the check failed.
     */
    private String mCouponCode = "";
    private EditText etCoupon;
    /**
     * Set only when the service answers with StatusCode "OK"; Next reads it to decide whether a
     * typed coupon was accepted.
     */
    boolean couponConfirmed = false;
    private Button mBtnSendCoupon;
    boolean mActivatedCoupon = false;
    private PackagesTask packageObj;
    /**
     * True while the coupon section is collapsed, so the next tap on its title expands it.
     */
    private boolean mExpand = true;
    /**
     * Set after a rejected or failed check; while true, Next lets the user continue with an
     * unaccepted coupon instead of blocking.
     */
    private boolean mCouponError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog onCreate");
        super.onCreate(savedInstanceState);
        SCREEN_NAME = "com.beltefen.orgtours.PackageContactDetails";

        Logger.d(TAG, "onCreate");

        setContentView(R.layout.package_contact_details);

        try {
            // Both lookups use the intent extras; any exception from them or from the view setup
            // below goes to the catch, which logs it and shows the server error dialog.
            packageObj = BeltefenApp.getInstance().getPackagesContainer().get(getIntent().getStringExtra("catalogId"));
            currentPackage = packageObj.getmAllDeals().get(getIntent().getStringExtra("packageId"));

            ((TextView) findViewById(R.id.pink_header_title)).setText(getString(R.string.package_contact_details));

            Button nextBtn = (Button) findViewById(R.id.next);
            nextBtn.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "="
                    + getResources().getString(R.string.orgtours_contact_details_next));
            nextBtn.setOnClickListener(this);

            etCoupon = (EditText) findViewById(R.id.etCoupon);

            // Mode 0 is Context.MODE_PRIVATE. Phone and email come from "PersonDetail", while the
            // name is built from the first and last names in "Notification".
            SharedPreferences personDetail = getApplicationContext().getSharedPreferences("PersonDetail", 0);
            SharedPreferences details = getApplicationContext().getSharedPreferences("Notification", 0);

            // With no stored names this gives a single space, which the trim in the check below
            // turns into an empty string.
            String name = details.getString("PersonalFirstName", "") + " "
                    + details.getString("PersonalLastName", "");
            mFullName = ((EditText) findViewById(R.id.full_name));

            // Fall back to the second passenger's name when no stored name exists
            if (name.trim().equals("")) {
                // Index 1 must exist in the passenger list; if it does not, the exception is
                // caught below and the error dialog is shown.
                name = OrderSession.getInstance().getPassengers().get(1).getFirstName() + " "
                        + OrderSession.getInstance().getPassengers().get(1).getLastName();
            }

            // Trimmed so that a missing first or last name leaves no stray space.
            mFullName.setText(name.trim());

            mPhoneNum = (EditText) findViewById(R.id.phone);
            // Replaces any filters set in the layout with the one from Utils.
            mPhoneNum.setFilters(new InputFilter[]{Utils.initFilterForCellPhoneNumber()});
            String phone = personDetail.getString("PersonPhone", "");
            mPhoneNum.setText(phone);


            mEmail = ((EditText) findViewById(R.id.email));
            mEmail.setText(personDetail.getString("PersonEmail", ""));

            mBtnSendCoupon = (Button) findViewById(R.id.btnSendCoupon);

            findViewById(R.id.tvCouponTitle).setOnClickListener(this);
            mBtnSendCoupon.setOnClickListener(this);

        } catch (Exception ex) {
            Logger.e(TAG, "mylog - onCreate " + ex.toString());
            showErrorDialog(getString(R.string.server_error), true);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stores a context value in this activity's own intent on each start, keyed by a resource
        // string.
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),
                getResources().getString(R.string.orgtours_contact_details_apppulse));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCouponTitle:
                // The arrow icon flips between up and down, and the title background changes at
                // the start of the expansion or the end of the collapse, so the box shape matches
                // the state of the section.
                if (mExpand) {
                    mExpand = false;
                    ((TextView) findViewById(R.id.tvCouponTitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, R.drawable.coupon_icon, 0);
                    Utils.expandView(findViewById(R.id.couponTitleExpand), new Utils.IOnFinishedViewExpansion() {
                        @Override
                        public void finished() {

                        }

                        @Override
                        public void started() {
                            findViewById(R.id.tvCouponTitle).setBackground(ContextCompat.getDrawable(PackageContactDetailsActivity.this, R.drawable.light_gray_title));
                        }
                    });
                } else {
                    mExpand = true;
                    ((TextView) findViewById(R.id.tvCouponTitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, R.drawable.coupon_icon, 0);
                    Utils.collapseView(findViewById(R.id.couponTitleExpand), new Utils.IOnFinishedViewExpansion() {
                        @Override
                        public void started() {

                        }

                        @Override
                        public void finished() {
                            findViewById(R.id.tvCouponTitle).setBackground(ContextCompat.getDrawable(PackageContactDetailsActivity.this, R.drawable.rounded_box));
                        }
                    });
                }
                break;
            case R.id.next:

                // A coupon was typed but never activated
                if (etCoupon != null && !etCoupon.getText().toString().isEmpty() && !couponConfirmed) {
                    if (!mCouponError) {
                        openErrorPopUp(getResources().getString(R.string.click_coupon_code));
                        return;
                    }
                }

                // isFormValid marks every invalid field, and on failure the view scrolls back to
                // the top so the marked fields show.
                if (isFormValid()) {
                    int chosenPattern = OrderSession.getInstance().getChosenPattern();
                    // Patterns are numbered from 1 and the price list from 0, so pattern 2 reads
                    // prices.get(1).
                    Packages.Prices currentPrices = currentPackage.getPattern().prices.get(chosenPattern - 1);
                    int numOfAdults = currentPrices.numOfAdults;
                    int numOfChildren = currentPrices.numOfChlidren;
                    int numOfInfants = OrderSession.getInstance().getAllPassangersNum().get(OrderSession.INFANT_PASSENGER);

                    CheckBox mailCheckBox = (CheckBox) findViewById(R.id.mail_checkbox);
                    OrderSession.getInstance().setAllowEmail(mailCheckBox.isChecked());

                    // The values are trimmed before they are saved, so the session and preferences
                    // hold the same strings that isFormValid checked.
                    OrderSession.getInstance().setFullName(mFullName.getText().toString().trim());
                    OrderSession.getInstance().setPhone(mPhoneNum.getText().toString().trim());
                    OrderSession.getInstance().setEmail(mEmail.getText().toString().trim());

                    Intent intentToNext = new Intent(PackageContactDetailsActivity.this, PackageBookingDetailsActivity.class);
                    intentToNext.putExtra("packageId", getIntent().getStringExtra("packageId"));
                    intentToNext.putExtra("catalogId", getIntent().getStringExtra("catalogId"));
                    intentToNext.putExtra("NewPrice", mNewPrice);
                    intentToNext.putExtra("CouponCode", mCouponCode);

                    // Each value is written with commit, which writes synchronously, so the
                    // preferences are saved before the next activity starts and can prefill this
                    // screen next time.
                    SharedPreferences sharedperPreferences = getApplicationContext().getSharedPreferences("PersonDetail", 0);
                    Editor editor = sharedperPreferences.edit();
                    editor.putString("PersonName", OrderSession.getInstance().getFullName());
                    editor.commit();

                    editor = sharedperPreferences.edit();
                    editor.putString("PersonPhone", OrderSession.getInstance().getPhone());
                    editor.commit();

                    editor = sharedperPreferences.edit();
                    editor.putString("PersonEmail", OrderSession.getInstance().getEmail());
                    editor.commit();

                    startActivity(intentToNext);


                } else {
                    ScrollView sv = (ScrollView) findViewById(R.id.scroll);
                    sv.scrollTo(0, 0);
                }
                break;
            case R.id.btnSendCoupon:

                Logger.d(TAG, "mylog - old easyTracker Coupons");

                // Once the user clears the coupon field, the text goes back to black from the red
                // that a failed check set.
                etCoupon.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 0) {
                            etCoupon.setTextColor(Color.BLACK);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mActivatedCoupon = true;
                final ImageView ivCouponStatus = (ImageView) findViewById(R.id.ivCouponStatus);
                // An empty field sends no request and shows the empty coupon message instead.
                if (!etCoupon.getText().toString().isEmpty()) {
                    String couponUrl;
                    try {
                        // The request body holds the test group name, the typed code, device
                        // details with the SDK level, the package id, the chosen pattern number
                        // and the infant count taken from the order session.
                        couponUrl = BeltefenApp.getInstance().getCouponApiUrl(Consts.Module.PACKAGES);
                        JSONObject InputData = new JSONObject();
                        InputData.put("ABTestingCatalogVersion", TestVersionManager.getGroupName());
                        mCouponCode = etCoupon.getText().toString();
                        InputData.put("CouponCode", mCouponCode);
                        JSONObject deviceInfo = new JSONObject();
                        deviceInfo.put("AppVersion", "3.4.5");
                        deviceInfo.put("DeviceType", "Android");
                        deviceInfo.put("OsVersion", Build.VERSION.SDK_INT);
                        deviceInfo.put("OsType", "Android");
                        InputData.put("DeviceInfo", deviceInfo);
                        InputData.put("ItemID", currentPackage.getId());
                        InputData.put("PatternID", OrderSession.getInstance().getChosenPattern());
                        InputData.put("NumOfInfants", OrderSession.getInstance().getAllPassangersNum().get(OrderSession.INFANT_PASSENGER));

                        final TextView tvCouponStatus = (TextView) findViewById(R.id.tvCouponStatus);
                        // With a non-null body this JsonObjectRequest constructor sends a POST.
                        // Both callbacks run on the main thread, so they can update views
                        // directly.
                        JsonObjectRequest CouponRequest = new JsonObjectRequest(couponUrl, InputData,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        TextView tvCouponStatus = (TextView) findViewById(R.id.tvCouponStatus);
                                        try {
                                            tvCouponStatus.setText(response.getString("Message"));
                                            String statusCode = response.getString("StatusCode");
                                            // Any StatusCode other than "OK" counts as a
                                            // rejection: the server message shows in a popup and
                                            // the status icon becomes an X.
                                            if (statusCode.equals("OK")) {
                                                mCouponError = false;
                                                tvCouponStatus.setTextColor(Color.BLACK);
                                                tvCouponStatus.setVisibility(View.VISIBLE);
                                                // NewPrice arrives as a string and is parsed here.
                                                // After success the send button is disabled and
                                                // hidden, so an accepted code cannot be sent again.
                                                mNewPrice = Double.valueOf(response.getString("NewPrice"));
                                                mBtnSendCoupon.setClickable(false);
                                                couponConfirmed = true;
                                                ivCouponStatus.setBackground(ContextCompat.getDrawable(PackageContactDetailsActivity.this, R.drawable.btn_pink_v));
                                                ivCouponStatus.setVisibility(View.VISIBLE);
                                                mBtnSendCoupon.setVisibility(View.GONE);
                                            } else {
                                                mCouponError = true;
                                                mNewPrice = -1;
                                                openErrorPopUp(response.getString("Message"));
                                                etCoupon.setTextColor(Color.RED);
                                                mBtnSendCoupon.setVisibility(View.GONE);
                                                ivCouponStatus.setVisibility(View.VISIBLE);
                                                ivCouponStatus.setBackground(ContextCompat.getDrawable(PackageContactDetailsActivity.this, R.drawable.pink_x_btn));
                                                // Tapping the X clears the error and the field and
                                                // brings back the send button, so another code can
                                                // be tried.
                                                ivCouponStatus.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        mCouponError = false;
                                                        etCoupon.setText("");
                                                        mBtnSendCoupon.setVisibility(View.VISIBLE);
                                                        ivCouponStatus.setVisibility(View.GONE);
                                                    }
                                                });

                                            }

                                        } catch (JSONException e) {
                                            // A reply without the expected keys is treated as a
                                            // failure, with a fixed message asking the user to
                                            // send the code again.
                                            mCouponError = true;
                                            mNewPrice = -1;
                                            tvCouponStatus.setText("קוד הקופון לא נקלט אנא לחץ שוב על הפעל קוד");
                                            tvCouponStatus.setTextColor(Color.RED);
                                            etCoupon.setTextColor(Color.RED);
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors and timeouts end the same way as a malformed
                                // reply: the price is reset to -1 and the field turns red.
                                mCouponError = true;
                                mNewPrice = -1;
                                tvCouponStatus.setText("קוד הקופון לא נקלט אנא לחץ שוב על הפעל קוד");
                                tvCouponStatus.setTextColor(Color.RED);
                                etCoupon.setTextColor(Color.RED);
                                error.printStackTrace();
                            }
                        });
                        // 240000 ms is a 4 minute timeout, and 0 retries means only one attempt is
                        // made.
                        CouponRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        BeltefenApp.getInstance().addToRequestQueue(CouponRequest);
                    } catch (JSONException e1) {
                        // Only the building of the JSON body is covered here; if it fails, the
                        // error is logged and no request is sent.
                        Logger.e(TAG, "mylog - " + e1.getMessage());
                    }
                } else {
                    openErrorPopUp(getResources().getString(R.string.empty_coupon_code));
                }
        }

    }

    /**
     * All three checks always run, with no early return, so every invalid field gets the error
     * hint and pink box in one pass and every valid one is reset to normal.
     */
    private boolean isFormValid() {
        boolean valid = true;

        if (!Utils.isFullNameValid(mFullName.getText().toString().trim())) {
            mFullName.setHint(R.string.fullname_error_hint);
            mFullName.setBackgroundResource(R.drawable.fix_box_pink_stage3);
            valid = false;
        } else {
            mFullName.setBackgroundResource(R.drawable.text_box_stage3);
            mFullName.setHint(R.string.org_tour_passenger_full_name);
        }

        if (!Utils.isPhoneNumberValid(mPhoneNum.getText().toString().trim())) {
            mPhoneNum.setHint(R.string.phone_error_hint);
            mPhoneNum.setBackgroundResource(R.drawable.fix_box_pink_stage3);
            valid = false;
        } else {
            mPhoneNum.setBackgroundResource(R.drawable.text_box_stage3);
            mPhoneNum.setHint(R.string.org_tour_passenger_phone);
        }

        if (!Utils.isEmailValid(mEmail.getText().toString().trim())) {
            mEmail.setHint(R.string.email_error_hint);
            mEmail.setBackgroundResource(R.drawable.fix_box_pink_stage3);
            valid = false;
        } else {
            mEmail.setBackgroundResource(R.drawable.text_box_stage3);
            mEmail.setHint(R.string.org_tour_passenger_email);
        }

        return valid;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on gaining focus is the field reset to its normal box and hint; losing focus leaves
        // any error marking in place.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.full_name:
                    mFullName.setBackgroundResource(R.drawable.text_box_stage3);
                    mFullName.setHint(R.string.org_tour_passenger_full_name);
                    break;

                case R.id.phone:
                    mPhoneNum.setBackgroundResource(R.drawable.text_box_stage3);
                    mPhoneNum.setHint(R.string.org_tour_passenger_phone);
                    break;

                case R.id.email:
                    mEmail.setBackgroundResource(R.drawable.text_box_stage3);
                    mEmail.setHint(R.string.org_tour_passenger_email);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Shows the message in a translucent dialog with no title bar. The second text line is
     * cleared, and the exit button only dismisses the dialog.
     */
    private void openErrorPopUp(String text1) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.popup_message);

        dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView first = (TextView) dialog.findViewById(R.id.textView1);
        first.setText(text1);
        TextView second = (TextView) dialog.findViewById(R.id.textView2);
        second.setText("");

        dialog.show();
    }

}
