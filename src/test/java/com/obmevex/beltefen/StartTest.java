/*
 * Starts the app from its launcher against the TravelServer and checks the start paths: the home
 * catalogs and their empty states, a broken catalog ending the start, forced and optional
 * upgrades, newer terms, a push opening a landing page, and the timed reload. Each test sets up
 * server or preference state first, launches through AppRun, then waits for the expected screen or
 * settles and reads dialogs, toasts or outside intents.
 */
package com.obmevex.beltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltefen.webview.WebViewLandingPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app from its launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** A user who accepted the current terms on an earlier run. */
    static void termsAccepted() {
        // With "1" stored, launches reach the home screen without the terms screen; the test that
        // raises the server's terms version to "2" gets the terms screen instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .edit().putString("MinimalTermsVersion", "1").commit();
    }

    static int items(NewMainActivity home, int recyclerId) {
        RecyclerView rv = home.findViewById(recyclerId);
        // A hidden list or one without an adapter counts as zero items, the same as an empty one.
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    @Test
    public void homeShowsFlightsShowsAndHotelsFromTheCatalogs() {
        termsAccepted();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();

        assertTrue(items(home, R.id.rv_flights) > 1);
        assertTrue(items(home, R.id.rv_shows) > 1);
        assertTrue(items(home, R.id.rv_hotels) > 1);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).toString().contains("אתונה"));
    }

    @Test
    public void emptyCatalogsShowTheEmptyStateTexts() {
        termsAccepted();
        run.server.setCatalogEmpty("FLIGHTS", true);
        run.server.setCatalogEmpty("HOTELS", true);
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_empty_flights_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_empty_hotels_view).getVisibility());
        // Only flights and hotels are emptied, so the shows empty state stays gone.
        assertEquals(View.GONE, home.findViewById(R.id.rl_empty_shows_view).getVisibility());
        String config = BeltefenApp.getInstance().getConfiguration().getHPFlightsNoDealsMessageTitle();
        // The flights empty-state title comes from the server's configuration.
        assertTrue(AppRun.texts(home).contains(config));
    }

    @Test
    public void aShowsCatalogWithoutItsListsEndsTheStartWithTheServerError() {
        startEndsWithTheServerError("SHOWS");
    }

    @Test
    public void aHotelsCatalogWithoutItsListsEndsTheStartWithTheServerError() {
        startEndsWithTheServerError("HOTELS");
    }

    private void startEndsWithTheServerError(String module) {
        termsAccepted();
        run.server.setCatalogBroken(module);
        Activity splash = run.launch();
        run.settle();
        // A broken catalog stops the start: the splash finishes and the server-error toast shows,
        // and no home screen opens.
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpgradeOpensTheStoreAndOptionalUpgradeCanBeDenied() {
        termsAccepted();
        run.server.setMinimalAndroidVersion("9.0.0");
        run.launch();
        run.waitFor(SplashAds.class);
        run.settle();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forced.isShowing());
        // Version "9.0.0" makes the upgrade forced; its positive button opens the store URL from
        // configuration as an outside intent.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        assertEquals(Intent.ACTION_VIEW, run.outsideIntents.get(0).getAction());
        assertEquals(BeltefenApp.getInstance().getConfiguration().getAndroidUpgradeUrl(),
                run.outsideIntents.get(0).getDataString());

        run.server.setMinimalAndroidVersion("3.0.0");
        run.server.setOptionalUpgradeVersion("3.5.0");
        run.launch();
        run.waitFor(SplashAds.class);
        run.settle();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(optional != forced && optional.isShowing());
        // With the minimum at "3.0.0" and an optional "3.5.0", a different dialog shows; declining
        // it lets the start go on to home.
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.waitFor(NewMainActivity.class);
    }

    @Test
    public void newerTermsAreShownAndContinueStoresTheirVersion() {
        run.server.setMinimalTermsVersion("2");
        run.launch();
        WebViewRegulations terms = run.waitFor(WebViewRegulations.class);
        terms.findViewById(R.id.cont_button).performClick();
        run.waitFor(NewMainActivity.class);
        // Continuing on the terms screen stores the server's version, so the second launch goes
        // straight to home.
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("MinimalTermsVersion", Context.MODE_PRIVATE)
                .getString("MinimalTermsVersion", null));

        run.launch();
        run.waitFor(NewMainActivity.class);
    }

    @Test
    public void pushWithALandingPageOpensIt() {
        termsAccepted();
        String page = run.server.getBaseUrl() + "/pages/landing.html";
        Intent push = new Intent("push").putExtra("LandingPage", page).putExtra("mode", "WEBVIEW_FULL");
        new MessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent toSplash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receiver starts the splash through the application; AppRun builds only what it is
        // given or finds, so that intent is started here.
        run.start(toSplash);

        WebViewLandingPage landing = run.waitFor(WebViewLandingPage.class);
        // The landing page gets the push's page in its WebViewUrl extra.
        assertEquals(page, landing.getIntent().getStringExtra("WebViewUrl"));
    }

    @Test
    public void afterSevenMinutesAwayTheHomeReloadsTheCatalogs() {
        termsAccepted();
        run.launch();
        NewMainActivity home = run.waitFor(NewMainActivity.class);
        run.settle();
        assertTrue(items(home, R.id.rv_flights) > 1);

        run.server.setCatalogEmpty("FLIGHTS", true);
        run.controller(home).pause().resume();
        run.settle();
        // A pause and resume soon after loading does not reload, so the flights from the first
        // load stay although the server now has none.
        assertTrue(items(home, R.id.rv_flights) > 1);

        // eight minutes away: the app's clock is the real one, so the last reload is moved back
        RuntimeEnvironment.getApplication().getSharedPreferences("reload", 0).edit()
                .putLong("reload", System.currentTimeMillis() - 8 * 60 * 1000).commit();
        run.controller(home).pause().resume();
        run.settle();
        // A last reload 8 minutes back (480000 ms) is past the seven-minute limit, so resuming
        // reloads and the emptied flights catalog shows its empty state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_empty_flights_view).getVisibility());
    }
}
