/*
 * Loads a catalog of web-view items for one module. initial reads the module fields and starts a
 * background download of the versioned request URL. The download manager reports back through
 * onTaskCompleted or onTaskFailed on this object. A good result is cached app-wide and parsed into
 * WebViewClass objects keyed by id. Once the app's shared counter reaches zero, the caller's
 * onStartApp is posted to the main thread, and failures are passed on to the same caller.
 */
package com.beltefen.webview;

import android.app.Activity;
import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.utils.JsonUtils;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewLastSecond implements OnTaskCompleted{

	private static final String TAG = "WebViewLastSecond";
	String Module;
	String AllItemsButtonTitle;
	public String Id, Category, Action, Label;
	public String Title;
	public String Expended;	
	public String mRequestUrl = null, mEmptyCatalogMessage = null;
	public boolean mIsShowEmptyCatalog = true;
	JSONObject GetModuleBeltefen = new JSONObject();
	public Map<String,WebViewClass> mWebViewClassObjects = new LinkedHashMap <String,WebViewClass>();
	OnTaskCompleted MainActivityObj;
	public String ReserveUrl;
	public String CheckAvailabilityUrl;

	public WebViewLastSecond(OnTaskCompleted Obj){
		
		MainActivityObj = Obj;
	}
	
	public void initial(JSONObject initalJson){
		try{
			Module = JsonUtils.getString(initalJson,"Module");
			Title = JsonUtils.getString(initalJson, "Title");
			Expended = JsonUtils.getString(initalJson,"Expended");
			Id = JsonUtils.getString(initalJson, "Id");
			
			JSONObject AnalyticsJObj = JsonUtils.getObject(initalJson, "AnalyticsEvent");
			if (AnalyticsJObj != null) {
				Category = JsonUtils.getString(AnalyticsJObj, "Category");
				Action = JsonUtils.getString(AnalyticsJObj, "Action");
				Label = JsonUtils.getString(AnalyticsJObj, "Label");
			}

			mRequestUrl = JsonUtils.getString(initalJson,"RequestUrl");

			// mRequestUrl must already be set here, because onTaskCompleted recomputes the same
			// versioned URL as its cache key.
			new S3DownloadManager(this,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{Utils.setContentVersionUrl(mRequestUrl),Title});

		}catch(Exception e){
			e.printStackTrace();
			Logger.d(TAG, "mylog - There Was An Exception In Class: FlightLastSecond Function :initial");
		}

	}

	/**
	 * Items are walked from last to first. With ids [a, b, a], the last item is put under a, then
	 * b, then the first item replaces a's value without moving it. The map then iterates a, b,
	 * holding the first item's data. An item whose Id could not be read is stored under a null
	 * key.
	 */
	public void createAllWebView(JSONObject Catalog) throws Exception{
		JSONArray Array = Catalog.getJSONArray("Items");
		mEmptyCatalogMessage = Catalog.getString("EmptyCatalogMessage");
		mIsShowEmptyCatalog = Catalog.getBoolean("ShowEmptyCatalog");
		for (int i = Array.length()-1;i >= 0; i--) {
			JSONObject WebViewObj = Array.getJSONObject(i);
			WebViewClass wvc = new WebViewClass(BeltefenApp.getInstance()).updateInformation(WebViewObj);
			mWebViewClassObjects.put(wvc.mStringInformationWebView.get("Id"), wvc);
		}
		// Only the call that brings the app counter to zero starts the app. It is posted to the
		// main looper so onStartApp runs on the UI thread.
		if (BeltefenApp.getInstance().decrement()==0)
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					MainActivityObj.onStartApp();
				}
			});
	}

	@Override
	public void onStartApp() {
	}

	@Override
	public void onTaskCompleted(String Result) {
		try {
			String keyUrl = Utils.setContentVersionUrl(mRequestUrl);
			// The raw result is cached only when both the key and the text are non-empty. It is
			// stored before parsing, so a result that later fails still stays cached, and any
			// exception is reported as error type 1.
			if (keyUrl!=null && keyUrl.length()>0 && Result!=null && Result.length()>0)
				BeltefenApp.getInstance().getInitalJsons().put(keyUrl, Result);
			JSONObject JsonObjectResult = new JSONObject(Result);
			createAllWebView(JsonObjectResult);
		}catch(Exception e){
			Logger.e(TAG, "mylog - createAllWebView failed " + e.toString());
			MainActivityObj.onTaskFailed(1);
		}
	}

	@Override
	public void onTaskFailed(int ErrorType) {
		Logger.e(TAG, "mylog - onTaskFailed " + ErrorType);
		MainActivityObj.onTaskFailed(ErrorType);
	}
}
