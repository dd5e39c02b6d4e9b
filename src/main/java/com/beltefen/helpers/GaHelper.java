/*
 * Entry points for screen and event reporting whose visible effect is debug log lines.
 * reportScreenName logs the screen name, and reportAnalyticsEvent logs an AnalyticsEvent's
 * category, action and label and then passes them to reportEvent.
 */
package com.beltefen.helpers;

import android.app.Activity;
import android.content.Context;

import com.beltefen.enteties.web_items.AnalyticsEvent;
import com.beltefen.utils.Logger;

public class GaHelper {

    private static final String TAG = "GaHelper";

    public static void reportScreenName(Context context, String screen_name){

        Logger.d(TAG, "mylog - old easyTracker event 15");

        Logger.d(TAG, "mylog - report analytics for screen :  " + screen_name);
    }

    /**
     * analyticsEvent must be non-null, because its getters are called for the log line before
     * anything is forwarded.
     */
    public static void reportAnalyticsEvent(Context context, AnalyticsEvent analyticsEvent){

        Logger.d(TAG, "mylog - reportAnalyticsEvent :  " + analyticsEvent.getCategory() + "  " + analyticsEvent.getAction() + "  " + analyticsEvent.getLabel());

        reportEvent(context, analyticsEvent.getCategory(), analyticsEvent.getAction(), analyticsEvent.getLabel());
    }

    public static void reportActivityStart(Activity activity) {
    }

    public static void reportActivityStop(Activity activity) {
    }

    public static void reportEvent(Context context, String Category, String action, String label){
    }
}
