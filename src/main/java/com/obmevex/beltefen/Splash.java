/*
 * Starts the app by asking AppContentProvider to fetch the content and set up the managers. The
 * provider answers through onDataReceived or onError, and both post their work to the UI thread.
 * On success, startSplashAds reads Init and Configuration, copies push extras, turns an app link
 * into deep-link extras, works out whether the terms must be shown, and then opens SplashAds and
 * finishes. On failure a server error toast is shown and the activity closes.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.beltefen.enteties.app_content.AppContent;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.enteties.app_content.Init;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.providers.AppContentProvider;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.List;

/**
 * The launcher: downloads the app content and every catalog, then hands over to SplashAds.
 * Also the entry of restarts, push messages (extras) and app links (URI → DeepLinkDataModule / DeepLinkDataId).
 */
public class Splash extends Activity implements AppContentProvider.OnDataReceived<AppContent> {

    private static final String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AppContentProvider.getAppContentAndInitManagers(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "mylog - onNewIntent");
        setIntent(intent); // a push that arrives while loading goes on with this start
    }

    @Override
    public void onDataReceived(AppContent data) {
        Logger.d(TAG, "mylog - onDataReceived");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while building the next screen, such as missing Init data, is
                    // sent to Crashlytics and then handled like a load failure.
                    startSplashAds();
                } catch (Exception ex) {
                    CrashlyticsHelper.sendCrashlyticsExeption(Splash.this, ex);
                    Logger.e(TAG, "mylog - onDataReceived " + ex.toString());
                    onError();
                }
            }
        });
    }

    @Override
    public void onError() {
        Logger.e(TAG, "mylog - onError");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Splash.this, R.string.server_error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void startSplashAds() {
        Init init = BeltefenApp.getInstance().getAppContentObject().getInit();
        Configuration configuration = init.getConfiguration();
        NewMainActivity.handleAppContent(this);
        // Boolean.TRUE.equals treats a missing (null) flag as false instead of throwing on
        // unboxing.
        BeltefenApp.getInstance().setEventSectionEnable(Boolean.TRUE.equals(configuration.getEventSectionEnable()));

        // The last terms version the user accepted, or null if none has been saved; it is compared
        // below with the content's minimum.
        String acceptedTermsVersion = getSharedPreferences("MinimalTermsVersion", MODE_PRIVATE).getString("MinimalTermsVersion", null);

        Intent intent = new Intent(this, SplashAds.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras()); // push: LandingPage / mode / Module
        }
        // Runs after the extras are copied, so the link's DeepLinkDataModule and DeepLinkDataId
        // replace any push extras with the same names.
        putDeepLink(getIntent().getData(), intent);
        intent.putExtra("MinimalAndroidVersion", init.getMinimalAndroidVersion());
        intent.putExtra("UpgradeMessage", init.getUpgradeMessage());
        intent.putExtra("androidUpgradeUrl", configuration.getAndroidUpgradeUrl());
        intent.putExtra("OptionalUpgradeVersion", init.getOptionalUpgradeVersion());
        intent.putExtra("OptionalUpgradeMessage", init.getOptionalUpgradeMessage());
        // True when the user must accept a newer terms version before going on.
        intent.putExtra("Show", isNewerVersion(acceptedTermsVersion, init.getMinimalTermsVersion()));
        intent.putExtra("WebViewUrl", configuration.getTermsAndConditionsPageUrl());
        intent.putExtra("MinimalTermsVersionNew", init.getMinimalTermsVersion());
        startActivity(intent);
        finish();
    }

    /**
     * dealsapp://deals.example/flight/&lt;id&gt;, exampleapp://tickets.example/event/&lt;id&gt;,
     * travelapp://travel.example/hotel/&lt;dealId&gt; → specific_flight / specific_event / specific_hotel + id;
     * a link that names only the section → general_flights_tab / general_events_tab / general_hotels_tab.
     */
    private void putDeepLink(Uri uri, Intent intent) {
        // No link, or a link with no path such as a bare host, leaves the intent without deep-link
        // extras.
        if (uri == null || uri.getPathSegments().isEmpty()) {
            return;
        }
        Logger.d(TAG, "mylog - deep link " + uri);
        List<String> segments = uri.getPathSegments();
        // One trailing s is dropped so plural and singular paths match, for example "hotels"
        // becomes "hotel" and "flight" stays "flight".
        String section = segments.get(0).replaceAll("s$", "");
        // Any other first segment is ignored, and the match is case-sensitive.
        if (!section.equals("flight") && !section.equals("event") && !section.equals("hotel")) {
            return;
        }
        // Only the second segment is used as the id, and later segments are ignored. For example,
        // /event/42 gives specific_event and 42, while /events gives general_events_tab.
        if (segments.size() > 1) {
            intent.putExtra("DeepLinkDataModule", "specific_" + section);
            intent.putExtra("DeepLinkDataId", segments.get(1));
        } else {
            intent.putExtra("DeepLinkDataModule", "general_" + section + "s_tab");
        }
    }

    /** true when the terms version of the content is above the accepted one (or none was accepted yet) */
    private static boolean isNewerVersion(String accepted, String minimal) {
        // No minimum in the content means there is nothing new to accept.
        if (!Utils.isStringValid(minimal)) {
            return false;
        }
        // If nothing has been accepted yet, any minimum counts as newer.
        if (!Utils.isStringValid(accepted)) {
            return true;
        }
        String[] a = accepted.trim().split("\\.");
        String[] m = minimal.trim().split("\\.");
        // Compares the versions part by part, reading a missing part as 0. For example, accepted
        // 1.2 against minimal 1.10 gives 1 = 1, then 2 < 10, so true; accepted 2.0 against minimal
        // 2 gives 2 = 2, then 0 = 0, so false.
        for (int i = 0; i < Math.max(a.length, m.length); i++) {
            int x = i < a.length ? Utils.getIntFromString(a[i]) : 0;
            int y = i < m.length ? Utils.getIntFromString(m[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
