/*
 * Shows the confirmation screen for a ticket order, fetching its details with a single Volley GET
 * to the URL passed in the "orderViewUrl" extra. A loader runs until the response arrives. A reply
 * with an empty ErrorMessage fills the on-screen fields, sends analytics events and wires a
 * map-navigation button. An error message, a JSONException or a network error all show the same
 * popup with the order reference taken from the URL, and closing it finishes the activity. The
 * "isAfterPayment" extra decides whether the home-page button is shown and where Back leads.
 */
package com.beltefen.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.gson.Gson;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBookingDetails extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "EventBookingDetails";
    private Button btn_events_go_to_homepage;
    private LinearLayout eventBookingContainer;
    private String ShowName;
    private String Currency;
    private String Price;
    /**
     * Stays 0 until setViews reads the response, so the navigation URI and analytics carry 0,0
     * before then.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Built by setFirebaseParams inside setViews; it is null before a successful response, and the
     * analytics calls in onClick pass it as is.
     */
    private LinkedHashMap<String, String> parametersMap;
    /**
     * True when the "isAfterPayment" extra is set; it shows the home-page button and redirects
     * Back to the events feed.
     */
    private boolean isFromPayment;
    /**
     * Kept only so onDestroy can cancel the request if the activity goes away before Volley
     * delivers a result.
     */
    private StringRequest mDetailsRequest;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_booking);

        // A non-null bundle means the activity is being recreated; it finishes and starts Splash
        // in a fresh task without a history entry, while the rest of onCreate still executes.
        if (savedInstanceState != null)
        {
            finish();
            Intent intent = new Intent(this, Splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Each outcome, whether success, error message, parse failure or network error, calls
        // stopLoader on this same instance before showing content or a popup.
        final EventsLoader loader = new EventsLoader();
        loader.showLoader(this);

        Intent i = getIntent();
        final String getDetailsUrl = i.getStringExtra("orderViewUrl");
        isFromPayment = i.getBooleanExtra("isAfterPayment",false);

        btn_events_go_to_homepage = (Button) findViewById(R.id.btn_events_go_to_homepage);
        // Only after payment does the button become visible and route its clicks to this
        // activity's onClick; otherwise it is GONE and takes no space.
        if(isFromPayment) {
            btn_events_go_to_homepage.setVisibility(View.VISIBLE);
            btn_events_go_to_homepage.setOnClickListener(this);
        }else{
            btn_events_go_to_homepage.setVisibility(View.GONE);
        }

        eventBookingContainer = findViewById(R.id.eventBookingContainer);

        Logger.d(TAG, "mylog - getDetailsRequest: " + getDetailsUrl);

        // Volley calls exactly one of the two listeners, and both run on the main thread, so they
        // can touch views and start popups directly.
        StringRequest getDetailsRequest = new StringRequest(Request.Method.GET,
                getDetailsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "mylog - Response for getDetailsRequest: " + response);
                        try {
                            //parse the response
                            JSONObject json_response = new JSONObject(response);
                            // An empty ErrorMessage marks success; any other text goes to the
                            // fallback popup even if the rest of the payload exists.
                            if (json_response.getString("ErrorMessage").isEmpty()) {
                                JSONArray json_banners = json_response.getJSONArray("Banners");
                                Banner banner = null;
                                // Each banner object is turned back into a string and mapped by
                                // Gson onto Banner, then appended to the activity-wide banners
                                // list, so a second response would add to the earlier entries.
                                for (int i = 0; i < json_banners.length(); i++) {
                                    banner = new Gson().fromJson( json_banners.getJSONObject(i).toString(), Banner.class);
                                    banners.add(banner);
                                    Logger.d(TAG, "mylog - json_banners.getJSONObject(i) banner " + banner.toString());
                                }


                                Logger.d(TAG, "mylog - EventBookingDetails - set banners view " + banners.size());

                                if( banners.size() > 0){
                                }
                                // Continue to display the rest of the event details
                                eventBookingContainer.setVisibility(View.VISIBLE);
                                // If setViews throws JSONException for a missing key, control
                                // jumps to the catch below, the loader is stopped there, and the
                                // fallback popup replaces the partly filled screen.
                                setViews(json_response);
                                loader.stopLoader();

                            } else {
                                // stop the loader
                                loader.stopLoader();
                                final EventsPopUp popup = new EventsPopUp();
                                String message = "הזמנתך אושרה! ואתם יוצאים לבלות. פירוט ההזמנה נשלח למייל שהזנתם";
                                // Splitting on "refNumber=" yields the reference as the second
                                // piece; for ".../view?refNumber=4521" the parts are ".../view?"
                                // and "4521", so the message shows 4521. A URL without the marker,
                                // or one ending right after it, gives a single piece and keeps the
                                // default message.
                                if (getDetailsUrl.split("refNumber=").length > 1){
                                    message = String.format("מספר ההזמנה הינו: %s%sפירוט ההזמנה נשלח למייל שהזנתם",
                                            getDetailsUrl.split("refNumber=")[1], System.getProperty("line.separator"));
                                }

                                // The same listener serves the OK button and the popup's close
                                // button, so either way the popup is dismissed and the activity
                                // finished.
                                View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popup.dissmissPopUp();
                                        finish();
                                    }
                                };
                                popup.showPopUp(EventBookingDetails.this,
                                        "הזמנתכם אושרה!",
                                        message,
                                        "OK",
                                        listener);

                                popup.setCloseBtnClick(listener);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is reported to Crashlytics, and the user still sees
                            // the confirmation popup instead of an error, because this path is
                            // reached only for an already-placed order.
                            CrashlyticsHelper.sendCrashlyticsExeption( getApplicationContext(), e );
                            e.printStackTrace();
                            loader.stopLoader();

                            final EventsPopUp popup = new EventsPopUp();
                            String message = "הזמנתך אושרה! ואתם יוצאים לבלות. פירוט ההזמנה נשלח למייל שהזנתם";
                            if (getDetailsUrl.split("refNumber=").length > 1){
                                message = String.format("מספר ההזמנה הינו: %s%sפירוט ההזמנה נשלח למייל שהזנתם",
                                        getDetailsUrl.split("refNumber=")[1], System.getProperty("line.separator"));
                            }

                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dissmissPopUp();
                                    finish();
                                }
                            };
                            popup.showPopUp(EventBookingDetails.this,
                                    "הזמנתכם אושרה!",
                                    message,
                                    "OK",
                                    listener);

                            popup.setCloseBtnClick(listener);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts land here and show the same popup as the
                        // other failure paths, with the reference taken from the URL when present.
                        Logger.d(TAG, "mylog - error: " + error);
                        // stop the loader
                        loader.stopLoader();
                        final EventsPopUp popup = new EventsPopUp();
                        String message = "הזמנתך אושרה! ואתם יוצאים לבלות. פירוט ההזמנה נשלח למייל שהזנתם";
                        if (getDetailsUrl.split("refNumber=").length > 1){
                            message = String.format("מספר ההזמנה הינו: %s%sפירוט ההזמנה נשלח למייל שהזנתם",
                                    getDetailsUrl.split("refNumber=")[1], System.getProperty("line.separator"));
                        }
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dissmissPopUp();
                                finish();
                            }
                        };
                        popup.showPopUp(EventBookingDetails.this,
                                "הזמנתכם אושרה!",
                                message,
                                "OK",
                                listener);

                        popup.setCloseBtnClick(listener);

                    }
                });

        // Allows 240000 ms, four minutes, for one attempt with zero retries, so a slow server is
        // waited on but the request is never sent twice.
        getDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(240000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Submit the request
        ((BeltefenApp)getApplication()).addToRequestQueue(getDetailsRequest);
        // Stored after queuing so onDestroy can cancel this exact request.
        mDetailsRequest = getDetailsRequest;
    }



    /**
     * Reads required keys from the response and fills the text views; the ticket line uses the
     * singular wording only when AmountTickets parses to exactly 1 and the plural for any other
     * number. ShowName, Currency, Price and the coordinates must be assigned before
     * setFirebaseParams runs, because the map copies their values at that moment.
     */
    private void setViews(JSONObject json_response) throws JSONException {
        ShowName = json_response.getString( "EventName" );
        ( (TextView)findViewById(R.id.eventBookingSubtitle)).setText(String.format("מספר הזמנה: %s", json_response.getString("RefNumber")));
        ( (TextView)findViewById(R.id.eventBookingTitle)).setText("הזמנתך התקבלה ומאושרת");
        ( (TextView)findViewById(R.id.tvUserName)).setText(json_response.getString("CustomerName"));
        ( (TextView)findViewById(R.id.tvEventName)).setText(ShowName);
        ( (TextView)findViewById(R.id.tvEventDate)).setText(json_response.getString("EventDate"));
        ( (TextView)findViewById(R.id.tvPayed)).setText("שולם");
        ( (TextView)findViewById(R.id.tvEmailC)).setText("הכרטיסים ימתינו לכם בקופת האולם, אישור זה יישלח אליך למייל.");
        // add event date and location here
        ( (TextView)findViewById(R.id.tvEventDate)).setText(json_response.getString("EventDate"));
        ( (TextView)findViewById(R.id.tvEventLocation)).setText(json_response.getString("EventAddress"));

        // add number of tickets here
        if (Integer.valueOf(json_response.getString("AmountTickets")) == 1){
            ( (TextView)findViewById(R.id.tvNumOfTickets)).setText(String.format("%s כרטיס ", json_response.getString("AmountTickets")));
        }else{
            ( (TextView)findViewById(R.id.tvNumOfTickets)).setText(String.format("%s כרטיסים", json_response.getString("AmountTickets")));
        }
        Currency = json_response.getString( "Currency" );
        Price = json_response.getString( "TotalPrice" );
        ( (TextView)findViewById(R.id.tvPrice)).setText(String.format("%s%s", Currency, Price));
        latitude = json_response.getDouble( "Latitude" );
        longitude = json_response.getDouble( "Longitude" );

        // Must follow the field assignments above and precede the analytics call on the next line,
        // which sends the freshly built map.
        setFirebaseParams();

        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(),"show_order_confirmation_stage_three", parametersMap);

        // Get the navigate event button and add onClickListener
        findViewById(R.id.navigateEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mylog - navigateEvent onClick ");
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext() , "shows_navigation_button", parametersMap);

                // With latitude 32.08 and longitude 34.78 this builds "geo:0,0?q=32.08,34.78",
                // which asks a map app to search for that point instead of centring on 0,0.
                String uri = "geo:0,0?q=" + latitude+","+longitude;
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri)));
            }
        });
    }


    /**
     * Replaces the map on each call and stores the values as strings; a field still null is stored
     * as null for ShowName and Currency, while String.valueOf turns a null Price into "null".
     */
    private void setFirebaseParams() {
        parametersMap = new LinkedHashMap<String, String>();
        parametersMap.put("ShowName", ShowName);
        parametersMap.put("Price", String.valueOf(Price));
        parametersMap.put("CityOfTheShowLat", latitude+"");
        parametersMap.put("CityOfTheShowLon", longitude+"");
        parametersMap.put("Currency", Currency);
    }

    /**
     * Filled by the response loop in onCreate and only counted there.
     */
    private ArrayList<Banner> banners = new ArrayList<>();


    @Override
    public void onClick(View v) {
        Logger.d(TAG, "mylog - clicked on back to home page");
        // Only the home-page button is handled; clicks from other views do nothing.
        switch(v.getId()) {
            case R.id.btn_events_go_to_homepage:
                FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(EventBookingDetails.this, "shows_back_to_hp", parametersMap);
                goBackToHomePage();
                break;
        }
    }

    /**
     * Starts the main screen with a flag telling it to restart, without finishing this activity,
     * so it stays on the back stack under the new screen.
     */
    private void goBackToHomePage() {

        Intent home_page = new Intent(EventBookingDetails.this, NewMainActivity.class);
        home_page.putExtra("restartMainActivity", true);
        startActivity(home_page);
        // Passing 0 for both animations makes the switch instant.
        overridePendingTransition(0,0);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops Volley from delivering the response to listeners that would touch views
        // of a destroyed activity.
        if (mDetailsRequest != null) {
            mDetailsRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After payment, Back does not return to the payment flow but opens the events feed;
        // otherwise the default behaviour closes this screen.
        if(isFromPayment) {
            goBackToEventsFeed();
        }else{
            super.onBackPressed();
        }

    }

    private void goBackToEventsFeed() {

        Intent home_page = new Intent(EventBookingDetails.this, EventsMainActivity.class);
        home_page.putExtra("restartMainActivity", true);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
        // so the feed becomes the only screen and Back from it cannot return here.
        home_page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home_page);

    }
}
