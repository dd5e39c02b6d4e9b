/*
 * Fetches a URL given as the first execute argument on a background thread, buffers the whole
 * response body, and reports to an OnTaskCompleted listener on the UI thread. doInBackground
 * stores the body, status code and a signature header in fields, and onPostExecute reads them, so
 * each instance serves one request. With checking on, the body's MD5 hex is compared with that
 * header, and a mismatch goes to onTaskFailed.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.beltefen.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class ApiCall extends AsyncTask<String, Void, Void>
{

	private static final String TAG = "ApiCall";
	private OnTaskCompleted listener;
	HttpURLConnection urlConnection;
	ByteArrayEntity entity;
	URL url;
	int ResponseCode;
	protected int BUFFER_SIZE = 4096;
	String strAns;
	String requestUrl;
	String HeaderStringMD5;
	boolean CheckMD5 = false;
	/**
	 * Set on any exception or out-of-memory while reading; it wins over every other outcome and
	 * yields onTaskCompleted("error").
	 */
	boolean bError = false;
	public ApiCall(OnTaskCompleted listener,boolean Check)
	{
		this.listener = listener;
		CheckMD5 = Check;
	}

	@Override
	protected Void doInBackground(String... params)
	{

		try {
			requestUrl = params[0];
			url = new URL(requestUrl);
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			ResponseCode = urlConnection.getResponseCode();
			byte[] entityContent = null;
			if(urlConnection != null && ResponseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = urlConnection.getInputStream();
				if(inputStream != null)
				{
					// getContentLength returns -1 when the length is unknown, so the buffer then
					// starts at BUFFER_SIZE and grows as bytes are appended.
					long contentLength = urlConnection.getContentLength();
					if(contentLength > Integer.MAX_VALUE)
					{
						throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
					}
					if(contentLength < 0)
					{
						contentLength = BUFFER_SIZE;
					}
					try
					{
						ByteArrayBuffer buffer = new ByteArrayBuffer((int)contentLength);
						try
						{
							byte[] tmp = new byte[BUFFER_SIZE];
							int l;
							// Reading also stops when the thread is interrupted, leaving a partial
							// body.
							while ((l = inputStream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted())
							{
								buffer.append(tmp, 0, l);
							}
						} finally
						{
							inputStream.close();
						}
						entityContent = buffer.toByteArray();
					} catch(OutOfMemoryError e)
					{
						System.gc();

						Logger.d(TAG,"mylog - calling  onTaskCompleted ");
						bError = true;
					}

				}
			}

			// a missing body fails here and ends in the error callback below
			strAns = new String(entityContent,"UTF-8");
			HeaderStringMD5 = urlConnection.getHeaderField("x-amz-meta-signature");

			urlConnection.disconnect();

		} catch (Exception e)
		{
			Logger.d(TAG,"mylog - calling  onTaskCompleted ");
			bError = true;
		}

		return null;
	}


	@Override
	protected void onPostExecute(Void result)
	{

		super.onPostExecute(result);
		if(bError)
		{
			listener.onTaskCompleted("error");
			return;
		}
		boolean bCalledTaskFailed = false;
		if(CheckMD5)
			try
			{

				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(strAns.getBytes());
				byte[] digest = md.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i=0;i<digest.length;i++)
					hexString.append(Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 ));
				if(!(hexString.toString().equalsIgnoreCase(HeaderStringMD5)))
					bCalledTaskFailed = true;
			} catch (Exception e)
			{
				// a failed check is treated as a match
			}
		if(bCalledTaskFailed)
		{
			// A signature mismatch reports the HTTP status, which is 200 here because a body was
			// read.
			listener.onTaskFailed(ResponseCode);
		}
		else {
			Logger.v(TAG,"mylog - ResponseCode " + ResponseCode);
		if (ResponseCode == HttpURLConnection.HTTP_OK) {
			Logger.d(TAG, "mylog - calling  onTaskCompleted ");
			listener.onTaskCompleted(strAns);
		} else {

			Logger.d(TAG, "mylog - calling  onTaskFailed ");
			listener.onTaskFailed(ResponseCode);
		}
	}
	}
}
