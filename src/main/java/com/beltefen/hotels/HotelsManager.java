/*
 * Loads the hotel catalog in two steps. initHotels stores endpoint URLs from a config JSON and
 * starts an asynchronous download of the catalog, with this object as the listener.
 * onTaskCompleted caches the raw text in the app's initial-JSON map and parses its regions and
 * hotels into the lists. It then reports to the callback: an empty string on success, or error
 * code 1 on any exception. The endpoint getters return null until initHotels has run.
 */
package com.beltefen.hotels;

import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.utils.JsonUtils;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelsManager implements OnTaskCompleted {
    private OnTaskCompleted callback;
    private HashMap<HotelFilter, ArrayList<HotelFilter>> hotelFilters = new HashMap<>();

    private ArrayList<Hotel> hotels;
    private ArrayList<Region> regions;
    private Map<String, Object> additionalProperties;

    private String checkAvailabilityUrl;
    private String checkHotelAvailability;
    private String getBookingDetails;
    private String getHotelRoomsByPax;
    private String reserveHotelUrl;
    private String writeToLog;

    private String requestUrl;
    private String title;

    private static final String TAG = "HotelsManager";

    public static String getTAG() {
        return TAG;
    }

    /**
     * The lists start empty and fill only after a successful download, so read them after the
     * callback fires.
     */
    public HotelsManager(OnTaskCompleted callback) {
        this.hotels = new ArrayList<Hotel>();
        this.regions = new ArrayList<Region>();
        this.additionalProperties = new HashMap<String, Object>();
        this.callback = callback;
    }

    public ArrayList<Hotel> getHotels() {
        return hotels;
    }


    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }

    public String getCheckAvailabilityUrl() {
        return checkAvailabilityUrl;
    }

    public String getCheckHotelAvailability() {
        return checkHotelAvailability;
    }

    public String getGetBookingDetails() {
        return getBookingDetails;
    }

    public String getGetHotelRoomsByPax() {
        return getHotelRoomsByPax;
    }

    public String getReserveHotelUrl() {
        return reserveHotelUrl;
    }

    public String getWriteToLog() {
        return writeToLog;
    }

    /**
     * The lists are never cleared here, so a second call appends a second copy of the catalog.
     */
    public void initHotels(JSONObject json) {
        Logger.d(TAG,"mylog - initHotels");
        S3DownloadManager s3DownloadManager = new S3DownloadManager(this, true);
        requestUrl = JsonUtils.getString(json, "RequestUrl");
        title = JsonUtils.getString(json, "Title");

        checkAvailabilityUrl = JsonUtils.getString(json, "CheckAvailabilityUrl");
        checkHotelAvailability = JsonUtils.getString(json, "CheckHotelAvailability");
        getBookingDetails = JsonUtils.getString(json, "GetBookingDetails");
        getHotelRoomsByPax = JsonUtils.getString(json, "GetHotelRoomsByPax");
        reserveHotelUrl = JsonUtils.getString(json, "ReserveUrl");
        writeToLog = JsonUtils.getString(json, "WriteToLog");


        Logger.d(TAG,"mylog - initHotels requestUrl printHotels " + requestUrl);
        // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        s3DownloadManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utils.setContentVersionUrl(requestUrl), title);
    }

    @Override
    public void onTaskFailed(int error) {
        // Download errors pass their code through unchanged; only parse failures use code 1.
        callback.onTaskFailed(error);
    }

    @Override
    public void onStartApp() {

    }

    @Override
    public void onTaskCompleted(String result) {
        Logger.d(TAG, "mylog - the hotels catalog: " + result);
        try {
            // The cache key is rebuilt from requestUrl, so requestUrl must not change between
            // initHotels and this callback.
            String key = Utils.setContentVersionUrl(requestUrl);
            if (key != null && key.length() > 0 && result != null && result.length() > 0) {
                BeltefenApp.getInstance().getInitalJsons().put(key, result);
            }
            // A null or empty result throws here and is reported as error code 1.
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("regions");

            for (int i = 0; i < jsonArray.length(); i++) {
                regions.add(Region.parseRegionFromJson(jsonArray.getJSONObject(i)));
            }

            // If a hotel fails to parse, the regions and earlier hotels stay in the lists even
            // though failure is reported.
            for (int i = 0; i < jsonObject.getJSONArray("hotels").length(); i++) {
                hotels.add(Hotel.parseHotelsFromJson(jsonObject.getJSONArray("hotels").getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger.e("FlightLastSecond", "onTaskCompleted error " + e.toString());
            callback.onTaskFailed(1);
            return;
        }
        // The empty string signals success; callers read the data through getHotels and
        // getRegions.
        callback.onTaskCompleted("");
    }
}
