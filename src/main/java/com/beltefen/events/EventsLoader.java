/*
 * Shows and hides a modal, non-cancelable dialog playing a frame animation while events load.
 * stopLoader does something only after showLoader has run, since it checks that the animation view
 * was set.
 */
package com.beltefen.events;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.obmevex.beltefen.R;
import com.beltefen.utils.Utils;

class EventsLoader {

    private Dialog loader;
    private ImageView ivLoader;

    void showLoader(Activity act) {
        loader = new Dialog(act);
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader.setContentView(R.layout.events_loader_dialog);
        // Transparent window background, so only the layout's own content is visible.
        loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loader.setCancelable(false);
        // This view's background must be an AnimationDrawable, as the casts here and in stopLoader
        // require.
        ivLoader = loader.findViewById(R.id.ivAnimation);

        // Get the animation resource
        AnimationDrawable anim = (AnimationDrawable) ivLoader.getBackground();
        anim.start();

        loader.show();
    }

    void stopLoader() {
        if (ivLoader!=null) {
            AnimationDrawable anim = (AnimationDrawable) ivLoader.getBackground();
            anim.stop();
            Utils.dismissDialogWithCheck(loader);
        }
    }
}
