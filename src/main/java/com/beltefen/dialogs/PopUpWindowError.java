/*
 * Wraps a translucent Dialog to show an error message in the popup_message layout; each
 * ShowPopUpErorr call re-inflates the layout, sets the text and shows the dialog, and the exit
 * button dismisses it.
 */
package com.beltefen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmevex.beltefen.R;

public class PopUpWindowError implements View.OnClickListener {
	
	Dialog dialog;
	Activity activity;
	
	TextView SubjectOfMessageError;
	String message;

	
	public PopUpWindowError (Activity a)
	{
		dialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
		this.activity = a;
	}
	
	
	public void ShowPopUpErorr (String message)
	{
		dialog.setContentView(R.layout.popup_message);
		// The listener is bound again after each setContentView because the earlier views are
		// replaced.
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		SubjectOfMessageError = (TextView)dialog.findViewById(R.id.textView2);
		SubjectOfMessageError.setText(message);
		dialog.show();
	}
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
