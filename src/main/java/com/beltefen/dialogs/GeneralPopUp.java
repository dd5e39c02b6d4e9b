/*
 * Translucent, title-less message dialog built on the popup_message layout: the constructor stores
 * the texts and callback and sets the window animation, onCreate binds them to the views, and
 * tapping the exit image reports true through OnDialogResponse. The tap does not dismiss the
 * dialog itself, so closing it is up to whoever receives the callback.
 */
package com.beltefen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.connection.OnDialogResponse;
import com.beltefen.utils.Logger;

public class GeneralPopUp extends Dialog implements View.OnClickListener{
	Activity activity;

	TextView Title;
	TextView SubjectOfMessageError;
	ImageView x;
	String title;
	String message;

	OnDialogResponse response;
	private final static String TAG = "GeneralPopUp";

	public GeneralPopUp(Activity a, String message, String title,
			OnDialogResponse response) {
		super(a, android.R.style.Theme_Translucent_NoTitleBar);
		super.getWindow().getAttributes().windowAnimations = R.style.Animation;

		this.activity = a;
		this.response = response;
		this.title = title;
		this.message = message;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_message);

		x = (ImageView) findViewById(R.id.ButtonExitPopUp);
		x.setOnClickListener(this);
		Title = (TextView) findViewById(R.id.textView1);
		// A null title keeps whatever text the layout already defines.
		if (title != null) {
			Title.setText(title);
		}
		SubjectOfMessageError = (TextView) findViewById(R.id.textView2);
		SubjectOfMessageError.setText(message);

	}

	@Override
	public void onClick(View arg0) {
		response.onTaskCompleted(true);
	}

}
