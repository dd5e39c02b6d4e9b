/*
 * Turns one JSON item into a map of display strings (id, icon, title, subtitle, page URL and three
 * analytics fields) plus an open-in-browser flag, and starts an icon download when the item names
 * an icon.
 */
package com.beltefen.webview;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewClass {

	private static final String TAG = "WebViewClass";
	public Map<String,String> mStringInformationWebView = new HashMap<String,String>();
	private BeltefenApp mAppData;
	private boolean mIsOpenInBrowser = false;

	public WebViewClass(BeltefenApp appData){
		mAppData = appData;
	}
	
	/**
	 * Each getString throws on a missing key, and the catch only logs. Entries put before the
	 * failure stay, later ones stay absent, and the same object is still returned. For example, a
	 * missing Title leaves Id and IconUrl set but no WebviewUrl, and the flag keeps false.
	 */
	public WebViewClass updateInformation(JSONObject WebViewObj)
	{
		try {
			String IconUrl = WebViewObj.getString("IconUrl").trim();
			if (!IconUrl.equalsIgnoreCase("")) {
				Utils.downloadIcon(IconUrl, mAppData);
			}
			mStringInformationWebView.put("Id",WebViewObj.getString("Id"));
			mStringInformationWebView.put("IconUrl",IconUrl);
			mStringInformationWebView.put("Title",WebViewObj.getString("Title").trim());
			mStringInformationWebView.put("Subtitle",WebViewObj.getString("Subtitle").trim());
			mIsOpenInBrowser = WebViewObj.getBoolean("IsOpenInBrowser");
			mStringInformationWebView.put("WebviewUrl",WebViewObj.getString("WebviewUrl").trim());
			String AnalyticsEvent = WebViewObj.getString("AnalyticsEvent");			
			JSONObject Obj = new JSONObject(AnalyticsEvent);
			mStringInformationWebView.put("Category",Obj.getString("Category"));
			mStringInformationWebView.put("Action",Obj.getString("Action"));
			mStringInformationWebView.put("Label",Obj.getString("Label"));
		} catch (Exception e) {
			Logger.e(TAG, "mylog - updateInformation exception " + e.toString());
		}

		return this;
	}

	public boolean isOpenInBrowser(){
		return mIsOpenInBrowser;
	}



}
