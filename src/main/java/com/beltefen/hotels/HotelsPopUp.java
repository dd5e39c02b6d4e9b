/*
 * Shows a full-screen translucent dialog whose title, body and button text the caller supplies.
 * The one caller-given listener ends up on both the button and the close icon. The dialog is kept
 * in a field so setCloseBtnClick and dissmissPopUp can act on it later, and both need showPopUp to
 * have run first, or popup is null.
 */
package com.beltefen.hotels;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;

public class HotelsPopUp {

    private Dialog popup;
    private ImageView ivClose;
    private static final String TAG = "HotelsPopUp";


    protected void showPopUp(Activity activity, String title, String body, String btn, View.OnClickListener listener) {
        popup = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        popup.setContentView(R.layout.hotels_popup_message);
        // Back press cannot close it, so the listener or a dismiss call must end the dialog.
        popup.setCancelable(false);
        ivClose = (ImageView) popup.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        //PopUp Title
        TextView popupTitle = (TextView) popup.findViewById(R.id.popupTitle);
        popupTitle.setText(title);
        //PopUp Body
        TextView popupBody = (TextView) popup.findViewById(R.id.popupBody);
        popupBody.setText(body);
        //PopUp Button
        Button popupButton = (Button) popup.findViewById(R.id.btnPopup);
        popupButton.setText(btn);
        //Set btn click
        popup.findViewById(R.id.btnPopup).setOnClickListener(listener);
        // This replaces the dismiss-only listener set above, so tapping the close icon runs the
        // caller's listener, which must dismiss the dialog itself if needed.
        ivClose.setOnClickListener(listener);

        popup.show();
    }

    public void setCloseBtnClick(View.OnClickListener listener){
        Logger.d(TAG,"mylog - hotels setCloseBtnClick");
        // This replaces the close icon's listener on the dialog that is currently shown.
        popup.findViewById(R.id.ivClose).setOnClickListener(listener);
    }

    public void dissmissPopUp(){
        popup.dismiss();
        Logger.d(TAG,"mylog - hotels dissmissPopUp");
    }
}
