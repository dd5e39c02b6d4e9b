/*
 * Static helpers shared by the app's screens, grouped by use: version checks and server-address
 * marks for the start chain and content, number and text formatting, view height animation and
 * input filters, icon files in the private ICONS folder, and error logging to a server. Most
 * methods stand alone. downloadIcon, saveToInternalSorage and loadFromInternalStorage share the
 * ICONS folder and its sha1-based file names. writeToLogAndShowErrorPopup posts its work to the
 * activity's UI thread, where both the log request and the popup run.
 */
package com.beltefen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.beltefen.connection.ApiCallSendData;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.dialogs.PopUpWindowError;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.BuildConfig;
import com.obmevex.beltefen.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Put in place of every [ContentVersion] mark by setContentVersionUrl.
     */
    private static final String CONTENT_VERSION = "v3.2";
    /**
     * Name of the private app directory, opened through getDir, where downloadIcon,
     * saveToInternalSorage and loadFromInternalStorage keep icon files.
     */
    private static final String ICONS_DIR = "ICONS";

    /**
     * Callbacks of expandView and collapseView: started runs when the height animation begins, and
     * finished runs after it ends and the final height is set.
     */
    public interface IOnFinishedViewExpansion {
        void started();

        void finished();
    }

    // ---- start chain and content ----

    /**
     * True when the installed version is lower than the given minimal version.
     */
    public static boolean checkMinVer(String minVersion) {
        // Null, blank or "null" means there is no minimum, so the installed version is never too
        // old.
        if (!isStringValid(minVersion)) {
            return false;
        }
        // The dot is escaped because split takes a regex; an unescaped dot would match every
        // character.
        String[] installed = BuildConfig.VERSION_NAME.split("\\.");
        String[] minimal = minVersion.trim().split("\\.");
        // Parts are compared as numbers, and a missing part counts as 0, as does a non-number part
        // through getIntFromString. Example: installed 3.2 against minimum 3.10 gives 3 = 3, then
        // 2 < 10, so true; 3.2 against 3.2.0 is equal throughout and gives false.
        for (int i = 0; i < Math.max(installed.length, minimal.length); i++) {
            int a = i < installed.length ? getIntFromString(installed[i]) : 0;
            int b = i < minimal.length ? getIntFromString(minimal[i]) : 0;
            if (a != b) {
                // The first differing part decides the result.
                return a < b;
            }
        }
        return false;
    }

    public static String decrypt(String encrypted) throws Exception {
        // Base64-decodes the text and reads the bytes as UTF-8; malformed Base64 makes decode
        // throw.
        return new String(Base64.decode(encrypted, Base64.DEFAULT), "UTF-8");
    }

    /**
     * Puts the content version in place of the [ContentVersion] mark of a server address.
     */
    public static String setContentVersionUrl(String url) {
        // Null in gives null out, here and in setImageDimenUrl.
        if (url == null) {
            return null;
        }
        // Every occurrence is replaced, so .../[ContentVersion]/x becomes .../v3.2/x.
        return url.replace("[ContentVersion]", CONTENT_VERSION);
    }

    public static boolean isStringValid(String s) {
        // Rejects null, whitespace-only text and the literal word null in any letter case.
        return s != null && !s.trim().isEmpty() && !s.equalsIgnoreCase("null");
    }

    public static Boolean getBooleanFromString(String s) {
        // Null gives false; otherwise the result is true only for "true" in any letter case after
        // trimming.
        return s != null && Boolean.parseBoolean(s.trim());
    }

    /**
     * Image addresses carry [Size] and [Density] marks.
     */
    public static String setImageDimenUrl(String url, String size, String density) {
        if (url == null) {
            return null;
        }
        // Each mark is replaced everywhere it occurs.
        return url.replace("[Size]", size).replace("[Density]", density);
    }

    public static String setImageDimenUrl(String url, String size, DisplayMetrics dm) {
        // Screens at xhdpi (320 dpi) or denser get XHDPI images and all others get HDPI, so a 480
        // dpi screen gets XHDPI and a 240 dpi one gets HDPI.
        return setImageDimenUrl(url, size, dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? "XHDPI" : "HDPI");
    }

    public static String getDisplayMetrics(Context context) {
        // Uses the same density rule as setImageDimenUrl, returned as the bucket name.
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH ? "XHDPI" : "HDPI";
    }

    public static DisplayMetrics getDisplayMetrics(BeltefenApp app) {
        return app.getResources().getDisplayMetrics();
    }

    /**
     * Start of today, in ms.
     */
    public static long getDayInMs() {
        // Calendar uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Keeps a copy of an icon in the app's ICONS folder.
     */
    public static void downloadIcon(final String url, final BeltefenApp app) {
        // Network and file work run on a new thread so the caller isn't blocked; on failure the
        // only trace is a log line.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name is the SHA-1 hex of the url, so a given url always maps to the
                    // same file.
                    String name = sha1(url);
                    File file = new File(new ContextWrapper(app).getDir(ICONS_DIR, Context.MODE_PRIVATE), name);
                    // An icon that is already on disk is not fetched again.
                    if (!file.exists()) {
                        InputStream in = new URL(url).openStream();
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        // decodeStream gives null when the data isn't an image, and then nothing
                        // is saved.
                        if (bmp != null) {
                            saveToInternalSorage(app, bmp, name);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "mylog - downloadIcon " + url + " " + e.toString());
                }
            }
        }).start();
    }

    public static void printDuration(String text, long startMs) {
        // text is joined straight to the count, so it should end with a space or separator.
        Logger.d(TAG, "mylog - " + text + (System.currentTimeMillis() - startMs) + " ms");
    }

    // ---- formatting ----

    public static Integer getIntFromString(String s) {
        try {
            // Null, blank, decimals such as "2.5" and values beyond int range all give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDouble(double d) {
        // Shows up to two decimals, drops trailing zeros and uses the default locale's separator:
        // 3.0 gives "3", 12.5 gives "12.5", and 2.346 gives "2.35".
        return new DecimalFormat("#.##").format(d);
    }

    public static String getDisplayablePrice(float price) {
        // The float is widened to double first; the #.## rounding hides the widening error, so
        // 149.9f shows as "149.9".
        return formatDouble(price);
    }

    /**
     * The part of the text in bold and in the accent colour.
     */
    public static Spannable setSpan(String full, String part, Resources res) {
        SpannableString span = new SpannableString(full);
        // Only the first occurrence of part is styled; if part isn't in full, the text comes back
        // unstyled.
        int start = full.indexOf(part);
        if (start >= 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(res.getColor(R.color.accent)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String replaceLast(String text, String regex, String replacement) {
        // Despite the parameter name, the match is literal, not a regex. Example:
        // replaceLast("a,b,c", ",", " and ") gives "a,b and c".
        int i = text.lastIndexOf(regex);
        if (i < 0) {
            return text;
        }
        return text.substring(0, i) + replacement + text.substring(i + regex.length());
    }

    // ---- UI ----

    public static void expandView(final View v, final IOnFinishedViewExpansion callback) {
        // Measures at the parent's exact width with unbounded height to learn the full content
        // height before anything changes; the parent's width is read as it is now, so the parent
        // should already be laid out.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // Setting the height to 1 before the view becomes visible keeps it from showing at full
        // size before the animation starts.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, targetHeight, callback);
    }

    public static void collapseView(final View v, final IOnFinishedViewExpansion callback) {
        // Starts from the last measured height.
        animateHeight(v, v.getMeasuredHeight(), 0, callback);
    }

    private static void animateHeight(final View v, final int from, final int to, final IOnFinishedViewExpansion callback) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                // The height moves linearly from from to to as t goes from 0 to 1, so from 0 to
                // 200 at t 0.25 gives 50. At the end of an expansion the height becomes
                // WRAP_CONTENT, so the view follows later content changes instead of keeping the
                // measured pixels.
                v.getLayoutParams().height = t == 1 && to > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (from + (to - from) * t);
                v.requestLayout();
            }
        };
        // The animation lasts 300 ms, and callback is called at its start and end, so callback
        // must not be null.
        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                callback.started();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (to == 0) {
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                callback.finished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    public static void dismissDialogWithCheck(Dialog dialog) {
        // Only a showing dialog is dismissed; null is ignored.
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; the exception is logged here instead of crashing.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "mylog - dismissDialogWithCheck " + e.toString());
            }
        }
    }

    public static int convertToPixels(Context context, int dp) {
        // The result is truncated: 10 dp at density 1.5 is 15 px, while 3 dp at density 1.5 is 4.5
        // and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Draws into a new ARGB_8888 bitmap of the same size, so the input bitmap is left
        // unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the corners
        // come out transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static InputFilter initFilterForCellPhoneNumber() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // One non-digit anywhere in the inserted text rejects the whole insertion by
                    // returning an empty result; returning null keeps the input as typed. Text
                    // already in the field isn't checked.
                    if (!Character.isDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public static InputFilter initFilterForEnglish() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only ASCII letters and the space pass; accented or other-alphabet letters,
                    // digits and punctuation reject the whole insertion.
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ') {
                        continue;
                    }
                    return "";
                }
                return null;
            }
        };
    }

    public static boolean isEmailValid(String email) {
        // Uses Android's built-in email pattern; null is invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * First and last name, two letters each at least.
     */
    public static boolean isFullNameValid(String name) {
        // Splits on single spaces, so two spaces in a row make an empty part and the check fails.
        // Only the first two parts are checked: "Al Bo" passes and "A Bob" fails.
        String[] parts = name == null ? new String[0] : name.trim().split(" ");
        return parts.length >= 2 && parts[0].length() >= 2 && parts[1].length() >= 2;
    }

    public static boolean isPhoneNumberValid(String phone) {
        // Needs exactly ten digits and nothing else; a leading + or any dashes make it fail.
        return phone != null && phone.matches("\\d{10}");
    }

    // ---- files ----

    public static String sha1(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving a 40-character name.
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If SHA-1 or UTF-8 is unavailable, the method falls back to the String hash as
            // decimal text, which is still stable for a given text.
            return String.valueOf(text.hashCode());
        }
    }

    public static void saveToInternalSorage(Context context, Bitmap bitmap, String name) {
        // Overwrites any file of the same name; PNG is lossless and ignores the quality value of
        // 100.
        File file = new File(new ContextWrapper(context).getDir(ICONS_DIR, Context.MODE_PRIVATE), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Logger.e(TAG, "mylog - saveToInternalSorage " + e.toString());
        }
    }

    public static Bitmap loadFromInternalStorage(Context context, String name) {
        // The name must be the one used when saving, such as sha1(url) for icons kept by
        // downloadIcon; a missing or unreadable file gives null.
        File file = new File(new ContextWrapper(context).getDir(ICONS_DIR, Context.MODE_PRIVATE), name);
        try {
            FileInputStream in = new FileInputStream(file);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            return bmp;
        } catch (Exception e) {
            Logger.e(TAG, "mylog - loadFromInternalStorage " + e.toString());
            return null;
        }
    }

    // ---- logging to the server ----

    /**
     * Sends the error to the log service and shows the popup text.
     */
    public static void writeToLogAndShowErrorPopup(final Activity activity, String msg, String token, String logUrl,
                                                   final String popupText, HashMap<String, String> params) {
        // Message and Token go in first, and params with the same keys replace them because put
        // overwrites.
        final JSONObject log = new JSONObject();
        try {
            log.put("Message", msg);
            log.put("Token", token);
            // Null params add nothing.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    log.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "mylog - writeToLog " + e.toString());
        }
        final String url = logUrl;
        // Sending and the popup both run on the UI thread, so this method may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a valid log address nothing is sent, but the popup still shows.
                if (isStringValid(url)) {
                    new ApiCallSendData(new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(String result) {
                            Logger.d(TAG, "mylog - writeToLog sent");
                        }

                        @Override
                        public void onTaskFailed(int responseCode) {
                            Logger.d(TAG, "mylog - writeToLog failed " + responseCode);
                        }

                        @Override
                        public void onStartApp() {
                        }
                    }, false).execute(url, log.toString());
                }
                // A finishing activity gets no popup, so no window is shown on a closing screen.
                if (!activity.isFinishing()) {
                    new PopUpWindowError(activity).ShowPopUpErorr(popupText);
                }
            }
        });
    }

    public static void hotelsWriteToLogAndShowErrorPopup(Activity activity, String msg, String token, String writeToLogUrl,
                                                         String popupText, HashMap<String, String> params) {
        // Behaves the same as writeToLogAndShowErrorPopup.
        writeToLogAndShowErrorPopup(activity, msg, token, writeToLogUrl, popupText, params);
    }
}
