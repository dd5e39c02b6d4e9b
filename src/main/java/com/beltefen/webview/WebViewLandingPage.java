/*
 * Shows one page, whose URL comes from the WebViewUrl extra, in a WebView covered by a looping
 * loader dialog. The loader is shown before the first load and again at each page start, and
 * hidden when a page finishes. tel: and mailto: links are handed to other apps. A load error
 * blanks the page and opens a popup that closes the activity. A re-created instance closes and
 * starts the splash screen instead of restoring.
 */
package com.beltefen.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.utils.Logger;

public class WebViewLandingPage extends Activity {
	private static final String TAG = "WebViewLandingPage";
	WebView webview;
	Dialog AnimDialogCheck;
	ImageView ImageSrcAnim;
	String url;
	String finishUrl ;
	String errorUrl ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);	
		// Any saved state means the system re-created the activity, so the page is not rebuilt.
		// Splash starts in a new task and leaves no history entry.
		if(savedInstanceState != null) {
			finish();
			Intent i = new Intent(this, Splash.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
		}else{
			setContentView(R.layout.webview_landing_page);
			url = getIntent().getStringExtra("WebViewUrl");
			AnimDialogCheck = new Dialog(WebViewLandingPage.this,android.R.style.Theme_Translucent_NoTitleBar);
			AnimDialogCheck.setContentView(R.layout.preloader_anim);
			ImageSrcAnim = (ImageView) AnimDialogCheck.findViewById(R.id.pre_loder);
			// The animation is set and started in the show listener, so it restarts each time the
			// dialog reappears.
			AnimDialogCheck.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface Dialog) {
					ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
					AnimationDrawable dragon = (AnimationDrawable) ImageSrcAnim.getBackground();
					dragon.start();
				}
			});
			webview = (WebView) findViewById(R.id.webView);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDomStorageEnabled(true);
			webview.requestFocusFromTouch();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.setWebViewClient(new WebViewClient() {		        	
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
					if(stringUrl.startsWith("tel:")){
						try{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl)));
						}catch(Exception e){ }
						return true;
					}else if(stringUrl.startsWith("mailto:")){
						try{
							Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
							startActivity(emailIntent);
						}catch(Exception e){ }
						return true;
					}else{
						return false;
					}
				}
				@Override
				public void onPageStarted(WebView  view, String url,  Bitmap  favicon){
					Logger.d(TAG, "mylog - WVLP onPageStarted : " + url);
					// Not cancelable, so the back key cannot hide the loader while a page is
					// loading.
					AnimDialogCheck.show();
					AnimDialogCheck.setCancelable(false);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					AnimDialogCheck.dismiss();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					// The failed page is replaced with a blank one first. The popup cannot be
					// cancelled, so its button, which also closes the activity, is the only way
					// out.
					webview.loadUrl("about:blank");  
					final Dialog popUp = new Dialog(WebViewLandingPage.this,android.R.style.Theme_Translucent_NoTitleBar);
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
			// Also shown here, so the loader covers the screen before the first onPageStarted
			// callback arrives.
			AnimDialogCheck.show();
			AnimDialogCheck.setCancelable(false);
			webview.loadUrl(url);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}

	@Override 
	protected void onStart(){
		super.onStart();
		// Runs on every start, so the context value in the intent is written again each time the
		// activity becomes visible.
		getIntent().putExtra(getResources().getString(R.string.HpContextNameKey), getResources().getString(R.string.webview_landing_apppulse));
	}
}
