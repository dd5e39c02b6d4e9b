/*
 * Base click listener that ignores any click arriving within 600 ms of the previous one.
 * Subclasses implement onClicked, and the final onClick does the filtering.
 */
package com.beltefen.connection;

import android.os.SystemClock;
import android.view.View;

public abstract class OneShotClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    public abstract void onClicked(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is recorded even for ignored clicks. Taps every 500 ms therefore never get
        // through after the first, while the first click always passes because mLastClickTime
        // starts at 0.
        mLastClickTime = currentClickTime;

        // If click happens faster than 600ms, then ignore
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return;
        onClicked(v);
    }
}
