/*
 * Shows a terms or information page loaded from the WebViewUrl extra, with a header title taken
 * from the Title extra. When SlideMenu is true or absent, an arrow button appears, and clicking it
 * records the MinimalTermsVersionNew extra as the accepted terms version and moves on to
 * NewMainActivity. Otherwise the button is hidden, and for one fixed title a version label is
 * shown and the WebView's margins are changed. Links to mailto, tel, http and https open outside
 * the WebView, and a load error blanks the page and offers a popup that closes the screen.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;

import java.net.URISyntaxException;

public class WebViewRegulations extends Activity implements
		View.OnClickListener {
	
	protected static final String TAG = "WebViewRegulations";
	WebView webview;
	ImageButton ContBtn;
	String url;
	TextView text;
	String NameOfPage = "com.beltefen.webview.WebViewRegulations";
	public BeltefenApp GlobalInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.d(TAG, "mylog onCreate");
		// A recreated instance is not restored: it closes, and the app restarts from Splash in a
		// new task.
		if (savedInstanceState != null) {
			finish();
			Intent restartIntent = new Intent(this, Splash.class);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(restartIntent);			
		} else 
			{
			setContentView(R.layout.sidemenu_webview);
			url = getIntent().getStringExtra("WebViewUrl");
			Logger.d(TAG, "mylog - terms and conditions regulations url: "+url);
			text = (TextView) findViewById(R.id.headertextview);
			ContBtn = (ImageButton) findViewById(R.id.cont_button);
			text.setText(getIntent().getStringExtra("Title"));
			webview = (WebView) findViewById(R.id.webView);
			GlobalInstance = ((BeltefenApp) getApplication());

			Logger.d(TAG, "mylog - old easyTracker event 17");
			// The extra defaults to true, so callers that omit it get the arrow button wired to
			// onClick, and only an explicit false hides the button.
			if (getIntent().getBooleanExtra("SlideMenu", true)) {
				Resources   res         = getResources();
				Drawable    drawable    = res.getDrawable(R.drawable.hamshech_button_arrow);

				ContBtn.setImageDrawable(drawable);
				ContBtn.setOnClickListener(this);
			} else {
				ContBtn.setVisibility(View.GONE);
				
				TextView versionName = (TextView) findViewById(R.id.VersionName);
				// The header title decides whether the version label appears, and the label reads
				// version 3.4.5 with _S added on sandbox builds.
				if (getIntent().getStringExtra("Title").equalsIgnoreCase("אודות")) {
					versionName.setText("version "
							+ "3.4.5"
							+ (Consts.BUILD == Consts.BuildType.SANDBOX ? "_S"
									: ""));
					versionName.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// The left, right and bottom margins are raw pixels, while the top one is 100
					// scaled by screen density, so a density of 2.0 gives 200 px.
					params.setMargins(10,
							(int) (100 * Resources.getSystem()
									.getDisplayMetrics().density), 10, 50);
					webview.setLayoutParams(params);
				} else {
					versionName.setVisibility(View.GONE);
				}
			}
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setDomStorageEnabled(true);
			webview.requestFocusFromTouch();
			webview.setWebChromeClient(new WebChromeClient());
			settings.setBuiltInZoomControls(false);
			
			webview.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// mailto: URLs are parsed as intent URIs. Adding the browsable category and
					// clearing the component and selector lets only apps that accept browsable
					// links receive the intent, never a component named in the URL. Returning true
					// stops the WebView loading the link even when no app handles it.
					if (url.startsWith("mailto:")) {
					    try {
							Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							i.addCategory(Intent.CATEGORY_BROWSABLE);
							i.setComponent(null);
							i.setSelector(null);
							view.getContext().startActivity(i);	    
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					    return true;
				   } else if (url.startsWith("tel:")) { 
					  try{
						 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					  }catch(Exception e){
						 
					  }
					  return true;
			        } else {
			        	// Web links also leave the WebView for an external viewer, while any other
			        	// scheme falls through and loads in place.
			        	if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				    	    Logger.d(TAG, "load url");
				    	    view.getContext().startActivity( 
				    	        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				    	    return true;
		            	} else {
		            		// let the webview continue loading it
		            		return false;
		            	}
			        }
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					webview.loadUrl("about:blank");
					final Dialog errorPopUp = new Dialog(WebViewRegulations.this, android.R.style.Theme_Translucent_NoTitleBar);
					errorPopUp.setContentView(R.layout.popup_message);
					((TextView) errorPopUp.findViewById(R.id.textView2)).setText(R.string.server_error);
					errorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							errorPopUp.dismiss();
							finish();
						}
					});
					// The popup is skipped when the activity is already closing, because showing a
					// dialog on a finishing activity can fail with a window error.
					if (!isFinishing()) {
						errorPopUp.show();
						errorPopUp.setCancelable(false);
					} 
				}
			});

			webview.loadUrl(url);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Saves the accepted terms version under MinimalTermsVersion, and if the extra is missing,
		// putString with null removes the key. commit() writes synchronously, so the value is
		// stored before the home screen starts.
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("MinimalTermsVersion",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(
				"MinimalTermsVersion",
				getIntent().getStringExtra(
						"MinimalTermsVersionNew"));

		editor.commit();

		Intent intent = new Intent(WebViewRegulations.this,
				NewMainActivity.class);
		startActivity(intent);
		finish();
		
		Logger.d(TAG, "mylog - old easyTracker  first_time_use ");
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
		// This extra is written into the activity's own intent on every start, using a key and
		// value from string resources.
		getIntent().putExtra(getResources().getString(R.string.HpContextNameKey), 
				getResources().getString(R.string.webview_regulations_apppulse));
    }
	
    @Override
    protected void onStop() {
    	super.onStop();
   } 
	
}
