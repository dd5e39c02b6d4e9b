/*
 * Shares an item through Android's send chooser, with an AppsFlyer invite link as the text and,
 * optionally, an image. shareItem loads a background image with Picasso and passes the loaded
 * bitmap to openShareIntent, while shareNoImage calls openShareIntent directly without one.
 * openShareIntent requests the link asynchronously and builds and launches the intent only inside
 * the link callback, then logs the invite. For image shares, getLocalBitmapUri writes the bitmap
 * to a PNG using the static context stored by shareItem, so shareItem must run before any image
 * share.
 */
package com.beltefen.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    private static final String TAG = "ShareHelper";
    /**
     * Assigned only in shareItem and read by getLocalBitmapUri to locate the pictures folder and
     * build the provider authority.
     */
    private static Context mContext;

    /**
     * Overwritten by each link response, so it holds the link from whichever request answered
     * last.
     */
    private static String AppsFlyerDeepLink = "";

    /**
     * Kept in a static field because Picasso holds targets only weakly, and a target held nowhere
     * else could be collected before its callbacks run.
     */
    private static Target mTarget;

    public static void shareItem(final Context context,
                                 final String backgound_url,
                                 final String beltefen_app_path_url,
                                 final String type,
                                 final String item_name){

        mContext = context;

        // Installs a VM policy built with no detections enabled, which replaces whatever VM policy
        // was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mTarget = new Target() {
                                                                                             @Override
                                                                                             public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                                                                                 // Runs once Picasso delivers the bitmap, possibly
                                                                                                 // after shareItem has returned, and marks the share
                                                                                                 // as carrying an image.
                                                                                                 openShareIntent(bitmap, type, context, beltefen_app_path_url, true, item_name);
                                                                                             }

                                                                                             @Override
                                                                                             public void onBitmapFailed(Exception e,
                                                                                                                        Drawable errorDrawable) {

                                                                                             }

                                                                                             @Override
                                                                                             public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                                                             }
                                                                                         };
        // The placeholder resource is passed to onPrepareLoad while the download is pending, and
        // the result arrives through mTarget.
        Picasso.get().load(backgound_url).placeholder(R.drawable.events_loading_bg).into(mTarget);
    }

    public static void shareNoImage(final Context context,
                                    String event_path_uri,
                                    String event,
                                    String item_name){

        // Passes no bitmap and has_image false, so the intent is sent as text/plain.
        openShareIntent(null, event, context, event_path_uri, false, item_name);
    }

    private static void openShareIntent(final Bitmap bitmap,
                                        final String type,
                                        final Context context,
                                        String persistingString,
                                        final boolean has_image,
                                        String item_name_appflyers) {

        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);

        String cd_string = persistingString; //cd stands for custom destination
        // af_dp carries the in-app path the link should open, and af_force_deeplink asks for that
        // deep link to be used.
        linkGenerator.addParameter("af_dp", cd_string);
        linkGenerator.addParameter("af_force_deeplink", "true");

        // item_name_appflyers must be non-null, and an empty value leaves af_sub1 off the link.
        if (!item_name_appflyers.isEmpty()) {
            linkGenerator.addParameter("af_sub1", item_name_appflyers);
        }

        linkGenerator.addParameter("is_retargeting", "true");

        CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String appsFliyerString) {

                Logger.d(TAG, "mylog - Invite Link deeplink appsFlyer" + appsFliyerString);

                AppsFlyerDeepLink = appsFliyerString;

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                // Text is added only for a non-empty link and a type of "flight", "event" or
                // "deal". Any other type, such as "hotel", sends an intent with no text.
                if(AppsFlyerDeepLink != null && !AppsFlyerDeepLink.isEmpty()) {
                    if(type.equals("flight")) {
                        intent.putExtra(Intent.EXTRA_TEXT,
                                context.getResources().getString(R.string.share_flight_email_subject) + System.getProperty("line.separator")+ AppsFlyerDeepLink);
                    }
                    else if (type.equals("event")) {
                        intent.putExtra(Intent.EXTRA_TEXT,
                                context.getResources().getString(R.string.share_show_email_subject) + System.getProperty("line.separator")+ AppsFlyerDeepLink);
                    }
                    else if (type.equals("deal")) {
                        intent.putExtra(Intent.EXTRA_TEXT,
                                context.getResources().getString(R.string.share_deal_email_subject) + System.getProperty("line.separator")+ AppsFlyerDeepLink);
                    }
                }
                if (has_image) {

                    // The read-permission flag lets the receiving app open the content URI that
                    // FileProvider hands out.
                    intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.setType("image/*");
                } else {

                    intent.setType("text/plain");
                }
                // The chooser opens only after the link exists, because this runs inside the
                // response callback.
                context.startActivity(Intent.createChooser(intent, "Share with"));

                Logger.d(TAG, "mylog - generated share link and opened app chooser and sending the share event to AppsFlyer");

                // Records the share under the "general_share" channel after the chooser is
                // started.
                ShareInviteHelper.logInvite(context, "general_share", null);
            }

            @Override
            public void onResponseError(String s) {

            }
        };

        // Sends the link request, and the listener above runs when the response comes back.
        linkGenerator.generateLink(context, listener);
    }

    // Saves the bitmap as a PNG in the external pictures folder and returns its content URI, which the receiving app can read
    public static Uri getLocalBitmapUri(Bitmap bmp) {

        Uri bmpUri = null;
        try {
            // The millisecond timestamp gives each share its own file, for example
            // share_image_1700000000000.png.
            File file =  new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.close();

            // The authority, package name plus ".fileprovider", must match a provider declared for
            // the app, or this call throws.
            bmpUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);


        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when writing the file fails with an IOException.
        return bmpUri;
    }
}
