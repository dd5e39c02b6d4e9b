/*
 * Shows lodging and room details in one reusable Dialog with a half-transparent white background;
 * each Show method re-inflates popup_zimmer_room_information, sets the description text, wires the
 * exit button and shows the dialog. The lodging variant takes its large picture from an internal
 * cache file named by the SHA-1 of the sized URL, downloading it and saving it on a background
 * thread when no cached bitmap loads; the room variant downloads every time. Only the exit button
 * reacts to taps.
 */
package com.beltefen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.connection.ApiLoadImageView;
import com.beltefen.connection.OnTaskImageCompleted;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.io.File;

import org.apache.http.util.ByteArrayBuffer;

public class PopUpWindowZimmerInformation implements View.OnClickListener {
	
	Dialog dialog;
	Activity activity;
	Drawable BackGround ;
	
	TextView SubjectOfMessageError;
	String message;
	String ZimmerId,RoomId,ZimmerModuleID,ZimmerName;
	BeltefenApp globalClass = null;
	String Resolution = "HDPI";
	
	public PopUpWindowZimmerInformation (Activity a)
	{
		dialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = a;
		globalClass = (BeltefenApp) activity.getApplication();		
		// Screens at least 720 pixels wide request the XHDPI image size and narrower ones keep
		// HDPI; a width of 800 gives XHDPI, 480 stays HDPI. Only the room variant uses this value.
		if(this.activity.getWindowManager().getDefaultDisplay().getWidth()>=720)
			Resolution = "XHDPI";
		
		BackGround = new ColorDrawable(Color.WHITE);
    	// Alpha 130 out of 255 gives the white backdrop roughly half opacity.
    	BackGround.setAlpha(130);
    	
		dialog.getWindow().setBackgroundDrawable(BackGround);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
	}
	
	
	public void ShowPopUpZimmerInformation (String message,String ZimmerID,String RoomId)
	{
		this.ZimmerId = ZimmerID;
		this.RoomId = RoomId;
		dialog.setContentView(R.layout.popup_zimmer_room_information);
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		// Both buttons report to onClick, which acts only on the exit button.
		dialog.findViewById(R.id.ButtonToInvaite).setOnClickListener(this);
		SubjectOfMessageError = (TextView)dialog.findViewById(R.id.InformationText);
		SubjectOfMessageError.setText(message);
		dialog.show();
	}
	public void ShowPopUpZimmerInformation (String message)
	{
		dialog.setContentView(R.layout.popup_zimmer_room_information);
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		// The message-only variant hides the invite button.
		dialog.findViewById(R.id.ButtonToInvaite).setVisibility(View.GONE);
		SubjectOfMessageError = (TextView)dialog.findViewById(R.id.InformationText);
		SubjectOfMessageError.setText(message);
		dialog.show();
	}
	
	public void ShowPopUpZimmerInformationZimmer (final String ZimmerName,String ZimmerCity, String description, String UrlMainPic)
	{
		try
		{
		this.ZimmerName = ZimmerName;
		dialog.setContentView(R.layout.popup_zimmer_room_information);
		
		((TextView)dialog.findViewById(R.id.MainZimmerName)).setText(ZimmerName);
		((TextView)dialog.findViewById(R.id.PlaceOfTheZimmer)).setText(ZimmerCity);
		
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		dialog.findViewById(R.id.ButtonToInvaite).setVisibility(View.GONE);
		
		SubjectOfMessageError = (TextView)dialog.findViewById(R.id.InformationText);
		SubjectOfMessageError.setText(description);
		dialog.show();
		

		final ImageView ZimmerImage = (ImageView)dialog.findViewById(R.id.ZimmerHugePicture);

		
		DisplayMetrics dm = Utils.getDisplayMetrics(globalClass);
        
		// Here the size comes from the app's display metrics rather than from the width-based
		// Resolution field.
		final String imageUrl = Utils.setImageDimenUrl(UrlMainPic, "LARGE", dm);
        
	
        // cached images are stored under the SHA-1 of their URL
        final ContextWrapper cw = new ContextWrapper(globalClass);
        File internalImageDir = cw.getDir("ICONS", Context.MODE_PRIVATE);
        final File ImageFile = new File(internalImageDir, Utils.sha1(imageUrl));
        // An empty or missing file has length 0 and skips the load; in either case a null bitmap
        // leads to a download.
        final Bitmap cachedImage = ImageFile.length() > 0 ? Utils.loadFromInternalStorage(globalClass, Utils.sha1(imageUrl)) : null;
        if (cachedImage == null)
        {
        	// Creates an empty placeholder that stays at length 0 until the saver thread writes
        	// it, so calls made in the meantime download again.
        	ImageFile.createNewFile();
        	
			new ApiLoadImageView(new OnTaskImageCompleted() 
			{

				@Override
				public void onTaskCompleted(ByteArrayBuffer ArrayBuffer) 
				{
					try
					{
						// A null buffer throws here and the empty catch drops it, which leaves the
						// image view unchanged.
						final Bitmap bmp = BitmapFactory.decodeByteArray(ArrayBuffer.buffer(), 0,ArrayBuffer.length());
						ZimmerImage.setImageBitmap(bmp);
						
						// Saving runs on its own thread so that writing the file does not block
						// the callback; any failure is only logged.
						Thread imageSaver = new Thread()
						{
							public void run() 
							{
								try
								{	
								Utils.saveToInternalSorage(globalClass, bmp, Utils.sha1(imageUrl));
								}
								catch (Exception e) 
								{
									Logger.e("HotelList", "download hotel image " + e.toString());
								}
							}
						};
						imageSaver.start();
					}
					catch (Exception e)
					{
					
					}
	
				}
			}).execute(imageUrl);		
        }
        else
        	ZimmerImage.setImageBitmap(cachedImage);

	} 
	catch (Exception e)
	{
		// A failure while building the dialog, resolving the URL or creating the cache file ends
		// up here and is only logged; the dialog may already be showing.
		Logger.e("PopUpWindowZimmerInformation", "ShowPopUpZimmerInformationZimmer "+e.toString());
	}
	}
	
	public void ShowPopUpZimmerInformationRoom (String zimmermoduleid,String zimmerid,String roomid,String ZimmerName,String ZimmerCity, String description, String UrlMainRoomPic)
	{
		// Stores the IDs in fields; this variant fetches the image on every call and never touches
		// the file cache.
		this.ZimmerModuleID = zimmermoduleid;
		this.ZimmerId = zimmerid;
		this.RoomId = roomid;
		dialog.setContentView(R.layout.popup_zimmer_room_information);
		
		((TextView)dialog.findViewById(R.id.MainZimmerName)).setText(ZimmerName);
		((TextView)dialog.findViewById(R.id.PlaceOfTheZimmer)).setText(ZimmerCity);
		final ImageView ZimmerImage = (ImageView)dialog.findViewById(R.id.ZimmerHugePicture);
		
		new ApiLoadImageView(	new OnTaskImageCompleted() 
		{
			@Override
			public void onTaskCompleted(ByteArrayBuffer ArrayBuffer) {
				try
				{
					Bitmap bitmap = BitmapFactory.decodeByteArray(ArrayBuffer.buffer(), 0,ArrayBuffer.length());
					ZimmerImage.setImageBitmap(bitmap);
				}catch (Exception e){}

			}
		}).execute(Utils.setImageDimenUrl(UrlMainRoomPic,"LARGE",Resolution));
		
		
		
		dialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(this);
		dialog.findViewById(R.id.ButtonToInvaite).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.ButtonToInvaite).setOnClickListener(this);
		SubjectOfMessageError = (TextView)dialog.findViewById(R.id.InformationText);
		SubjectOfMessageError.setText(description);
		dialog.show();
	}
	
	@Override
	public void onClick(View v)
	{
		// Taps on the invite button also arrive here but do nothing; only the exit button
		// dismisses the dialog.
		if (v.getId()==R.id.ButtonExitPopUp)
			dialog.dismiss();	
	}	
}
