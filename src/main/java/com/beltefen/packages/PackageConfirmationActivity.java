/*
 * Shows a booking confirmation screen by fetching order details from the URL passed in the
 * "orderViewUrl" extra and filling the layout's sections from the parsed JSON. onCreate sets up
 * the layout, banner ad and next button, then starts a single Volley GET whose success callback
 * parses the body through OrderSession and hands the result to updateOrderDetailsUI. That method
 * fans out to helpers in a fixed order: header texts, passengers, hotel, flights, remarks, then
 * service buttons. The pending request is kept in a field so onDestroy can cancel it. Back is
 * disabled, so the next button is the way out, to the main screen.
 */
package com.beltefen.packages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.dialogs.BeltefenLoader;
import com.beltefen.utils.Logger;
import com.beltefen.utils.OrderSession;
import com.beltefen.webview.WebViewLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageConfirmationActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "PackageConfirmationActivity";
	/**
	 * Created in getOrderDetails and dismissed from whichever Volley callback runs, so it stays
	 * visible until the request succeeds, fails or cannot be parsed.
	 */
	BeltefenLoader mLoader = null;
	private Button mNext = null;
	/**
	 * Set in getOrderDetails and read in onDestroy; it stays null until the request has been
	 * queued.
	 */
	private StringRequest mOrderRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.d(TAG, "mylog onCreate");

		Intent clickIntent = getIntent();
		// A missing extra gives a null URL here, which is passed unchanged to getOrderDetails.
		String url = clickIntent.getStringExtra("orderViewUrl");

		setContentView(R.layout.packages_confirmation);

		/* add adView */
		AdView adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		/* add adView */

		mNext = (Button) findViewById(R.id.next);
		mNext.findViewWithTag(getResources().getString(
				R.string.hpControlNameKey)
				+ "="
				+ getResources().getString(
						R.string.packages__booking_confirmation_next));
		mNext.setOnClickListener(this);
		// Runs once per creation, and the helpers below only append rows and buttons, so the lists
		// are built once per screen.
		getOrderDetails(url);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Writes into this activity's own launch intent rather than a new one, so later reads of
		// getIntent() in this screen see the extra.
		getIntent().putExtra(
				getResources().getString(R.string.HpContextNameKey),
				getResources().getString(
						R.string.orgtours_booking_confirmation_apppulse));
	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	@Override
	protected void onDestroy() {
		if (mOrderRequest != null) {
			// Cancelling a queued Volley request stops its listeners from being delivered, so no
			// callback touches views or the loader after the activity is gone.
			mOrderRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next: {
			// The screen finishes before the main activity starts; together with NO_HISTORY and
			// NEW_TASK, the confirmation is not kept for the user to return to.
			finish();
			Intent intent = new Intent(this, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
			break;

		default:
			break;
		}

	}

	/**
	 * get additional order details
	 */
	private void getOrderDetails(String url) {
		mLoader = new BeltefenLoader(PackageConfirmationActivity.this);
		mLoader.showLoader();
		Logger.v(TAG, "mylog - ORDER REQUEST: " + url);
		// Success and failure each dismiss the loader exactly once: onResponse does it in finally
		// whether parsing succeeds or throws, and onErrorResponse does it before showing the error
		// dialog.
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.v(TAG, "mylog - ORDER RESPONSE: " + response);
						try {
							// Any exception from parsing or from the UI helpers, such as a missing
							// JSON key or a non-numeric HotelRate, lands in the catch below.
							// Fields filled before the failing step keep their values while the
							// error dialog is shown.
							updateOrderDetailsUI(OrderSession.getInstance()
									.parseOrderDetails(response));
						} catch (Exception e) {
							Logger.e(TAG, "mylog - ORDER RESPONSE: "
									+ e.toString());
							showErrorDialog(getString(R.string.server_error_url));
						} finally {
							mLoader.dismissLoader(); // dismiss the loader
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "mylog - ORDER RESPONSE: "
								+ error.getMessage());
						mLoader.dismissLoader(); // dismiss the loader
						showErrorDialog(getString(R.string.server_error_url));

					}
				});

		// The timeout is in milliseconds, so 240000 is 240 seconds. With a retry count of 0 the
		// request is sent once, and the backoff multiplier has no effect.
		int socketTimeout = 240000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		request.setRetryPolicy(policy);
		BeltefenApp.getInstance().addToRequestQueue(request);
		// Stored after queueing so onDestroy can cancel it.
		mOrderRequest = request;

	}

	/**
	 * Update the order details UI
	 * 
	 * @param order
	 * @throws Exception
	 */
	private final void updateOrderDetailsUI(JSONObject order) throws Exception {
		TextView title = (TextView) findViewById(R.id.confirmationTitle);
		title.setText(order.getString("PageTitle"));

		TextView passenger_name = (TextView) findViewById(R.id.passenger_name);
		passenger_name.setText(getString(R.string.booking_hello) + " "
				+ order.getString("CustomerName") + ",");

		TextView subtitle1 = (TextView) findViewById(R.id.subtitle1);
		subtitle1.setText(order.getString("HeaderTitle"));

		TextView subtitle2 = (TextView) findViewById(R.id.tvBookingPrice);
		subtitle2.setText(order.getString("HeaderSubtitle"));

		// The order of these calls matters only on failure: a throw in one helper skips all later
		// sections.
		updatePassengersDetailsUI(order.getJSONArray("Passengers"));
		updateTourBasicDetailsUI(order);
		updateFlightsDetailsUI(order.getJSONArray("Flights"));
		updateRemarksUI(order);
		updateServiceBtnsUi(order);
	}
	
	/**
	 * service btns view
	 * 
	 * @param order
	 *            - order JSONObject holding the service buttons
	 */
	private void updateServiceBtnsUi(JSONObject order) throws Exception {

		int btnsLength;
		int i;
		JSONObject btn;
		// A missing "ServiceButtons" key throws here, before any button is added.
		JSONArray btns = order.getJSONArray("ServiceButtons");
		LinearLayout dynamicBtnsWrapper;
		View dynamicBtn;
		TextView dynamicBtnText;
		ImageView dynamicBtnImage;

		dynamicBtnsWrapper = (LinearLayout) findViewById(R.id.services_buttons);

		btnsLength = btns.length();
		for (i = 0; i < btnsLength; i++) {

			btn = btns.getJSONObject(i);

			// Each button is inflated without a parent and then appended to the wrapper, after any
			// children the layout already has.
			dynamicBtn = getLayoutInflater().inflate(
					R.layout.org_tours_service_buttons, null, false);

			dynamicBtnText = (TextView) dynamicBtn
					.findViewById(com.facebook.R.id.text);
			dynamicBtnImage = (ImageView) dynamicBtn
					.findViewById(R.id.service_bg);
			dynamicBtnText.setText(btn
					.getString("Text"));
			// The button's URL is kept in its view tag so the shared click handler below can read
			// it back from the clicked view.
			dynamicBtn.setTag(btn.getString("Url"));

			dynamicBtn.findViewWithTag(getResources()
					.getString(R.string.hpControlNameKey)
					+ "="
					+ getResources().getString(
							R.string.orgtours__booking_confirmation_dynamic));

			dynamicBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					intent = new Intent(PackageConfirmationActivity.this,
							WebViewLayout.class);

					// The tag set above is the URL string, so this cast holds for every button
					// made in this loop.
					String url = (String) v.getTag();
					intent.putExtra("WebViewUrl", url);
					startActivity(intent);
				}
			});
			dynamicBtnsWrapper.addView(dynamicBtn);
		}
	}

	/**
	 * add passengers to UI
	 * 
	 * @param passengers
	 * @throws Exception
	 */
	private final void updatePassengersDetailsUI(JSONArray passengers)
			throws Exception {
		TableLayout passengersTable = (TableLayout) findViewById(R.id.box2_content);

		// add headers row to table
		passengersTable
				.addView((TableRow) getLayoutInflater().inflate(
						R.layout.org_tours_row_passenger, passengersTable,
						false));

		final int length = passengers.length();

		for (int i = 0; i < length; i++) {
			JSONObject obj = passengers.getJSONObject(i);

			// add items row to table
			TableRow tr = (TableRow) getLayoutInflater().inflate(
					R.layout.org_tours_row_passenger, passengersTable, false);

			((TextView) tr.findViewById(R.id.passenger_type)).setText(obj
					.getString("TypeName"));
			((TextView) tr.findViewById(R.id.name_prefix)).setText(obj
					.getString("Title"));
			((TextView) tr.findViewById(R.id.last_name)).setText(obj
					.getString("LastName"));
			((TextView) tr.findViewById(R.id.first_name)).setText(obj
					.getString("FirstName"));
			((TextView) tr.findViewById(R.id.birth_day)).setText(obj
					.getString("BirthDate"));

			passengersTable.addView(tr);
		}
	}

	/**
	 * add tour basic details - hotel name, rating, package dates, package
	 * price, hosting level
	 * 
	 * @param order
	 * @throws Exception
	 */
	private final void updateTourBasicDetailsUI(JSONObject order)
			throws Exception {
		TextView tvName = (TextView) findViewById(R.id.edit_hotel_name);
		tvName.setText(order.getString("HotelName"));

		TextView tvDates = (TextView) findViewById(R.id.edit_package_dates);
		tvDates.setText(order.getString("PackageDetailsDatesText"));

		TextView tvPrice = (TextView) findViewById(R.id.edit_package_price);
		tvPrice.setText(order.getString("PackageDetailsPatternPriceText"));

		TextView tvKindOfHosting = (TextView) findViewById(R.id.edit_package_hosting);
		tvKindOfHosting.setText(order.getString("FareBasis"));
		
		// Runs after the price text is set. If the trimmed price is empty, it hides both the value
		// and its package_price label; otherwise it leaves both visible.
		hideEmptyValues(R.id.edit_package_price,
				findViewById(R.id.edit_package_price),
				order.getString("PackageDetailsPatternPriceText"));

		// stars
		ImageView ivStar1 = (ImageView) findViewById(R.id.ivstar1);
		ImageView ivStar2 = (ImageView) findViewById(R.id.ivstar2);
		ImageView ivStar3 = (ImageView) findViewById(R.id.ivstar3);
		ImageView ivStar4 = (ImageView) findViewById(R.id.ivstar4);
		ImageView ivStar5 = (ImageView) findViewById(R.id.ivstar5);

		// HotelRate arrives as a string and is parsed here; a non-numeric value throws
		// NumberFormatException, which the response handler catches.
		int rating = Integer.parseInt(order.getString("HotelRate"));

		// Cases fall through, so each rating lights its own star and every lower one. For example,
		// 3 shows stars 3, 2 and 1. Any value outside 1 to 5, including 0 or negatives, shows only
		// the first star.
		switch (rating) {
		case 5:
			ivStar5.setVisibility(View.VISIBLE);
			// no break
		case 4:
			ivStar4.setVisibility(View.VISIBLE);
			// no break
		case 3:
			ivStar3.setVisibility(View.VISIBLE);
			// no break
		case 2:
			ivStar2.setVisibility(View.VISIBLE);
			// no break
		case 1:
			ivStar1.setVisibility(View.VISIBLE);
			break;

		default:
			ivStar1.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * add flight details
	 * 
	 * @param flights
	 * @throws Exception
	 *             if error adding to UI
	 */
	private final void updateFlightsDetailsUI(JSONArray flights)
			throws Exception {

		LinearLayout wrapper1 = (LinearLayout) findViewById(R.id.flights_wraper);

		for (int i = 0, length = flights.length(); i < length; ++i) {

			JSONObject obj = flights.getJSONObject(i);

			// Inflated against the wrapper for layout parameters but not attached, so each box is
			// added exactly once by addView at the end of the iteration.
			RelativeLayout flightBox = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.org_tours_box_flight_details, wrapper1,
							false);

			// Flights are labelled by position alone: even indexes are departures and odd ones
			// arrivals. So four flights read departure, arrival, departure, arrival.
			if (i % 2 == 0)
				((TextView) flightBox.findViewById(R.id.title_flight_type))
						.setText(getString(R.string.org_tour_booking_departure_flight));
			else
				((TextView) flightBox.findViewById(R.id.title_flight_type))
						.setText(getString(R.string.org_tour_booking_arrival_flight));

			((TextView) flightBox.findViewById(R.id.title_flight_number))
					.setText(getResources().getString(R.string.flight)
							+ " "
							+ obj.getString("FlightNumberText"));
			((TextView) flightBox.findViewById(R.id.departure_date)).setText(obj
					.getString("DepartureDateText"));
			((TextView) flightBox.findViewById(R.id.departure_from)).setText(obj
					.getString("DepartureTitleWithIATA"));
			((TextView) flightBox.findViewById(R.id.departure_time)).setText(obj
					.getString("DepartureTimeText"));
			((TextView) flightBox.findViewById(R.id.arrival_date)).setText(obj
					.getString("LandingDateText"));
			((TextView) flightBox.findViewById(R.id.arrival_from)).setText(obj
					.getString("LandingTitleWithIATA"));
			((TextView) flightBox.findViewById(R.id.arrival_time)).setText(obj
					.getString("LandingTimeText"));

			wrapper1.addView(flightBox);
		}
	}

	/**
	 * add comments etc
	 * 
	 * @param order
	 * @throws Exception
	 */
	private final void updateRemarksUI(JSONObject order) throws Exception {
		// An empty Comment hides the whole box5 section. Otherwise the icon and text are set, so
		// the section shows only when there is a remark.
		if (TextUtils.isEmpty(order.getString("Comment"))) {
			View box5 = (RelativeLayout) findViewById(R.id.box5);
			box5.setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.info_icon))
					.setImageResource(R.drawable.mark_icon);
			((TextView) findViewById(com.facebook.R.id.info))
					.setText(order.getString("Comment"));
		}
	}

	/**
	 * hide view & view text title in case data is empty
	 * 
	 * @param viewId
	 *            - TextView id
	 * @param v
	 *            - View
	 * @param string
	 *            - data
	 */
	public void hideEmptyValues(int viewId, View v, String string) {
		// Trimming first means a value of only spaces counts as empty.
		string = string.trim();
		if (string.equals("")) {
			// Each known value id also hides its paired label view; an unknown id hides only the
			// passed view. A non-empty string leaves everything as it was.
			switch (viewId) {

			case R.id.edit_hosting:
				v.setVisibility(View.GONE);
				findViewById(R.id.hosting).setVisibility(View.GONE);
				break;

			case R.id.edit_hotel_name:
				v.setVisibility(View.GONE);
				findViewById(R.id.hotel_name).setVisibility(View.GONE);
				break;

			case R.id.edit_package_confirmation:
				v.setVisibility(View.GONE);
				findViewById(R.id.package_confirmation).setVisibility(
						View.GONE);
				break;

			case R.id.edit_package_dates:
				v.setVisibility(View.GONE);
				findViewById(R.id.package_dates).setVisibility(View.GONE);
				break;

			case R.id.edit_package_price:
				v.setVisibility(View.GONE);
				findViewById(R.id.package_price).setVisibility(View.GONE);
				break;

			case R.id.edit_package_transfers:
				v.setVisibility(View.GONE);
				findViewById(R.id.package_transfers).setVisibility(View.GONE);
				break;

			default:
				v.setVisibility(View.GONE);
				break;
			}

		}
	}

}
