/*
 * Gives each screen an animated full-screen loading overlay and a message popup, both built in
 * onCreate. It also keeps a static flag, shared by every instance, that says whether some activity
 * in this family is resumed. onCreate must run before showLoader, hideLoader or either
 * showErrorDialog is called. Message requests are dropped unless the flag is set and no message is
 * already showing. Accepted requests are posted to the UI thread, so callers on other threads can
 * use them.
 */
package com.obmevex.beltefen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.beltefen.utils.Logger;

public class BaseActivity extends FragmentActivity implements DialogInterface.OnShowListener {

	/**
	 * Both fields are static, so every subclass shares one value: assigning TAG in one screen
	 * changes the log tag for all of them.
	 */
	protected static String TAG = "";
	protected static String SCREEN_NAME = "";

	private ImageView ImageSrcAnim;

	/**
	 * Set true in onResume and false in onPause, so it reflects whichever instance of this family
	 * last resumed or paused.
	 */
	protected static boolean sIsForeground = false;

	private AnimationDrawable logoAnimation;

	protected Dialog mErrorDialog = null;

	private Dialog AnimDialogCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog - onCreate");
		super.onCreate(savedInstanceState);
		// The loader uses this activity as its show listener, so the animation is started in
		// onShow each time it appears, not in showLoader.
		AnimDialogCheck = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		AnimDialogCheck.setContentView(R.layout.preloader_anim);
		ImageSrcAnim = (ImageView) AnimDialogCheck.findViewById(R.id.pre_loder);
		ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
		AnimDialogCheck.setOnShowListener(this);
		// Kept so hideLoader can stop the animation before dismissing the loader.
		logoAnimation = (AnimationDrawable) ImageSrcAnim.getBackground();

		mErrorDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mErrorDialog.setContentView(R.layout.popup_message);
	}

	@Override
	protected void onStart() {
		Logger.d(TAG, "mylog - onStart - SCREEN_NAME " + SCREEN_NAME);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "mylog - onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "mylog - onResume");
		sIsForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "mylog - onPause");
		sIsForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "mylog - onDestroy");
		super.onDestroy();
	}

	/**
	 * When isFinish is true, tapping the button also finishes this activity. A call made while a
	 * message is on screen is ignored, not queued.
	 */
	protected void showErrorDialog(final String errorMsg, final boolean isFinish) {
		if (!sIsForeground)
			return;
		if (this.mErrorDialog != null && this.mErrorDialog.isShowing())
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView textView = (TextView) mErrorDialog
						.findViewById(R.id.textView2);
				textView.setText(errorMsg);

				// The click listener is replaced on every call, so the button follows the isFinish
				// of the latest shown message.
				mErrorDialog.findViewById(R.id.ButtonExitPopUp)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (mErrorDialog != null
										&& mErrorDialog.isShowing()) {
									mErrorDialog.dismiss();
								}
								if (isFinish) {
									finish();
								}

							}
						});
				if (!isFinishing()) {
					mErrorDialog.show();
					// Not cancelable, so the back key cannot close the popup; only the button
					// does.
					mErrorDialog.setCancelable(false);
				}
			}// run
		});
	}

	protected void hideErrorDialog() {
		if (this.mErrorDialog != null) {
			this.mErrorDialog.dismiss();
		}
	}

	/**
	 * Tapping the button here always finishes this screen and opens FlightsMainActivity instead.
	 */
	protected void showErrorDialog(final String errorMsg) {
		if (!sIsForeground)
			return;
		if (this.mErrorDialog != null && this.mErrorDialog.isShowing())
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView textView = (TextView) mErrorDialog
						.findViewById(R.id.textView2);
				textView.setText(errorMsg);

				mErrorDialog.findViewById(R.id.ButtonExitPopUp)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (mErrorDialog != null
										&& mErrorDialog.isShowing()) {
									mErrorDialog.dismiss();
								}
								finish();
								Intent returnMainIntent = new Intent(
										BaseActivity.this,
										FlightsMainActivity.class);
								// NO_HISTORY keeps the main screen out of the back stack once the
								// user leaves it.
								returnMainIntent
										.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
												| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(returnMainIntent);
							}
						});
				if (!isFinishing()) {
					mErrorDialog.show();
					mErrorDialog.setCancelable(false);
				}
			}// run
		});
	}

	protected void showLoader() {
		AnimDialogCheck.show();
		AnimDialogCheck.setCancelable(false);
	}

	protected void hideLoader() {
		// Stops the animation before dismissing; the next show restarts it through onShow.
		logoAnimation.stop();
		AnimDialogCheck.dismiss();

	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The background is set again before starting, so each time the loader appears its
		// animation is started afresh.
		ImageSrcAnim.setBackgroundResource(R.drawable.loder_anim);
		((AnimationDrawable) ImageSrcAnim.getBackground()).start();

	}
}
