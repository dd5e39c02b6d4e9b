/*
 * Loads every catalog module listed in the app content and reports a single result to the caller,
 * tracking progress with the increment and decrement counter on BeltefenApp. reloadCatalogs walks
 * Init.Data and each entry's Children. startLoader builds one loader per known module type,
 * registers it with the app and raises the counter. CatalogsListener lowers the counter as loaders
 * finish and makes sure the caller gets at most one report. The same singleton also keeps a list
 * of GradientDrawable backgrounds that setColorToViews repaints with the selected tab colour.
 */
package com.beltefen.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.events.EventsManager;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.hotels.HotelsManager;
import com.beltefen.packages.PackagesTask;
import com.beltefen.webview.WebViewLastSecond;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the catalogs of the app content and keeps the colour of the vacation tabs.
 */
public class AppContentManager {

    private static final String TAG = "AppContentManager";
    private static AppContentManager sInstance;

    private int mMinShowList;
    private String mLayoutColor;
    private final List<GradientDrawable> mChangeableColorViews = new ArrayList<>();

    /**
     * Lazy singleton: the context is not used, and synchronized stops two threads from building
     * two instances.
     */
    public static synchronized AppContentManager get(Context context) {
        if (sInstance == null) {
            sInstance = new AppContentManager();
        }
        return sInstance;
    }

    /**
     * Starts one loader per catalog module of Init.Data (main components and their Children) and registers it
     * where its readers look. The callback gets onStartApp once all catalogs are in, or onTaskFailed once.
     */
    public void reloadCatalogs(OnTaskCompleted callback) {
        Logger.d(TAG, "mylog - reloadCatalogs");
        BeltefenApp app = BeltefenApp.getInstance();
        CatalogsListener listener = new CatalogsListener(callback);
        app.increment(); // held until every loader has started, so none can end the count before
        try {
            // getJSONObject and getJSONArray throw if Init or Data is missing, which lands in the
            // catch below and reports a failure.
            JSONArray components = app.getAppcontent().getJSONObject("Init").getJSONArray("Data");
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                startLoader(component, listener);
                JSONArray children = JsonUtils.getJsonArray(component, "Children");
                // Children is optional: getJsonArray returns null when it is absent, and the null
                // check ends the inner loop at once.
                for (int j = 0; children != null && j < children.length(); j++) {
                    startLoader(children.getJSONObject(j), listener);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "mylog - reloadCatalogs " + e.toString());
            // Reports the failure but still falls through to the decrement below; because the
            // listener is now marked as reported, a later onStartApp from there is ignored.
            listener.fail(0);
        }
        // Releases the hold taken before the loop. Example, with the counter starting at 0: the
        // hold makes it 1, loader A makes it 2 and finishes back to 1, loader B does the same, and
        // this decrement takes it to 0 and reports start.
        if (app.decrement() == 0) {
            listener.onStartApp();
        }
    }

    private void startLoader(JSONObject module, CatalogsListener listener) {
        BeltefenApp app = BeltefenApp.getInstance();
        String id = JsonUtils.getString(module, "Id");
        // A module without a Module key reads as an empty string and, like any unknown name,
        // matches no case, so no loader is built and no count is added.
        switch (JsonUtils.getString(module, "Module")) {
            case "FLIGHTS":
                FlightLastSecond flights = new FlightLastSecond(listener);
                // Registered under its Id before it starts so readers can find it; the container
                // is keyed by Id, so a second module with the same Id replaces the first loader.
                app.getFlightContainer().put(id, flights);
                // The count is raised before initial runs, so a loader that finishes inside that
                // call cannot bring the counter to 0 early.
                app.increment();
                flights.initial(module);
                break;
            case "PACKAGES":
                PackagesTask packages = new PackagesTask(listener);
                app.getPackagesContainer().put(id, packages);
                app.increment();
                packages.init(module);
                break;
            case "WEBVIEWS":
                WebViewLastSecond webViews = new WebViewLastSecond(listener);
                app.getWebViewHotelContainer().put(id, webViews);
                app.increment();
                webViews.initial(module);
                break;
            case "SHOWS":
                EventsManager events = new EventsManager(listener);
                app.increment();
                // If initEvents throws, the events manager is never registered and the failure
                // goes through the listener, which also takes back the count raised above.
                try {
                    events.initEvents(module);
                    app.setmEventsManager(events);
                } catch (Exception e) {
                    Logger.e(TAG, "mylog - initEvents " + e.toString());
                    listener.onTaskFailed(0);
                }
                break;
            case "HOTELS":
                HotelsManager hotels = new HotelsManager(listener);
                app.increment();
                // Unlike SHOWS, an exception from initHotels is not caught here; it rises to the
                // catch in reloadCatalogs, and the manager is then not registered.
                hotels.initHotels(module);
                app.setmHotelsManager(hotels);
                break;
        }
    }

    /**
     * Counts the loaders down. Flights, packages and web views count themselves and call onStartApp at 0;
     * events and hotels call onTaskCompleted. The caller hears one of onStartApp / onTaskFailed, once.
     */
    private static class CatalogsListener implements OnTaskCompleted {
        private final OnTaskCompleted mCallback;
        /**
         * Set by whichever report comes first. After that, later onStartApp or fail calls do
         * nothing, so the caller hears at most one result.
         */
        private boolean mReported = false;

        CatalogsListener(OnTaskCompleted callback) {
            mCallback = callback;
        }

        @Override
        public void onTaskCompleted(String result) {
            if (BeltefenApp.getInstance().decrement() == 0) {
                onStartApp();
            }
        }

        @Override
        public void onTaskFailed(int responseCode) {
            BeltefenApp.getInstance().decrement(); // a failed loader does not count itself down
            fail(responseCode);
        }

        @Override
        public void onStartApp() {
            if (!mReported) {
                mReported = true;
                Logger.d(TAG, "mylog - all catalogs loaded");
                mCallback.onStartApp();
            }
        }

        void fail(int responseCode) {
            if (!mReported) {
                mReported = true;
                Logger.e(TAG, "mylog - catalog failed " + responseCode);
                mCallback.onTaskFailed(responseCode);
            }
        }
    }

    public void setmMinShowList(int minShowList) {
        mMinShowList = minShowList;
    }

    public void setLayoutColor(String layoutColor) {
        mLayoutColor = layoutColor;
    }

    public String getLayoutColor() {
        return mLayoutColor;
    }

    /** Paints the registered backgrounds with the colour of the selected tab. */
    public void setColorToViews(String color) {
        // A null colour leaves the backgrounds unchanged; a string that Color.parseColor cannot
        // read throws IllegalArgumentException.
        if (color == null) {
            return;
        }
        for (GradientDrawable drawable : mChangeableColorViews) {
            drawable.setColor(Color.parseColor(color));
        }
    }

    public void addViewToChangableColor(GradientDrawable drawable) {
        // Keeps the list free of duplicates, so a drawable registered twice is painted once and a
        // single remove call takes it out.
        if (!mChangeableColorViews.contains(drawable)) {
            mChangeableColorViews.add(drawable);
        }
    }

    public void removeFromChangeableColor(GradientDrawable drawable) {
        mChangeableColorViews.remove(drawable);
    }
}
