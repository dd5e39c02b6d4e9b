/*
 * Holds the parsed root of the app's content document and derives tab and flight views from it.
 * Lookups go through the Init object: getGroup finds a main component by module name, and the tab
 * and flight methods then walk that group's children and web items. Every derived method needs
 * init to be set by parsing first.
 */
package com.beltefen.enteties.app_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.enteties.MyTabItem;
import com.beltefen.enteties.flights.FlightsInfo;
import com.beltefen.enteties.web_items.Item;
import com.beltefen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppContent {

    @Expose
    @SerializedName("Init")
    private Init init;

    private static final String TAG = "AppContent";

    public Init getInit() {
        return init;
    }

    public Configuration getConfiguration() {
        return init.getConfiguration();
    }

    public MainComponent getVacationsGroup() {
        return getGroup("Vacations");
    }

    public MainComponent getEventsGroup() {
        return getGroup("Events");
    }

    /**
     * Matches names case-insensitively, so "vacations" finds "Vacations". The loop never breaks,
     * so when several entries match, the last one wins. It returns null when none match.
     */
    MainComponent getGroup(String name) {
        Logger.d(TAG, "mylog - getGroup by name");
        MainComponent group = null;
        for (MainComponent entry : init.getMainComponents()) {
            // Its not optimal to compare strings. need to add param in MainComponent object with enum
            if (entry.getModule().toLowerCase().equals(name.toLowerCase())) {
                group = entry;
            }
        }
        return group;

    }

    /**
     * Builds the vacation tabs from two sources. Children are kept when they have data or are
     * marked required. Web items are kept only when both the icon and webview URLs are non-null.
     */
    public List<MyTabItem> getVacationsTabs() {
        Logger.d(TAG, "mylog - getVacationsTabs ");

        List<MyTabItem> myTabItems = new ArrayList<>();
        for (InnerModule child : getVacationsGroup().getChildren()) {
            boolean shouldBeAdded = child.hasData() || child.getRequired();
            if (shouldBeAdded) {
                MyTabItem myTabItem = new MyTabItem(child);
                Logger.d(TAG, "mylog - myTabItem (shouldAdded) ---- can print myTabItem here ---------");
                // Inserting at index 0 reverses the order. For children A, B and web items X, Y,
                // the result is [Y, X, B, A], so web tabs come first.
                myTabItems.add(0, myTabItem);
            }
        }
        // handle the webItem list here.
        List<Item> wantedTabList = getVacationsGroup().getWebItems().getItems();
        for (Item item : wantedTabList) {

            if (item.getIconUrl() != null && item.getWebviewUrl() != null) {
                MyTabItem myTabItem = new MyTabItem(item);
                Logger.d(TAG, "mylog - myTabItem  " + " ---- can print myTabItem here ---------");
                myTabItems.add(0, myTabItem);
            }
        }
        return myTabItems;
    }

    /**
     * Searches only children whose module equals "FLIGHTS" exactly (case-sensitive). It returns
     * the first flight whose id matches, or null if none does. Null children are skipped.
     */
    public FlightsInfo getFlightById(String flightId) {

        for (InnerModule entry : getVacationsGroup().getChildren()) {
            if (entry != null && entry.getModule().equals("FLIGHTS")) {
                for (FlightsInfo flightInfo : entry.getFlightsModule().getFlightsInfos()) {
                    if (flightInfo.getId().equals(flightId)) {
                        return flightInfo;
                    }
                }
            }
        }

        return null;
    }
}
