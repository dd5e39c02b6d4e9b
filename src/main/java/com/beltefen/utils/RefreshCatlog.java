/*
 * Starts a catalog refresh. Construction clears the app's catalogs and marks them for refresh;
 * reloadCatalogs then reads the stored app content and hands the reload to AppContentManager with
 * the listener given at construction.
 */
package com.beltefen.utils;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshCatlog {
    private static final String TAG = "RefreshCatlog";
    OnTaskCompleted taskListener;
    JSONObject AllDataJSON;
    Map<String, String> ConfigurationDataJson,InitDataJson;
    JSONArray ParseToHashMapJsonArray;


    public RefreshCatlog(OnTaskCompleted listener, BeltefenApp beltefenApp) {
        taskListener = listener;
        BeltefenApp.getInstance().clearCatalogs();
        BeltefenApp.getInstance().setNeedToRefreshCatalogs(true);

    }

    public void reloadCatalogs() {

        // Any failure, such as app content lacking Init.Data, is only logged, and the
        // AppContentManager reload is then skipped.
        try {
            AllDataJSON = BeltefenApp.getInstance().getAppcontent();
            BeltefenApp.getInstance().setNeedToRefreshCatalogs(true);
            ParseToHashMapJsonArray = AllDataJSON.getJSONObject("Init").getJSONArray("Data");
            AppContentManager.get(BeltefenApp.getInstance()).reloadCatalogs(taskListener);

        } catch (Exception e) {
            Logger.e(TAG, "mylog - reloadCatalogs " + e.toString());
        }

    }
}
