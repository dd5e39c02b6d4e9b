/*
 * Shows a small dialog that holds one message and a close icon. onCreate writes the message given
 * to the constructor into the text view, and tapping the close icon dismisses the dialog.
 */
package com.beltefen.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;

public class PlainInfoPopUp extends Dialog {

	private final static String TAG = "PlainInfoPopUp";
	String mMessage;
	Context mCtx;
	
	public PlainInfoPopUp(Context context, String message) {
		super(context);
		mMessage = message;
		mCtx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Logger.d(TAG, "mylog - onCreate");
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById lookups below, since they search its
		// views.
		setContentView(R.layout.plain_pop_up);

		findViewById(R.id.ivClose).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		
		((TextView) findViewById(R.id.tvMessage)).setText(mMessage);
		
	}
			
}
