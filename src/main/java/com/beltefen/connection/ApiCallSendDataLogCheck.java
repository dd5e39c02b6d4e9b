/*
 * Sends a list of name-value pairs as a URL-encoded form POST to a fixed logging endpoint on a
 * background thread and writes the response body to the debug log. Failures are printed and
 * swallowed; doInBackground always returns null and onPostExecute does nothing beyond the
 * superclass call, so the caller gets no result back.
 */
package com.beltefen.connection;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.beltefen.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApiCallSendDataLogCheck extends AsyncTask<List<NameValuePair>  , String, Integer>
{

	private static final String TAG = "ApiCallSendDataLogCheck";
	private OnTaskCompleted listener;
	 HttpClient httpClient;
	 HttpPost httpPost;

	public ApiCallSendDataLogCheck(OnTaskCompleted listener)
	{
		this.listener = listener;
	}


	@Override
	protected Integer doInBackground(List<NameValuePair>... params)
	{

		// instantiate the http client and post method, then set the form entity of the post request
		httpClient = new DefaultHttpClient();
		httpPost = new HttpPost("http://logger.example/devLogger/index.php?ctr=Loggers&cmd=save_Logger");


		try
		{
			// Only the first list passed to execute is sent; if encoding fails, the request goes
			// out with no body.
			httpPost.setEntity(new UrlEncodedFormEntity(params[0]));
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		// run the http request and log the response body
		try
		{
			HttpResponse response;
			// FirebasePerfHttpClient.execute runs the request through the given client while
			// recording it for Firebase Performance Monitoring.
			response = FirebasePerfHttpClient.execute(httpClient,httpPost);
			Logger.d(TAG,"mylog - ApiCall - Http Response:" + EntityUtils.toString(response.getEntity()));
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}


	@Override
	protected void onPostExecute(Integer ResponseCode)
	{

		super.onPostExecute(ResponseCode);

	
	}
}
