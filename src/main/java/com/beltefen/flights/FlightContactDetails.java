/*
 * Collects contact details and an optional coupon for a flight order, then opens
 * FlightOrderPreview. onCreate takes the order object out of the app's flight container by the
 * "PositionIndex" key and points its session at this activity. It prefills the name from stored
 * notification settings or the first passenger, and the phone and email from stored person
 * details. The coupon button posts a check that records NewPrice or an error state. Next refuses a
 * typed but unchecked coupon, validates the three fields, copies them into the session and
 * preferences, and forwards the indexes, parameters, price and coupon code.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.beltefen.dialogs.PopUpWindowError;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact details (name, phone, email, mail opt-in) and optional coupon of the flight order,
 * after the last passenger and before FlightOrderPreview.
 */
public class FlightContactDetails extends Activity implements View.OnClickListener {

	private static final String TAG = "FlightContactDetails";
	/**
	 * Shared with the other flight screens through the app's flight container; its
	 * SessionClientDetail carries passenger counts and receives the contact fields.
	 */
	private FlightLastSecond FlightObj;
	/**
	 * IndexFlight is sent as the coupon ItemID and passed on; PositionIndexModule is the key into
	 * the flight container.
	 */
	private String IndexFlight, PositionIndexModule;
	private EditText mFullName, mPhoneNum, mEmail, etCoupon;
	private View mBtnSendCoupon;
	/**
	 * -1 means no accepted coupon; it is set back to -1 after any coupon failure and passed on as
	 * "NewPrice".
	 */
	private float mNewPrice = -1;
	/**
	 * Holds the code most recently sent for checking; it is passed on as "CouponCode".
	 */
	private String mCouponCode = "";
	/**
	 * Set once on an OK response; it is not reset in this class, and the send button is hidden at
	 * that point.
	 */
	private boolean couponConfirmed = false;
	/**
	 * Lets Next proceed after a typed coupon was rejected.
	 */
	private boolean mCouponError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_contact_details);
		// Any failure during setup, such as a missing container entry, shows the server error
		// popup rather than crashing.
		try {
			IndexFlight = getIntent().getStringExtra("PositionIndexFlight");
			PositionIndexModule = getIntent().getStringExtra("PositionIndex");
			FlightObj = BeltefenApp.getInstance().getFlightContainer().get(PositionIndexModule);
			// Set again in onRestart so the session refers to this activity when the user comes
			// back to it.
			FlightObj.SessionClientDetail.content = this;

			SharedPreferences personDetail = getApplicationContext().getSharedPreferences("PersonDetail", 0);
			SharedPreferences details = getApplicationContext().getSharedPreferences("Notification", 0);
			// With both stored parts missing, the result is " ", which trims to "" and triggers
			// the fallback.
			String name = details.getString("PersonalFirstName", "") + " " + details.getString("PersonalLastName", "");
			// Fall back to the first passenger's name when no stored name exists
			if (name.trim().equals("")) {
				// Passengers are keyed by strings; "0" is the first passenger.
				Person first = FlightObj.SessionClientDetail.PassengerDetail.get("0");
				name = first.FirstName + " " + first.Lastname;
			}
			mFullName = (EditText) findViewById(R.id.full_name);
			mFullName.setText(name.trim());
			mPhoneNum = (EditText) findViewById(R.id.phone);
			mPhoneNum.setFilters(new InputFilter[]{Utils.initFilterForCellPhoneNumber()});
			mPhoneNum.setText(personDetail.getString("PersonPhone", ""));
			mEmail = (EditText) findViewById(R.id.email);
			mEmail.setText(personDetail.getString("PersonEmail", ""));

			etCoupon = (EditText) findViewById(R.id.etCoupon);
			mBtnSendCoupon = findViewById(R.id.btnSendCoupon);
			mBtnSendCoupon.setOnClickListener(this);
			// The coupon section is hidden when the flights module has no coupon.
			if (!BeltefenApp.getInstance().getModuleHasCoupon(Consts.Module.FLIGHTS)) {
				findViewById(R.id.couponTitleExpand).setVisibility(View.GONE);
			}
			findViewById(R.id.next).setOnClickListener(this);
		} catch (Exception e) {
			Logger.e(TAG, "mylog - onCreate " + e.toString());
			new PopUpWindowError(this).ShowPopUpErorr(getString(R.string.server_error));
		}
	}

	@Override
	protected void onRestart() {
		FlightObj.SessionClientDetail.content = this;
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// the last passenger's screen counts again from its own index
		FlightPassengerDetails.index--;
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				// A coupon was typed but never activated
				if (!etCoupon.getText().toString().isEmpty() && !couponConfirmed && !mCouponError) {
					new PopUpWindowError(this).ShowPopUpErorr(getString(R.string.flight_contact_click_coupon));
					return;
				}
				// Runs only after the coupon guard above has let the click through.
				if (isFormValid()) {
					FlightObj.SessionClientDetail.ContactName = mFullName.getText().toString().trim();
					FlightObj.SessionClientDetail.Phone = mPhoneNum.getText().toString().trim();
					FlightObj.SessionClientDetail.Email = mEmail.getText().toString().trim();
					FlightObj.SessionClientDetail.AllowMail = ((CheckBox) findViewById(R.id.mail_checkbox)).isChecked();

					// commit writes synchronously, so the saved values are in place before the
					// next screen starts.
					getApplicationContext().getSharedPreferences("PersonDetail", 0).edit()
							.putString("PersonName", FlightObj.SessionClientDetail.ContactName)
							.putString("PersonPhone", FlightObj.SessionClientDetail.Phone)
							.putString("PersonEmail", FlightObj.SessionClientDetail.Email)
							.commit();

					Intent intentToNext = new Intent(this, FlightOrderPreview.class);
					intentToNext.putExtra("PositionIndexFlight", IndexFlight);
					intentToNext.putExtra("PositionIndex", PositionIndexModule);
					// The incoming parameters map is passed on unchanged.
					intentToNext.putExtra("parametersMap", getIntent().getSerializableExtra("parametersMap"));
					intentToNext.putExtra("NewPrice", mNewPrice);
					intentToNext.putExtra("CouponCode", mCouponCode);
					startActivity(intentToNext);
				} else {
					((ScrollView) findViewById(R.id.scroll)).scrollTo(0, 0);
				}
				break;
			case R.id.btnSendCoupon:
				// The check does not trim, so a coupon made of spaces is still sent.
				if (etCoupon.getText().toString().isEmpty()) {
					new PopUpWindowError(this).ShowPopUpErorr(getString(R.string.flight_contact_empty_coupon));
					break;
				}
				sendCoupon();
				break;
		}
	}

	private void sendCoupon() {
		final TextView tvCouponStatus = (TextView) findViewById(R.id.tvCouponStatus);
		try {
			JSONObject InputData = new JSONObject();
			InputData.put("ABTestingCatalogVersion", TestVersionManager.getGroupName());
			mCouponCode = etCoupon.getText().toString();
			InputData.put("CouponCode", mCouponCode);
			String versionName;
			try {
				// Reads the installed version name, falling back to "3.4.5" when the package
				// lookup fails.
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				versionName = "3.4.5";
			}
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("AppVersion", versionName);
			deviceInfo.put("DeviceType", "Android");
			deviceInfo.put("OsVersion", Build.VERSION.SDK_INT);
			deviceInfo.put("OsType", "Android");
			InputData.put("DeviceInfo", deviceInfo);
			InputData.put("ItemID", IndexFlight);
			// The passenger counts come from the session and go in the request body.
			InputData.put("NumOfAdults", FlightObj.SessionClientDetail.NumberOfAdults);
			InputData.put("NumOfInfants", FlightObj.SessionClientDetail.NumberOfBabies);

			JsonObjectRequest CouponRequest = new JsonObjectRequest(
					BeltefenApp.getInstance().getCouponApiUrl(Consts.Module.FLIGHTS), InputData,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The server's Message is shown for both outcomes; only the
								// colours and flags differ.
								tvCouponStatus.setText(response.getString("Message"));
								tvCouponStatus.setVisibility(View.VISIBLE);
								if (response.getString("StatusCode").equals("OK")) {
									mCouponError = false;
									tvCouponStatus.setTextColor(Color.BLACK);
									etCoupon.setTextColor(Color.BLACK);
									// NewPrice is read as a string and parsed to a float.
									mNewPrice = Float.valueOf(response.getString("NewPrice"));
									couponConfirmed = true;
									mBtnSendCoupon.setVisibility(View.GONE);
								} else {
									mCouponError = true;
									mNewPrice = -1;
									tvCouponStatus.setTextColor(Color.RED);
									etCoupon.setTextColor(Color.RED);
									new PopUpWindowError(FlightContactDetails.this).ShowPopUpErorr(response.getString("Message"));
								}
							} catch (JSONException e) {
								onCouponFailed(tvCouponStatus);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.e(TAG, "mylog - coupon " + error.getMessage());
							onCouponFailed(tvCouponStatus);
						}
					});
			// Four-minute timeout with no retries.
			CouponRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			BeltefenApp.getInstance().addToRequestQueue(CouponRequest);
		} catch (JSONException e) {
			Logger.e(TAG, "mylog - " + e.getMessage());
		}
	}

	/**
	 * Same state as a server rejection, but with a local message and no popup; used for network
	 * errors and malformed responses.
	 */
	private void onCouponFailed(TextView tvCouponStatus) {
		mCouponError = true;
		mNewPrice = -1;
		tvCouponStatus.setText(R.string.flight_contact_coupon_failed);
		tvCouponStatus.setTextColor(Color.RED);
		tvCouponStatus.setVisibility(View.VISIBLE);
		etCoupon.setTextColor(Color.RED);
	}

	private boolean isFormValid() {
		// Non-short-circuit &= makes every field update its hint and background, even after an
		// earlier one fails.
		boolean valid = checkField(mFullName, Utils.isFullNameValid(mFullName.getText().toString().trim()), R.string.flight_contact_full_name_error, R.string.flight_contact_full_name);
		valid &= checkField(mPhoneNum, Utils.isPhoneNumberValid(mPhoneNum.getText().toString().trim()), R.string.flight_contact_phone_error, R.string.flight_contact_phone);
		valid &= checkField(mEmail, Utils.isEmailValid(mEmail.getText().toString().trim()), R.string.flight_contact_email_error, R.string.flight_contact_email);
		return valid;
	}

	/**
	 * A valid field gets its normal hint and background back; an invalid one gets the error hint
	 * and the error drawable.
	 */
	private boolean checkField(EditText field, boolean valid, int errorHint, int hint) {
		field.setHint(valid ? hint : errorHint);
		field.setBackgroundResource(valid ? R.drawable.text_box_stageconnection : R.drawable.fix_box_pink_stage3);
		return valid;
	}
}
