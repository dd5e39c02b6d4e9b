/*
 * Lists the flights of one travel package. It reads the catalog and package ids from the intent,
 * looks the package up in the app-wide container, and inflates one row per flight into a wrapper
 * layout, closing itself if the catalog is missing; the back button also just finishes.
 */
package com.beltefen.packages;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.utils.Logger;

public class PackageFlightActivity extends BaseActivity {

    private Packages currentPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "PackageFlightActivity";
        Logger.d(TAG, "mylog onCreate");
        setContentView(R.layout.package_flights);

        // Load banner
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        String packageId = getIntent().getStringExtra("packageId");
        String catalogId = getIntent().getStringExtra("catalogId");
        PackagesTask currentCatalog = BeltefenApp.getInstance().getPackagesContainer().get(catalogId);
        // Without a catalog entry there is nothing to show, so the screen closes and onCreate
        // stops here.
        if (currentCatalog == null) {
            finish();
            return;
        }
        currentPackage = currentCatalog.getmAllDeals().get(packageId);

        Button back = (Button)findViewById(R.id.back);
        back.findViewWithTag(getResources().getString(
                R.string.hpControlNameKey)
                + "="
                + getResources().getString(
                R.string.orgtours_back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any exception while building rows is logged and swallowed, leaving the rows added so far
        // on screen.
        try {
            updateFlightsDetailsUI();
        } catch (Exception ex) {
            Logger.e(TAG, "mylog - Exception during updateFlightsDetailsUI()", ex);
            ex.printStackTrace();
        }
    }

    private final void updateFlightsDetailsUI() throws Exception {
        TextView headerTitle = (TextView) findViewById(R.id.pink_header_title);
        headerTitle.setText(currentPackage.getPageTitle());
        LinearLayout wrapper = (LinearLayout)findViewById(R.id.flights_wraper);
        Packages.Flight flight;
        for(int i = 0; i < currentPackage.getFlights().size(); i++) {
            flight = currentPackage.getFlights().get(i);
            // Inflated against the wrapper so its layout parameters apply, but not attached until
            // the addView call below.
            RelativeLayout flightRow = (RelativeLayout) getLayoutInflater().inflate(R.layout.package_row_flight, wrapper, false);
            SpannableString departureTitle;
            // Labels alternate by position: even indices are titled as departure flights and odd
            // ones as arrival flights. For example, flights 0, 1 and 2 get departure, arrival and
            // departure.
            if(i % 2 == 0) {
                departureTitle = new SpannableString(getString(R.string.org_tour_booking_departure_flight) + " - " + flight.getDepartureDateText());
            }
            else {
                departureTitle = new SpannableString(getString(R.string.org_tour_booking_arrival_flight) + " - " + flight.getDepartureDateText());
            }
            // The underline spans the whole title, label and date together.
            departureTitle.setSpan(new UnderlineSpan(), 0, departureTitle.length(), 0);
            ((TextView)flightRow.findViewById(R.id.date)).setText(departureTitle);
            ((TextView)flightRow.findViewById(R.id.airline)).setText(flight.getFlightNumberText() + " - " + flight.getAirlineName());
            ((TextView)flightRow.findViewById(R.id.departure_label)).setText(flight.getDepartureTitle());
            ((TextView)flightRow.findViewById(R.id.arrival_label)).setText(flight.getLandingTitle());
            ((TextView)flightRow.findViewById(R.id.time_departure)).setText(flight.getDepartureTimeText());
            ((TextView)flightRow.findViewById(R.id.time_arrival)).setText(flight.getLandingTimeText());
            // The last row hides its bottom divider so no line trails the list.
            if(i == currentPackage.getFlights().size() - 1) {
                flightRow.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
            }
            wrapper.addView(flightRow);
        }

    }

}
