// Stand-in for Google Mobile Ads' AdListener: the ad callbacks the app overrides; both do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
