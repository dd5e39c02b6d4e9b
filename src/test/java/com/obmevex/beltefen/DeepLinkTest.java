/*
 * Opens the app through ACTION_VIEW intents built from app links and checks which screen each link
 * lands on. Every test first stores terms acceptance, then launches on the shared AppRun and waits
 * for the expected activity. The @After hook stops the run.
 */
package com.obmevex.beltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.beltefen.events.Event;
import com.beltefen.events.EventDetailsActivity;
import com.beltefen.flights.FlightDetails;
import com.beltefen.hotels.HotelDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app links that ShareHelper's callers build open their item, an unknown id its section with the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Stores terms acceptance before the launch, so the run is that of a user who accepted them
     * earlier.
     */
    private void open(String link) {
        StartTest.termsAccepted();
        run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void flightLinkOpensTheFlight() {
        open("dealsapp://deals.example/flight/1004");
        FlightDetails details = run.waitFor(FlightDetails.class);
        // The id from the link's last path segment reaches the flight screen unchanged, as the
        // PositionIndexFlight string extra.
        assertEquals("1004", details.getIntent().getStringExtra("PositionIndexFlight"));
    }

    @Test
    public void eventLinkOpensTheShow() {
        open("exampleapp://tickets.example/event/3003");
        EventDetailsActivity details = run.waitFor(EventDetailsActivity.class);
        // For events, the id arrives inside the parcelled Event rather than as a plain string
        // extra.
        assertEquals("3003", ((Event) details.getIntent().getParcelableExtra("event")).getId());
    }

    @Test
    public void hotelLinkOpensTheHotelOfTheDeal() {
        open("travelapp://travel.example/hotel/7005");
        HotelDetailsActivity details = run.waitFor(HotelDetailsActivity.class);
        // Settling lets pending work run before the screen's texts are searched for the hotel
        // name.
        run.settle();
        assertTrue(AppRun.texts(details).contains("מלון החוף"));
    }

    @Test
    public void unknownFlightOpensTheFlightsWithTheAvailabilityPopup() {
        // 999999 is expected to match no flight, so the flights section opens instead and, once
        // settled, shows its popup.
        open("dealsapp://deals.example/flight/999999");
        run.waitFor(FlightsMainActivity.class);
        run.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
