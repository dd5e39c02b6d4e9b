/*
 * Runs the app once from a launcher or link intent and prints what it showed, without asserting.
 * When both a link and terms acceptance are set, it starts from the launcher, presses continue if
 * the terms page is current, and then opens the link. It then walks every screen AppRun recorded,
 * printing its texts and drawing it to a numbered PNG, and finally reports the latest showing
 * dialog and any intents that left the app. Native graphics mode makes the drawings real pixels.
 */
package com.obmevex.beltefen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -Pstart test [-Dstart.uri=...] [-Dstart.acceptTerms=true]): the app started from its launcher against the
 * stand-in server; prints each screen's activity and texts and writes target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        // A missing property and an empty one both mean no link.
        String uri = System.getProperty("start.uri", "");
        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case.
        boolean acceptTerms = Boolean.getBoolean("start.acceptTerms");
        // with both, the user starts the app and accepts the terms first, then opens the link
        Intent intent = uri.isEmpty() || acceptTerms ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        run.launch(intent);
        run.settle();
        if (acceptTerms && run.current() instanceof WebViewRegulations) {
            run.current().findViewById(R.id.cont_button).performClick(); // the user accepts the terms
            run.settle();
        }
        if (acceptTerms && !uri.isEmpty()) {
            run.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            run.settle();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < run.screens.size(); i++) {
            Activity a = run.screens.get(i);
            // Numbering starts at 1 with two digits, so index 2 gives a name starting with 03-.
            String name = String.format("%02d-%s", i + 1, a.getClass().getSimpleName());
            System.out.println("== screen " + name + (a.isFinishing() ? " (finished)" : ""));
            System.out.println("   " + AppRun.texts(a));
            png(a.getWindow().getDecorView(), new File(dir, name + ".png"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and saved, always under the same file
        // name.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            png(dialog.getWindow().getDecorView(), new File(dir, "dialog.png"));
        }
        for (Intent outside : run.outsideIntents) {
            System.out.println("== outside the app: " + outside);
        }
        run.stop();
    }

    private static void png(View v, File file) throws Exception {
        // A view never laid out has zero size, and Bitmap.createBitmap throws for a zero width or
        // height, so such views are skipped.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument has no effect for PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
