/*
 * Relaunches the Splash activity for every broadcast it receives, copying the incoming intent's
 * extras. NEW_TASK lets it start from a receiver context, and CLEAR_TOP with SINGLE_TOP reuses an
 * existing Splash instance instead of stacking a new one.
 */
package com.obmevex.beltefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltefen.utils.Logger;

public class MessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG,"onReceive");
        Intent newIntent = new Intent(context, Splash.class);
        newIntent.putExtras(intent);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }

}
