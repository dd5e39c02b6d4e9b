/*
 * Downloads text from a URL on a background thread and retries with randomized exponential backoff
 * while the server answers with a 5xx status. It can then verify the body's MD5 against the
 * x-amz-meta-signature header before notifying an OnTaskCompleted callback. doInBackground keeps
 * reconnecting until it gets a non-5xx code, is cancelled, or uses up 20 attempts. It then
 * inflates a gzip body and saves the body, the header and the status in fields. onPostExecute
 * reads those fields on the UI thread to choose between onTaskCompleted and onTaskFailed.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class S3DownloadManager extends AsyncTask<String, String, Integer> {

    private final static String TAG = "S3DownloadManager";

    private URL mUrl;
    private HttpURLConnection mConnection = null;
    private String mResponseBody;
    private int mResponseCode;
    private OnTaskCompleted mCallback;
    /**
     * mLimit is the backoff window. It doubles after each attempt, and mTimeSlot is drawn at
     * random from 0 up to mLimit exclusive.
     */
    private int mLimit = 0;
    private int mTimeSlot = 0;
    private boolean mIsSucceed = true;
    private boolean mIsMd5Check = true;
    private String mMd5Header = null;
    /**
     * Caps the number of connection attempts at 20.
     */
    private int mConnectionRetries = 20;

    private static final int BUFFER_SIZE = 4096;

    public S3DownloadManager(OnTaskCompleted callback, boolean isMd5check) {
        this.mCallback = callback;

        // The caller's MD5 flag is honoured only in production builds; every other build skips the
        // check.
        if (Consts.BUILD == Consts.BuildType.PRODUCTION) {
            mIsMd5Check = isMd5check;
        } else {
            mIsMd5Check = false;
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {
            Logger.d(TAG, "mylog - doInBackground - params:");
            for (int i = 0; i < params.length; i++) {
                Logger.d(TAG,  "mylog - doInBackground - params[" + i + "] : " + params[i]);
            }
            Logger.d(TAG,  "mylog - doInBackground - params[]: ");

            mUrl = new URL(params[0]);
            do {
                if (!isCancelled()) {
                    if (mLimit > 0) {
                        try {
                            // Worked example: before the second attempt mLimit is 2, so the wait
                            // is 0 or 10 ms. Before the third attempt it is up to 30 ms, and
                            // before the fourth up to 70 ms.
                            Thread.sleep(mTimeSlot * (long) 10); // randomized back-off before retrying
                        } catch (InterruptedException e) {
                            Logger.d(TAG,  "mylog - doInBackground - InterruptedException: " + e.toString());
                            // Move forward
                        }
                    }

                    // Releases the previous attempt's connection before opening a new one.
                    if (mConnection != null) {
                        mConnection.disconnect();
                    }

                    // This property disables connection reuse for every HttpURLConnection in the
                    // process, so each retry opens a fresh socket.
                    System.setProperty("http.keepAlive", "false");
                    mConnection =  (HttpURLConnection) FirebasePerfUrlConnection.instrument(mUrl.openConnection());
                    mConnection.setRequestProperty("Cache-Control", "no-cache");
                    mConnection.setRequestProperty("Pragma", "no-cache");

                    // Setting Accept-Encoding by hand stops HttpURLConnection from inflating the
                    // body itself, which is why a GZIPInputStream is applied below.
                    mConnection.setRequestProperty("Accept-Encoding", "gzip");

                    Logger.d(TAG,  "mylog - Request property: " + mConnection.getRequestProperties().toString());
                    mConnection.connect();

                    // Starting from 1 and shifting makes the window 2, 4, 8 and so on. After 20
                    // attempts it reaches 2^20, which still fits in an int.
                    if (mLimit == 0)
                        mLimit = 1;
                    mLimit <<= 1; // *2
                    mTimeSlot = new Random().nextInt(mLimit);

                    mConnectionRetries--;
                    mResponseCode = mConnection.getResponseCode();
                }

            } while (!isCancelled() && (isTemporaryError(mResponseCode)) && (mConnectionRetries>0));

            if (mResponseCode == 200) {
                InputStream instream = mConnection.getInputStream();
                try {
                    Logger.d(TAG,  "mylog - connection contentType(): " + mConnection.getContentType());
                    Logger.d(TAG,  "mylog - all headers " + mConnection.getHeaderFields().toString());
                    String contentEncoding = mConnection.getHeaderField("Content-Encoding");
                    Logger.d(TAG,  "mylog - connection contentEncoding " + contentEncoding);
                    Logger.d(TAG,  "mylog - connection uses caches " + mConnection.getUseCaches());

                    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                        Logger.d(TAG,  "mylog - gzip encoder ");
                        instream = new GZIPInputStream(instream);
                    }
                    Logger.d(TAG,  "mylog - URL " + params[0]);
                    // getContentLength is -1 when unknown, and with gzip it gives the compressed
                    // size. The buffer therefore starts at no less than 4096 bytes and grows on
                    // append.
                    ByteArrayBuffer buffer = new ByteArrayBuffer(Math.max(mConnection.getContentLength(), BUFFER_SIZE));
                    byte[] tmp = new byte[BUFFER_SIZE];

                    int length;
                    while ((length = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                        buffer.append(tmp, 0, length);
                    }

                    // The header is read after the body has been fully consumed.
                    mMd5Header = mConnection.getHeaderField("x-amz-meta-signature");
                    byte[] json = buffer.toByteArray();
                    mResponseBody = new String(json, "UTF-8");
                }
                finally {
                    instream.close();
                }
            } else {
                // A non-200 status after retrying, for example 404 or the last of a series of
                // 503s, marks the task as failed.
                mIsSucceed = false;
            }


        } catch (Exception e) {
            mIsSucceed = false;
            Logger.e(TAG, "mylog - RESPONSE: " + e.toString());
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }

        // Returns the last status received, or 0 if no status was ever read.
        return mResponseCode;
    }

    @Override
    protected void onPostExecute (Integer responseCode){
        super.onPostExecute(responseCode);
        Logger.d(TAG, "mylog - onPostExecute - RESPONSE CODE: " + " --- responseCode can be printed here" + responseCode);


        if (mIsSucceed) {
            if (mIsMd5Check) {

                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    // getBytes uses the default charset, so the digest covers the re-encoded text
                    // rather than the raw received bytes.
                    messageDigest.update(mResponseBody.getBytes());
                    byte[] messageDigestMD5 = messageDigest.digest();
                    StringBuffer hexString = new StringBuffer();
                    // Worked example: byte 0x0a becomes 0x10a, then "10a", then "0a", which keeps
                    // every byte at two hex digits.
                    for (int aMessageDigestMD5 : messageDigestMD5) {
                        hexString.append(Integer.toString((aMessageDigestMD5 & 0xff) + 0x100, 16).substring(1)); // This converts to a string representation of the number in base 16.
                    }
                    // If the header is absent, mMd5Header is null, the comparison returns false,
                    // and the task is reported as a failure.
                    if (hexString.toString().equalsIgnoreCase(mMd5Header))
                    {
                        Logger.d(TAG,  "mylog - 12 onTaskCompleted");
                        mCallback.onTaskCompleted(mResponseBody);
                    } else {
                        this.mCallback.onTaskFailed(responseCode);
                        Logger.d(TAG, "mylog - Check MD5 hash sum failed");
                    }
                } catch (Exception exception) {
                    Logger.d(TAG, "mylog - MD5 algorithm failed " + exception.toString());
                    this.mCallback.onTaskFailed(responseCode);
                }
            }else {
                // No need for md5 check
                Logger.d(TAG, "mylog -  13 onPostExecute");
                this.mCallback.onTaskCompleted(mResponseBody);
            }
        }
        else {
            // Covers a non-200 status and any exception; responseCode is 0 if no status was read.
            this.mCallback.onTaskFailed(responseCode);
        }
    }


    /**
     * Only statuses from 500 to 599 trigger a retry; 200, 4xx and 0 all end the loop.
     */
    private static boolean isTemporaryError(int responseCode) {
        if (responseCode >= 500 && responseCode < 600) {
            return true;
        } else {
            return false;
        }
    }


}
