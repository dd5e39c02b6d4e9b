/*
 * Shows the flight order confirmation page in a WebView loaded from the WebViewUrl extra, and on
 * creation sends the seventh-stage analytics event with the parametersMap extra. A translucent
 * preloader dialog that the user cannot cancel is shown and hidden as the page load progresses. A
 * load error swaps the page for a blank one and offers a popup whose button closes the screen. The
 * continue button and the onTaskCompleted and onStartApp callbacks each open NewMainActivity and
 * finish this activity, while the back key only walks back through the WebView history.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;

import java.util.HashMap;

public class WebViewBookingConfirmation extends Activity implements View.OnClickListener, OnTaskCompleted {

	private static final String TAG = "WebViewBookingConfirmation";
	
	WebView webview ;
	Button ContBtn;
	Dialog AnimDialogCheck;
	ImageView ImageSrcAnim;

	String url;
	public BeltefenApp GlobalInstance;
	boolean FinishRequset = true;
	boolean isFirstLoad = true;
	private String destination;
	private HashMap<String, String> parametersMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system recreated this activity, so instead of being restored
		// the screen closes and the app restarts from Splash in a new task, with Splash kept out
		// of the history.
		if (savedInstanceState != null) {
			finish();
			Intent restartIntent = new Intent(this, Splash.class);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(restartIntent);		
		} else 
			{
			setContentView(R.layout.flightstageviewpayment_webview);
			url = getIntent().getStringExtra("WebViewUrl");
			destination = getIntent().getStringExtra("Destination");
			ContBtn = (Button) findViewById(R.id.cont_button);
			ContBtn.findViewWithTag(getResources()
					.getString(R.string.hpControlNameKey)+"="+getResources()
					.getString(R.string.webview_confirm_back)
					);
			ContBtn.setOnClickListener(this);

			GlobalInstance = ((BeltefenApp)getApplication());
		
			
			//order confirmation page
			parametersMap = (HashMap<String, String>) getIntent().getSerializableExtra("parametersMap");
			FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "flight_order_confirmation_stage_seven", parametersMap);
			
			
			// This is the full-screen preloader. Its frame animation is started in the show
			// listener so it runs each time the dialog appears, and setCancelable(false) below
			// stops the back key from dismissing it.
			AnimDialogCheck = new Dialog(WebViewBookingConfirmation.this, android.R.style.Theme_Translucent_NoTitleBar);

			AnimDialogCheck.setContentView(R.layout.preloader_anim);
		 
			ImageSrcAnim = ((ImageView) AnimDialogCheck.findViewById(R.id.pre_loder));
		 
		 
			AnimDialogCheck.setOnShowListener(new DialogInterface.OnShowListener() {
			            @Override
			            public void onShow(DialogInterface dialog) {
	
				                ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
				                
				                // Get the background, which has been compiled to an AnimationDrawable object.
				                AnimationDrawable frameAnimation =
				                        (AnimationDrawable) ImageSrcAnim.getBackground();
				                
				                // Start the animation (looped playback by default).
				                frameAnimation.start();
	
			           }
			 });
		 
			AnimDialogCheck.setCancelable(false);
		 
			webview = (WebView) findViewById(R.id.webView);
			WebSettings settings = webview.getSettings();
			Resources r = getResources();
			// set font sizes in webview: 100% in normal device
			settings.setDefaultFontSize((int) (18/r.getConfiguration().fontScale));
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setDomStorageEnabled(true);
			webview.requestFocusFromTouch();
			settings.setBuiltInZoomControls(false);
			webview.loadUrl(url);
			webview.setBackgroundColor(Color.TRANSPARENT);
			webview.setWebViewClient(new WebViewClient() 
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
		 
				{
					 // tel: links go to the dialer through ACTION_VIEW, and any failure, such as
					 // having no handler, is swallowed. Returning true keeps the WebView from
					 // loading the link, and every other URL loads in place.
					 if (url.startsWith("tel:")) { 
					  try{
						 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					  }catch(Exception e){
						 
					  }
					  return true;
			        }
					 
					return false;
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					// Blanking the page stops the WebView's own error page from showing behind the
					// popup.
					webview.loadUrl("about:blank");
					final Dialog errorPopUp = new Dialog(WebViewBookingConfirmation.this, android.R.style.Theme_Translucent_NoTitleBar);
					errorPopUp.setContentView(R.layout.popup_message);
					((TextView) errorPopUp.findViewById(R.id.textView2)).setText(R.string.server_error);
					errorPopUp.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							errorPopUp.dismiss();
							finish();
						}
					});
					errorPopUp.show();
					errorPopUp.setCancelable(false);
				}
		 
			});
		 
			webview.setWebChromeClient(new WebChromeClient() {
				   public void onProgressChanged(WebView view, int progress) {
				       // Progress runs from 0 to 100, so the preloader shows below 100 and is
				       // dismissed at 100, covering each page load including back navigation.
				       if(progress == 100){
				    	   AnimDialogCheck.dismiss();
				 	 	}
				       else{
				    	   AnimDialogCheck.show();
				       }
				   }
			});
				   
			 
			
		}
	}
	
	
	 
     


	@Override
	public void onClick(View v) {
		Logger.d(TAG, "mylog - WBC onClick");
		int id = v.getId();
		// Logs back_to_hp with the same parameters as the confirmation event, then opens the home
		// screen with no transition animation and removes this screen.
		if (id == R.id.cont_button) {
			//back to HP from order confirmation
			FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(WebViewBookingConfirmation.this, "back_to_hp", parametersMap);
			Intent intent = new Intent(this, NewMainActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through the WebView history while there is any, and after that the key falls
	    // to default handling, which reaches the empty onBackPressed below.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
	    {
	    	webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);    
	}
	
	
	@Override
	public void onTaskCompleted(String Result) {
		Logger.d(TAG, "mylog - WebViewBookingConfirmation onTaskCompleted ");
		// This is the same exit as onStartApp: the preloader is dismissed first, then the home
		// screen starts as a new task with no history before this activity finishes.
		AnimDialogCheck.dismiss();
		Intent intent = new Intent(this, NewMainActivity.class);
		intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		FinishRequset = true;
		
		finish();			
	}
	

	@Override
	public void onTaskFailed(int ConnError) {
	}
		
	@Override
	public void onStartApp() {
		Logger.d(TAG, "mylog - WebViewBookingConfirmation onStartApp ");
		AnimDialogCheck.dismiss();
		Intent	intent = new Intent(this, NewMainActivity.class);
		intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		FinishRequset = true;
		
		finish();			

	}
	
	
	@Override
	public void onBackPressed() { 
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
