/*
 * Shows an Android screen listing the flights of one module, grouped by destination, under a row
 * of group buttons for switching between modules. onCreate reads a module key, a JSON leaf and a
 * module name from the launching intent, builds the buttons with setGroupNodes, then groups the
 * flights with setData and draws them with updateGui. setData fills mOrganizedData, which
 * updateGui walks to inflate into Container either a single row or an expandable multi-flight row
 * for each destination. A group button click swaps FlightObj and PositionIndexModule and repeats
 * the same clear, setData and updateGui sequence. Tapping an available flight row opens
 * FlightDetails with that flight id and the current module key.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.views.SwipeGroupButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// ------------------------------- Start Class ---------------------------------------------------
public class FlightList extends Activity implements OnClickListener {
    private static final String TAG = "FlightList";
    // =================================== Vars =================================
    View TempView;
    LinearLayout Container;
    ScrollView MainList;
    LayoutInflater MainWindow;
    int index = 0;

    ArrayList<String> IndexIdRev = null;

    /**
     * Maps a flight id to its row view; only UpdateSingleLayoutGui adds entries, so flights shown
     * inside multi-flight rows are not recorded here.
     */
    public Map<Integer, View> ViewPlaceInWindow;
    String PositionIndexModule;
    /**
     * The module currently shown; its ArrayFlight map (flight id to flight) is the source that
     * setData regroups.
     */
    FlightLastSecond FlightObj;
    TextView TextTitleHeader;
    String NameOfPage = "com.beltefen.flights.FlightLastSecondMainWindow";
    public BeltefenApp GlobalInstance;
    JSONObject mLeaf;
    List<JSONObject> mModelData = new ArrayList<>();

    /**
     * Destination name to an insertion-ordered map of flight id to flight, rebuilt by setData and
     * read by the update methods; its order is the display order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, FlightBaseClass>> mOrganizedData = new LinkedHashMap<>();
    /**
     * Ids of exhausted flights, stored as strings, which onClick compares against the clicked
     * view's tag text.
     */
    private ArrayList<String> excludeClick = new ArrayList<>();

    // ----------------------------- Start onCreate ------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this screen, so it closes itself and
        // relaunches Splash instead of rebuilding from saved state.
        if (savedInstanceState != null) {
            // Lets start from scratch //
            finish();
            Intent i = new Intent(FlightList.this, Splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return;
        }

        // Layout
        setContentView(R.layout.flightlastsecond_mainwindow_gui);

        GlobalInstance = (BeltefenApp) getApplication();

        // Wrapping all the activity within a try block to handle exceptions
        try {
            ViewPlaceInWindow = new HashMap<Integer, View>();

            TextTitleHeader = (TextView) findViewById(R.id.TextTitle199);
            TextTitleHeader.setText(getResources().getString(R.string.last_second_flight));

            Container = (LinearLayout) findViewById(R.id.container);
            View view = Container.findViewWithTag(getResources().getString(R.string.hpControlNameKey)
                    + "=" + getResources().getString(R.string.flight_list_deal));
            MainWindow = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            BeltefenApp app = (BeltefenApp) getApplication();
            // Despite its name, this extra holds the module key used to look up the flight
            // container and to match the selected group button.
            PositionIndexModule = getIntent().getStringExtra("PositionIndexFlight");
            FlightObj = app.getFlightContainer().get(PositionIndexModule);

            // An invalid or missing leaf string throws here, and the outer catch reports it,
            // leaving the list empty.
            mLeaf = new JSONObject(getIntent().getStringExtra("leaf"));
            mModelData = (List) BeltefenApp.getInstance().getModuleContainer().get(getIntent().getStringExtra("Module"));

            // Must run after PositionIndexModule and mModelData are set, because it builds one
            // button per model entry and compares each button's Id with PositionIndexModule.
            setGroupNodes();

            Logger.d(TAG, "mylog - old easyTracker event 11");

            IndexIdRev = new ArrayList<String>();

            // removing all views from the containers in order to initialize all
            Container.removeAllViews();

            // setData has to run before updateGui, which only walks the grouped map and never
            // reads ArrayFlight directly.
            setData();

            if (FlightObj.ArrayFlight.size() > 0) {
                updateGui();
            } else {
                //notify user of empty flights
                View v = MainWindow.inflate(R.layout.all_flights_empty, null);
                Container.addView(v);
            }
        } catch (Exception e) {
            // Any failure while building the screen is reported through the crash helper and
            // swallowed, so the screen stays open with whatever was added so far.
            CrashlyticsHelper.sendCrashlyticsExeption(FlightList.this,e);
            e.printStackTrace();
        }
    }

    /**
     * Draws one row per destination in mOrganizedData order; groups always hold at least one
     * flight because setData creates each group with its first flight.
     */
    public void updateGui() {
        for (String key : mOrganizedData.keySet()) {
            if (mOrganizedData.get(key).size() > 1) {
                updateMultipleLayoutGui(key);
            } else {
                // With exactly one flight the only key is that flight's id, which
                // UpdateSingleLayoutGui uses to look the flight up again in FlightObj.
                UpdateSingleLayoutGui((String) mOrganizedData.get(key).keySet().toArray()[0]);
            }
        }
    }

    /**
     * Builds a card whose header shows the destination's first flight, with the remaining flights
     * in a collapsible list below it.
     */
    public void updateMultipleLayoutGui(String key) {
        //  in case of multiple flight for destination, we allocate the first one to be presented in the view
        View v = MainWindow.inflate(R.layout.last_second_multiple_item, null);
        // After setData the first key is an available flight whenever the destination has one,
        // since exhausted flights were moved to the end.
        String flightKey = (String) mOrganizedData.get(key).keySet().toArray()[0];
        Map<String, String> info = mOrganizedData.get(key).get(flightKey).StringInformationBaseFlight;
        TextView countryTv = (TextView) v.findViewById(R.id.CountryName);
        countryTv.setText(info.get("DealDestinationName"));
        TextView tv = (TextView) v.findViewById(R.id.NumberOfSeat);
        tv.setText(info.get("AvailableSeats") + " מקומות");
        TextView nightIn = (TextView) v.findViewById(R.id.package_nights);
        nightIn.setText(info.get("FlightsDatesText"));
        TextView price = (TextView) v.findViewById(R.id.PriceFilght);
        price.setText(info.get("PriceTitle"));
        TextView weekDays = (TextView) v.findViewById(R.id.week_days);
        weekDays.setText(info.get("FlightsDaysInWeek"));

        // A missing AvailableSeats value throws a NullPointerException here, which reaches
        // onCreate's or the group click's catch.
        if (info.get("AvailableSeats").equals("0")) {

            countryTv.setTextColor(getResources().getColor(R.color.light_gray_text));
            tv.setText("אזלו המקומות");
            price.setTextColor(getResources().getColor(R.color.light_gray_text));
            v.findViewById(R.id.list_container).setBackground(ContextCompat.getDrawable(this,R.drawable.exhausted));
            v.findViewById(R.id.list_container).setClickable(false);

            // Exhausted headline cards get no tag and no listener; the id is still recorded so
            // onClick would reject it.
            excludeClick.add(flightKey);

        } else {
            // The tag is an Integer here, while single rows use a String tag; onClick reads both
            // through toString, so both give the same digits.
            v.findViewById(R.id.list_container).setTag(Integer.valueOf((String) mOrganizedData.get(key).keySet().toArray()[0]));
            v.findViewById(R.id.list_container).setOnClickListener(this);
        }

        //  add text to show that there are more flights
        String numberOfFlightsSpannable = String.format("עוד %1$2d טיסות ל%2$2s", mOrganizedData.get(key).size() - 1, info.get("DealDestinationName"));

        // Accent and bold span over the count part of the message, starting at index 3; the length
        // counts the digits of the total group size, not of the printed remaining count. For 4
        // flights the text shows 3 and end = 3 + 1 + 8 = 12, so characters 3 to 11 are styled.
        int start = 3;
        int end = start + ("" + mOrganizedData.get(key).size()).length() + 8;
        Spannable spanText = new SpannableString(numberOfFlightsSpannable);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

        final TextView finalTextView = (TextView) v.findViewById(R.id.tv_more_to);
        finalTextView.setText(spanText);


        //  add each view to the drop-down list
        final LinearLayout additionalLinesContainer = (LinearLayout) v.findViewById(R.id.multiple_items_container);
        // Iterates in the order setData left, so exhausted extra flights appear at the bottom of
        // the drop-down.
        for (String flightId : mOrganizedData.get(key).keySet()) {

            // Skips the headline flight that is already shown in the card header.
            if (flightId.equalsIgnoreCase(flightKey)) {
                continue;
            }

            View additionalItemView = MainWindow.inflate(R.layout.last_second_item, null);

            Map<String, String> additionalInfo = mOrganizedData.get(key).get(flightId).StringInformationBaseFlight;
            TextView adiCountryTv = (TextView) additionalItemView.findViewById(R.id.CountryName);
            adiCountryTv.setText(additionalInfo.get("DealDestinationName"));
            TextView adiTv = (TextView) additionalItemView.findViewById(R.id.NumberOfSeat);
            adiTv.setText(String.format("%s מקומות", additionalInfo.get("AvailableSeats")));
            TextView adiNightIn = (TextView) additionalItemView.findViewById(R.id.package_nights);
            adiNightIn.setText(additionalInfo.get("FlightsDatesText"));
            TextView adiPrice = (TextView) additionalItemView.findViewById(R.id.PriceFilght);
            adiPrice.setText(additionalInfo.get("PriceTitle"));
            TextView adiWeekDays = (TextView) additionalItemView.findViewById(R.id.week_days);
            adiWeekDays.setText(additionalInfo.get("FlightsDaysInWeek"));

            if (additionalInfo.get("AvailableSeats").equals("0")) {
                adiCountryTv.setTextColor(getResources().getColor(R.color.light_gray_text));
                adiTv.setText("אזלו המקומות");
                adiPrice.setTextColor(getResources().getColor(R.color.light_gray_text));
                additionalItemView.findViewById(R.id.list_container).setBackground(ContextCompat.getDrawable(this,R.drawable.exhausted));
                additionalItemView.setClickable(false);

                excludeClick.add(flightId);
                // Exhausted extra rows get a null tag and no listener, so they never reach
                // onClick.
                additionalItemView.setTag(null);

            } else {
                additionalItemView.setOnClickListener(this);
                // Available extra rows carry the flight id as an Integer tag for onClick to
                // forward.
                additionalItemView.setTag(Integer.valueOf(flightId));
            }

            additionalLinesContainer.addView(additionalItemView);
        }

        final TextView tvClose = (TextView) v.findViewById(R.id.tv_close_more);
        final String destText = String.format("צמצם טיסות ל%s", info.get("DealDestinationName"));
        tvClose.setText(destText);

        // Toggles the drop-down; the branch depends on the container's visibility, which the
        // finished callbacks set, so the state only flips once an animation completes.
        v.findViewById(R.id.open_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additionalLinesContainer.getVisibility() == View.GONE) {
                    // On expansion the "more flights" line is hidden and the collapse label is
                    // shown in its place; collapsing reverses both.
                    Utils.expandView(additionalLinesContainer, new Utils.IOnFinishedViewExpansion() {
                        @Override
                        public void started() {
                        }

                        @Override
                        public void finished() {
                            additionalLinesContainer.setVisibility(View.VISIBLE);
                            finalTextView.setVisibility(View.GONE);
                            tvClose.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    Utils.collapseView(additionalLinesContainer, new Utils.IOnFinishedViewExpansion() {
                        @Override
                        public void started() {

                        }

                        @Override
                        public void finished() {
                            additionalLinesContainer.setVisibility(View.GONE);
                            finalTextView.setVisibility(View.VISIBLE);
                            tvClose.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // insert the multiple item view into the container
        Container.addView(v);

    }

    // ------------------------------- Start UpdateSingleLayoutGui ---------------------------------
    public void UpdateSingleLayoutGui(String index) {

        new View(this);

        View v = MainWindow.inflate(R.layout.last_second_item, null);

        // Uses the numeric flight id as the view id; a non-numeric id throws NumberFormatException
        // here.
        v.setId(Integer.valueOf(index));

        TextView tv = (TextView) v.findViewById(R.id.CountryName);
        tv.setText(FlightObj.ArrayFlight.get(String.valueOf(index)).StringInformationBaseFlight.get("DealDestinationName"));

        tv = (TextView) v.findViewById(R.id.NumberOfSeat);
        String numOfSeat = FlightObj.ArrayFlight.get(String.valueOf(index)).StringInformationBaseFlight.get("AvailableSeats");
        tv.setText(numOfSeat + " מקומות");

        tv = (TextView) v.findViewById(R.id.package_nights);
        tv.setText(FlightObj.ArrayFlight.get(String.valueOf(index)).StringInformationBaseFlight.get("FlightsDatesText"));
        TextView priceTv;
        priceTv = (TextView) v.findViewById(R.id.PriceFilght);
        priceTv.setText(FlightObj.ArrayFlight.get(String.valueOf(index)).StringInformationBaseFlight.get("PriceTitle"));

        ((TextView) v.findViewById(R.id.week_days)).setText(FlightObj.ArrayFlight.get(String.valueOf(index)).StringInformationBaseFlight.get("FlightsDaysInWeek"));

        // A seat count that is not an integer throws here; for zero the row is greyed, swaps to
        // its taken-seat views and gets no tag or listener.
        if (Integer.valueOf(numOfSeat) == 0) {
            TextView tv1;
            tv1 = (TextView) v.findViewById(R.id.CountryName);
            tv1.setTextColor(getResources().getColor(R.color.light_gray_text));
            priceTv.setTextColor(getResources().getColor(R.color.light_gray_text));
            // At this point tv refers to the package_nights view, so this greys the dates text.
            tv.setTextColor(getResources().getColor(R.color.light_gray_text));
            v.findViewById(R.id.list_container).setBackground(ContextCompat.getDrawable(this,R.drawable.exhausted));
            v.findViewById(R.id.AvaliableSeat).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.TakenSeat).setVisibility(View.VISIBLE);
            v.findViewById(R.id.NumberOfSeat).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.NumberOfSeatTaken).setVisibility(View.VISIBLE);
        } else {
            // String tag holding the flight id, read back by onClick.
            v.setTag(String.valueOf(index));
            v.setOnClickListener(this);
        }

        Container.addView(v);
        // Recorded after adding, keyed by the same numeric id used for setId.
        ViewPlaceInWindow.put(Integer.valueOf(index), v);
    }

    /**
     * Sets the top navigational group buttons
     * It also sets up the click events on the buttons themselves
     */
    public void setGroupNodes() throws JSONException {

        // One button is added here for each entry of mModelData; an empty list adds none.
        final LinearLayout container = (LinearLayout) findViewById(R.id.swipe_group_container);
        SwipeGroupButton temp;
        ArrayList<SwipeGroupButton> allButtons = new ArrayList<>();
        //set all buttons
        for (int i = 0; i < mModelData.size(); i++) {
            temp = new SwipeGroupButton(this);
            allButtons.add(temp);
            temp.setBackgroundColor("#c0302d2d");

            // Each button receives its own model entry plus the shared container and total count,
            // and exposes the entry afterwards as data.
            temp.init(mModelData.get(i), container, "Swipe2", mModelData.size(), true);
            TextView title = (TextView) temp.findViewById(com.facebook.R.id.title);
            title.setText(temp.data.getString("Title"));
            container.addView(temp);

            //mark selected button as expanded
            if (PositionIndexModule.equals(temp.data.getString("Id"))) {
                // The button whose Id equals PositionIndexModule starts expanded; a null
                // PositionIndexModule throws and is caught in onCreate.
                temp.markAsExpended();
            } else {
                temp.markAsNotExpended();
            }
        }
        //set on click events
        for (int i = 0; i < allButtons.size(); i++) {
            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int finalX = i;
            allButtons.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //trigger only if button wasnt expended

                    if (!allButtons.get(finalX).expended) {
                        // Clicking an already expanded button does nothing; otherwise it is marked
                        // expanded before the list is rebuilt.
                        allButtons.get(finalX).markAsExpended();


                        //update flight obj
                        try {
                            BeltefenApp app = BeltefenApp.getInstance();

                            // Switches the screen to the clicked module; the button's Id is the
                            // key into the app's flight container.
                            FlightObj = app.getFlightContainer().get(allButtons.get(finalX).data.getString("Id"));
                            PositionIndexModule = allButtons.get(finalX).data.getString("Id");

                            // Clears the old rows before regrouping, so destinations from the
                            // previous module do not stay on screen.
                            Container.removeAllViews();
                            setData();
                            if (FlightObj.ArrayFlight.size() > 0) {
                                updateGui();
                            } else {
                                //notify user of empty flights
                                View emptyView = MainWindow.inflate(R.layout.all_flights_empty, null);
                                Container.addView(emptyView);
                            }

                            //mark all other button as not expended
                            for (int i = 0; i < allButtons.size(); i++) {
                                // Others are collapsed only after a successful rebuild; if a
                                // JSONException is thrown, this loop is skipped and their marks
                                // stay as they were.
                                if (i != finalX) {
                                    allButtons.get(i).markAsNotExpended();
                                }
                            }

                        } catch (JSONException e) {
                            CrashlyticsHelper.sendCrashlyticsExeption(getApplicationContext(),e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    // ------------------------------- Start Click Event ---------------------------------------------
    @Override
    public void onClick(View view) {
        // The tag is parsed as an integer first, so a null or non-numeric tag throws and is caught
        // and reported, and nothing is opened.
        try {
            // Going to FlightDetails with the right ID

            int id = Integer.valueOf(view.getTag().toString());

            //  we exclude exhausted fields from clicking
            if (excludeClick.contains(view.getTag().toString())) {
                // Tags of exhausted flights stop the click here.
                return;
            }

            Logger.d(TAG, "mylog - old easyTracker  all_flight_page ");

            final Intent i = new Intent(this, FlightDetails.class);
            // Here PositionIndexFlight carries the flight id and PositionIndex the module key,
            // unlike onCreate, which reads PositionIndexFlight as the module key.
            i.putExtra("PositionIndexFlight", view.getTag().toString());
            i.putExtra("PositionIndex", PositionIndexModule);
            startActivity(i);

            FlightLastSecond FlightObj = (FlightLastSecond) ((BeltefenApp) getApplication()).getFlightContainer().get(PositionIndexModule);

        } catch (Exception e) {
            CrashlyticsHelper.sendCrashlyticsExeption(this,e);
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: FlightOver199 Function : onClick");
        }

    }
    // ------------------------------- Start onStart ---------------------------------------------
    @Override
    protected void onStart() {

        super.onStart();
        // On each start, stores a context-name string from resources on this screen's own intent,
        // under a key also taken from resources.
        getIntent().putExtra(getResources().getString(R.string.HpContextNameKey),getResources().getString(R.string.flights_list_apppulse));

    }

    // ------------------------------- Start onStop ---------------------------------------------
    @Override
    protected void onStop() {

        super.onStop();

    }

    // ------------------------------- Back Button Click ---------------------------------------------
    @Override
    public void onBackPressed() {
        // Kill this window when back is pressed
        finish();
    }

    /**
     * Sets the flight data
     */
    private void setData() {
        // Collects the destination names in iteration order.
        ArrayList<String> arr = new ArrayList<>();
        // Cleared so that a module switch regroups from scratch instead of merging with the
        // previous module.
        mOrganizedData.clear();
        //  fetch the name of destination
        for (String flightId : FlightObj.ArrayFlight.keySet()) {
            // Destination display names are the grouping key, so flights with identical names
            // share one card.
            String val = FlightObj.ArrayFlight.get(flightId).StringInformationBaseFlight.get("DealDestinationName");
            arr.add(val);
            //  and add it to the data
            if (mOrganizedData.containsKey(val)) {
                // Appending keeps each group in ArrayFlight's iteration order.
                mOrganizedData.get(val).put(flightId, FlightObj.ArrayFlight.get(flightId));
            } else {
                LinkedHashMap<String, FlightBaseClass> flightInfoMap = new LinkedHashMap<>();
                flightInfoMap.put(flightId, FlightObj.ArrayFlight.get(flightId));
                mOrganizedData.put(val, flightInfoMap);
            }
        }

        // Moves exhausted flights to the end of each group, keeping their relative order.
        for (String key : mOrganizedData.keySet()) {
            // moving exhausted flights to the end of each destination
            for (int i = 0; i < mOrganizedData.get(key).size(); i++) {
                // The key snapshot is retaken on each pass because removing and re-adding entries
                // changes the map's order.
                Object[] ary = mOrganizedData.get(key).keySet().toArray();
                // Reordering is attempted only when the group's first entry is exhausted; once an
                // available flight leads the group, later passes change nothing.
                if (mOrganizedData.get(key).get(ary[0]).StringInformationBaseFlight.get("AvailableSeats").equalsIgnoreCase("0")) {
                    Logger.d(mOrganizedData.get(key).get(ary[0]).StringInformationBaseFlight.get("AvailableSeats"));
                    for (int j = 0; j < ary.length; j++) {
                        if (mOrganizedData.get(key).get(ary[j]).StringInformationBaseFlight.get("AvailableSeats").equalsIgnoreCase("0")) {
                            //  remove from data and place it at the end
                            FlightBaseClass o = mOrganizedData.get(key).get(ary[j]);
                            // Removing before putting matters: put on an existing key keeps its
                            // old position in a LinkedHashMap, while a fresh put appends it.
                            // Example: A(0), B(5), C(0) becomes B, C, A after moving A, then B, A,
                            // C after moving C.
                            mOrganizedData.get(key).remove(ary[j]);
                            mOrganizedData.get(key).put(ary[j].toString(), o);
                        }
                    }
                }
            }

        }
        Logger.d(mOrganizedData.toString());
    }

}
// ---------------------------- End Class --------------------------------------------------
