/*
 * Sends events to Firebase Analytics with no parameters, one or two named string parameters, or a
 * map of them. Each overload gets the FirebaseAnalytics instance for the given context into the
 * shared static field, puts the parameters into a Bundle as strings, logs the event and then
 * writes a matching debug line tagged (a) to (d). setNotificationsPreference takes a flag and has
 * an empty body.
 */
package com.beltefen.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltefen.utils.Logger;

import java.util.HashMap;

public class FirebaseAnalyticsHelper {

    private static final String TAG = "FirebaseAnalyticsHelper";
    /**
     * Reassigned on every call and read only right after, so no call depends on an earlier one
     * having set it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void sendEventToFireBaseAnalytics(Context context,
                                                    String event_name) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The empty bundle sends the event with no parameters.
        Bundle bundle = new Bundle();

        mFirebaseAnalytics.logEvent(event_name, bundle);

        Logger.d(TAG, "mylog - FirebaseAnalyticsHelper (a) sent event: " + event_name);
    }

    public static void sendEventToFireBaseAnalytics(Context context,
                                                    String event_name,
                                                    String parameter_name,
                                                    String param_value) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        // Bundle.putString accepts a null value, so a null param_value is sent as a null entry
        // under parameter_name.
        bundle.putString(parameter_name, param_value);

        mFirebaseAnalytics.logEvent(event_name, bundle);

        Logger.d(TAG, "mylog - FirebaseAnalyticsHelper (b) sent event: " + event_name + " " + parameter_name+ " "+ param_value);
    }

    public static void sendEventToFireBaseAnalytics(Context context,
                                                    String event_name,
                                                    String parameter_name_one,
                                                    String param_value_one,
                                                    String parameter_name_two,
                                                    String param_value_two) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString(parameter_name_one, param_value_one);
        // If both names are equal, this second put replaces the first value, and only one
        // parameter is sent.
        bundle.putString(parameter_name_two, param_value_two);

        mFirebaseAnalytics.logEvent(event_name, bundle);

        Logger.d(TAG, "mylog - FirebaseAnalyticsHelper (c) sent event: " + event_name + " " + parameter_name_one+ " "+ param_value_one + " " + parameter_name_two+ " "+ param_value_two);
    }

    public static void setNotificationsPreference(boolean isEnabled) {
    }

    public static void sendEventToFireBaseAnalytics(final Context context,
                                                    String event_name,
                                                    HashMap<String, String> parameters_map) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        StringBuilder loggerMessageValues = new StringBuilder();

        // A null or empty map sends the event with an empty bundle, the same as the two-argument
        // overload.
        if (parameters_map != null && parameters_map.size() > 0) {

            // HashMap order is unspecified, so the pairs in the log line can come in any order.
            // For example, {"screen":"home"} logs " screen home".
            for (String key : parameters_map.keySet()) {

                bundle.putString(key, parameters_map.get(key));

                loggerMessageValues.append(" ");
                loggerMessageValues.append(key);
                loggerMessageValues.append(" ");
                loggerMessageValues.append(parameters_map.get(key));
            }
        }

        mFirebaseAnalytics.logEvent(event_name, bundle);

        Logger.d(TAG, "mylog - FirebaseAnalyticsHelper (d) sent event: " + event_name + " " + loggerMessageValues);
    }
}
