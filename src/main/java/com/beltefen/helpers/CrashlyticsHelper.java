/*
 * Writes an exception's message to the local log, then appends a fixed prefix plus the exception's
 * toString to the Crashlytics log, which is attached to later crash reports.
 */
package com.beltefen.helpers;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beltefen.utils.Logger;

public class CrashlyticsHelper {

    private static final String TAG = "CrashlyticsHelper";

    public static void sendCrashlyticsExeption(Context context,
                                               Exception e) {

        Logger.d(TAG, "mylog - CrashlyticsHelper (a) sent exception: " + e.getMessage());

        FirebaseCrashlytics.getInstance().log("mylog - FlightDetails onCreate"+ e);
    }
}
