/*
 * Builds AdMob banner views in code and puts them into host layouts, hiding containers or showing
 * a fallback image when there is no ad unit id or loading fails. loadAdView and
 * loadAdViewKubiaMain add the AdView to a LinearLayout host right after requesting the ad, and the
 * second also toggles a separate container and treats an empty id as missing. loadBannerAdView
 * waits for the AdListener instead: on success it adds the ad and hides the second view. Each of
 * its four failure paths calls showBannerFromAppcontent, which swaps the views and loads a generic
 * banner image through GlideHelper.
 */
package com.beltefen.helpers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.beltefen.utils.Logger;

public class AdviewHelper {

    private static final String TAG = "AdviewHelper";

    /**
     * ll_adview_host must be a LinearLayout; the cast happens inside the try, so a
     * ClassCastException is caught and only printed.
     */
    public static void loadAdView(final Context context,
                                  AdSize bannerSize,
                                  String advertisement_tag,
                                  View ll_adview_host) {

        AdView ad = new AdView(context);
        ad.setAdSize(bannerSize);

        // Only null hides the host here, so an empty tag is still passed to setAdUnitId.
        if (advertisement_tag != null) {

            Logger.d(TAG, "mylog - loadAdView - ma != null " + advertisement_tag);

            ad.setAdUnitId(advertisement_tag);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Both values are read back from what was just set; if either is null nothing is added
            // and the host's visibility is left as it was.
            if (ad.getAdSize() != null && ad.getAdUnitId() != null) {
                Logger.d(TAG,"mylog - loadGoogleAds - ad.getAdSize() != null || ad.getAdUnitId() != null");
                try {

                    ad.loadAd(adRequest);

                    ((LinearLayout) ll_adview_host).addView(ad);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d(TAG, "mylog - loadGoogleAds - "+" ad did not load properly - hide the banner " + advertisement_tag);
           ll_adview_host.setVisibility(View.GONE);
        }
    }
    /**
     * Unlike loadAdView, visibility changes go to container_adview and never to ll_adview_host,
     * and the tag must be non-null and non-empty.
     */
    public static void loadAdViewKubiaMain(final Context context,
                                  AdSize bannerSize,
                                  String advertisement_tag,
                                  View ll_adview_host,
                                  View container_adview) {

        AdView ad = new AdView(context);
        ad.setAdSize(bannerSize);

        if (advertisement_tag != null && !advertisement_tag.isEmpty()) {

            Logger.d(TAG, "mylog - loadAdView - ma != null " + advertisement_tag);

            ad.setAdUnitId(advertisement_tag);

            AdRequest adRequest = new AdRequest.Builder().build();

            // If this check fails, container_adview keeps whatever visibility it already had.
            if (ad.getAdSize() != null && ad.getAdUnitId() != null && !ad.getAdUnitId().isEmpty()) {
                Logger.d(TAG,"mylog - loadGoogleAds - ad.getAdSize() != null || ad.getAdUnitId() != null");
                try {

                    // The container is shown before loadAd; if loadAd or the LinearLayout cast
                    // throws, the catch hides it again.
                    container_adview.setVisibility(View.VISIBLE);

                    ad.loadAd(adRequest);

                    ((LinearLayout) ll_adview_host).addView(ad);

                } catch (Exception e) {
                    e.printStackTrace();
                    container_adview.setVisibility(View.GONE);
                }
            }
        } else {
            Logger.d(TAG, "mylog - loadGoogleAds - "+" ad did not load properly - hide the banner " + advertisement_tag);
            container_adview.setVisibility(View.GONE);
        }
    }

    /**
     * activity_type picks the fallback's error drawable: 1, 2 or 3. Any other value still shows
     * second_view but loads no image into third_view.
     */
    public static void loadBannerAdView(final Context context,
                                        AdSize bannerSize,
                                        final String advertisement_tag,
                                        final String flightsGenericBannerImage,
                                        final View adview_first,
                                        final View second_view,
                                        final ImageView third_view,
                                        final int activity_type) {

        final AdView ad = new AdView(context);
        ad.setAdSize(bannerSize);

        // A null tag goes straight to the fallback; unlike loadAdViewKubiaMain, an empty tag is
        // still tried.
        if (advertisement_tag != null) {

            Logger.d(TAG, "mylog - loadAdView - ma != null " + advertisement_tag);

            ad.setAdUnitId(advertisement_tag);

            AdRequest adRequest = new AdRequest.Builder().build();

            if (ad.getAdSize() != null && ad.getAdUnitId() != null) {

            Logger.d(TAG, "mylog - loadGoogleAds - ad.getAdSize() != null || ad.getAdUnitId() != null");

                try {

                    ad.loadAd(adRequest);

                    // The AdView is added to adview_first only in onAdLoaded, so a failed request
                    // never puts an AdView into the layout.
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Logger.d(TAG, "mylog - onAdLoaded adview loaded OK");
                            ((LinearLayout) adview_first).addView(ad);
                            second_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // The int argument is the AdMob error code and is only logged before
                            // the fallback runs.
                            Logger.e(TAG, "mylog - onAdLoaded adview failed " + i);
                            showBannerFromAppcontent(context,
                                    advertisement_tag,
                                    flightsGenericBannerImage,
                                    adview_first,
                                    second_view,
                                    third_view,
                                    activity_type);
                        }
                    });

                } catch (Exception e) {
                    // An exception from loadAd or from setting the listener takes the same
                    // fallback as a failed load.
                    Logger.e(TAG, "mylog - 2 onAdLoaded adview failed " );
                    showBannerFromAppcontent(context,
                            advertisement_tag,
                            flightsGenericBannerImage,
                            adview_first,
                            second_view,
                            third_view,
                            activity_type);
                    e.printStackTrace();
                }
            } else {
                Logger.e(TAG, "mylog - 3 onAdLoaded adview failed " );
                showBannerFromAppcontent(context,
                        advertisement_tag,
                        flightsGenericBannerImage,
                        adview_first,
                        second_view,
                        third_view,
                        activity_type);
            }
        } else {
            Logger.e(TAG, "mylog - 4 onAdLoaded adview failed " );
            showBannerFromAppcontent(context,
                    advertisement_tag,
                    flightsGenericBannerImage,
                    adview_first,
                    second_view,
                    third_view,
                    activity_type);
        }
    }

    /**
     * advertisement_tag is only logged here, and context is only used to get the Glide
     * RequestManager.
     */
    private static void showBannerFromAppcontent(
            final Context context,
                               String advertisement_tag,
                               String flightsGenericBannerImage,
                               View adview_first,
                               View second_view,
                               ImageView third_view,
                               int activity_type) {

        Logger.d(TAG, "mylog - loadGoogleAds - "+" ad did not load properly - hide the banner " + advertisement_tag);
        Logger.d(TAG, "mylog - loadGoogleAds -  flightsGenericBannerImage " + flightsGenericBannerImage);
        // The views are swapped before the null check, so second_view becomes visible even when
        // there is no image URL to load.
        adview_first.setVisibility(View.GONE);
        second_view.setVisibility(View.VISIBLE);

        if (flightsGenericBannerImage != null) {
            // Every type loads the same URL and differs only in the drawable shown on error: type
            // 1 uses ic_generic_shows_banner, and types 2 and 3 use ic_generic_flight_banner.
            if (activity_type == 1) {
                Logger.d(TAG, "mylog - showBannerFromAppcontent loadGoogleAds - flights " + flightsGenericBannerImage);
                GlideHelper.loadImage(Glide.with(context),flightsGenericBannerImage, third_view, R.drawable.ic_generic_shows_banner);
            } else if (activity_type == 2) {
                Logger.d(TAG, "mylog - showBannerFromAppcontent loadGoogleAds - shows " + flightsGenericBannerImage);
                GlideHelper.loadImage(Glide.with(context),flightsGenericBannerImage, third_view, R.drawable.ic_generic_flight_banner);
            } else if (activity_type == 3) {
                Logger.d(TAG, "mylog - showBannerFromAppcontent loadGoogleAds - hotels " + flightsGenericBannerImage);
                GlideHelper.loadImage(Glide.with(context),flightsGenericBannerImage, third_view, R.drawable.ic_generic_flight_banner);
            }
        }
    }
}
