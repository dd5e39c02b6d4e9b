package com.beltefen.utils;

/**
 * Build type, module names and the app content address.
 */
public class Consts {

    public enum BuildType {PRODUCTION, SANDBOX}

    public enum Module {FLIGHTS, PACKAGES, DESTINATION_SELECTION, WEBVIEWS}

    public enum LandingPageMode {BROWSER, WEBVIEW_REG, WEBVIEW_FULL}

    public static BuildType BUILD = BuildType.PRODUCTION;

    private static final String APPCONTENT_URL = "https://api.travel-content.example/appcontent/sandbox/android/v3.2/appcontent.js";

    /**
     * The app content address; the setting "beltefen.appcontent.url" points it at another server.
     */
    public static String getAppcontentUrl() {
        return System.getProperty("beltefen.appcontent.url", APPCONTENT_URL);
    }
}
