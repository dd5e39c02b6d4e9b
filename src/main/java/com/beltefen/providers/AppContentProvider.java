/*
 * Loads the app's content JSON, turns it into an AppContent object and reports the result through
 * an OnDataReceived listener. getAppContentAndInitManagers downloads the content file, stores the
 * parsed JSON on the BeltefenApp singleton, then calls reloadCatalogs. reloadCatalogs asks
 * AppContentManager to reload and, when that completes, reads the stored content back from the
 * singleton. provideAppContentObject copies the Init.Data array into the singleton and maps the
 * whole string with Gson. getInnerData then fills each vacations child module on a background
 * thread, saves the result to the singleton and calls the listener, while failures along the way
 * call listener.onError.
 */
package com.beltefen.providers;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.google.gson.Gson;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.enteties.app_content.AppContent;
import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.app_content.MainComponent;
import com.beltefen.enteties.destination.DestinationModule;
import com.beltefen.enteties.flights.FlightsModule;
import com.beltefen.enteties.packages.PackagesModule;
import com.beltefen.enteties.web_items.WebModules;
import com.beltefen.helpers.CrashlyticsHelper;
import com.beltefen.networkhandlers.RetrofitHandler;
import com.beltefen.utils.AppContentManager;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AppContentProvider {
    private static final String TAG = "AppContentProvider";

    /**
     * onDataReceived is invoked from the worker thread started in getInnerData, so listeners that
     * touch views must switch to the main thread themselves.
     */
    public interface OnDataReceived<T> {
        void onDataReceived(T data);

        void onError();
    }

    /**
     * Both the completion and onStartApp paths rebuild content from whatever
     * BeltefenApp.getAppcontent currently holds, so that value must be set before the manager
     * calls back; an exception thrown synchronously by the reload call is reported to Crashlytics
     * and turned into onError.
     */
    public static void reloadCatalogs(Context context, OnDataReceived<AppContent> listener) {
        Logger.d(TAG, "mylog - AppContentProvider - reloadCatalogs() ");
        OnTaskCompleted onTaskCompletedFromHandler = new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String Result) {
                Logger.d(TAG, "mylog - reloadCatalogs onTaskCompleted");
                provideAppContentObject(BeltefenApp.getInstance().getAppcontent().toString(), listener);
            }

            @Override
            public void onStartApp() {
                Logger.e(TAG, "mylog - reloadCatalogs onStartApp");
                provideAppContentObject(BeltefenApp.getInstance().getAppcontent().toString(), listener);
            }

            @Override
            public void onTaskFailed(int responseCode) {
                Logger.e(TAG,"mylog - reloadCatalogs failed");
                // The response code is dropped here; the listener only learns that the reload
                // failed.
                listener.onError();
            }
        };

        try {
            AppContentManager.get(context).reloadCatalogs(onTaskCompletedFromHandler);
        } catch (Exception ex) {
            CrashlyticsHelper.sendCrashlyticsExeption(context, ex);
            Logger.e(TAG, "mylog - reload catalogs Exception");
            listener.onError();
            ex.printStackTrace();
        }
    }

    /**
     * The callback picks the next step: a downloaded JSON string is parsed and stored before
     * catalogs reload, onStartApp goes straight to reloadCatalogs, and a failed download reports
     * onError.
     */
    public static void getAppContentAndInitManagers(final Context context, final OnDataReceived<AppContent> listener) {
        S3DownloadManager appContentDownloadManager = new S3DownloadManager(new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String jsonString) {
                try {
                    // Parsing first sends malformed text to the catch below as onError before
                    // anything is stored on the singleton.
                    JSONObject appContentJSON = new JSONObject(jsonString);

                    BeltefenApp.getInstance().setAllDataJSON(appContentJSON);

                    // Order matters: reloadCatalogs later reads content back from the singleton,
                    // so the JSON has to be stored before this call.
                    reloadCatalogs(context, listener);
                }catch (Exception ex){
                    CrashlyticsHelper.sendCrashlyticsExeption(context, ex);
                    Logger.e(TAG, "mylog - onTaskCompleted Exception  : "+ ex.getMessage());
                    listener.onError();
                    ex.printStackTrace();
                }
            }
            @Override
            public void onStartApp() {
                try {
                    // No JSON arrives on this path, so the reload relies on content the singleton
                    // already holds.
                    reloadCatalogs(context, listener);
                }catch (Exception ex){
                    CrashlyticsHelper.sendCrashlyticsExeption(context, ex);
                    Logger.e(TAG, "mylog - onStartApp , Exception : "+ ex.getMessage());
                    listener.onError();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(int responseCode) {
                Logger.e(TAG, "mylog - onTaskFailed , responseCode : "+ responseCode);
                listener.onError();
            }
        }, false);
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor; the URL first goes through
        // Utils.setContentVersionUrl.
        appContentDownloadManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utils.setContentVersionUrl(Consts.getAppcontentUrl()), "appcontent");
    }

    /**
     * Only children of the vacations group are processed, one at a time in list order; an
     * exception in one module is caught inside the loop, so later modules are still processed.
     */
    private static void getInnerData(final AppContent appContent, final OnDataReceived<AppContent> listener) {

        // Loads each module's data off the main thread, then hands the filled content to the listener
        Thread t = new Thread(new Runnable() {

            public void run() {
                MainComponent hotels = appContent.getVacationsGroup();
                if (hotels != null && hotels.getChildren() != null) {
                    for (InnerModule m : hotels.getChildren()) {
                        // Coupons are registered before the request URL check, so a module with a
                        // coupon but no request URL is still registered.
                        if (m.getHasCoupon() && Utils.isStringValid(m.getCouponUrl())) {
                            try {
                                // valueOf throws IllegalArgumentException for a name with no
                                // matching Consts.Module constant; that coupon is skipped with a
                                // log and the loop goes on.
                                BeltefenApp.getInstance().addHasCouponModule(Consts.Module.valueOf(m.getModule()), m.getCouponUrl());
                            } catch (IllegalArgumentException ex) {
                                Logger.e(TAG, "mylog - unknown coupon module : " + m.getModule());
                            }
                        }

                        String requestUrl = m.getRequestUrl();
                        // A module without a request URL gets no response data attached.
                        if (requestUrl == null) continue;
                        try {
                            requestUrl = Utils.setContentVersionUrl(requestUrl);
                            // The cache is looked up by the versioned URL, so cached initial JSONs
                            // must use the same key; a missing or empty entry falls through to a
                            // network request.
                            String response = BeltefenApp.getInstance().getInitalJsons().get(requestUrl);

                            if (response == null || response.length() <= 0) {
                                Logger.d(TAG, "mylog - about to request : " + requestUrl);
                                // execute() blocks until the response arrives, which is why this
                                // loop runs on its own thread.
                                Response<ResponseBody> res = RetrofitHandler.getInstance().getJson(requestUrl).execute();
                                response = res.body().string();

                                if (res.body() == null) {
                                    Logger.d(TAG, "mylog - empty response for module : " + requestUrl);
                                    return;
                                }
                                Logger.d(TAG, "mylog - response for url : " + requestUrl + " is : " +  " ----   can print json here   ----");
                            } else {
                                Logger.d(TAG, "mylog - no need to request : " + requestUrl);
                            }
                            // The module name selects the Gson type the response is parsed into; a
                            // name matching no case leaves the response unused, and a null name
                            // makes the switch throw NullPointerException, which the catch below
                            // handles.
                            switch (m.getModule()) {
                                case "DESTINATION_SELECTION":
                                    Logger.d(TAG, "mylog - appContent provider : DESTINATION_SELECTION ");
                                    m.setDestinationModuleResponse(new Gson().fromJson(response, DestinationModule.class));
                                    break;
                                case "FLIGHTS":
                                    Logger.d(TAG, "mylog - appContent provider : FLIGHTS ");
                                    FlightsModule flights = new Gson().fromJson(response, FlightsModule.class);
                                    m.setFlightsModuleResponse(flights);
                                    break;
                                case "PACKAGES":
                                    Logger.d(TAG, "mylog - appContent provider : PACKAGES ");
                                    PackagesModule m2 = new Gson().fromJson(response, PackagesModule.class);
                                    m.setPackagesModuleResponse(m2);
                                    break;
                                case "WEBVIEWS":
                                    Logger.d(TAG, "mylog - appContent provider : WEBVIEWS ");
                                    WebModules webItems = new Gson().fromJson(response, WebModules.class);
                                    // Unlike the other cases, web items are attached to the
                                    // vacations group itself rather than to the child module.
                                    appContent.getVacationsGroup().setWebItems(webItems);
                                    break;
                            }
                        } catch (Exception ex) {
                            // Exceptions without a message are swallowed without any log.
                            if (ex.getMessage() != null) {
                                Logger.e(TAG, "mylog - " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // The singleton is updated before the listener runs, so code called from
                // onDataReceived already sees the new content.
                BeltefenApp.getInstance().setAppContent(appContent);
                listener.onDataReceived(appContent);
            }
        });
        t.start();
    }

    /**
     * A missing Init or Data key makes get throw JSONException, which becomes onError; the same
     * string is then parsed a second time by Gson into the full AppContent.
     */
    private static void provideAppContentObject(final String jsonString, final OnDataReceived<AppContent> listener) {
        try {
            JSONObject appContentJSON = new JSONObject(jsonString);

            JSONObject initObject = (JSONObject) appContentJSON.get("Init");
            JSONArray dataJSON =  (JSONArray) initObject.get("Data");

            BeltefenApp.getInstance().setDataJson(dataJSON);

            AppContent appContent = new Gson().fromJson(jsonString, AppContent.class);

            getInnerData(appContent, listener);
        } catch (JSONException ex) {
            listener.onError();
            ex.printStackTrace();
        }
    }

}
