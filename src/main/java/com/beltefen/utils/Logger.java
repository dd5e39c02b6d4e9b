/*
 * Static wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and the one-argument forms log under the default tag.
 */
package com.beltefen.utils;

import android.util.Log;

/**
 * The app's log: hands every line to android.util.Log.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Beltefen";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
