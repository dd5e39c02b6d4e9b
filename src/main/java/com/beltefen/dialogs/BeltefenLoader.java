/*
 * Full-screen translucent dialog whose layout holds an image with an AnimationDrawable background;
 * the animation is fetched once in the constructor, started on every window focus change, and
 * stopped before each dismiss.
 */
package com.beltefen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.obmevex.beltefen.R;

public class BeltefenLoader extends Dialog {
	private AnimationDrawable mAnimation = null;

	public BeltefenLoader(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.beltefen_loader_layout);
		ImageView loader = (ImageView) findViewById(R.id.loader);
		if (mAnimation == null) {
			mAnimation = (AnimationDrawable) loader.getBackground();
		}
	}

	public void showLoader() {
		show();
	}

	public void dismissLoader() {
		dismiss();
	}

	@Override
	public void dismiss() {
		mAnimation.stop();
		super.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Back presses and outside taps stop closing the dialog once its window focus has changed.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mAnimation.start();
	}
}
