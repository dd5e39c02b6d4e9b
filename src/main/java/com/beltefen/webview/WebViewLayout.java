/*
 * Shows a page from the WebViewUrl extra in a WebView under a banner ad, and hides the app bar
 * when the HideAppBar extra is true. A loader dialog covers each page load, tel: and mailto: links
 * go to other apps, and a load error blanks the page and offers a popup that closes the activity.
 * On the status or error pages the back key closes the activity; elsewhere it steps back through
 * history or closes. finish tears the WebView down and nulls it, and a layout listener hides the
 * ad while the on-screen keyboard seems open.
 */
package com.beltefen.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.utils.Logger;



public class WebViewLayout extends Activity {
	private static final String TAG = "WebViewLayout";
	private static final String finishUrl = "MobileCheckStatus.aspx";
	private static final String errorUrl = "BeltefenErrorPage.aspx";
	private String url = null;
	private WebView webview = null;
	private static final String SCREEN_NAME = "com.beltefen.worldhotel.stageone";

	private Dialog AnimDialogCheck = null;
	private ImageView ImageSrcAnim = null;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e(TAG, "mylog - WebViewLayout onCreate (keeping it error to just so it be easier to find)");
		super.onCreate(savedInstanceState);
		// A re-created instance is not restored: it closes and starts Splash in a new task that
		// leaves no history entry.
		if(savedInstanceState != null) {
			finish();
			Intent i = new Intent(this, Splash.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
		}else{
			setContentView(R.layout.webview_layoutpersonal_area);
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			url = getIntent().getStringExtra("WebViewUrl");

			if(getIntent().getBooleanExtra("HideAppBar",false)){
				findViewById(R.id.main_top_logo).setVisibility(View.GONE);
				findViewById(R.id.main_img_menu_toggle).setVisibility(View.GONE);
			}

			AnimDialogCheck = new Dialog(WebViewLayout.this,android.R.style.Theme_Translucent_NoTitleBar);
			adView = (AdView) findViewById(R.id.adView);
			AnimDialogCheck.setContentView(R.layout.preloader_anim);
			ImageSrcAnim = (ImageView) AnimDialogCheck.findViewById(R.id.pre_loder);
			// Starting the animation in the show listener restarts it every time the dialog
			// reappears.
			AnimDialogCheck.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface Dialog) {
					ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
					AnimationDrawable loadingAnimation = (AnimationDrawable) ImageSrcAnim.getBackground();
					loadingAnimation.start();
				}
			});

			// Remote inspection of page content is turned on only when the app is built
			// debuggable.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

			webview = (WebView) findViewById(R.id.webView);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// The font size is divided by the system font scale and truncated. For example, scale
			// 1.0 gives 18, 1.15 gives 15 (from 15.65) and 1.3 gives 13 (from 13.84).
			webSettings.setDefaultFontSize((int)(18 / getResources().getConfiguration().fontScale));
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDomStorageEnabled(true);
			webview.requestFocusFromTouch();
			webSettings.setBuiltInZoomControls(true);

			// Enable zooming
			webSettings.setSupportZoom(true);
			// Show image content that is wider than the screen
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);

			webview.setWebViewClient(new WebViewClient() {
		        // Shown on each page start and made not cancelable, so back cannot dismiss it
		        // during a load.
		        @Override
		        public void onPageStarted(WebView  view, String url,  Bitmap  favicon){
		        	Logger.d(TAG, "mylog - WVL onPageStarted : " + url);
					AnimDialogCheck.show();
		        	AnimDialogCheck.setCancelable(false);		        	
				}

				// Returning true keeps the WebView from loading tel: and mailto: links itself.
				// Failures to start another app are ignored, and everything else loads in place.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
					if(stringUrl.startsWith("tel:")){
						try{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl)));
						}catch(Exception e){}
						return true;
					}else if(stringUrl.startsWith("mailto:")){
						try{
							Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
							startActivity(emailIntent);
						}catch(Exception e){}
						return true;
					}else{
						return false;
					}
				 }

				@Override
				public void onPageFinished(WebView view, String url) {
					// The isShowing check and the catch guard the dismiss, so a finish callback
					// with no visible loader does nothing.
					try{
						if (AnimDialogCheck != null && AnimDialogCheck.isShowing()) {
							AnimDialogCheck.dismiss();
						}
					} catch (Exception e) {
						Logger.d(TAG, "onPageFinished " + e.toString());
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					// The failed page is replaced with a blank one before the popup. The popup
					// cannot be cancelled, so its button, which also closes the activity, is the
					// only way out.
					webview.loadUrl("about:blank");  
					final Dialog popUp = new Dialog(WebViewLayout.this,android.R.style.Theme_Translucent_NoTitleBar);
					popUp.setContentView(R.layout.popup_message);
					TextView tv2 = (TextView) popUp.findViewById(R.id.textView2);
					tv2.setText(R.string.server_error);
					popUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							popUp.dismiss();
							finish();
						}
					});
					popUp.show();
					popUp.setCancelable(false);
				}
			});		  
			// Shown before loading, so the loader is up before the first page-start callback.
			AnimDialogCheck.show();
			AnimDialogCheck.setCancelable(false);


			// Page console output is copied to the log with its line number and source.
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onConsoleMessage(String message, int lineNumber, String sourceID) {
					Logger.d(TAG, "mylog - " + message + " -- From line " + lineNumber + " of " + sourceID);
				}
			});

			webview.loadUrl(url);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			// Registered last because the listener reads the root layout and the adView field set
			// above.
			observeLayoutChange();
		}
	}
	@Override
	protected void onStart() {
		Logger.d(TAG, "onStart");
		super.onStart();
		// Written on every start, so the context value in the intent is refreshed each time.
		getIntent().putExtra(getResources().getString(R.string.HpContextNameKey), getResources().getString(R.string.webview_layout_apppulse));
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{	
		Logger.d(TAG, "onBackPressed");
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Logger.d(TAG, "onKeyDown");
		// Matches are case-insensitive substrings of the current URL. Any URL containing
		// MobileCheckStatus.aspx, even with a query string, closes the activity instead of going
		// back. The null checks matter because finish sets the field to null.
		if(keyCode==KeyEvent.KEYCODE_BACK 
				&& ((webview!=null && webview.getUrl().toLowerCase().contains(finishUrl.toLowerCase())) 
				|| (webview!=null && webview.getUrl().toLowerCase().contains(errorUrl.toLowerCase()))))
		{
			finish();
			return true;
		}
		else if (keyCode==KeyEvent.KEYCODE_BACK && webview!=null && webview.canGoBack()){
			webview.goBack();
			return true;
		}
		else if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The WebView is detached from its parent before destroy and then nulled, so later key events
	 * see null rather than a destroyed view.
	 */
	@Override
	public void finish() {
		Logger.d(TAG, "finish");
		if (webview != null) {
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.removeAllViews();
			webview.destroy();
            webview=null;
        }
		super.finish();
	}

	/**
	 * Runs on every global layout pass. With a window height of 1800 and a root layout of 1000,
	 * the difference of 800 exceeds 600, a third of 1800, so the ad is hidden. A difference of 200
	 * shows it again.
	 */
	private void observeLayoutChange() {
		RelativeLayout activityRootView = (RelativeLayout)findViewById(R.id.root);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
					if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
						// keyboard probably just became visible
						adView.setVisibility(AdView.GONE);
					} else {
						adView.setVisibility(AdView.VISIBLE);
					}

				}
			});
	}
}
