/*
 * Fetches a URL as UTF-8 text on a background thread, with 10-second connect and read timeouts and
 * caching off, then reports to an OnTaskCompleted callback on the UI thread. doInBackground stores
 * the body and a success flag in fields. onPostExecute reads those fields and calls either
 * onTaskCompleted with the body or onTaskFailed with the status code.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class OrderDownload extends AsyncTask<String, String, Integer> {

    private final static String TAG = "OrderDownload";

    private OnTaskCompleted mCallback;
    private boolean mIsSucceed = true;
    private String mResponseBody = null;
    private final int mConnectionTimeout = 10000;

    public  OrderDownload(OnTaskCompleted callback) {
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(String ... args) {

        Logger.d(TAG, "doInBackground");

        HttpURLConnection urlConnection = null;
        // result stays 0 when an exception occurs before a status code is read, so onTaskFailed
        // then receives 0.
        int result = 0;
        try {
            URL url = new URL(args[0]);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(mConnectionTimeout);
            urlConnection.setReadTimeout(mConnectionTimeout);
            urlConnection.setUseCaches(false);

            result = urlConnection.getResponseCode();
            if ((urlConnection != null) && (result == 200)) {
                Logger.d(TAG, String.valueOf(result));
                InputStream in = urlConnection.getInputStream();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"), 8);
                    StringBuilder sb = new StringBuilder();
                    // On an empty body, readLine returns null and the text becomes "null\n". Every
                    // line, including the last, ends with "\n".
                    sb.append(reader.readLine() + "\n");
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    mResponseBody = sb.toString();
                } finally {
                    in.close();
                }
            } else {
                // Any status other than 200, for example 404, is reported to onTaskFailed with
                // that code.
                mIsSucceed = false;
            }
        } catch (Exception e) {
            mIsSucceed = false;
            Logger.e(TAG, "mylog - failed " + e.toString());

        } finally {
            // Runs on every path, so the connection is released after success, a bad status or an
            // exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Logger.d(TAG, "onPostExecute");

        if (mIsSucceed)
            this.mCallback.onTaskCompleted(mResponseBody);
        else
            this.mCallback.onTaskFailed(result);
    }

}
