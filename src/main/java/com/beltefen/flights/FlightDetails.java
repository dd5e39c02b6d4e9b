/*
 * Shows one round-trip flight deal picked earlier from the app-wide flight container, found by two
 * string keys passed in the launching intent. onCreate fills the outbound box from FlightTo and
 * the return box from FlightFrom. It also builds the analytics parameter map and starts a
 * background HEAD request that decides whether sharing includes a destination image. Accepted
 * clicks are at least one second apart and lead to the passenger-count screen, a hotel search page
 * or a share sheet. If the activity is recreated from saved state, it closes itself and restarts
 * the app from Splash instead of rebuilding.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.connection.OnDialogResponse;
import com.beltefen.dialogs.GeneralPopUp;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.helpers.AdviewHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.helpers.ShareHelper;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.webview.WebViewLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedHashMap;

public class FlightDetails extends Activity implements View.OnClickListener {
	Button ContBtn;
	BeltefenApp GlobalInstance;
	Intent intent;
	/**
	 * Keys read from the intent extras "PositionIndex" and "PositionIndexFlight". The first picks
	 * a FlightLastSecond from the app container and the second picks a FlightBaseClass inside its
	 * ArrayFlight. Both are passed on unchanged to the next screen.
	 */
	String PositionIndexModule, IndexFlight;

	FlightLastSecond FlightObj;
	FlightBaseClass InfoObj;
	GeneralPopUp popup;
	TextView text;
	private static final String TAG = "FlightDetails";

	/**
	 * Elapsed-realtime timestamp of the last accepted click. onCreate sets it at the end of setup,
	 * so taps within the first second after creation are ignored too.
	 */
	private long mLastClickTime = 0;
	private MainComponent flight_component;
	private String backgroundUrl;
	/**
	 * Written by the HEAD-request thread started in setBackgroundUrl and read when the share icon
	 * is clicked. It stays false until a 200 response arrives, so a share before then goes out
	 * without an image.
	 */
	private boolean backgroundUrlValid = false;
	private ImageView ic_share_flight;
	private String flight_id;
	String flight_destination_code;
	/**
	 * Deal attributes sent with both analytics events on this screen; LinkedHashMap keeps the keys
	 * in insertion order.
	 */
	private LinkedHashMap<String, String> parametersMap;

	private ImageView saveFlightImageFromGlide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		FirebaseCrashlytics.getInstance().log("mylog - FlightDetails onCreate");
		// Rather than rebuilding from the saved bundle, a recreated screen is closed and the app
		// is restarted at Splash in a new task, with no history entry.
		if (savedInstanceState != null) {
			finish();
			Intent intent = new Intent(this, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			setContentView(R.layout.flightstage1);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
				AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Clickonflights", null);
			}
			GlobalInstance = (BeltefenApp) getApplication();
			// Tells the main activity which screen the user is coming back from.
			NewMainActivity.BACK_FROM = NewMainActivity.BackFrom.BACK_FROM_FLIGHT;
			// All setup below shares one try. An exception here stops the remaining steps, leaving
			// later views unfilled and the click timestamp at 0.
			try {

				ContBtn = (Button) findViewById(R.id.cont_button);
				ContBtn.setOnClickListener(this);

				// Both lookups must succeed before any field is read, since InfoObj feeds every
				// later method.
				PositionIndexModule = getIntent().getStringExtra("PositionIndex");
				FlightObj = GlobalInstance.getFlightContainer().get(PositionIndexModule);
				IndexFlight = getIntent().getStringExtra("PositionIndexFlight");
				InfoObj = FlightObj.ArrayFlight.get(IndexFlight);
				setMapParams();
				FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flight_details_stage_one", parametersMap);
				AdviewHelper.loadAdView(this, AdSize.BANNER, BeltefenApp.getInstance().getFlightDetailsBannerId(), findViewById(R.id.ll_adView_host_flight_details));
				TextView Comment = (TextView) findViewById(R.id.CommentText); // remarks text top
				// The top remark is shown only when CommentBegining is present and non-empty; a
				// null or empty value hides the view.
				if (InfoObj.StringInformationBaseFlight.get("CommentBegining") != null) {
					if (InfoObj.StringInformationBaseFlight.get("CommentBegining").length() != 0)
						Comment.setText(InfoObj.StringInformationBaseFlight.get("CommentBegining"));
					else {
						Comment.setVisibility(View.GONE);
					}
				} else {
					Comment.setVisibility(View.GONE);
				}
				// Warn when the outbound flight lands somewhere other than where the return flight departs
				if (!InfoObj.FlightTo.StringInformationFlight.get("ArrivalDestName").equalsIgnoreCase(InfoObj.FlightFrom.StringInformationFlight.get("DepartureDestName"))) {
					// This popup only dismisses itself. onCreate does not wait for it and carries
					// on right after show().
					popup = new GeneralPopUp(this,
							getString(R.string.flight_remark)
							, "חשוב!",
							new OnDialogResponse() {
								@Override
								public void onTaskCompleted(boolean Result) {
									popup.dismiss();
								}
							});
					popup.show();
				}

				// Order matters: InsertBoxUpDetail sets flight_id, which the share link uses, and
				// setBackgroundUrl must run after InfoObj is set.
				InsertBoxUpDetail();
				InsertBoxDownDetail();
				initViews();
				setBackgroundUrl();
				mLastClickTime = SystemClock.elapsedRealtime();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageOne Function : onCreate");
			}
		}
	}

	private void initViews() {
		ic_share_flight = findViewById(R.id.ic_share_flight);
		ic_share_flight.setOnClickListener(this);
	}

	/**
	 * Fills the return-leg box from FlightFrom, except textView1, which takes the outbound airline
	 * name from FlightTo. The flight label joins AirlineCode and FlightNumber with no separator:
	 * code "AB" and number "123" give "AB123" followed by the Hebrew word. An exception ends
	 * filling at that view, with nothing logged.
	 */
	private void InsertBoxDownDetail() {

		try {
			text = (TextView) findViewById(R.id.FlightNumAndCompRETURN);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("AirlineCode") + InfoObj.FlightFrom.StringInformationFlight.get("FlightNumber") + " טיסה");
			text = (TextView) findViewById(R.id.textView1);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("AirlineName"));
			text = (TextView) findViewById(R.id.ComNameBackFlight);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("AirlineName"));
			text = (TextView) findViewById(R.id.textdown2);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("FlightNumber"));
			text = (TextView) findViewById(R.id.FromFlightRETURN);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("DepartureDestName"));
			text = (TextView) findViewById(R.id.ToFlightRETURN);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("ArrivalDestName"));

			text = (TextView) findViewById(R.id.time_from_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("DepartureTimeTitle"));

			text = (TextView) findViewById(R.id.date_from_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("DepartureDateTitle"));

			text = (TextView) findViewById(R.id.day_from_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("DepartureDayTitle"));

			text = (TextView) findViewById(R.id.time_to_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("ArrivalTimeTitle"));

			text = (TextView) findViewById(R.id.date_to_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("ArrivalDateTitle"));

			text = (TextView) findViewById(R.id.day_to_return);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("ArrivalDayTitle"));

		} catch (Exception e) {
		}
	}

	/**
	 * Fills the outbound box and the header from FlightTo and the base deal map, and records
	 * flight_id for the share link. The seat count appears in two views with the same text. As in
	 * the return box, an exception stops filling at the failing view.
	 */
	private void InsertBoxUpDetail() {

		try {
			flight_id = InfoObj.StringInformationBaseFlight.get("Id");
			text = (TextView) findViewById(R.id.NumbersOfAvailbleSeat);
			text.setText(InfoObj.StringInformationBaseFlight.get("AvailableSeats") + " מקומות");
			text = (TextView) findViewById(R.id.NumbersOfAvailbleSeat2);
			text.setText(InfoObj.StringInformationBaseFlight.get("AvailableSeats") + " מקומות");
			text = (TextView) findViewById(R.id.DateInLableBoxUp);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("DepartureDateOnlyTitle"));
			text = (TextView) findViewById(R.id.DateInLableBoxDown);
			text.setText(InfoObj.FlightFrom.StringInformationFlight.get("DepartureDateOnlyTitle"));
			text = (TextView) findViewById(R.id.FlightNumAndComp);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("AirlineCode") + InfoObj.FlightTo.StringInformationFlight.get("FlightNumber") + " טיסה");
			text = (TextView) findViewById(com.facebook.R.id.text2);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("FlightNumber"));

			text = (TextView) findViewById(R.id.headertextview);
			// The header joins the destination name and the price title with one space, so "Rome"
			// and "$199" give "Rome $199".
			text.setText(InfoObj.StringInformationBaseFlight.get("DealDestinationName") + " " + InfoObj.StringInformationBaseFlight.get("PriceTitle"));

			text = (TextView) findViewById(R.id.FromFlight);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("DepartureDestName"));

			text = (TextView) findViewById(R.id.ToFlight);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("ArrivalDestName"));

			text = (TextView) findViewById(R.id.time_from);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("DepartureTimeTitle"));

			text = (TextView) findViewById(R.id.date_from);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("DepartureDateTitle"));

			text = (TextView) findViewById(R.id.day_from);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("DepartureDayTitle"));

			text = (TextView) findViewById(R.id.time_to);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("ArrivalTimeTitle"));

			text = (TextView) findViewById(R.id.date_to);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("ArrivalDateTitle"));

			text = (TextView) findViewById(R.id.day_to);
			text.setText(InfoObj.FlightTo.StringInformationFlight.get("ArrivalDayTitle"));

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Drops any click within 1000 ms of the last accepted one or of the end of onCreate. For
		// example, a click at 1500 after one at 800 is ignored, since 700 < 1000.
		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		Logger.d(TAG, "mylog - FlightDetails onClick");
		switch (v.getId()) {
			case R.id.cont_button:
				FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flights_continue_to_passenger_no", parametersMap);
				intent = new Intent(FlightDetails.this, FlightPassengerNumber.class);
				intent.putExtra("PositionIndexFlight", String.valueOf(IndexFlight));
				intent.putExtra("PositionIndex", String.valueOf(PositionIndexModule));
				// When the deal asks for it, the Remarks text is shown first and the next screen
				// opens only after the popup reports back. Otherwise the next screen opens at
				// once.
				if (InfoObj.StringInformationBaseFlight.get("IsToShowCommentInPop").equalsIgnoreCase("true")) {
					popup = new GeneralPopUp(FlightDetails.this,
							InfoObj.StringInformationBaseFlight.get("Remarks"), "חשוב!", new OnDialogResponse() {
								@Override
								public void onTaskCompleted(boolean Result) {
									popup.dismiss();
									startActivity(intent);
									Logger.d(TAG, "mylog - old easyTracker event 1 flight_detail_page");
								}
							});
					popup.show();
				} else {
					startActivity(intent);
				}
				break;
			case R.id.FlightURLhotelBtn:
				// The literal string "null" marks a deal without a hotel link. Otherwise
				// mOpenHotelSearchInBrowser chooses between an external browser and the in-app
				// WebViewLayout.
				String FlightURLhotel = InfoObj.StringInformationBaseFlight.get("HotelSearchUrl");
				if (!FlightURLhotel.equalsIgnoreCase("null")) {
					if (InfoObj.mOpenHotelSearchInBrowser) {
						Uri uriUrl = Uri.parse(FlightURLhotel);
						intent = new Intent(Intent.ACTION_VIEW, uriUrl);
						startActivity(intent);
					} else {
						intent = new Intent(FlightDetails.this, WebViewLayout.class);
						intent.putExtra("WebViewUrl", FlightURLhotel);
						startActivity(intent);
					}
					Logger.d(TAG, "mylog - old easyTracker event add_hotels_to_flight_click");
				}
				break;
			case R.id.ic_share_flight:
				Logger.d(TAG, "mylog - onClick share flight button the backgroundUrl " + backgroundUrl);
				FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(this, "share_button", "share_type", "flights", "flight_destination", flight_destination_code);
				// The deep link is built from flight_id. The image is attached only if the
				// background HEAD check has already succeeded.
				String url = "dealsapp://deals.example/flight/" + flight_id;
				if (backgroundUrlValid) {
					Logger.d(TAG, "mylog - the flight backgroundUrl is " + backgroundUrl);
					ShareHelper.shareItem(this, backgroundUrl, url, "flight", flight_destination_code);
				} else {
					Logger.d(TAG, "mylog - the flight backgroundUrl is empty or null ");
					ShareHelper.shareNoImage(this, url, "flight", flight_destination_code);
				}
				break;


		}

	}

	/**
	 * Looks up the flight component by NewMainActivity.flights_component_index and takes the image
	 * template of its first module. It fills the template with the return leg's departure code at
	 * FULLSIZE, then checks the URL asynchronously.
	 */
	private void setBackgroundUrl() {
		flight_component = BeltefenApp.getInstance().getAppContentObject().getInit().getMainComponents().get(NewMainActivity.flights_component_index);
		// The return leg's departure code serves as the destination code for the image and for
		// share analytics.
		flight_destination_code = (InfoObj.FlightFrom.StringInformationFlight.get("DepartureDestCode"));
		String template_background_url = flight_component.getModules().get(0).getBackgroundUrlTemplate();
		backgroundUrl = getBackgroundUrl(template_background_url, flight_destination_code, "FULLSIZE");
		Logger.d(TAG, "mylog - flight_destination_code, template_background_url, image_size :" + flight_destination_code + " " + template_background_url + " " + "FULLSIZE");
		// checkValidBackgroundUrl only starts a thread, so this catch never sees network errors;
		// those are handled inside the thread.
		try {
			checkValidBackgroundUrl(backgroundUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a HEAD request on a new thread so the main thread is not blocked. It sets
	 * backgroundUrlValid to true only on HTTP 200 and to false for any other code. A malformed URL
	 * or an I/O error ends the thread with the flag unchanged.
	 */
	private void checkValidBackgroundUrl(final String backgroundUrl) throws IOException {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					URL url = null;
					try {
						url = new URL(backgroundUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					}
					HttpURLConnection huc = (HttpURLConnection)
							FirebasePerfUrlConnection.instrument(url.openConnection());
					huc.setRequestMethod("HEAD");
					if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
						backgroundUrlValid = true;
						Logger.d(TAG, "mylog - backgroundUrl is valid: " + backgroundUrl);
					} else {
						backgroundUrlValid = false;
						Logger.d(TAG, "mylog - backgroundUrl is not valid: " + backgroundUrl);
					}

				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();


	}

	/**
	 * Fills the [Destination] and [Type] placeholders; both must be present and all three
	 * arguments non-null, otherwise the result is empty. For example, template
	 * "img/[Destination]/[Type].jpg" with "ROM" and "FULLSIZE" gives "img/ROM/FULLSIZE.jpg".
	 * replace substitutes every occurrence.
	 */
	public String getBackgroundUrl(String destinationTemplateUrl, String dealDestinationCode, String imageSizeType) {
		String tmp = "";
		if (dealDestinationCode != null && imageSizeType != null && destinationTemplateUrl != null &&
				destinationTemplateUrl.contains("[Destination]") && destinationTemplateUrl.contains("[Type]")) {
			tmp = destinationTemplateUrl.replace("[Destination]", dealDestinationCode).replace("[Type]", imageSizeType);
			Logger.d(TAG, "mylog - tmp tmp " + tmp);
		}
		return tmp;
	}

	/**
	 * Builds the analytics parameters from the same deal InfoObj points to. String.valueOf turns a
	 * missing SalePrice into the text "null", while the other missing values stay null.
	 */
	private void setMapParams() {
		FlightBaseClass fbc = FlightObj.ArrayFlight.get(IndexFlight);
		parametersMap = new LinkedHashMap<>();
		parametersMap.put("DestinationName", fbc.StringInformationBaseFlight.get("DealDestinationName"));
		parametersMap.put("Price", String.valueOf(fbc.StringInformationBaseFlight.get("SalePrice")));
		parametersMap.put("Weekday", fbc.StringInformationBaseFlight.get("Weekday"));
		parametersMap.put("Currency", fbc.StringInformationBaseFlight.get("SalePriceCurrency"));
		parametersMap.put("VacDurations", fbc.StringInformationBaseFlight.get("VacDurations"));

	}


	@Override
	protected void onStart() {
		super.onStart();
		// On every start, writes a context-name extra into the intent that launched this screen;
		// both its key and its value come from string resources.
		getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),
				getResources().getString(R.string.flights_details_apppulse));
	}
}
