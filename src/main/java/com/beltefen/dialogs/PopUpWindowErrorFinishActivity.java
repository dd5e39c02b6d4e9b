/*
 * Shows a fixed order-timeout popup and, on an exit tap or a cancel, dismisses each registered
 * popup, finishes their activities and starts NewMainActivity in a new task. Each instance
 * registers its dialog and activity under the next index in two static maps shared by all
 * instances, which finish() walks by index.
 */
package com.beltefen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obmevex.beltefen.NewMainActivity;
import com.obmevex.beltefen.R;

import java.util.HashMap;
import java.util.Map;

public class PopUpWindowErrorFinishActivity implements View.OnClickListener ,DialogInterface.OnCancelListener {
	
	Dialog dialog;
	Activity activity;
	
	TextView SubjectError;
	
	// every created popup and its activity, closed together in finish()
	static Map<Integer,Activity> nameIcons = new HashMap<Integer, Activity>();
	static Map<Integer,Dialog> nameIcons2 = new HashMap<Integer, Dialog>();
	static int index =0;
	
	public PopUpWindowErrorFinishActivity (Activity a)
	{

		dialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
		dialog.setOnCancelListener(this);
		this.activity = a;
		// Both maps get the same key, so entry i pairs a dialog with the activity that created it.
		nameIcons2.put(index,dialog);
		nameIcons.put(index, a);
		index++;
		
	}
	
	
	public void ShowPopUpErorr ()
	{
		dialog.setContentView(R.layout.popup_message);
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		SubjectError = (TextView)dialog.findViewById(R.id.textView2);
		SubjectError.setText(activity.getString(R.string.order_timeout));
		dialog.show();
	}
	@Override
	public void onClick(View arg0) {

		finish();
	}
	
	public void finish()
	{
		// Keys run from 0 to index-1 in creation order, so counting up to the map size visits each
		// pair; three popups give keys 0, 1 and 2.
		for (int i=0;i<nameIcons.size();i++)
		{
			nameIcons2.get(i).dismiss();
			nameIcons.get(i).finish();
		}
		nameIcons.clear();
		index = 0;
		Intent mainintent = new Intent(activity, NewMainActivity.class); 
		mainintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(mainintent);
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		finish();
	}

}
