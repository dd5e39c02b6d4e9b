/*
 * Runs the screen where the user picks how many adults and infants will fly on a chosen deal
 * before passenger details are entered. onCreate finds the deal through two string keys from the
 * launching intent: first in the application's flight container, then in that entry's ArrayFlight
 * map. It then starts a 720-second session countdown and sends an analytics event. The plus and
 * minus buttons go to onClick, which changes the two counters through incNumberOfPassengers and
 * decNumberOfPassengers. Those helpers keep adults between one and the deal's available seats, and
 * infants at most four and never more than adults. The continue button stores the counts in the
 * shared session object, resets FlightPassengerDetails' static state and opens that screen with
 * the same keys.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.dialogs.PopUpWindowErrorFinishActivity;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;

import java.util.LinkedHashMap;

/**
 * Acts as the click listener for all five of its buttons, so every tap arrives in onClick and is
 * dispatched by view id.
 */
public class FlightPassengerNumber extends Activity implements View.OnClickListener{
	
	private static final String TAG = "FlightPassengerNumber";
	// Declare elements
	TextView NumberOfAdult , NumberOfChild , text , Timer;
	ImageButton PlusAdult , MinosAdult , PlusChild , MinosChild;
	Button ContBtn;
	/**
	 * Counts start at one adult and no infants, which matches the lower bound
	 * decNumberOfPassengers keeps for adults.
	 */
	int AdultNumber = 1 , ChildNumber = 0, TimeTotal;
	
	// Declare global variables
	String AvailabeSeat , IndexFlight , PositionIndexModule;
	/**
	 * Session entry shared through the application's flight container; this screen writes the
	 * passenger counts and the countdown's target activity into its SessionClientDetail.
	 */
	FlightLastSecond FlightObj;
	FlightBaseClass InfoObjStageTwo;
	BeltefenApp GlobalInstance;
	PopUpWindowErrorFinishActivity TemClassPopUpCloseActivity;
	AdView mBottomAd = null;
	private LinkedHashMap<String,String> parametersMap;
	
	// Initialize the application
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		// A recreated instance is not rebuilt: it finishes and relaunches Splash in a new task
		// without history, so this screen only runs when started with its intent extras. FlightObj
		// is still null here, and finish() catches the exception raised when it tries to cancel
		// the timer.
		if (null != savedInstanceState){
			finish();
			Intent homeActivity = new Intent(FlightPassengerNumber.this,
					Splash.class);
			homeActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeActivity);

		} else {
			setContentView(R.layout.flightstage2);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// Define the global variables.
			GlobalInstance = (BeltefenApp)this.getApplication();
				// Every lookup below can fail on a missing extra or key; any exception is only
				// logged, leaving the screen partly set up.
				try {
					// Define and intialize the group ad component.
					mBottomAd = (AdView) findViewById(R.id.adView);
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mBottomAd.loadAd(adRequest);
					// The ad is requested but kept invisible.
					mBottomAd.setVisibility(View.INVISIBLE);
					
					// Extract information from previous activity.
					// PositionIndex - True index inside the arrayflight.
					// PositionIndexModule - The modulo index.
					IndexFlight = getIntent().getStringExtra("PositionIndexFlight");
					PositionIndexModule = getIntent().getStringExtra("PositionIndex");
					// PositionIndex selects the FlightLastSecond entry in the app-wide container,
					// and PositionIndexFlight then selects the deal inside its ArrayFlight.
					FlightObj = GlobalInstance.getFlightContainer().get(PositionIndexModule);
					
					// Setup the Timer.
					FlightObj.SessionClientDetail.TimeTotal = 720;
					FlightObj.SessionClientDetail.content = FlightPassengerNumber.this;
					FlightObj.SessionClientDetail.StartTime();
					Timer = (TextView) findViewById(R.id.TimerShow);
					
					// Get the object information from the global container & intialize the variables.
					InfoObjStageTwo = FlightObj.ArrayFlight.get(IndexFlight);
					
					// Get the Available Seats from the data.
					AvailabeSeat = (FlightObj.ArrayFlight.get(String.valueOf(IndexFlight))).StringInformationBaseFlight.get("AvailableSeats");
					// The text field is reused for two labels: the infant price line, then the
					// header with destination and price.
					text = (TextView) findViewById(R.id.infant_price);
					text.setText("מחיר תינוק - " + InfoObjStageTwo.StringInformationBaseFlight.get("InfantPriceTitle"));
					text = (TextView) findViewById(R.id.headertextview);
					text.setText(InfoObjStageTwo.StringInformationBaseFlight.get("DealDestinationName") + " " + InfoObjStageTwo.StringInformationBaseFlight.get("PriceTitle"));
					
					// Define the variables.
					NumberOfAdult = (TextView) findViewById(R.id.NumOfAdult);
					NumberOfChild = (TextView) findViewById(R.id.NumOfChild);
					
					// Define the buttons properties.
					PlusAdult = (ImageButton) findViewById(R.id.ButtonPlusAdult);
					MinosAdult = (ImageButton) findViewById(R.id.ButtonMinuosAdult);
					
					PlusChild = (ImageButton) findViewById(R.id.ButtonPlusChild);
					MinosChild = (ImageButton) findViewById(R.id.ButtonMinuosChild);
					ContBtn = (Button) findViewById(R.id.cont_button);
					
					PlusAdult
							.findViewWithTag(
									getResources().getString(R.string.hpControlNameKey) + "="
									+ getResources().getString(R.string.flight_passenger_number_plus_adult));
					MinosAdult
							.findViewWithTag(
									getResources().getString(R.string.hpControlNameKey) + "="
											+ getResources().getString(R.string.flight_passenger_number_minus_adult));
					PlusChild
							.findViewWithTag(
									getResources().getString(R.string.hpControlNameKey) + "="
											+ getResources().getString(R.string.flight_passenger_number_plus_child));
					MinosChild
							.findViewWithTag(
									getResources().getString(R.string.hpControlNameKey) + "="
											+ getResources().getString(R.string.flight_passenger_number_minus_child));
					
					PlusAdult.setOnClickListener(this);
					MinosAdult.setOnClickListener(this);
					PlusChild.setOnClickListener(this);
					MinosChild.setOnClickListener(this);
					ContBtn.setOnClickListener(this);
					
					TemClassPopUpCloseActivity = new PopUpWindowErrorFinishActivity(FlightPassengerNumber.this);
					// setMapParams reads FlightObj and IndexFlight, so it must stay after they are
					// assigned above.
					setMapParams();
					FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "passenger_no_stage_two", parametersMap);
					
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageTwo Function : onCreate");
				}
		}
	}
	
	// This function defines the button click event.
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ButtonPlusAdult:
			// Both helpers update the field and its TextView themselves and return the resulting
			// count, which is stored back into the same field.
			AdultNumber = incNumberOfPassengers(AdultNumber , 0);
			Logger.d(TAG, "mylog - one more passenger");
			
			break;
		case R.id.ButtonMinuosAdult:
			AdultNumber = decNumberOfPassengers(AdultNumber , 0);
			Logger.d(TAG, "mylog - minus one passenger");
			
			break;
		case R.id.ButtonPlusChild:
			ChildNumber = incNumberOfPassengers(ChildNumber , 1);
			Logger.d(TAG, "mylog - plus one passenger (infant)");
			
			break;
		case R.id.ButtonMinuosChild:
			ChildNumber = decNumberOfPassengers(ChildNumber , 1);
			Logger.d(TAG, "mylog - minus one passenger (infant)");
			
			break;
		case R.id.cont_button:
			Logger.d(TAG, "mylog - cont_button --------- the flightObj can be printed here -------------");
			// Initialize the essential variables for the next activity.
			FlightPassengerDetails.FirstTime = true;
			FlightPassengerDetails.index = 0;
			FlightPassengerDetails.NamesContainer.clear();
			FlightObj.SessionClientDetail.PassengerDetail.clear();
			
			// Save the passenger details in the SessionData.
			FlightObj.SessionClientDetail.NumberOfAdults = AdultNumber;
			FlightObj.SessionClientDetail.NumberOfBabies = ChildNumber;
			
			FlightBaseClass InfoObjContStageTwo = FlightObj.ArrayFlight.get(IndexFlight);
			LinkedHashMap<String, String> params = new LinkedHashMap<String,String>();
			params.put("DestinationName", InfoObjContStageTwo.StringInformationBaseFlight.get("DealDestinationName"));
			params.put("Price", InfoObjContStageTwo.StringInformationBaseFlight.get("SalePrice"));
			// The passenger total includes infants, e.g. 2 adults and 1 infant gives "3".
			params.put("NumberOfPassenger", String.valueOf(AdultNumber+ChildNumber));
			params.put("Weekday", InfoObjContStageTwo.StringInformationBaseFlight.get("Weekday"));
			params.put("Currency", InfoObjContStageTwo.StringInformationBaseFlight.get("SalePriceCurrency"));
			params.put("VacDurations", InfoObjContStageTwo.StringInformationBaseFlight.get("VacDurations"));
			
			FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flights_continue_to_passengers_details", params);
			
			// Move to the next activity.
			Intent WaitPageActivity = new Intent(FlightPassengerNumber.this, FlightPassengerDetails.class);
			// The same two keys are forwarded so the next screen finds the same deal; the counts
			// also travel as strings beside the copy stored in the session.
			WaitPageActivity.putExtra("PositionIndexFlight",IndexFlight);
			WaitPageActivity.putExtra("PositionIndex",PositionIndexModule);
			WaitPageActivity.putExtra("AdultNum", String.valueOf(AdultNumber));
			WaitPageActivity.putExtra("ChildNum", String.valueOf(ChildNumber));
			WaitPageActivity.putExtra("NumberOfPeople", String.valueOf(1));
			WaitPageActivity.putExtra("Timer", String.valueOf(TimeTotal));
			WaitPageActivity.putExtra("FirstTime", true);
			FlightPassengerNumber.this.startActivity(WaitPageActivity);
			break;
		}
	}
	
	/**
	 * For adults (type 0) the count never drops below one, and lowering it pulls infants down to
	 * match, e.g. 3 adults and 3 infants become 2 and 2. For infants the count stops at zero, and
	 * the infant comment is hidden once it reaches zero. The num argument is used only for the
	 * lower-bound checks; the fields themselves are changed directly.
	 */
	private int decNumberOfPassengers(int num , int PassangerType) 
	{
		
		// Minus the Adult Passengers
		if (PassangerType == 0) // Adult
		{
			if (num == 1)
				return num;
			AdultNumber--;
			NumberOfAdult.setText(String.valueOf(AdultNumber));
			// Infants cannot exceed the adults
			if (ChildNumber > AdultNumber) {
				ChildNumber = AdultNumber;
				NumberOfChild.setText(String.valueOf(ChildNumber));
			}
			return AdultNumber;
		}
		
		// Minus the Child (infant) Passengers
		if (num < 1)return num;
		ChildNumber--;
		NumberOfChild.setText(String.valueOf(ChildNumber));
		if (ChildNumber == 0)
			((TextView)findViewById(R.id.infant_comment)).setVisibility(View.INVISIBLE);
		return ChildNumber;
	}
	/**
	 * Adults (type 0) grow only while below the parsed AvailabeSeat; if that is null or not a
	 * number, the exception is logged and the count stays as it is. For infants (type 1) the
	 * infant comment is shown first, then the count grows only while it is below four and below
	 * the adult count, e.g. with 2 adults it stops at 2. The final return also covers an adult
	 * count already at the seat limit.
	 */
	private int incNumberOfPassengers(int num , int PassengerType)
	{
		try {
			// Increase the adults
			if (PassengerType == 0 && AdultNumber < Integer.valueOf(AvailabeSeat)) // Adults cannot exceed the available seats!!!!
			{
				AdultNumber++;
				NumberOfAdult.setText(String.valueOf(AdultNumber));
				return AdultNumber;
			}
			// Increase the child (infant)
			if (PassengerType == 1)
			{
				((TextView)findViewById(R.id.infant_comment)).setVisibility(View.VISIBLE);
				if (ChildNumber > 3) return ChildNumber; // Limit the new born number to 4.					
				if (ChildNumber >= AdultNumber) return ChildNumber; // Limit the new born number so that it wont exceed the adults.
				
				ChildNumber++;
				NumberOfChild.setText(String.valueOf(ChildNumber));
				return ChildNumber;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "mylog - There Was An Exception In Class: FlightStageTwo Function : UploadNumber");
		}		
		return AdultNumber;
	}
	
	
	// This function sets the parameters for the analytics event.
	private void setMapParams(){
		// Builds the event parameters from the selected deal's string map; the continue button
		// sends the same fields again, plus a passenger total.
		FlightBaseClass InfoObjStageTwo = FlightObj.ArrayFlight.get(IndexFlight);
		this.parametersMap = new LinkedHashMap<String,String>();
		this.parametersMap.put("DestinationName", InfoObjStageTwo.StringInformationBaseFlight.get("DealDestinationName"));
		this.parametersMap.put("Price", String.valueOf(InfoObjStageTwo.StringInformationBaseFlight.get("SalePrice")));
		this.parametersMap.put("Weekday", InfoObjStageTwo.StringInformationBaseFlight.get("Weekday"));
		this.parametersMap.put("Currency", InfoObjStageTwo.StringInformationBaseFlight.get("SalePriceCurrency"));
		this.parametersMap.put("VacDurations", InfoObjStageTwo.StringInformationBaseFlight.get("VacDurations"));
	}
	
	/**
	 * Runs after onCreate and on every return to this screen, repointing the session countdown at
	 * this activity so its ticks update this screen's TimerShow and a timeout popup opens here.
	 */
	@Override
	protected void onStart()
	{
		// Point the session timer at this activity.
	    FlightObj.SessionClientDetail.content = FlightPassengerNumber.this;
		super.onStart();
		// Tag the intent with this screen's context name.
		getIntent().putExtra( getResources().getString(R.string.HpContextNameKey), getResources().getString(R.string.flights_passenger_number_apppulse));
	}
	
	/**
	 * Every way of closing the screen stops the session countdown; a failure, for example when no
	 * timer or session exists yet, is logged and the activity still finishes.
	 */
	@Override
	public void finish(){		
		try {
			FlightObj.SessionClientDetail.CancelTime();
		}
		catch (Exception e) {
			Logger.e(TAG, "mylog - there was an exception in FlightPassengerNumber " + e.toString());
		}
		super.finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Going back calls finish(), which also stops the countdown.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		Logger.d(TAG,"mylog - old easyTracker event onBackPressed");
	}
}
