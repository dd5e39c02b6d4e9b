/*
 * POSTs a JSON string (the second execute argument) to a URL (the first argument) on a background
 * thread and reports the status to an OnTaskCompleted listener. With back-off on, which is the
 * default, the request is repeated while the server answers 500 or 503, with growing pauses
 * between attempts. The body of a 200 answer is read into a field and passed to onTaskCompleted;
 * any other status, or 0 when an exception left no status, goes to onTaskFailed.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.utils.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.entity.ByteArrayEntity;

public class ApiCallSendData extends AsyncTask<String, String, Integer>
{

	private static final String TAG = "ApiCallSendData";
	private OnTaskCompleted listener;
	HttpURLConnection urlConnection;
	ByteArrayEntity entity;
	URL url;
	URLConnection urlConn;
	String requestUrl;
	String str;
	private final int mConnectionTimeout = 10000;
	protected int BUFFER_SIZE = 4096;
	int ResponseCode;
	/**
	 * Seconds to sleep before the next retry; zero before the first attempt.
	 */
	int Count = 0;
	boolean FirstTime = true;
	boolean isBackOff = true;
	public ApiCallSendData(OnTaskCompleted listener)
	{
		this.listener = listener;
	}

	public ApiCallSendData(OnTaskCompleted listener,boolean isBackOff)
	{
		this.listener = listener;
		this.isBackOff = isBackOff;
	}

	@Override
	protected Integer doInBackground(String... params)
	{

		try {
			if(isBackOff)
			{
				Logger.d(TAG,"backoff");
			 // retry with a doubling delay while the server answers 500 or 503
			 do {
			if (isCancelled())
			{
				urlConnection.disconnect();
				Logger.d(TAG,"mylog - press button");
				break;
			}

				// Count doubles after each attempt, so the pauses run 2, 4, 8 seconds and so on:
				// after the first send Count becomes 1 and then 2.
				if(Count > 0)
				{
				try
				{
					Logger.d(TAG,"mylog - sleep");
					Thread.sleep(Count * 1000);
					Logger.d(TAG,"mylog - wake up");

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}}

					// The previous attempt's connection is closed before a new one is opened.
					if(urlConnection != null) {
						urlConnection.disconnect();
					}
				requestUrl = params[0];
				url = new URL(requestUrl);
				urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setRequestMethod("POST");
				urlConnection.setConnectTimeout(mConnectionTimeout);
				urlConnection.setReadTimeout(mConnectionTimeout);
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				String strTemp = params[1];
				// writeBytes keeps only the low byte of each char, so the text is first turned
				// into its UTF-8 bytes re-read as ISO-8859-1 chars; each char then writes back
				// exactly one UTF-8 byte, so é goes out as the two bytes C3 A9.
				String newString = new String(strTemp.getBytes("UTF-8"), "ISO-8859-1");
				Logger.d(TAG,"REQUEST: "+newString);
				wr.writeBytes(newString);
				wr.flush();
				wr.close();
				if (FirstTime) {
					Count = 1;
					FirstTime = false;
				}
				Count = Count << 1;
			}while (urlConnection.getResponseCode() == 500 || urlConnection.getResponseCode() == 503);
			}
		else{
				Logger.d(TAG,"no backoff");
				requestUrl = params[0];
				url = new URL(requestUrl);
				urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection.setRequestMethod("POST");
				urlConnection.setConnectTimeout(mConnectionTimeout);
				urlConnection.setReadTimeout(mConnectionTimeout);
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				String strTemp = params[1];
				String newString = new String(strTemp.getBytes("UTF-8"), "ISO-8859-1");
				Logger.d(TAG,"REQUEST: "+newString);
				wr.writeBytes(newString);
				wr.flush();
				wr.close();
			}
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				InputStream inString = urlConnection.getInputStream();
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(inString, "UTF8"), 8);
					String str2;
					StringBuilder builder = new StringBuilder();
					// Every line, the first included, is followed by a newline, so the stored body
					// ends with one.
					builder.append(in.readLine() + "\n");
					while ((str2 = in.readLine()) != null) {
						builder.append(str2 + "\n");
					}
					str = builder.toString();
					Logger.d(TAG,"RESPONSE: "+ str);
				}
				finally {
					inString.close();

				}
				ResponseCode = urlConnection.getResponseCode();
			}
			else
				ResponseCode = urlConnection.getResponseCode();
		} catch (Exception e)
		{
			e.printStackTrace();

		}
		finally {

			// Runs on success and failure alike, so the connection is closed before onPostExecute.
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		// ResponseCode keeps its default of 0 if an exception struck before a status was read.
		return ResponseCode;
	}


	@Override
	protected void onPostExecute(Integer ResponseCode)
	{

		super.onPostExecute(ResponseCode);
		Logger.i(TAG,"mylog - response code " + ResponseCode);

		if (ResponseCode == HttpURLConnection.HTTP_OK)
		{

			Logger.d(TAG,"mylog - calling  onTaskCompleted ");
			listener.onTaskCompleted(str);
		}
		else
			listener.onTaskFailed(ResponseCode);

	}

}
