/*
 * A FragmentActivity base that tracks whether the activity is resumed, decides on resume whether
 * catalogs need refreshing, and shows at most one error popup at a time. onStart and onResume each
 * take a snapshot of BeltefenApp.IS_APP_IN_FOREGROUND. When the two snapshots differ and the saved
 * "reload" time is more than seven minutes old, onResume sets need_to_refresh for subclasses to
 * act on. Both dialog methods share mDialog and dismissThePopup: a new popup is built only while
 * the activity is resumed and no popup is already showing, and the popup buttons clear mDialog and
 * can finish the activity.
 */
package com.obmevex.beltefen;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.beltefen.utils.Logger;

public class BeltefenFragmentActivity extends FragmentActivity {

    private static final String TAG = "BeltefenFragmentActivity";

    /** Contains the Dialog */
    public Dialog mDialog = null;
    /**
     * True only between onResume and onPause; both dialog methods return early while it is false.
     */
    public boolean mIsForeground = false;
    protected boolean need_to_refresh = false;
    /**
     * Snapshots of the process foreground flag taken in onStart and onResume, compared in
     * onResume.
     */
    private boolean onsresume_app_foreground, onstart_app_foreground;
    /**
     * Loaded lazily on the first resume that needs it, from the preferences file "reload" opened
     * with mode 0 (MODE_PRIVATE).
     */
    private SharedPreferences mPrefs = null;

    @Override
    protected void onStart(){
        super.onStart();
        onstart_app_foreground = BeltefenApp.IS_APP_IN_FOREGROUND;
    }

    /**
     * On Resume Activity - get indication that the activity is in foreground
     */
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
        onsresume_app_foreground = BeltefenApp.IS_APP_IN_FOREGROUND;
        // Only a difference between the two snapshots can lead to a refresh; when they match,
        // need_to_refresh is cleared.
        if(onsresume_app_foreground != onstart_app_foreground){
            if(mPrefs == null)
                mPrefs = getApplicationContext().getSharedPreferences("reload", 0);
            // The default of 0 makes a missing "reload" value count as very old, so a refresh is
            // requested; for example, a stored 1000000 with the current time at 1480000 gives
            // 480000, which is greater than 420000, while exactly 420000 does not pass the strict
            // comparison.
            if((System.currentTimeMillis() - mPrefs.getLong("reload", 0)) > 420000){// 7 MINUTES
                Logger.d("BeltefenFragmentActivity", "mylog onResume - need to reloadCatalogs-");
                need_to_refresh = true;
            }
            else{
                need_to_refresh = false;
            }
        }
        else{
            need_to_refresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }


    /**
     * Display an error dialog button!
     * @param msg - The massage.
     * @param isFinish - Indication to finish the activity
     */
    public void showErrorDialog(final String msg, final boolean isFinish, final boolean show_button) {
        Logger.e(TAG, "mylog - showErrorDialog fired");
        // The message is dropped, not queued, when the activity is not resumed.
        if (!mIsForeground)
            return;
        if (null != mDialog && mDialog.isShowing())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because another posted call may have shown a
                // dialog after the first check passed.
                if (null != mDialog && mDialog.isShowing())
                    return;
                mDialog = new Dialog(BeltefenFragmentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mDialog.setContentView(R.layout.popup_message);

                TextView mInfoTextView = mDialog.findViewById(R.id.textView2);
                mInfoTextView.setText(msg);
                if(show_button) {
                    mDialog.findViewById(R.id.btn_popup_ok).setVisibility(View.VISIBLE);
                    mDialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissThePopup(isFinish);
                        }
                    });
                }
                mDialog.findViewById(R.id.ButtonExitPopUp).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        dismissThePopup(isFinish);
                    }
                });

                // show this dialog if activity is not finishing!
                if (!isFinishing()) {
                    mDialog.show();
                    // Made non-cancelable, so the back key does not close it and only the buttons,
                    // through dismissThePopup, do.
                    mDialog.setCancelable(false);
                }
            }
        });
    }

    /**
     * Clearing mDialog lets the next dialog call go ahead; finish runs when isFinish is true even
     * if the dialog had already been dismissed.
     */
    private void dismissThePopup(boolean isFinish) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (isFinish) {
            finish();
        }
    }


    /**
     * Display an error dialog with button!
     * @param msg1 - The first message.
     * @param msg2 - The second message.
     * @param txt_button -  btn text.
     * @param isFinish - Indication to finish the activity
     * @param generalAppPopup - general popup - not shows
     */
    public void showErrorDialogWithButton(final String msg1,final String msg2, final String txt_button,
                                          final boolean isFinish,final boolean generalAppPopup, final String btn_color) {
        Logger.e(TAG, "mylog - showErrorDialogWithButton fired");
        if (!mIsForeground)
            return;
        if (null != mDialog && mDialog.isShowing())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mDialog && mDialog.isShowing())
                    return;
                mDialog = new Dialog(BeltefenFragmentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mDialog.setContentView(R.layout.popup_message);

                Button okButton = (Button) mDialog.findViewById(R.id.btn_popup_ok);
                ImageButton exitButton = (ImageButton) mDialog.findViewById(R.id.ButtonExitPopUp);
                TextView mInfoTextView_1 = (TextView) mDialog.findViewById(R.id.textView1);
                TextView mInfoTextView_2 = (TextView) mDialog.findViewById(R.id.textView2);
                if(!generalAppPopup) {
                    if(btn_color.equals("red")) {
                        okButton.setBackgroundResource(R.drawable.shows_popup_ok_button);
                        mDialog.findViewById(R.id.rl_popup_background).setBackground(getResources().getDrawable(R.drawable.shows_popup_message, getTheme()));
                    }
                    else if(btn_color.equals("pink"))
                        okButton.setBackgroundResource(R.drawable.shows_popup_ok_button_pink);
                }
                mInfoTextView_1.setText(msg1);
                mInfoTextView_2.setText(msg2);

                // Unlike showErrorDialog, this method always shows the OK button and sets its text
                // from txt_button.
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(txt_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissThePopup(isFinish);
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        dismissThePopup(isFinish);
                    }
                });

                // show this dialog if activity is not finishing!
                if (!isFinishing()) {
                    mDialog.show();
                    mDialog.setCancelable(false);
                }
            }
        });
    }
}
