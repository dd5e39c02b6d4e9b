/*
 * Drives the shows screens end to end through AppRun, which launches the app, tracks the opened
 * screens in run.screens, collects intents sent outside the app in run.outsideIntents and runs the
 * server in run.server. Each test starts at the home screen through home() and then walks the real
 * views: the list with its spinner filters, the show details with the ticket counter, countdown,
 * trailer and share, and then the ordering and payment path, ending in the user's private area.
 * The server's card switch decides whether a payment is refused or becomes an order, and tests
 * check that on both the screen and the server's log and order list.
 */
package com.beltefen.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltefen.adapters.ShowsHomepageAdapter;
import com.beltefen.views.ValidationEditTextEvents;
import com.obmevex.beltefen.AppRun;
import com.obmevex.beltefen.EventsMainActivity;
import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.PrivateArea;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.SettingsMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The shows from the app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ShowsJobTest {

    /**
     * Made fresh before each test and stopped after it, so no screens, intents or server state
     * carry over between tests.
     */
    private AppRun run;

    @Before
    public void start() {
        run = new AppRun();
        // Written with the synchronous commit() in @Before, so the value is already stored when a
        // test's home() launches the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .edit().putString("MinimalTermsVersion", "1").commit();
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Every test enters through here; settle() lets the home lists load before a test reads their
     * adapters.
     */
    private NewMainActivity home() {
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        return home;
    }

    private String texts(android.app.Activity a) {
        return AppRun.texts(a).toString();
    }

    /**
     * Settling after setSelection lets the spinner's listener refilter the list before the caller
     * reads the texts.
     */
    private void select(EventsMainActivity shows, int spinner, int position) {
        ((Spinner) shows.findViewById(spinner)).setSelection(position);
        run.settle();
    }

    @Test
    public void browseAndFilterShows() {
        // Picking the "SHOWS" bottom tab opens the shows screen; the home list's last item is
        // opened as well, and that click must push exactly one new screen.
        NewMainActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tl_homepage_bottom_navigation_bar);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("SHOWS".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        run.waitFor(EventsMainActivity.class);
        RecyclerView homeShows = home.findViewById(R.id.rv_shows);
        int last = homeShows.getAdapter().getItemCount() - 1;
        homeShows.scrollToPosition(last);
        run.settle();
        // Counted just before the click, so the assertion below proves the footer item opens one
        // screen and no more.
        int before = run.screens.size();
        homeShows.findViewHolderForAdapterPosition(last).itemView.performClick();
        run.settle();
        assertEquals(before + 1, run.screens.size());
        EventsMainActivity shows = run.waitFor(EventsMainActivity.class);

        String all = texts(shows);
        for (String name : new String[]{"להקת הים", "המחזה", "ערב צחוק", "ג'אז בגליל", "הקמצן", "לילה של סטנדאפ", "הפסנתרן"}) {
            assertTrue(all, all.contains(name));
        }
        // One row's texts joined: name, kind, seats left, then two prices; a sold-out row shows
        // SOLD OUT instead of seats and prices.
        assertTrue(all, all.contains("להקת הים, מופע אקוסטי, נותרו 12 כרטיסים, ₪149, ₪220"));
        assertTrue(all, all.contains("הפסנתרן, רסיטל, SOLD OUT"));
        shows.findViewById(R.id.ll_container_imageview).performClick();
        run.settle();
        assertEquals(run.server.getBaseUrl() + "/pages/shows-banner.html", run.outsideIntents.get(0).getDataString());

        // Category 1 keeps the three music shows and drops the play.
        select(shows, R.id.categorySpinner, 1);
        String music = texts(shows);
        assertTrue(music, music.contains("להקת הים") && music.contains("ג'אז בגליל") && music.contains("הפסנתרן"));
        assertFalse(music, music.contains("המחזה"));

        // The area filter adds to the category filter; a single match switches to the oneEvent
        // layout.
        select(shows, R.id.areaSpinner, 1);
        assertEquals(View.VISIBLE, shows.findViewById(R.id.oneEvent).getVisibility());
        assertTrue(texts(shows), texts(shows).contains("ג'אז בגליל"));
        assertFalse(texts(shows).contains("להקת הים"));

        // With no match, the list is hidden behind the noEvents view, while the "more events"
        // pager still holds 7 pages, one for each show of the full list.
        select(shows, R.id.categorySpinner, 3);
        assertEquals(View.VISIBLE, shows.findViewById(R.id.noEvents).getVisibility());
        assertEquals(View.GONE, shows.findViewById(R.id.resultsListView).getVisibility());
        assertTrue(texts(shows).contains("לא נמצאו הופעות"));
        assertEquals(7, ((ViewPager) shows.findViewById(R.id.moreEventsViewPager)).getAdapter().getCount());

        // The area filter is still at 1, so category 0 gives two shows, and the single-show layout
        // goes away again.
        select(shows, R.id.categorySpinner, 0);
        String north = texts(shows);
        assertTrue(north, north.contains("המחזה") && north.contains("ג'אז בגליל"));
        assertEquals(View.GONE, shows.findViewById(R.id.oneEvent).getVisibility());
        select(shows, R.id.timeSpinner, 2);
        assertEquals(View.VISIBLE, shows.findViewById(R.id.oneEvent).getVisibility());
        assertTrue(texts(shows).contains("ג'אז בגליל"));
        assertFalse(texts(shows).contains("המחזה"));
    }

    /**
     * Stops one short of the item count, so the last home item, which opens the full shows list,
     * is never matched.
     */
    private EventDetailsActivity openFromHome(String name) {
        RecyclerView rv = home().findViewById(R.id.rv_shows);
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) {
            if (((ShowsHomepageAdapter) rv.getAdapter()).getItem(i).getName().equals(name)) {
                rv.scrollToPosition(i);
                run.settle();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        EventDetailsActivity details = run.waitFor(EventDetailsActivity.class);
        run.settle();
        return details;
    }

    @Test
    public void showDetailsCounterPopupCountdownInformationTrailerAndShare() throws Exception {
        EventDetailsActivity details = openFromHome("להקת הים");
        List<String> shown = AppRun.texts(details);
        // The entry right after the name is the date line, in the form dd.MM.yyyy בשעה HH:mm.
        assertTrue(shown.toString(), shown.get(shown.indexOf("להקת הים") + 1).matches("\\d\\d\\.\\d\\d\\.\\d{4} בשעה \\d\\d:\\d\\d"));
        // Two tickets by default: 2 × ₪149 = ₪298.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("זאפה תל אביב", "₪149", "2", "₪298")));
        // Twenty taps stop at 12, the seats left in the list row, so the total is 12 × 149 = 1788;
        // twenty taps down stop at 1, and the label turns singular.
        for (int i = 0; i < 20; i++) {
            details.findViewById(R.id.plusLayout).performClick();
        }
        assertEquals("12", text(details, R.id.numOfTickets));
        assertEquals("₪1788", text(details, R.id.eventTotalPrice));
        for (int i = 0; i < 20; i++) {
            details.findViewById(R.id.minusLayout).performClick();
        }
        assertEquals("1", text(details, R.id.numOfTickets));
        assertEquals("כרטיס", text(details, R.id.ticketsText));
        assertEquals("₪149", text(details, R.id.eventTotalPrice));

        details.findViewById(R.id.tvSeats).performClick();
        Dialog seating = ShadowDialog.getLatestDialog();
        assertTrue(seating.isShowing());
        assertEquals("ישיבה לפי סדר הגעה", ((TextView) seating.findViewById(R.id.tvMessage)).getText().toString());
        seating.dismiss();

        // the sale closes in 70 minutes: the countdown shows (under two hours)
        assertEquals(View.VISIBLE, details.findViewById(R.id.timerContainer).getVisibility());
        // 70 minutes minus the time the test has run so far, so the hours read 01 and the minutes
        // 00 to 09.
        assertTrue(text(details, R.id.eventTimer).matches("01:0\\d:\\d\\d"));

        // The full-information screen opens over the details, while the details stay reachable for
        // the checks below.
        details.findViewById(R.id.moreInformation).performClick();
        EventFullInformationActivity info = run.waitFor(EventFullInformationActivity.class);
        assertTrue(AppRun.texts(info).contains("ערב של שירים מכל הזמנים עם הרכב מלא."));

        // five seconds on the screen: the trailer page comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Page 1 is the trailer page; its text carries 3001, the same number that ends the shared
        // link.
        ViewPager top = details.findViewById(R.id.topContainerViewPager);
        assertEquals(1, top.getCurrentItem());
        assertTrue(AppRun.texts(details).contains("stand-in-3001"));
        details.findViewById(R.id.btnPlayVideo).performClick();
        // Starting the video hides the countdown.
        assertEquals(View.GONE, details.findViewById(R.id.timerContainer).getVisibility());

        // Back to the first page before sharing.
        top.setCurrentItem(0);
        run.settle();
        details.findViewById(R.id.iv_share_show).performClick();
        // The share intent is built only after later main-loop steps, so the loop steps until one
        // goes out, giving up after 100 steps.
        for (int i = 0; i < 100 && run.outsideIntents.isEmpty(); i++) {
            run.step();
        }
        // The outgoing intent is a chooser, and the share intent itself rides in its EXTRA_INTENT.
        Intent shared = run.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT)
                .contains("af_dp=exampleapp%253A%252F%252Ftickets.example%252Fevent%252F3001"));
        // the show's picture goes with it, readable by the app that the user shares with
        Uri picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(BitmapFactory.decodeStream(details.getContentResolver().openInputStream(picture)) != null);

        // 71 minutes later the sale has closed: no more ordering
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(71));
        // The countdown stops at zero and the order button turns off.
        assertEquals("00:00:00", text(details, R.id.eventTimer));
        assertFalse(details.findViewById(R.id.btnOrderEvent).isEnabled());
    }

    @Test
    public void orderTicketsWithCouponAndCardThenSeeTheOrderInMyArea() {
        EventDetailsActivity details = openFromHome("ג'אז בגליל");
        // the sale closes tomorrow evening: no countdown (only under two hours)
        assertEquals(View.GONE, details.findViewById(R.id.timerContainer).getVisibility());
        details.findViewById(R.id.btnOrderEvent).performClick();
        ContactPaymentDetailsActivity pay = run.waitFor(ContactPaymentDetailsActivity.class);
        run.settle();
        // Two tickets by default at ₪139 each give ₪278.
        assertTrue(texts(pay).contains("ג'אז בגליל, 2 כרטיסים, ₪278"));

        pay.findViewById(R.id.btnPay).performClick();
        String errors = texts(pay);
        assertTrue(errors, errors.contains("נא לרשום את שם המזמין") && errors.contains("נא למלא כתובת אימייל")
                && errors.contains("נא למלא מספר טלפון נייד"));
        // The card number error sits on the field itself through setError, not in a text view.
        assertEquals("יש למלא מספר כרטיס אשראי", ((EditText) pay.findViewById(R.id.CardNumber)).getError().toString());
        ((ValidationEditTextEvents) pay.findViewById(R.id.vetEmail)).setText("dana@example");
        pay.findViewById(R.id.btnPay).performClick();
        assertTrue(texts(pay).contains("נראה כי ישנה טעות בכתובת המייל"));

        ValidationEditTextEvents coupon = pay.findViewById(R.id.vetCoupon);
        coupon.setText("PACK300");
        pay.findViewById(R.id.btn_check_coupon).performClick();
        run.settle();
        // A refused coupon leaves the total as it was; SHOW50 then takes ₪50 off, 278 − 50 = 228.
        assertTrue(texts(pay).contains("הקופון אינו תקף להזמנה זו"));
        assertEquals("₪278", text(pay, R.id.eventTotalPrice));
        coupon.setText("SHOW50");
        pay.findViewById(R.id.btn_check_coupon).performClick();
        run.settle();
        assertEquals("₪228", text(pay, R.id.eventTotalPrice));

        ((ValidationEditTextEvents) pay.findViewById(R.id.vetName)).setText("דנה כהן");
        ((ValidationEditTextEvents) pay.findViewById(R.id.vetEmail)).setText("dana@example.com");
        ((ValidationEditTextEvents) pay.findViewById(R.id.vetPhone)).setText("0521234567");
        ((EditText) pay.findViewById(R.id.CardNumber)).setText("4580000000000000");
        pay.findViewById(R.id.btnPay).performClick();
        run.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // A refused card writes the refusal message as the server's first log entry and stores no
        // order.
        assertEquals("כרטיס האשראי סורב", run.server.getLogEntries().get(0).getAsJsonObject("Body").get("Message").getAsString());
        assertTrue(run.server.getOrders().isEmpty());
        refused.dismiss();

        run.server.acceptCards(true);
        pay.findViewById(R.id.btnPay).performClick();
        EventBookingDetails booking = run.waitFor(EventBookingDetails.class);
        run.settle();
        // The order id comes from the server's first stored order and must match the one the
        // confirmation shows.
        String order = run.server.getOrders().get(0).get("OrderId").getAsString();
        String confirmed = texts(booking);
        assertTrue(confirmed, confirmed.contains("מספר הזמנה: " + order) && confirmed.contains("דנה כהן")
                && confirmed.contains("2 כרטיסים") && confirmed.contains("₪228"));

        booking.findViewById(R.id.btn_events_go_to_homepage).performClick();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        TabLayout tabs = home.findViewById(R.id.tl_homepage_bottom_navigation_bar);
        // Tab 0 leads through the settings menu to the private area, where imageView2 lists the
        // user's orders.
        tabs.getTabAt(0).select();
        SettingsMenu menu = run.waitFor(SettingsMenu.class);
        menu.findViewById(R.id.rl_settings_personal_info_container).performClick();
        PrivateArea myArea = run.waitFor(PrivateArea.class);
        myArea.findViewById(R.id.imageView2).performClick();
        run.settle();
        assertTrue(texts(myArea).contains("ג'אז בגליל"));
        myArea.findViewById(R.id.row).performClick();
        EventBookingDetails again = run.waitFor(EventBookingDetails.class);
        run.settle();
        assertTrue(texts(again).contains("מספר הזמנה: " + order));
        // Reopened from the private area, the booking screen hides the home button that the
        // confirmation after payment shows.
        assertEquals(View.GONE, again.findViewById(R.id.btn_events_go_to_homepage).getVisibility());
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
