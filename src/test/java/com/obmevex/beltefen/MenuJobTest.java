/*
 * Checks navigation between the sections, the menu pages and the personal area. Tests begin with
 * home(), which stores terms acceptance, launches the app and waits for a settled home screen. Tab
 * taps go through tabs() and tap(), which match labels in upper case. Screens covered by other
 * test classes are checked only through the intent Robolectric recorded, using started(), and are
 * not built. The personal-area test puts orders straight into the database, then reads rows,
 * toggles and saved fields back after the screen is rebuilt.
 */
package com.obmevex.beltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.events.EventBookingDetails;
import com.beltefen.hotels.HotelConfirmationPage;
import com.beltefen.packages.PackageConfirmationActivity;
import com.beltefen.utils.DBClass;
import com.beltefen.webview.WebViewLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Bottom bars and "more" buttons, menu pages, my area.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {

    /**
     * Tab labels as tabs() reports them, upper-cased and in bar order.
     */
    private static final List<String> ALL_TABS = Arrays.asList("MENU", "HOTELS", "SHOWS", "VACATIONS", "HOME");

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    static List<String> tabs(Activity a, int barId) {
        TabLayout bar = a.findViewById(barId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // Upper-casing lets tests compare labels regardless of how the bar cases them.
            out.add(String.valueOf(bar.getTabAt(i).getText()).toUpperCase());
        }
        return out;
    }

    /**
     * An unknown label gives indexOf -1, getTabAt(-1) returns null, and the click then throws.
     */
    static void tap(Activity a, int barId, String text) {
        ((TabLayout) a.findViewById(barId)).getTabAt(tabs(a, barId).indexOf(text)).view.performClick();
    }

    /** The screen the app asked for last, taken without building it (its own job is elsewhere). */
    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // recorded one, or null when none remains.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * HotelsFeedJobTest also uses this. The returned home has already settled, so its strips are
     * laid out.
     */
    static NewMainActivity home(AppRun run) {
        StartTest.termsAccepted();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        return home;
    }

    @Test
    public void bottomBarsAndMoreButtonsMoveBetweenTheSections() {
        NewMainActivity home = home(run);
        assertEquals(ALL_TABS, tabs(home, R.id.tl_homepage_bottom_navigation_bar));

        // Each section has its own bar id, yet every bar must list the same five tabs in the same
        // order.
        tap(home, R.id.tl_homepage_bottom_navigation_bar, "VACATIONS");
        FlightsMainActivity flights = run.waitFor(FlightsMainActivity.class);
        run.settle();
        assertEquals(ALL_TABS, tabs(flights, R.id.tl_main_bottom_navigation_bar));
        tap(flights, R.id.tl_main_bottom_navigation_bar, "HOTELS");
        HotelsMainActivity hotels = run.waitFor(HotelsMainActivity.class);
        run.settle();
        assertEquals(ALL_TABS, tabs(hotels, R.id.tl_hotel_bottom_navigation_bar));
        tap(hotels, R.id.tl_hotel_bottom_navigation_bar, "MENU");
        SettingsMenu menu = run.waitFor(SettingsMenu.class);
        assertEquals(ALL_TABS, tabs(menu, R.id.tl_settings_bottom_navigation_bar));
        tap(menu, R.id.tl_settings_bottom_navigation_bar, "HOME");
        NewMainActivity home2 = run.waitFor(NewMainActivity.class);
        run.settle();

        tap(home2, R.id.tl_homepage_bottom_navigation_bar, "SHOWS");
        // The shows section is checked only by the class name of the recorded intent. Both the tab
        // and the header button must target it.
        assertEquals(EventsMainActivity.class.getName(), started().getComponent().getClassName());
        home2.findViewById(R.id.ib_shows_header_more).performClick();
        assertEquals(EventsMainActivity.class.getName(), started().getComponent().getClassName());
        home2.findViewById(R.id.ib_hotels_header_more).performClick();
        run.waitFor(HotelsMainActivity.class);
        home2.findViewById(R.id.ib_flights_header_more).performClick();
        run.waitFor(FlightsMainActivity.class);
        run.settle();
    }

    @Test
    public void menuRowsOpenTheirPagesAndADisabledSectionHasNoTab() throws Exception {
        // Disabling SHOWS on the server before launch must remove that tab from the home bar and
        // from the menu bar.
        run.server.setComponentEnabled("SHOWS", false);
        NewMainActivity home = home(run);
        List<String> tabs = Arrays.asList("MENU", "HOTELS", "VACATIONS", "HOME");
        assertEquals(tabs, tabs(home, R.id.tl_homepage_bottom_navigation_bar));
        tap(home, R.id.tl_homepage_bottom_navigation_bar, "MENU");
        SettingsMenu menu = run.waitFor(SettingsMenu.class);
        assertEquals(tabs, tabs(menu, R.id.tl_settings_bottom_navigation_bar));

        Configuration config = BeltefenApp.getInstance().getAppContentObject().getConfiguration();
        int[] rows = {R.id.rl_settings_about_container, R.id.rl_settings_faq_container,
                R.id.rl_settings_regulations_container, R.id.rl_settings_privacy_policy_container};
        // The privacy page URL is fixed here rather than read from the configuration like the
        // other three.
        String[] urls = {config.getAboutPageUrl(), config.getFaqPageUrl(), config.getTermsAndConditionsPageUrl(),
                "https://s3.eu-west-1.amazonaws.com/static.travel.example/content/v3.2/PrivacyPolicy.html"};
        // Each row opens the regulations web screen, which must have loaded the URL at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            run.settle();
            WebViewRegulations page = (WebViewRegulations) run.current();
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            // The first three URLs are also fetched over the network and must answer 200. The
            // privacy URL is only checked as loaded.
            if (i < 3) {
                assertEquals(200, ((HttpURLConnection) new URL(urls[i]).openConnection()).getResponseCode());
            }
        }
        // The menu activity still responds after the pages were opened: its main row leads home
        // and its personal row leads to the personal area.
        menu.findViewById(R.id.rl_settings_main_container).performClick();
        run.waitFor(NewMainActivity.class);
        menu.findViewById(R.id.rl_settings_personal_info_container).performClick();
        run.waitFor(PrivateArea.class);
    }

    @Test
    public void myAreaListsTheStoredOrdersAndKeepsTheToggleAndTheProfile() {
        String base = run.server.getBaseUrl();
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        // 86400000 ms is one day, so the two dates fall ten days ahead and ten days back, written
        // as dd.MM.yyyy.
        String future = day.format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        String past = day.format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        // Each entry holds the order URL, a date, an id, the activity the row must open and the
        // extra that must carry the URL. The id also forms the title "order " plus id.
        String[][] orders = {
                {base + "/flights/order?id=F1", future, "1", WebViewLayout.class.getName(), "WebViewUrl"},
                {base + "/packages/order?id=P2", past, "6", PackageConfirmationActivity.class.getName(), "orderViewUrl"},
                {base + "/shows/booking?refNumber=S3", future, "7", EventBookingDetails.class.getName(), "orderViewUrl"},
                {base + "/hotels/booking?reservationId=H4", past, "8", HotelConfirmationPage.class.getName(), "orderViewUrl"}};
        for (String[] o : orders) {
            // The same date is passed for both date arguments, and the JSON payload is an empty
            // object.
            new DBClass(RuntimeEnvironment.getApplication()).AddVcation("{}", o[0], o[1], o[1], "order " + o[2], o[2]);
        }
        tap(home(run), R.id.tl_homepage_bottom_navigation_bar, "MENU");
        SettingsMenu menu = run.waitFor(SettingsMenu.class);
        menu.findViewById(R.id.rl_settings_personal_info_container).performClick();
        PrivateArea area = run.waitFor(PrivateArea.class);
        ViewGroup boxes = area.findViewById(R.id.LinarContiner);
        // Taps the image of each of the first three boxes before the lists are read.
        for (int i = 0; i < 3; i++) {
            boxes.getChildAt(i).findViewById(R.id.imageView2).performClick();
        }

        ViewGroup current = area.findViewById(R.id.FirstLinearLayout);
        ViewGroup history = area.findViewById(R.id.SecondLinearLayout);
        // Future dates land in the current list and past ones in history. Within each list,
        // insertion order is expected, so order 1 precedes 7 and order 6 precedes 8.
        assertEquals(Arrays.asList("order 1", "order 7", "order 6", "order 8"), Arrays.asList(title(current, 0),
                title(current, 1), title(history, 0), title(history, 1)));
        for (ViewGroup list : new ViewGroup[]{current, history}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.row);
                row.performClick();
                // The row tag holds the order's index in the array, so the expected target is
                // found whatever position the row has.
                String[] o = orders[Integer.parseInt((String) row.getTag())];
                // Reads the intent the row click recorded. The target activity is not built.
                Intent next = started();
                assertEquals(o[3], next.getComponent().getClassName());
                assertEquals(o[0], next.getStringExtra(o[4]));
            }
        }

        // Taps the toggle once and fills the four profile fields. Pausing the screen afterwards is
        // how leaving it is played out before it is opened again.
        area.findViewById(R.id.imageButton2).performClick();
        ((EditText) area.findViewById(R.id.FirstName)).setText("דנה");
        ((EditText) area.findViewById(R.id.LastName)).setText("לוי");
        ((EditText) area.findViewById(R.id.EmailAdress)).setText("dana@example.com");
        ((EditText) area.findViewById(R.id.IdNumber)).setText("123456789");
        run.controller(area).pause();

        menu.findViewById(R.id.rl_settings_personal_info_container).performClick();
        run.settle();
        // Opening the personal row again must build a new personal-area activity, not reuse the
        // paused one.
        PrivateArea again = (PrivateArea) run.current();
        assertNotSame(area, again);
        boxes = again.findViewById(R.id.LinarContiner);
        boxes.getChildAt(1).findViewById(R.id.imageView2).performClick();
        boxes.getChildAt(2).findViewById(R.id.imageView2).performClick();
        // After the rebuild, the toggle must show the toggle_off drawable, the state left by the
        // single tap above.
        assertEquals(R.drawable.toggle_off,
                shadowOf(((ImageButton) again.findViewById(R.id.imageButton2)).getDrawable()).getCreatedFromResId());
        // The profile fields must come back with the values typed before the pause.
        assertEquals(Arrays.asList("דנה", "לוי", "dana@example.com", "123456789"), Arrays.asList(text(again, R.id.FirstName),
                text(again, R.id.LastName), text(again, R.id.EmailAdress), text(again, R.id.IdNumber)));
        // the names the package contact form (PackageContactDetailsActivity) reads
        assertEquals("דנה", RuntimeEnvironment.getApplication().getSharedPreferences("Notification", 0)
                .getString("PersonalFirstName", ""));
        // The email is read from a different preferences file than the first name.
        assertEquals("dana@example.com", RuntimeEnvironment.getApplication().getSharedPreferences("PersonDetail", 0)
                .getString("PersonEmail", ""));
    }

    private static String title(ViewGroup list, int i) {
        // The place text of a row is where the order title appears.
        return ((TextView) list.getChildAt(i).findViewById(R.id.PlaceOfVacation)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Unlike the helper in HotelsFeedJobTest, this one looks the id up in an activity rather
        // than under a view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
