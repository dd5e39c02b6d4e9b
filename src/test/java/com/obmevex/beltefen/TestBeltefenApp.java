package com.obmevex.beltefen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it (Robolectric picks Test + the manifest's application class): a device without
 * Google Play services, whose advertising-id service does not bind. Without this, Facebook's install report waits
 * for that service for ever on a thread of the shared AsyncTask pool, one thread per test, until the pool is full.
 */
public class TestBeltefenApp extends BeltefenApp {

    @Override
    public void onCreate() {
        // This is declared before super.onCreate(), so the very first bind attempt already fails.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
