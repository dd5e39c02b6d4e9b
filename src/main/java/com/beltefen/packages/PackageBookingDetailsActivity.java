/*
 * Runs the package booking review step. It shows the chosen package, its two flights, the
 * passengers and the price, then asks the server whether the deal is still available, lets the
 * user pick an installment option, collects card details in PaymentDetailsScreen and finally posts
 * a reservation. The package comes from the application's packages container, looked up by the
 * catalogId and packageId intent extras. One JSONObject, SendPersonsDetail, is built in onCreate
 * from OrderSession data and grows at each step, and that same object is posted to both the
 * availability URL and the reserve URL. The steps run in a fixed order: continue button,
 * availability response, payment row click, payment result, reserve; any server or parse failure
 * stores a message in StrErrorServer and reloads the catalogs.
 */
package com.beltefen.packages;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.beltefen.connection.ApiCallSendData;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.payments.PaymentDetailsScreen;
import com.beltefen.utils.Consts;
import com.beltefen.utils.DBClass;
import com.beltefen.utils.Logger;
import com.beltefen.utils.OrderSession;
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
 * Implements its own click listener for the shared popup's close button, the OnTaskCompleted
 * callbacks that show error popups, and the show listener that restarts the loader animation.
 */
public class PackageBookingDetailsActivity extends BaseActivity implements View.OnClickListener, OnTaskCompleted, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

	private static final String TAG = "PackageBookingDetailsActivity";
	private static final int ZooZ_Activity_ID = 1;
	/**
	 * Installment count of the chosen payment option. It starts at 1 and is replaced by
	 * NumOfPayments when a row in the payments list is clicked.
	 */
	private int CheckoutActivity_ZOOZ_PAYMENTS = 1;
	String ZOOZ_APP_KEY_Value = null;
	String CheckoutActivity_ZOOZ_CURRENCY_CODE = "ILS";
	/**
	 * Amount in shekels to charge. ConvertStringToJson first sets it to the session total, a
	 * payment row click replaces it with that option's SellingPriceInShekel, and it is passed as
	 * the TotalPrice extra.
	 */
	double CheckoutActivity_ZOOZ_AMOUNT = 0;
	/**
	 * Receives the transaction id from a successful payment result; the initial text only lasts
	 * until then.
	 */
	String J5TokenSave = "BeforeSendToServer";
	int NumOfChild = 0, NumOfAdult = 0;
	int NumberTask = 0;
	/**
	 * Gates onBackPressed. It is cleared once payment succeeds, so back does nothing while the
	 * reservation runs, and ShowPopUp sets it again after a payment refusal.
	 */
	boolean EnableBackButton = true;
	boolean CanCallZooz = true;
	/**
	 * Dialog is the shared popup reused by ShowPopUp; AnimDialogCheck is the full-screen loader
	 * shown during both server requests.
	 */
	Dialog Dialog, AnimDialogCheck;
	AnimationDrawable logoAnimation;
	LayoutInflater MainWindow;
	ImageView ImageSrcAnim;
	Button ContBtn;
	ApiCallSendData AsyncTaskObj;
	PackagesTask packageObj;
	JSONArray jsonArrayPassenger;
	JSONObject jsonObj;
    JSONObject paymentMethodRequest;
	String Field1, Field2, Field3, TempDateFlight, TempDayFlight, TempHourFlight, StrDatePersonalDB;
	TextView text;
	String StringSumToPay;
	LinearLayout Container;
	RelativeLayout ContainerDeatilPayment;
	public static boolean FlagPressBackAnim = false;
	SharedPreferences sharep;
	DBClass DbObj;
	/**
	 * Set before the reserve request goes out and never reset in this class, so each activity
	 * instance sends at most one reservation.
	 */
	boolean mIsAlreadyReserved = false;
	/**
	 * Text shown by the error popups. Every failure path overwrites it with the server's
	 * ErrorMessage or a string resource before reloading catalogs.
	 */
	String StrErrorServer = "משהו לא הסתדר, קורה גם לטובים ביותר, אנא צור קשר עם צוות חוליו";
	String NameOfPage = "com.beltefen.packages.PackageBookingDetailsActivity";
    /**
     * SellingPrice of the payment option the user clicked, in the option's own currency as the
     * server sends it.
     */
    double totalSellingPrice;
    /**
     * True only when the NewPrice extra was present; then mNewPrice replaces the session total as
     * SalePrice and mCouponCode is sent with the availability request.
     */
    private boolean mUseCoupon;
    private double mNewPrice;
    private String mCouponCode;

    Packages currentPackage;
    /**
     * Request body shared by the availability and reserve calls; each step adds or overwrites keys
     * in place.
     */
    JSONObject SendPersonsDetail;
    BeltefenApp GlobalInstance;
    String packageId;
    String catalogId;
    /**
     * Request code that ties onActivityResult to the PaymentDetailsScreen launch.
     */
    private final int PAYMENT_DETAILS = 2;
    private String mCvv;
    private String mPaymentMethodToken;
    /**
     * Set the first time the user scrolls near the bottom, so the insurance panel expands only
     * once per activity.
     */
    private boolean mExpanded;
    private String mPaymentToken;

    /**
     * Resolves the package and fills every view, then builds the request body and wires the
     * continue button that starts the availability check. All setup shares one try block, so any
     * exception skips the remaining steps and is only logged.
     */
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
        Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_booking_details);
        Logger.i(TAG, "mylog - set content ");
        try {
            GlobalInstance = (BeltefenApp) getApplication();
            packageId = getIntent().getStringExtra("packageId");
            catalogId = getIntent().getStringExtra("catalogId");
            // Both lookups assume the catalog and the deal exist. A missing entry throws here, and
            // none of the views or dialogs below get set up.
            packageObj = GlobalInstance.getPackagesContainer().get(catalogId);
            currentPackage = packageObj.getmAllDeals().get(packageId);

            // Runs before the request body is built. A star rating that is not an integer throws
            // here and also skips everything below.
            setHotelDataViews();

            SendPersonsDetail = new JSONObject();
            // Both reads use the same -1 default. For example, NewPrice 899.0 gives mUseCoupon
            // true and mNewPrice 899.0, while a missing extra gives false and -1.
            mUseCoupon = getIntent().getDoubleExtra("NewPrice", -1) != -1;
            mNewPrice = getIntent().getDoubleExtra("NewPrice", -1);
            if (mUseCoupon)
                mCouponCode = getIntent().getStringExtra("CouponCode");
			ZOOZ_APP_KEY_Value = packageObj.getmZoozAppKey();
			text = ((TextView) findViewById(R.id.headertextview));
			text.setText("פרטי הזמנה");
			Container = (LinearLayout) findViewById(R.id.ContainerPassenger);
			ContainerDeatilPayment = (RelativeLayout) findViewById(R.id.ContainerDeatilPayment);
			// Tag "1" matches no case in onClick, so tapping this container only parses the tag.
			ContainerDeatilPayment.setTag("1");
			ContainerDeatilPayment.setOnClickListener(this);

            // Loader dialog. onShow restarts its frame animation each time it appears.
            AnimDialogCheck = new Dialog(PackageBookingDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            AnimDialogCheck.setContentView(R.layout.preloader_anim);
            ImageSrcAnim = (ImageView) AnimDialogCheck.findViewById(R.id.pre_loder);
            ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
            AnimDialogCheck.setOnShowListener(this);
            logoAnimation = (AnimationDrawable) ImageSrcAnim.getBackground();

			// Must run after the coupon fields are set, because it chooses SalePrice from them,
			// and before the button below can be pressed, because the click adds keys to the body
			// it creates.
			ConvertStringToJson();
            DbObj = new DBClass(PackageBookingDetailsActivity.this);
			ContBtn = ((Button) findViewById(R.id.imageButton1));
			ContBtn.findViewWithTag(this.getResources().getString(R.string.hpControlNameKey) + "=" + this.getResources().getString(R.string.hotels_order_preview_next));
			ContBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    try {
                        // These keys are written on every press, so a second press overwrites them
                        // with current values instead of adding duplicates.
                        SendPersonsDetail.put("ABTestingCatalogVersion", TestVersionManager.getGroupName());
                        SendPersonsDetail.put("ApproveInsurance", OrderSession.getInstance().isApprovedInsurance());
                        if (mUseCoupon)
                            SendPersonsDetail.put("CouponCode", mCouponCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    //call to checkAvailability api
                    AnimDialogCheck.show();
                    logoAnimation.start();
                    AnimDialogCheck.setCancelable(false);
                    Logger.v(TAG, "mylog - CHECK AVAILABILITY REQUEST: " + SendPersonsDetail.toString());
                    // Volley POSTs the whole body to the availability URL. The URL is first passed
                    // through Utils.setContentVersionUrl.
                    JsonObjectRequest request = new JsonObjectRequest(Utils.setContentVersionUrl(packageObj.getmCheckAvailabilityUrl()), SendPersonsDetail, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Logger.v(TAG, "mylog - 6 CHECK AVAILABILITY RESPONSE: " + response.toString());
                                // A null or absent ErrorMessage means success. Payments must then
                                // be a JSON array, or the catch below handles it as a server
                                // error.
                                if (response.isNull("ErrorMessage")) {
                                    getPayments(response.getJSONArray("Payments"));
                                    AnimDialogCheck.dismiss();
                                    logoAnimation.stop();
                                } else {
                                    StrErrorServer = response.getString("ErrorMessage");
                                    Logger.d(TAG, "mylog - old easyTracker event Problem Server general");
                                    // Keeps the server's own message in StrErrorServer before
                                    // reloading catalogs, so the error popup can show that text.
                                    new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                                }
                            } catch (final Exception e) {
                                Logger.e(TAG, "mylog - 7 CHECK AVAILABILITY RESPONSE: " + e.toString());
                                StrErrorServer = getString(R.string.server_error_url);
                                new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            Logger.e(TAG, "mylog - 8 CHECK AVAILABILITY RESPONSE: " + error.getMessage());
                            StrErrorServer = getString(R.string.server_error_url);

                            Logger.d(TAG, "mylog - old easyTracker event Problem Server 2 general");
                            new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                        }
                    });
                    // 240 second timeout with zero retries, so Volley never resends this POST by
                    // itself.
                    request.setRetryPolicy(new DefaultRetryPolicy(240000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    GlobalInstance.addToRequestQueue(request);
                }
			});

			MainWindow = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Shared popup used by ShowPopUp; its close button is routed to onClick with tag "3".
			Dialog = new Dialog(PackageBookingDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

            initiateOrderPreviewScreen();

			Logger.d(TAG, "mylog - old easyTracker event 7");
			// The insurance block is wired only when the application enables it; otherwise its
			// checkbox and listeners stay unset.
			if(BeltefenApp.getInstance().isShowInsuranceSection()){
				setInsuranceSection();
			}
		} catch (Exception e) {
			Logger.e(TAG, "mylog - checkPackageAvailability " + e.toString());
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),getResources().getString(R.string.flights_order_preview_apppulse));
    }

    /**
     * Fills the greeting and summary line, then the outbound, return and passenger boxes. An
     * exception in the greeting or summary stops all the later boxes, and it is only logged.
     */
    private void initiateOrderPreviewScreen() {
        try {
			// hi sentence.
			text = (TextView) findViewById(R.id.HelloClient);
            text.setText("שלום " + OrderSession.getInstance().getFullName() + ",");

			//UnderHelloPayText
			text = (TextView) findViewById(R.id.UnderHelloPayText);
            // Whole totals drop the decimal part, so a session total of 350.0 is shown as 350 and
            // 350.5 as 350.5, after the package pattern's currency string.
            StringSumToPay = CalculateSumToPay();
            text.setText("אלה פרטי הזמנתך על סך " + currentPackage.getPattern().currencyString + StringSumToPay);

			UploadeDataBoxUpFlightToWindow();
			UploadeDataBoxDownFlightToWindow();
			UploadeDataBoxFlightPassenger();
		} catch (Exception e) {
			Logger.d(TAG, "mylog - There Was An Exception In Class: PackageBookingDetails Function : UploadeDataToWindow");
		}
    }

    @Override
    public void onClick(View v) {
        try {

            int datNumber = Integer.valueOf(v.getTag().toString());
            switch (datNumber) {
                case 3:
                    Dialog.dismiss();
                    break;
            }

        } catch (Exception e) {
            Logger.d(TAG, "mylog - There Was An Exception In Class: PackageBookingDetails Function : onClick");
        }
    }

    /**
     * Fills the outbound box from flight 0. Server dates arrive as dd.MM.yy and times as HH:mm;
     * they are parsed and then shown again with dots. With the dd/MM/yyyy output, a two-digit year
     * is shown with four digits.
     */
    @SuppressWarnings("deprecation")
    private void UploadeDataBoxUpFlightToWindow() {

        View DateUpBox = findViewById(R.id.BoxFlightUpPayView);
		try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("dd.MM.yy");
            SimpleDateFormat tf2 = new SimpleDateFormat("HH:mm");

            // A package with no flights throws IndexOutOfBoundsException here; the catch logs it
            // and the box keeps its layout defaults.
            Date date = df2.parse(currentPackage.getFlights().get(0).getDepartureDateText());
			Date Timeline = tf2.parse(currentPackage.getFlights().get(0).getDepartureTimeText());

			text = (TextView) DateUpBox.findViewById(R.id.FlightUpNumber);
            text.setText(currentPackage.getFlights().get(0).getFlightNumberText());
			text = (TextView) DateUpBox.findViewById(R.id.NameCityFrom);
            text.setText(currentPackage.getFlights().get(0).getDepartureTitleWithIATA());
			text = (TextView) DateUpBox.findViewById(R.id.NameCityTo);
            text.setText(currentPackage.getFlights().get(0).getLandingTitleWithIATA());
			text = (TextView) DateUpBox.findViewById(R.id.DateFlightUp);
			// The formatter emits slashes, and they are swapped for dots to match the server's
			// separator.
			String dateText = df.format(date).replaceAll("/", ".");
			text.setText(dateText);
			text = (TextView) DateUpBox.findViewById(R.id.TimeUp);
			String timeText = tf.format(Timeline);
			text.setText(timeText);

            // Landing date and time of the same outbound flight go to the box's DateFlightDown and
            // TimeDown fields.
            Date date1 = df2.parse(currentPackage.getFlights().get(0).getLandingDateText());
            Date timeline1 = tf2.parse(currentPackage.getFlights().get(0).getLandingTimeText());
			text = (TextView) DateUpBox.findViewById(R.id.DateFlightDown);
			dateText = df.format(date1).replaceAll("/", ".");
			text.setText(dateText);
			text = (TextView) DateUpBox.findViewById(R.id.TimeDown);
			timeText = tf.format(timeline1);
			text.setText(timeText);
		} catch (Exception e) {
			Logger.e(TAG, "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxDownFlightToWindow", e);
		}
	}

    @SuppressWarnings("deprecation")
    private void UploadeDataBoxDownFlightToWindow() {

        View DateDownBox = findViewById(R.id.BoxFlightDownPayView);
		try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("dd.MM.yy");
            SimpleDateFormat tf2 = new SimpleDateFormat("HH:mm");

            Date date = df2.parse(currentPackage.getFlights().get(1).getDepartureDateText());
			Date Timeline = tf2.parse(currentPackage.getFlights().get(1).getDepartureTimeText());

			text = (TextView) DateDownBox.findViewById(R.id.FlightUpNumber);
            text.setText(currentPackage.getFlights().get(1).getFlightNumberText());
			text = (TextView) DateDownBox.findViewById(R.id.NameCityFrom);
            text.setText(currentPackage.getFlights().get(1).getDepartureTitleWithIATA());
			text = (TextView) DateDownBox.findViewById(R.id.NameCityTo);
            text.setText(currentPackage.getFlights().get(1).getLandingTitleWithIATA());
			text = (TextView) DateDownBox.findViewById(R.id.DateFlightUp);
			String dateText = df.format(date).replaceAll("/", ".");
			text.setText(dateText);
			text = (TextView) DateDownBox.findViewById(R.id.TimeUp);
			String timeText = tf.format(Timeline);
			text.setText(timeText);

            Date date1 = df2.parse(currentPackage.getFlights().get(1).getLandingDateText());
            Date timeline1 = tf2.parse(currentPackage.getFlights().get(1).getLandingTimeText());
			text = (TextView) DateDownBox.findViewById(R.id.DateFlightDown);
			dateText = df.format(date1).replaceAll("/", ".");
			text.setText(dateText);
			// Keeps the return flight's landing date, in slash form, in StrDatePersonalDB.
			StrDatePersonalDB = df.format(date1);
			text = (TextView) DateDownBox.findViewById(R.id.TimeDown);
			timeText = tf.format(timeline1);
			text.setText(timeText);
		} catch (Exception e){
			e.printStackTrace();
			Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxDownFlightToWindow");
		}
	}

    @SuppressWarnings("deprecation")
    private void UploadeDataBoxFlightPassenger(){

		try {
			SparseArray<OrderSession.Passenger> Passengers = OrderSession.getInstance().getPassengers();
            Logger.i(TAG, "Passengers array in " + Passengers.toString());
            // Keys are read from 1 through size(), so passengers must sit under consecutive keys
            // starting at 1. A gap makes get return null, and the resulting exception ends the
            // loop and skips the price bar.
            for (int i = 1; i <= Passengers.size(); i++) {
                View view = new View(this);
                view = MainWindow.inflate(R.layout.linefor_deatilofpassenger_payview, null);

                // Passenger type
                text = (TextView) view.findViewById(R.id.TypePassenger);
                text.setTextColor(Color.WHITE);
                // The type match ignores case; any type other than Infant or Child is labelled as
                // adult.
                if (Passengers.get(i).getType().equalsIgnoreCase("Infant")) {
                    text.setText("תינוק");
                    // Title
                    text = (TextView) view.findViewById(R.id.StatusPassenger);
                    text.setTextColor(Color.WHITE);
                    text.setText((Passengers.get(i).getPrefixName()));

                } else if (Passengers.get(i).getType().equalsIgnoreCase("Child")) {
                    text.setText("ילד");
                    // Title
                    text = (TextView) view.findViewById(R.id.StatusPassenger);
                    text.setTextColor(Color.WHITE);
                    text.setText(Passengers.get(i).getPrefixName());
                } else {
                    text.setText("מבוגר");
                    // Title
                    text = (TextView) view.findViewById(R.id.StatusPassenger);
                    text.setTextColor(Color.WHITE);
                    text.setText(Passengers.get(i).getPrefixName());
                }

                //Last Name
                text = (TextView) view.findViewById(R.id.FamilyName);
                text.setTextColor(Color.WHITE);
                text.setText(Passengers.get(i).getLastName());

                //First Name
                text = (TextView) view.findViewById(R.id.PraviteName);
                text.setTextColor(Color.WHITE);
                text.setText(Passengers.get(i).getFirstName());

				//DateOfBirth
                text = (TextView) view.findViewById(R.id.DateOfBirthLine);
				text.setTextColor(Color.WHITE);
                text.setText(Passengers.get(i).getBirthDay());
				// Each filled row is added to the passenger container in session key order.
				Container.addView(view);
			}

			View PriceBar = findViewById(R.id.CostPayViewTitleBar);
			text = (TextView) PriceBar.findViewById(R.id.textView1);
            // Recomputed rather than reusing the earlier value, so it reflects the session total
            // at this moment.
            StringSumToPay = CalculateSumToPay();
            text.setText("מחיר ההזמנה : " + currentPackage.getPattern().currencyString + StringSumToPay);

            if (mUseCoupon) {
                TextView tAfterCoupon = (TextView) PriceBar.findViewById(R.id.tvAfterCoupon);
                // Each argument is padded to at least two characters. For example, mNewPrice 899.5
                // gives the label, then 899.5, then a one-character currency string with a leading
                // space.
                tAfterCoupon.setText(String.format("%1$2s: %2$2s%3$2s", getString(R.string.price_after_discount), getDisplayableNumber(mNewPrice), currentPackage.getPattern().currencyString));
                tAfterCoupon.setVisibility(View.VISIBLE);
            }
		} catch (Exception e) {
			Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : UploadeDataBoxFlightPassenger " + e.getMessage());
		}

	}

	/**
	 * Wires the insurance block: an underlined link that opens a details popup, a checkbox
	 * mirrored into OrderSession and the request body, and, while insurance is not approved, a
	 * scroll listener that reveals the panel near the end of the page.
	 */
	private void setInsuranceSection() {
        SpannableString content = new SpannableString(BeltefenApp.getInstance().getInsuranceButtonText());
		// The underline spans the whole button text, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, BeltefenApp.getInstance().getInsuranceButtonText().length(), 0);

		TextView insuranceText = ((TextView) findViewById(R.id.tvInsuranceText));
		insuranceText.setText(BeltefenApp.getInstance().getInsuranceMessage());

		TextView details = (TextView) findViewById(R.id.tvInsuranceDetails);
		details.setText(content);

		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog Dialog = new Dialog(PackageBookingDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
				Dialog.setContentView(R.layout.popup_message);
				Dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
					}
				});
				TextView tvTitle = ((TextView) Dialog.findViewById(R.id.textView1));
				tvTitle.setText(BeltefenApp.getInstance().getInsurancePopUpTitle());

				TextView tvMessage = ((TextView) Dialog.findViewById(R.id.textView2));
				tvMessage.setText(BeltefenApp.getInstance().getInsurancePopUpText());
				// Right gravity with gravity-based alignment right-aligns the message, and the
				// right padding is doubled to keep text off the edge.
				tvMessage.setGravity(Gravity.RIGHT);
				tvMessage.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
				tvMessage.setPadding(tvMessage.getPaddingLeft(), tvMessage.getPaddingTop(), tvMessage.getPaddingRight() * 2, tvMessage.getPaddingBottom());
				Dialog.show();
			}
		});

		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		final RelativeLayout insuranceLayout = (RelativeLayout) findViewById(R.id.insuranceLayout);

		CheckBox insuranceCheckBox = (CheckBox) findViewById(R.id.insuranceCheckBox);
		// The checkbox starts from the session state, so returning to this screen shows the
		// earlier choice.
		insuranceCheckBox.setChecked(OrderSession.getInstance().isApprovedInsurance());
		insuranceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OrderSession.getInstance().setApprovedInsurance(isChecked);
				try {
					// The body is updated at once as well. The continue button writes
					// ApproveInsurance from the session again on each press, so the two stay
					// equal.
					SendPersonsDetail.put("ApproveInsurance", isChecked);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Already-approved insurance shows the panel straight away; otherwise it appears only
		// after scrolling near the bottom.
		if (OrderSession.getInstance().isApprovedInsurance()) {
			insuranceLayout.setVisibility(View.VISIBLE);
		} else {
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					// Fires when the content's bottom, less 52dp, is within the visible area. For
					// example, at density 2 that margin is 104px: content bottom 2000, height 1200
					// and scrollY 700 give 1896 <= 1900, so it triggers.
					if (scrollView.getChildAt(0).getBottom() - (int) (getResources().getDisplayMetrics().density * 52) <= scrollView.getHeight() + scrollView.getScrollY() && !mExpanded) {
						// Set before the delayed post, so further scroll events during the one
						// second wait do not queue more expansions.
						mExpanded = true;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Utils.expandView(insuranceLayout, new Utils.IOnFinishedViewExpansion() {
									@Override
									public void finished() {
										// After the panel opens, the view scrolls to the new
										// bottom so the expanded panel is visible.
										scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
									}

									@Override
									public void started() {

									}
								});
							}
						}, 1000);

					}
				}
			});
		}
	}

    /**
     * Binds hotel name, board, dates, price text, transfers comment and star rating from the
     * current package. Each text row with an empty value is hidden along with its label.
     */
    public void setHotelDataViews() {
        TextView tvHotelName = ((TextView) findViewById(R.id.edit_hotel_name));
        tvHotelName.setText(currentPackage.getHotelName());
        hideEmptyValues(R.id.edit_hotel_name, tvHotelName, currentPackage.getHotelName());


        TextView tvHotelBorad = ((TextView) findViewById(R.id.edit_hosting));
        tvHotelBorad.setText(currentPackage.getHotelBoard());
        hideEmptyValues(R.id.edit_hosting, tvHotelBorad, currentPackage.getHotelBoard());

        TextView tvDates = ((TextView) findViewById(R.id.edit_package_dates));
        tvDates.setText(currentPackage.getFullDateString());
        hideEmptyValues(R.id.edit_package_dates, tvDates, currentPackage.getFullDateString());
        
        TextView tvPrice = ((TextView) findViewById(R.id.edit_package_price));
        tvPrice.setText(currentPackage.getPriceFullText());
        // The empty string always hides the price row and its label, whatever getPriceFullText
        // returned; the confirmation row below works the same way.
        hideEmptyValues(R.id.edit_package_price, tvPrice, "");

        TextView tvPackageOffsetDescription = ((TextView) findViewById(R.id.edit_package_transfers));
        tvPackageOffsetDescription.setText(currentPackage.getTransfersComment());
        hideEmptyValues(R.id.edit_package_transfers, tvPackageOffsetDescription, currentPackage.getTransfersComment());

        TextView tvConfirmation = ((TextView) findViewById(R.id.edit_package_confirmation));
        hideEmptyValues(R.id.edit_package_confirmation, tvConfirmation, "");

        ImageView star1 = (ImageView) findViewById(R.id.ivstar1);
        ImageView star2 = (ImageView) findViewById(R.id.ivstar2);
        ImageView star3 = (ImageView) findViewById(R.id.ivstar3);
        ImageView star4 = (ImageView) findViewById(R.id.ivstar4);
        ImageView star5 = (ImageView) findViewById(R.id.ivstar5);

        // show as many stars as the hotel rating
        switch (Integer.parseInt(currentPackage.getHotelStars())) {
            case 5:
                star5.setVisibility(View.VISIBLE);
            case 4:
                star4.setVisibility(View.VISIBLE);
            case 3:
                star3.setVisibility(View.VISIBLE);
            case 2:
                star2.setVisibility(View.VISIBLE);
            case 1:
                star1.setVisibility(View.VISIBLE);
                break;
            default:
                star1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trims the value. If nothing is left, it hides the value view and, for known ids, the
     * matching label. An unknown id hides only the value, and a null value throws
     * NullPointerException.
     */
    public void hideEmptyValues(int id, View dataValue, String edit) {

        edit = edit.trim();
        if (edit.equals("")) {
            switch (id) {
                case R.id.edit_hotel_name:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.hotel_name).setVisibility(View.GONE);
                    break;
                case R.id.edit_package_dates:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.package_dates).setVisibility(View.GONE);
                    break;
                case R.id.edit_hosting:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.hosting).setVisibility(View.GONE);
                    break;
                case R.id.edit_package_price:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.package_price).setVisibility(View.GONE);
                    break;
                case R.id.edit_package_confirmation:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.package_confirmation).setVisibility(View.GONE);
                    break;
                case R.id.edit_package_transfers:
                    dataValue.setVisibility(View.GONE);
                    findViewById(R.id.package_transfers).setVisibility(View.GONE);
                    break;
                default:
                    dataValue.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Formats the session total without a trailing .0 for whole amounts: 1200.0 gives "1200",
     * while 1200.75 keeps its full double text "1200.75".
     */
    private String CalculateSumToPay() {
        double firstSumToPay = OrderSession.getInstance().getmTotalSumDouble();

        String txt;
        if (firstSumToPay % 1 == 0) {
            txt = "" + (int) firstSumToPay;
        } else {
            txt = "" + firstSumToPay;
        }
        return txt;
    }

    /**
     * Whole numbers print without decimals; others are cut to at most two places by
     * DecimalFormat's rounding, so 99.456 gives 99.46 and 12.5 gives 12.5.
     */
    private String getDisplayableNumber(double num) {
        if (num % 1 == 0) {
            return String.valueOf((int) num);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(num);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYMENT_DETAILS) {
            if (resultCode == RESULT_OK) {
                // Back is blocked from here on, so leaving during the reservation is not possible.
                EnableBackButton = false;
                J5TokenSave = data.getStringExtra("com.elnerio.android.lib.ZOOZ_TRANSACTION_ID");

                Logger.i("PackageBookingDetailsActivity ZOOZ", "mylog - "+ J5TokenSave);

                OrderSession.getInstance().setJ5TokenSave(J5TokenSave);

                Logger.d(TAG, "mylog - old easyTracker event success j5 token");
                mPaymentMethodToken = data.getStringExtra("token");
                mCvv = data.getStringExtra("Cvv");
                // Runs only after the token and CVV fields are set, because reserveFlight copies
                // them into the body.
                reserveFlight();
            }
            else if (resultCode == RESULT_CANCELED && data != null) {
                Logger.e(TAG, "mylog - Error, cannot complete payment with ZooZ. Error code: " +
                        data.getIntExtra("com.tactus.android.lib.ZOOZ_ERROR_CODE", 0) + "; Error Message: " +
                        data.getStringExtra("com.tactus.android.lib.ZOOZ_ERROR_MSG"));
                ShowPopUp("מערכת החיובים מסרבת פקודה, אנא בדוק את הפרטים והתחל שנית");
            }
        }
    }

    /**
     * Builds the base request body from OrderSession: deal id, customer contact fields, device
     * info, the customer id from shared preferences, SalePrice, and one room holding the chosen
     * pattern and all passengers.
     */
    private void ConvertStringToJson() {

        String birthDate;
        JSONArray jPassengers = new JSONArray();
        JSONArray rooms = new JSONArray();
        sharep = getApplicationContext().getSharedPreferences("access_token", MODE_PRIVATE);
        try {
            //Deal id
            SendPersonsDetail.put("DealId", currentPackage.getId());
            //Contact Email
            SendPersonsDetail.put("CustomerEmail", OrderSession.getInstance().getEmail());
            //Full name
            SendPersonsDetail.put("CustomerName", OrderSession.getInstance().getFullName());
            JSONObject device_info = new JSONObject();
            device_info.put("AppVersion", "3.4.5");
            device_info.put("DeviceType", "Android");
            device_info.put("OsVersion", Build.VERSION.SDK_INT);
            device_info.put("OsType", "Android");
            SendPersonsDetail.put("DeviceInfo", device_info);
            // A missing stored id reads as an empty string. It is logged as an error but still
            // sent as CustomerId.
            String customer_id = getApplicationContext().getSharedPreferences("TeraPush", MODE_PRIVATE).getString("customer_id","");
            if (customer_id.equals("")) {
                Logger.e(TAG, "mylog - 3 error customer_id / customerId is empty !!!!!!!!!!");
            } else {
                Logger.e(TAG, "mylog -  3 customer_id / customerId is " + customer_id);
            }
            SendPersonsDetail.put("CustomerId", customer_id);
            // The coupon price replaces the session total when a coupon is in use. Choosing a
            // payment row later overwrites SalePrice with that option's SellingPrice.
            SendPersonsDetail.put("SalePrice", mUseCoupon? mNewPrice : OrderSession.getInstance().getmTotalSumDouble());
            SendPersonsDetail.put("CustomerPhone", OrderSession.getInstance().getPhone());
            SparseArray<OrderSession.Passenger> Passengers = OrderSession.getInstance().getPassengers();
            // Same 1-based key walk as the passenger rows, so each passenger goes to JSON index
            // key minus 1.
            for (int index = 1; index <= Passengers.size(); index++) {

                JSONObject jPassenger = new JSONObject();

                //Times
                Logger.i(TAG, index + "mylog -  Times passengers");

                //PassengerTitle
                jPassenger.put("PassengerTitle", Passengers.get(index).getPrefixName());
                //PassengerFirstName
                jPassenger.put("PassengerFirstName", Passengers.get(index).getFirstName());
                //PassengerBirthDate
                birthDate = Passengers.get(index).getBirthDay().replace("/", "-");
                jPassenger.put("PassengerBirthDate", birthDate);
                //PassengerLastName
                jPassenger.put("PassengerLastName", Passengers.get(index).getLastName());
                jPassengers.put((index - 1),jPassenger);
            }
            CheckoutActivity_ZOOZ_AMOUNT = OrderSession.getInstance().getmTotalSumDouble();
            //--- rooms
            JSONObject jRooms = new JSONObject();
            jRooms.put("PatternId", OrderSession.getInstance().getChosenPattern());
            // The room object goes into the array before Passengers is added. JSONArray holds a
            // reference to it, so the later key still appears in the sent body.
            rooms.put(0, jRooms);
            jRooms.put("Passengers", jPassengers);
            SendPersonsDetail.put("Rooms", rooms);
			Logger.i(TAG, "mylog - " + SendPersonsDetail.toString());
		} catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageViewPaymentDetail Function : ConvertStringToJson");
		}
	}

    /**
     * Adds the payment tokens to the body and POSTs it to the reserve URL. On success it records
     * the purchase, stores the order in the local database and opens the confirmation screen; on
     * failure it sets StrErrorServer and reloads catalogs.
     */
    private void reserveFlight() {
        Logger.d(TAG, "reserveFlight");
        if (mIsAlreadyReserved) { // reserve only once
            return;
        }
        mIsAlreadyReserved = true;
        try {
            // PaymentToken is always sent blank; the card data travels as J5Token, CvvNumber and
            // PaymentMethodToken.
            SendPersonsDetail.put("PaymentToken", "");
            SendPersonsDetail.put("J5Token", OrderSession.getInstance().getJ5TokenSave());
            SendPersonsDetail.put("CvvNumber", mCvv);
            SendPersonsDetail.put("PaymentMethodToken", mPaymentMethodToken);
            AnimDialogCheck.show();
            logoAnimation.start();
            AnimDialogCheck.setCancelable(false);
            // The body is copied through its JSON text so the CVV and method token can be removed
            // from the logged copy without touching the body that is sent.
            JSONObject requestForLog = new JSONObject(SendPersonsDetail.toString());
            requestForLog.remove("CvvNumber");
            requestForLog.remove("PaymentMethodToken");
            Logger.v(TAG, "mylog - RESERVE REQUEST: " + requestForLog.toString());
            JsonObjectRequest request = new JsonObjectRequest(Utils.setContentVersionUrl(packageObj.getmReserveUrl()), SendPersonsDetail, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Logger.v(TAG, "mylog - RESERVE RESPONSE: " + response.toString());
                        if (response.isNull("ErrorMessage")) {
                            Logger.d(TAG, "mylog - reserveFlight() SUCCESS");
                            //For Af logs
                            if (Consts.BUILD.equals(Consts.BuildType.PRODUCTION)) {
                                Map<String, Object> af_purchase = new HashMap<>();
                                af_purchase.put("af_revenue", OrderSession.getInstance().getmTotalSumDouble());
                                af_purchase.put("af_currency", currentPackage.getPattern().currencyString);
                                af_purchase.put("af_content_type", "SANDBOX");
                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(),"af_purchase", af_purchase);
                            }
                            logoAnimation.stop();
                            AnimDialogCheck.dismiss();

                            // OrderViewUrl and a HistoryDetails object with Date, ValidToDate and
                            // Title are required. Any missing key throws, and the catch sends the
                            // user down the server-error path even though the server reported
                            // success.
                            String orderViewUrl = response.getString("OrderViewUrl");
                            // Stores the raw HistoryDetails JSON with the order URL, the dates and
                            // the title in the local database before navigating.
                            DbObj.AddVcation(response.getJSONObject("HistoryDetails").toString(), orderViewUrl,
                                    response.getJSONObject("HistoryDetails").getString("Date"), response.getJSONObject("HistoryDetails").getString("ValidToDate"),
                                    response.getJSONObject("HistoryDetails").getString("Title"), "6");

                            Intent paymentsToConfirmation = new Intent(PackageBookingDetailsActivity.this, PackageConfirmationActivity.class);
                            paymentsToConfirmation.putExtra("orderViewUrl", orderViewUrl);
                            startActivity(paymentsToConfirmation);
                        } else {
                            logoAnimation.stop();
                            AnimDialogCheck.dismiss();
                            StrErrorServer = response.getString("ErrorMessage");
                            Logger.d(TAG, "mylog - old easyTracker event s ErrorMessage");
                            new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "mylog - RESERVE RESPONSE: " + e.toString());
                        StrErrorServer = getString(R.string.server_error_url);
                        new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "mylog - RESERVE RESPONSE: " + error.getMessage());
                    StrErrorServer = getString(R.string.server_error_url);
                    Logger.d(TAG, "mylog - old easyTracker event 3 ErrorMessage paid_process");
                    new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                }
            });
            // The same 240 second timeout with zero retries as the availability call, so a
            // reservation POST is never resent by Volley.
            request.setRetryPolicy(new DefaultRetryPolicy(240000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            GlobalInstance.addToRequestQueue(request);
        } catch (Exception e) {
            Logger.e(TAG, "mylog - reserveFlight " + e.toString());
        }
    }

    /**
     * Shows the payment options from the availability response as a list labelled by PaymentPrice.
     * A row click hides the list, copies that option's amounts into the body and the checkout
     * fields, and opens PaymentDetailsScreen for a result.
     */
    private void getPayments(final JSONArray payments) throws JSONException {
        Logger.d(TAG, "getPayments()");
        paymentMethodRequest = new JSONObject();
        ListView listContainer = (ListView) findViewById(R.id.listview);
        final LinearLayout paymetnView = (LinearLayout) findViewById(R.id.payments_window);
        paymetnView.setVisibility(View.VISIBLE);
        List<String> array = new ArrayList<String>();
        // Labels are added in array order, so list position i always maps back to payments[i] in
        // the click handler.
        for (int i = 0; i < payments.length(); i++) {
            array.add(payments.getJSONObject(i).getString("PaymentPrice"));
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Logger.d(TAG, "mylog - 6 onItemClick :" + text.getText());
                paymetnView.setVisibility(View.INVISIBLE);
                final double price, sellingPrice;
                final int numOfPayment;
                try {
                    price = payments.getJSONObject(position).getDouble("SellingPriceInShekel");
                    numOfPayment = payments.getJSONObject(position).getInt("NumOfPayments");
                    sellingPrice = payments.getJSONObject(position).getDouble("SellingPrice");
                    totalSellingPrice = sellingPrice;
                    Logger.i(TAG, sellingPrice + " Selling Price Sent");
                } catch (JSONException e1) {
                    Logger.e(TAG, "mylog - getPayments() :" + e1.toString());
                    StrErrorServer = getString(R.string.server_error_url);
                    new RefreshCatlog(PackageBookingDetailsActivity.this, GlobalInstance).reloadCatalogs();
                    // A row without the three numeric fields gets the server-error handling, and
                    // the payment screen is not opened.
                    return;
                }
                CheckoutActivity_ZOOZ_AMOUNT = price;
                CheckoutActivity_ZOOZ_PAYMENTS = numOfPayment;
                try {
                    SendPersonsDetail.put("SalePrice", sellingPrice);
                    SendPersonsDetail.put("J5NumOfPayments", numOfPayment);
                    SendPersonsDetail.put("J5Amount", price);
                    // Token fields are cleared so a stale value is not posted; onActivityResult
                    // and reserveFlight fill them again after payment.
                    SendPersonsDetail.put("CvvNumber", "");
                    SendPersonsDetail.put("J5Token", "");
                    SendPersonsDetail.put("PaymentMethodToken", "");
                    SendPersonsDetail.put("IsMail", OrderSession.getInstance().getAllowEmail());
                } catch (JSONException e) {
                    Logger.e(TAG, "mylog - JSONException: " + e.toString());
                }
                Intent paymentDetailsIntent = new Intent(getApplicationContext(), PaymentDetailsScreen.class);
                paymentDetailsIntent.putExtra("ErrorLogUrl", packageObj.getErrorLogUrl());
                paymentDetailsIntent.putExtra("ContactEmail", OrderSession.getInstance().getEmail());
                paymentDetailsIntent.putExtra("TotalPrice", String.valueOf(CheckoutActivity_ZOOZ_AMOUNT));
                // An empty map is passed as the parametersMap extra.
                paymentDetailsIntent.putExtra("parametersMap", new HashMap<String, String>());
                startActivityForResult(paymentDetailsIntent, PAYMENT_DETAILS);

            }
        });
        listContainer.setAdapter(arrayAdapter);
    }

	/**
	 * Reuses the shared Dialog, resetting its layout and close button each time, and turns back
	 * navigation on again so the user can leave after a refused payment.
	 */
	public void ShowPopUp(String Msg) {

		Dialog.setContentView(R.layout.popup_message);
		TextView txt = ((TextView) Dialog.findViewById(R.id.textView2));
		txt.setText(Msg);
		Dialog.findViewById(R.id.ButtonExitPopUp).setTag("3");
		Dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		Dialog.show();
		EnableBackButton = true;

	}

	@Override
	public void onCancel(DialogInterface Dialog) {

		AsyncTaskObj.cancel(true);
		finish();
	}

	@Override
	public void onStartApp() {
		if (!isFinishing()) {
			PackageBookingDetailsActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logoAnimation.stop();
					AnimDialogCheck.dismiss();
					final Dialog ErrorPopUp = new Dialog(PackageBookingDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					ErrorPopUp.setContentView(R.layout.popup_message);
					TextView txt = ((TextView) ErrorPopUp.findViewById(R.id.textView2));
					txt.setText(StrErrorServer);
					ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ErrorPopUp.dismiss();
							Intent FinishActivy = new Intent(PackageBookingDetailsActivity.this, NewMainActivity.class);
							FinishActivy.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(FinishActivy);
						}
					});

					ErrorPopUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface Dialog) {
							ErrorPopUp.dismiss();
							Intent FinishActivy = new Intent(PackageBookingDetailsActivity.this, NewMainActivity.class);
							FinishActivy.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(FinishActivy);
						}
					});
					ErrorPopUp.show();

				}
			});
		}

	}

	@Override
	public void onTaskFailed(int TaskNumber) {
        Logger.e(TAG, "mylog - onTaskFailed");
	}

	@Override
	public void onTaskCompleted(String JSONResult) {
		if (!isFinishing()) {
			PackageBookingDetailsActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logoAnimation.stop();
					AnimDialogCheck.dismiss();
					final Dialog ErrorPopUp = new Dialog(PackageBookingDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					ErrorPopUp.setContentView(R.layout.popup_message);
					ErrorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					TextView txt = ((TextView) ErrorPopUp.findViewById(R.id.textView2));

					if (Utils.isStringValid(StrErrorServer)) {
						txt.setText(StrErrorServer);
						StrErrorServer = "";
					} else {
						txt.setText("אירעה שגיאה בשרת אנו מתנצלים תנסו להיכנס בשנית");
					}
					ErrorPopUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface Dialog) {
							finish();

						}
					});
					ErrorPopUp.show();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		if (EnableBackButton) {
			finish();
		}
	}

	@Override
	public void onShow(DialogInterface Dialog) {
		ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
		AnimationDrawable FrameAnimtion = (AnimationDrawable) ImageSrcAnim.getBackground();
		FrameAnimtion.start();

	}
}
