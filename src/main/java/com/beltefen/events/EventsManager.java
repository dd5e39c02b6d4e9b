/*
 * Loads an events feed: initEvents reads endpoint settings from a config object and starts an
 * asynchronous download, with this instance as the listener. When the download succeeds,
 * onTaskCompleted caches the raw response, stores the parsed object on the app instance, builds a
 * filter list for each filter type and parses each item into an Event. It then signals the
 * caller's callback with an empty string. Parse errors report code 1, and download failures pass
 * their code through unchanged.
 */
package com.beltefen.events;

import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsManager implements OnTaskCompleted {

    private static final String TAG = "EventsManager";


    private OnTaskCompleted callback;
    private HashMap<EventFilter.FilterTypes, ArrayList<EventFilter>> eventFilters = new HashMap<>();
    private ArrayList<Event> events = new ArrayList<>();
    /**
     * logServiceUrl keeps its initial value when LogServiceUrl is null in the config; the other
     * URLs stay null until initEvents runs.
     */
    private String id, title, requestUrl, reserveUrl, checkAvailabilityUrl, logServiceUrl = "", couponUrl;
    /**
     * Maps each filter type to the index of its entry flagged isDefault; if several are flagged,
     * the last one wins.
     */
    private HashMap<EventFilter.FilterTypes, Integer> originalEventDefault = new HashMap<>();



    public EventsManager(OnTaskCompleted callback) {
        this.callback = callback;
    }


    /**
     * Each required key is read with getString, so a missing key throws before any download
     * starts.
     */
    public void initEvents(final JSONObject jsonObject) throws Exception {
        S3DownloadManager downloadManager = new S3DownloadManager(this, true);
        id = jsonObject.getString("Id");
        title = jsonObject.getString("Title");
        requestUrl = jsonObject.getString("RequestUrl");
        reserveUrl = jsonObject.getString("ReserveUrl");
        if(!jsonObject.isNull("LogServiceUrl")){
            logServiceUrl = jsonObject.getString("LogServiceUrl");
        }
        checkAvailabilityUrl = jsonObject.getString("CheckAvailabilityUrl");
        couponUrl = jsonObject.getString("CouponUrl");

        Logger.d(TAG, "mylog - ---------- the CouponUrl   " + couponUrl);

        downloadManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utils.setContentVersionUrl(requestUrl), title);
    }


    /**
     * getJSONArray throws if this type's array is absent, which aborts the whole parse in
     * onTaskCompleted.
     */
    private void setFilterMap(JSONObject jsonObject, EventFilter.FilterTypes type) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray(type.toString());
        ArrayList<EventFilter> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            res.add(new EventFilter(jsonArray.getJSONObject(i).getBoolean("isDefault"), jsonArray.getJSONObject(i).getString("key"), jsonArray.getJSONObject(i).getString("label")));
            if (jsonArray.getJSONObject(i).getBoolean("isDefault")) {
                 originalEventDefault.put(type, i);
            }
        }
        eventFilters.put(type, res);
    }

    @Override
    public void onStartApp() {

    }

    @Override
    public void onTaskCompleted(String response) {

        try {

            String url =Utils.setContentVersionUrl(requestUrl);
            // The cache is keyed by the same URL the request used, and is written only when both
            // the URL and the response are non-empty.
            if (url!=null && url.length()>0 && response!=null && response.length()>0)
                BeltefenApp.getInstance().getInitalJsons().put(url, response);

            JSONObject eventsObject = new JSONObject(response);

            BeltefenApp.getInstance().setEventObject(eventsObject);
            JSONObject jsonFilters = eventsObject.getJSONObject("filters");
            // Every FilterTypes value must have a matching array under "filters".
            for (int i = 0; i < EventFilter.FilterTypes.values().length; i++) {
                setFilterMap(jsonFilters, EventFilter.FilterTypes.values()[i]);
            }
            // The events list is never cleared, so each completed response appends its items to
            // the list.
            for (int i = 0; i < eventsObject.getJSONArray("items").length(); i++) {
                Event event = Event.parseEventFromJson(eventsObject.getJSONArray("items").getJSONObject(i));
                events.add(event);
            }
            callback.onTaskCompleted("");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onTaskFailed(1);
        }
    }

    @Override
    public void onTaskFailed(int errorCode) {
        callback.onTaskFailed(errorCode);
    }

    public HashMap<EventFilter.FilterTypes, ArrayList<EventFilter>> getEventFilters() {
        return eventFilters;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public String getId() {
        return id;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getReserveUrl() {
        return reserveUrl;
    }

    public String getCheckAvailabilityUrl() {
        return checkAvailabilityUrl;
    }

    /**
     * Unboxing throws NullPointerException when no default was recorded for the type, including
     * before loading finishes.
     */
    public int getOriginalEventDefault(EventFilter.FilterTypes type) {
        return originalEventDefault.get(type);
    }

    public String getLogServiceUrl() {
        return logServiceUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }
}
