/*
 * Dialog in the CustomDialog style that, on creation, logs the call and inflates the shared
 * popup_message layout without filling any of its views.
 */
package com.beltefen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obmevex.beltefen.R;
import com.beltefen.connection.OnDialogResponse;
import com.beltefen.utils.Logger;

public class BeltefenPopup extends Dialog {
	private final static String TAG = "BeltefenPopup";
	private String mTitle, mContent;
	private OnDialogResponse mCallback;

	public BeltefenPopup(Context context) {
		super(context, R.style.CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog - onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_message);
	}
}
