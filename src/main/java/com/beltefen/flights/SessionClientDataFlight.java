/*
 * Holds one booking session's contact, insurance and passenger data and drives its visible
 * countdown. StartTime needs content set first. A background Timer task then lowers TimeTotal each
 * second and posts the display update to content's UI thread, plus a timeout popup once the count
 * reaches zero.
 */
package com.beltefen.flights;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.dialogs.PopUpWindowErrorFinishActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SessionClientDataFlight {
	
	// Delcare variables & objects
	public String ContactName , Email , Phone , J5Token;
	public boolean AllowMail , isApprovedInsurance = false;
	public int NumberOfAdults , NumberOfBabies , TimeTotal , PositionIndex , PositionIndexFlight;
	/**
	 * Passenger records keyed by string; cleared when the passenger count screen continues.
	 */
	public Map<String,Person> PassengerDetail = new HashMap<String,Person>();
	public TextView Timer;
	Timer timer;
	public Activity content;

	private CountDownTimer mCountDownTimer;
	
	// This function starts the timer (countdown from TimeTotal seconds).
	public void StartTime()
	{

		Timer = (TextView) content.findViewById(R.id.TimerShow);
		Timer.setText("12:00");
		
		timer = new Timer();
		TimerTask task = new TimerTask() {
		  @Override
		  public void run() {
			// Ticks run on the Timer's own thread, while formatting and the popup are handed to
			// the UI thread, e.g. 125 seconds shows "02:05".
			TimeTotal = TimeTotal - 1;
			String sMin = String.valueOf(TimeTotal / 60);
			String sSec = String.valueOf(TimeTotal % 60);

			content.runOnUiThread(new Runnable() {
			public void run() {
				Timer = (TextView) content.findViewById(R.id.TimerShow);
				String sMin = String.valueOf(TimeTotal / 60);
				if ((TimeTotal / 60) > 9 ) sMin = "" + sMin;
				else sMin = "0" + sMin;
				if ((TimeTotal % 60) < 10) {
					Timer.setText(sMin + ":0" + sSec);
				} else Timer.setText(sMin + ":" + sSec);
				if (TimeTotal <= 0 && (!content.isFinishing())) {
					PopUpWindowErrorFinishActivity TemClassPopUpCloseActivity = new PopUpWindowErrorFinishActivity(content);
					TemClassPopUpCloseActivity.ShowPopUpErorr();
				}
			} });
			// The tick that reaches zero is the last one.
			if (TimeTotal <= 0)
				timer.cancel();
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	// This function terminates the timer (countdown).
	public void CancelTime()
	{
		// Needs StartTime to have run, since timer is only created there.
		timer.cancel();
	}

	public void hideTimer(){
		Timer.setVisibility(View.INVISIBLE);
		content.findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
	}
}
