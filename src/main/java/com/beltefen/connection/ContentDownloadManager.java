/*
 * Issues a Volley GET through the application's shared request queue and reports the body as a
 * string to an OnTaskCompleted callback. parseNetworkResponse runs on a Volley worker thread: it
 * decodes the body as UTF-8 and computes its MD5 hex digest. When the check is requested, it
 * compares that digest with the x-amz-meta-signature header. The listeners run after parsing.
 * Every Volley error is reported to the callback as 403, whatever its actual cause.
 */
package com.beltefen.connection;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.utils.Logger;

import org.apache.http.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class ContentDownloadManager {
    protected static final String TAG = "ContentDownloadManager";

    public static void downloadContent(String url, final OnTaskCompleted callback, final boolean isMd5Check){

        Logger.d(TAG, "downloadContent");
        Logger.d(TAG, "url: " + url);


        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                callback.onTaskCompleted(response);

            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "on Error");
                Logger.d(TAG, "error: " + error.toString());

                callback.onTaskFailed(HttpStatus.SC_FORBIDDEN);

            }
        }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String resp = "";
                Logger.d(TAG, "header: " + response.headers.get("x-amz-meta-signature"));
                // This header carries the expected MD5 hex digest of the body.
                String md5Header = response.headers.get("x-amz-meta-signature");
                try {
                    Logger.d(TAG, "network response: " + new String(response.data, "utf-8") );
                    resp = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default charset if UTF-8 is refused.
                    resp = new String(response.data);
                    Logger.d(TAG, e.toString());
                }

                // Stays null when the MD5 check fails or cannot be computed
                NetworkResponse re = null;

                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    // getBytes uses the default charset, so the digest covers the decoded and
                    // re-encoded text rather than the raw bytes received.
                    messageDigest.update(resp.getBytes());
                    byte[] messageDigestMD5 = messageDigest.digest();
                    StringBuffer hexString = new StringBuffer();
                    for (int aMessageDigestMD5 : messageDigestMD5) {
                        // Adding 0x100 and then dropping the first character pads each byte to two
                        // hex digits. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
                        hexString.append(Integer.toString((aMessageDigestMD5 & 0xff) + 0x100, 16).substring(1));
                    }

                    // A missing header makes equalsIgnoreCase return false, so the check fails. A
                    // failed check only nulls the response handed to parseCacheHeaders; the body
                    // is still returned through Response.success below.
                    if (isMd5Check && !hexString.toString().equalsIgnoreCase(md5Header)) {
                        Logger.e(TAG, "Check MD5 hash sum failed");
                        response = null;
                    }
                    re = response;

                } catch (Exception exception) {
                    Logger.e(TAG, "MD5 algorithm failed " + exception.toString());
                }

                return Response.success(resp, HttpHeaderParser.parseCacheHeaders(re));
            }
        };

        // Uses a 20-second timeout, up to 20 retries and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                20,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is only queued here, so this method returns before any callback runs.
        BeltefenApp.getInstance().addToRequestQueue(stringRequest);
    }

}
