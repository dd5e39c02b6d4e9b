/*
 * Splash step that checks incoming version extras before entering the app. A required upgrade
 * shows a dialog that cannot be cancelled; its only button opens the upgrade URL and closes the
 * splash. An optional upgrade offers accept, with the same result, or deny, which continues
 * startup. Normal startup waits 2000 ms and then opens either the terms web page or the main
 * screen, unless back was pressed in the meantime, which clears FlagOpenApp.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

public class SplashAds extends Activity {
    private static final String TAG = "SplashAds";
    /**
     * Read by the delayed startup runnable; onBackPressed clears it so the pending launch is
     * skipped after the user leaves.
     */
    boolean FlagOpenApp = true;
    String AdvertisString = "/7047/Beltefen_Android_Transition_Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "mylog onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashadd_layout);

        String upgradeMinVersion = getIntent().getStringExtra("MinimalAndroidVersion");
        // Both checks use version strings from the launching intent's extras; the required-upgrade
        // check is tested first and wins when both pass.
        if (Utils.checkMinVer(upgradeMinVersion)) {
            final AlertDialog.Builder updateMessageBuilder = new AlertDialog.Builder(SplashAds.this)
                    .setMessage(getIntent().getStringExtra("UpgradeMessage"))
                    .setPositiveButton(
                            getString(R.string.accept),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface Dialog,
                                                    int id) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("androidUpgradeUrl")));
                                    startActivity(intent);
                                    SplashAds.this.finish();
                                }
                            });
            // The dialog cannot be cancelled and has no negative button, so the upgrade link is
            // the only way out; regularStartup is never called on this path.
            AlertDialog dialog = updateMessageBuilder.setCancelable(false).create();
            dialog.show();
        } else if (Utils.checkMinVer(getIntent().getStringExtra("OptionalUpgradeVersion"))) {
            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface Dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("androidUpgradeUrl")));
                            startActivity(intent);
                            SplashAds.this.finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            regularStartup();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(SplashAds.this).setMessage(getIntent().getStringExtra("OptionalUpgradeMessage"))
                    .setPositiveButton(getString(R.string.accept), dialogClickListener).setNegativeButton(getString(R.string.deny), dialogClickListener)
                    .setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            regularStartup();
        }

    }

    /**
     * Posts a one-shot runnable, delayed by 2000 ms, on a Handler bound to the looper of the
     * calling thread, which here is the main thread since this runs from onCreate or a dialog
     * click.
     */
    private void regularStartup() {
        requestNewInterstitial();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                if (FlagOpenApp) {

                    // When the Show extra is true, the terms page opens first, with its URL and
                    // the two version extras forwarded to it.
                    if (getIntent().getBooleanExtra("Show", false)) {

                        Intent termsActivity = new Intent(SplashAds.this, WebViewRegulations.class);
                        termsActivity.putExtra("WebViewUrl", getIntent().getStringExtra("WebViewUrl"));
                        termsActivity.putExtra("Title", getString(R.string.regulations));
                        termsActivity.putExtra("MinimalTermsVersionNew", getIntent().getStringExtra("MinimalTermsVersionNew"));
                        termsActivity.putExtra("MinimalAndroidVersion", getIntent().getStringExtra("MinimalAndroidVersion"));
                        SplashAds.this.startActivity(termsActivity);
                        SplashAds.this.finish();
                    } else {
                        Intent mainIntent = new Intent(SplashAds.this, NewMainActivity.class);
                        // Otherwise every incoming extra is copied onto the main screen intent;
                        // getExtras is null when the launcher added none, hence the check.
                        if (getIntent().getExtras() != null) {
                            mainIntent.putExtras(getIntent().getExtras());
                        }
                        SplashAds.this.startActivity(mainIntent);
                        SplashAds.this.finish();
                    }

                }

            }
        }, 2000);

    }

    private void requestNewInterstitial() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The delayed runnable checks this flag, so once back is pressed no screen is started
        // later.
        FlagOpenApp = false;
        finish();
    }
}
