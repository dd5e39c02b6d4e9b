/*
 * Wraps Glide loading into ImageViews in three ways: a plain load from a Context, loads keyed by
 * an app-wide cache signature, and a high-priority load with an error drawable. The signature
 * loaders read BeltefenApp's glide signature. When it is null or empty, they use
 * Utils.getDayInMs() as a string, store that value under "glide_last_updated" in the "reload"
 * preferences and put it in BeltefenApp.flight_destination_images_signature. The signature is part
 * of Glide's cache key, so a new value makes earlier cached images miss and load again.
 */
package com.beltefen.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.obmevex.beltefen.BeltefenApp;
import com.facebook.FacebookSdk;
import com.beltefen.utils.Utils;

public class GlideHelper {

    private static final String TAG = "GlideHelper";
    /**
     * Assigned only on the fallback path of the signature loaders, from the Facebook SDK's
     * application context, and null until then.
     */
    public static SharedPreferences prefs;

    public static void setImageWithGlide(Context context, String imageUrl, ImageView imageView){

        if (context != null && imageView != null) {

            try {
                // Glide.with throws IllegalArgumentException for a destroyed activity; catching it
                // turns such a call into a no-op.
                Glide.with(context).load(imageUrl).into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadImage(RequestManager glide, String url, ImageView view) {

            String glideSignature = BeltefenApp.getInstance().getGlideSignature();
            // A null or empty signature is replaced by the getDayInMs value, so images loaded
            // without a stored signature share that key.
            if (glideSignature == null || glideSignature.isEmpty()) {
                glideSignature =  String.valueOf(Utils.getDayInMs());

                prefs = FacebookSdk.getApplicationContext().getSharedPreferences(
                        "reload", Context.MODE_PRIVATE);

                // apply() writes in the background; the preference holds the long value and the
                // cache key uses its string form.
                prefs.edit().putLong("glide_last_updated", Utils.getDayInMs()).apply();
                BeltefenApp.flight_destination_images_signature = glideSignature;
            }
            // DiskCacheStrategy.ALL keeps both the original data and the transformed result on
            // disk under the signature key.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(glideSignature));
            glide.load(url)
                     .apply(requestOptions)
                     .into(view);
    }

    public static void loadImageSignature(RequestManager glide, String url, ImageView view, int default_image_id){

        String glideSignature = BeltefenApp.getInstance().getGlideSignature();

        if (glideSignature == null || glideSignature.isEmpty()) {
            glideSignature =  String.valueOf(Utils.getDayInMs());

            prefs = FacebookSdk.getApplicationContext().getSharedPreferences(
                    "reload", Context.MODE_PRIVATE);

            prefs.edit().putLong("glide_last_updated", Utils.getDayInMs()).apply();
            BeltefenApp.flight_destination_images_signature = glideSignature;
        }
        RequestOptions requestOptions = new RequestOptions()
                .error(default_image_id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(glideSignature));
        glide.load(url)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Without a signature, cached entries stay valid until Glide evicts them; Priority.HIGH moves
     * this request ahead of normal-priority ones.
     */
    public static void loadImage(RequestManager glide, String url, ImageView view, int default_image_id){

        RequestOptions requestOptions = new RequestOptions()
                .error(default_image_id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        glide.load(url)
                .apply(requestOptions)
                .into(view);
    }
}
