/*
 * Forwards a named event and its parameter bundle to the logger held in BeltefenApp.logger after
 * writing a debug line.
 */
package com.beltefen.helpers;

import android.os.Bundle;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.utils.Logger;

public class FacebookLogsHelper {

    private static final String TAG = "FacebookLogsHelper";

    public static void sendEventToFacebook(String event_name,
                                           Bundle parameters) {
        Logger.d(TAG, "mylog - FacebookLogsHelper ");
        // BeltefenApp.logger is a static field and must be set before this runs, or the call
        // throws NullPointerException.
        BeltefenApp.logger.logEvent(event_name, parameters);
    }
}
