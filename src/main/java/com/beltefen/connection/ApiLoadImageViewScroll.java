/*
 * Downloads the bytes at one URL on a background thread for a picture identified by an index, then
 * reports to an OnTaskImageScroll listener on the UI thread. doInBackground records the HTTP
 * status in ResponseCode and reads the body only when it is 200; any exception sets ResponseCode
 * to -1. onPostExecute uses ResponseCode to choose between the success and failure callbacks,
 * passing PictureIndex unchanged either way.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class ApiLoadImageViewScroll extends AsyncTask<String, Void, Void> {

    private static final String TAG = "ApiLoadImageViewScroll";

    URL url;
    HttpURLConnection urlConnection = null;
    int ResponseCode;
    int PictureIndex;
    String requestUrl;
    URLConnection urlConn = null;
    ByteArrayBuffer buffer;
    ByteArrayEntity entity;
    protected int BUFFER_SIZE = 4096;


    private OnTaskImageScroll listener;

    /**
     * Index is stored so that each result, whichever order tasks finish in, can be matched to its
     * picture.
     */
    public ApiLoadImageViewScroll(OnTaskImageScroll listener, int Index) {
        this.listener = listener;
        PictureIndex = Index;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            requestUrl = params[0];
            url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
           // getResponseCode connects and sends the request. Any code other than 200, for example
           // 404, skips reading entirely and leads to the failure callback.
           ResponseCode = urlConnection.getResponseCode();

            if ((urlConnection != null) && (ResponseCode == 200)) {

                InputStream instream = urlConnection.getInputStream();

                if (instream != null) {
                    long contentLength = urlConnection.getContentLength();
                    if (contentLength > Integer.MAX_VALUE) {
                        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                    }
                    long buffersize = contentLength;
                    if (buffersize < 0) {
                        buffersize = BUFFER_SIZE;
                    }
                    try {
                        buffer = new ByteArrayBuffer((int) buffersize);
                        try {
                            byte[] tmp = new byte[BUFFER_SIZE];
                            int l;
                            while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                                buffer.append(tmp, 0, l);
                            }
                        } finally {
                            instream.close();
                        }
                        urlConnection.disconnect();
                    } catch (OutOfMemoryError e) {
                        // The OutOfMemoryError is caught here, so ResponseCode stays 200 and a
                        // partly filled buffer is reported as success.
                        System.gc();
                    }
                }
            }
        } catch(Exception ex){
            // Any exception, such as a malformed URL or an I/O error during reading, forces the
            // failure path even if a 200 was already received.
            ResponseCode = -1;
        }
        return null;
    }


    @Override
    protected void onPostExecute (Void result){
        super.onPostExecute(result);


        Logger.d(TAG, "mylog -  ResponseCode " + ResponseCode);

        // Only 200 counts as success; -1 and every other status go to onTaskFailedScrollImage.
        if (ResponseCode == 200) {
            Logger.d(TAG, "mylog - calling  onTaskCompleted ");
            listener.onTaskCompletedScrollImage(buffer, PictureIndex);
        } else {
            Logger.d(TAG, "mylog - calling  onTaskFailedScrollImage ");
            // The failure callback always receives null instead of a buffer.
            listener.onTaskFailedScrollImage(null, PictureIndex);
        }
    }
    }
