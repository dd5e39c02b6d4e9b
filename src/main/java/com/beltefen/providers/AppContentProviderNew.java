/*
 * Mirrors the AppContentProvider entry points, for loading content, reloading catalogs, filling
 * inner module data and downloading events, with its own OnDataReceived callback of the same
 * shape. As shown, each static method returns immediately without reading its arguments or calling
 * the listener.
 */
package com.beltefen.providers;

import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.enteties.app_content.AppContent;

import org.json.JSONArray;

public class AppContentProviderNew {
    private static final String TAG = "AppContentProviderNew";

    public interface OnDataReceived<T> {
        void onDataReceived(T data);

        void onError();
    }

    public static void getAppContentAndInitEventManager(final OnDataReceived<AppContent> listener) {

    }

    public static void reloadCatalogs(final OnDataReceived<AppContent> listener) {

    }


    private static void getInnerData(final AppContent appContent, final OnDataReceived<AppContent> listener) {

    }

    public static void provideAppContentObject(final String jsonString, final OnDataReceived<AppContent> listener) {

    }

    static void downloadEvents(JSONArray eventsJSON, OnTaskCompleted onTaskCompleted) {

    }

}
