/*
 * Shows a full-screen translucent dialog with a title, a body and one button, and keeps that
 * dialog in a field so later calls can rebind the close icon or dismiss it. showPopUp must run
 * first, because setCloseBtnClick and dissmissPopUp both read the popup field, which stays null
 * until then.
 */
package com.beltefen.events;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.R;

public class EventsPopUp {

    private Dialog popup;
    private ImageView ivClose;

    protected void showPopUp(Activity activity, String title, String body, String buttonTxt, OnClickListener onCLick) {

        popup = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        popup.setContentView(R.layout.events_popup_message);
        // With cancelling off, the back key and outside taps do not close the dialog; only the
        // click handlers can.
        popup.setCancelable(false);

        ivClose = (ImageView) popup.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        ((TextView) popup.findViewById(R.id.popupTitle)).setText(title);
        ((TextView) popup.findViewById(R.id.popupBody)).setText(body);
        ((Button) popup.findViewById(R.id.btnPopup)).setText(buttonTxt);
        popup.findViewById(R.id.btnPopup).setOnClickListener(onCLick);
        // This replaces the dismiss listener set above, so the close icon closes the dialog only
        // if onCLick itself does so.
        ivClose.setOnClickListener(onCLick);

        popup.show();

    }

    public void setCloseBtnClick(OnClickListener onCLick){
        ((ImageView) popup.findViewById(R.id.ivClose)).setOnClickListener(onCLick);
    }

    public void dissmissPopUp(){
        popup.dismiss();
    }

}
