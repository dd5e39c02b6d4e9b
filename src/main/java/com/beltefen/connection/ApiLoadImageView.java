/*
 * Downloads the bytes at one URL on a background thread and hands them to an OnTaskImageCompleted
 * listener on the UI thread. doInBackground opens a Firebase-instrumented HttpURLConnection and
 * reads the body into the buffer field in 4096-byte chunks. onPostExecute then passes that same
 * field to the listener. No status code is checked. Any exception or OutOfMemoryError is caught,
 * so the listener still runs, with a null buffer if the failure came before the buffer was
 * created.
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

public class ApiLoadImageView extends AsyncTask<String, Void, Void> {

    private static final String TAG = "ApiLoadImageView";

    URL url;
    HttpURLConnection urlConnection;
    String requestUrl;
    URLConnection urlConn = null;
    ByteArrayBuffer buffer;
    ByteArrayEntity entity;
    protected int BUFFER_SIZE = 4096;


    private OnTaskImageCompleted listener;

    public ApiLoadImageView(OnTaskImageCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            requestUrl = params[0];
            url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            if (urlConnection != null) {

                InputStream instream = urlConnection.getInputStream();

                if (instream != null) {
                    // The content length is -1 when the server sends none. In that case the buffer
                    // starts at BUFFER_SIZE and append enlarges it as needed; a stated length of
                    // 10000 gives an initial capacity of 10000.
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
                            // Reading stops at end of stream or when the worker thread is
                            // interrupted, as cancel(true) does, so the buffer can hold only part
                            // of the body.
                            while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                                buffer.append(tmp, 0, l);
                            }
                        } finally {
                            instream.close();
                        }
                            urlConnection.disconnect();
                    } catch (OutOfMemoryError e) {
                            // Catching the error here lets the task finish, and the partly filled
                            // buffer is still delivered in onPostExecute.
                            System.gc();
                        }
                    }
            }
            } catch(Exception ex){

            }
            return null;
        }


        @Override
        protected void onPostExecute (Void result){
            super.onPostExecute(result);

            Logger.d(TAG, "mylog - calling  onTaskCompleted ");
            // Runs on the UI thread after doInBackground returns, whatever the outcome.
            listener.onTaskCompleted(buffer);
        }

}
