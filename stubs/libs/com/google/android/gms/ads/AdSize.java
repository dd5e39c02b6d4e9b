// Stand-in for Google Mobile Ads' AdSize: the two banner sizes the app asks for (BANNER 320x50,
// MEDIUM_RECTANGLE 300x250); AdView shows no ad, so the size is only carried.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
