package com.obmevex.beltefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltefen.server.TravelServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: the stand-in server, the launcher started as a device starts it, and every activity
 * that the app starts built in turn, with the main looper run until the app settles.
 */
public class AppRun {

    public final TravelServer server = TravelServer.start();
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents the app started that no activity of the app answers (browser, share chooser, geo...). */
    public final List<Intent> outsideIntents = new ArrayList<>();

    public AppRun() {
        // a new process: the statics that the screens leave behind start empty
        NewMainActivity.BACK_FROM = null;
        NewMainActivity.noMoreSwitching = false;
        System.setProperty("beltefen.appcontent.url", server.getAppContentUrl());
        installProviders();
    }

    /** The content providers of the manifest, which a device creates when the process starts. */
    private static void installProviders() {
        try {
            // FileProvider keeps the folders it was made with in a static; each test has new folders
            java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((java.util.Map<?, ?>) folders.get(null)).clear();
            android.content.pm.ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                            android.content.pm.PackageManager.GET_PROVIDERS).providers;
            for (int i = 0; providers != null && i < providers.length; i++) {
                Robolectric.buildContentProvider(Class.forName(providers[i].name)
                        .asSubclass(android.content.ContentProvider.class)).create(providers[i]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Starts the manifest's launcher (Splash) with the given intent (an app link or push extras may ride on it). */
    public Activity launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
        return start(intent);
    }

    public Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            screens.add(c.get());
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller that drives the life cycle of a screen. */
    public ActivityController<? extends Activity> controller(Activity a) {
        return controllers.get(screens.indexOf(a));
    }

    /** Runs the app (virtual time and the network) until nothing new starts for a while (30 s of its time at most). */
    public Activity settle() {
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 30; i++) {
            quiet = step() ? 0 : quiet + 1;
        }
        return current();
    }

    /** Runs the app until the current screen is of the given class (a minute at most). */
    public <T extends Activity> T waitFor(Class<T> cls) {
        long until = System.currentTimeMillis() + 60000; // a slow or busy machine
        while (!cls.isInstance(current()) && System.currentTimeMillis() < until) {
            step();
        }
        if (!cls.isInstance(current())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", the app shows " + current());
        }
        return cls.cast(current());
    }

    /** One round: 100 ms of the app's time, a moment for the network; builds an activity the app started. */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        if (next.getComponent() == null) {
            outsideIntents.add(next);
        } else {
            start(next);
        }
        return true;
    }

    /** The texts shown on the screen, in view order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public void stop() {
        settle(); // work the screens posted ends here, not in the next test
        server.stop();
        System.clearProperty("beltefen.appcontent.url");
    }
}
