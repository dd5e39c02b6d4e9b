/*
 * An Application subclass that serves as the process-wide store for shared state: booking
 * selections, banner placement numbers, content texts, catalog maps, feature managers and the
 * Volley request queue. onCreate registers this object with the process lifecycle, starts the
 * Facebook SDK, publishes the instance through getInstance and creates the catalog maps. Any call
 * that reaches those maps before onCreate returns finds them null, and getInstance returns null
 * until then. The ON_START and ON_STOP callbacks keep the static IS_APP_IN_FOREGROUND flag current
 * for activities to read. Most other members are plain accessors with no checks, so values read
 * back are exactly what callers last stored.
 */
package com.obmevex.beltefen;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.beltefen.enteties.app_content.AppContent;
import com.beltefen.enteties.app_content.Configuration;
import com.beltefen.events.EventsManager;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.hotels.AvailableRoom;
import com.beltefen.hotels.HotelRoomsList;
import com.beltefen.hotels.HotelsManager;
import com.beltefen.hotels.OrderPayments;
import com.beltefen.hotels.ResponseReserveRoom;
import com.beltefen.packages.PackagesTask;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;
import com.beltefen.webview.WebViewLastSecond;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App global data.
 */
public class BeltefenApp extends Application implements LifecycleObserver {

    /**
     * These static fields carry the booking flow's selections and responses from one screen to the
     * next; nothing in this class clears them, so they keep their last value until other code
     * overwrites them.
     */
    public static AvailableRoom selected_room_1;
    public static HotelRoomsList available_rooms;
    public static ResponseReserveRoom responseReserveRoom;
    public static String responseRoomsbyPax;
    public static OrderPayments orderPayments;
    public static AvailableRoom selected_room_2;
    /**
     * The start index, interval and max fields for the three banner groups all begin at -1, and
     * nothing in this class assigns them, so -1 is what readers see until other code writes a
     * value.
     */
    public static int hotel_banners_start_index = -1, flight_banners_start_index = -1, events_banners_start_index = -1;
    public static int hotel_banners_interval = -1, flight_banners_interval = -1, events_banners_interval = -1;
    public static int hotel_banners_max = -1, flight_banners_max = -1, events_banners_max = -1;

    private static final String TAG = "BeltefenApp";
    private String creditGuardUrl, creditGuardTerminalNumber, generalApiErrorMessage, creditGuardTokenizeErrorMessage, errorPopupTitle, errorPopupButtonText,errorPopupButton;
    private boolean wasInFlightModeOnce, wasInHotelsModeOnce, wasInEventModeOnce;
    private JSONObject AllDataJSON, eventObject;
    private JSONArray dataJson;
    /**
     * Created in onCreate and emptied by clearCatalogs; getInitalJsons hands out this live map, so
     * callers fill and read it directly.
     */
    private Map<String, String> initalJsons;
    AppContent appContent;

    //Exposing the hp texts objects
    private String hpFlightsNoDealsMessageTitle;
    private String hpFlightsNoDealsMessageSubtitle;
    private String hpHotelsNoDealsMessageTitle;
    private String hpHotelsNoDealsMessageSubtitle;
    private String hpShowsNoDealsMessageTitle;
    private String hpShowsNoDealsMessageSubtitle;

    /**
     * Written only by appInForeground and appInBackground, and false until the first process
     * ON_START arrives.
     */
    public static boolean IS_APP_IN_FOREGROUND;

    public static AppEventsLogger logger;//Facebook

    private boolean mNeedToRefreshCatalogs = false;

    /**
     * LinkedHashMap keeps insertion order, so callers iterating the maps returned by the getters
     * see entries in the order they were added.
     */
    private Map<String, FlightLastSecond> FlightContainer;
    private Map<String, WebViewLastSecond> WebViewContainer;
    private Map<String, PackagesTask> packagesContainer;
    /**
     * Built when the object is constructed rather than in onCreate, and clearCatalogs leaves it
     * untouched, so module lists outlive a catalog clear.
     */
    private final Map<String, List<JSONObject>> mModuleContainer = new HashMap<>();

    /**
     * The presence of a key marks a module as having a coupon, and the value is the URL returned
     * by getCouponApiUrl.
     */
    private Map<Consts.Module, String> mHasCouponMap;

    private static BeltefenApp sInstance;

    /**
     * Each timestamp is stamped by the matching manager setter with the wall-clock time in
     * milliseconds.
     */
    private long mEventsDownloadTime;
    private long mHotelsDownloadTime;
    private EventsManager mEventsManager;
    private HotelsManager mHotelsManager;

    /**
     * Shared counter; increment and decrement return the value after the change, and nothing
     * bounds it, so more decrements than increments make it negative.
     */
    private final AtomicInteger mTaskCounter = new AtomicInteger(0);
    private RequestQueue mRequestQueue, mRequestQueueNoSSLV3;
    /**
     * Holds a copy of the raw app content in the com.obmevex.json type; it stays null until
     * setRawAppcontentData succeeds.
     */
    private com.obmevex.json.JSONArray mFixedAppcontentData = null;

    /**
     * Returns the static signature field, which is null until some code assigns it.
     */
    public String getGlideSignature(){
        return flight_destination_images_signature;
    }

    public static String flight_destination_images_signature;
    private boolean showInsuranceSection = false;
    private String insuranceMessage;
    private String insurancePopUpText;
    private String insuranceButtonText;
    private String insurancePopUpTitle;
    /**
     * Starts as an empty string, not null, so callers reading it before a setter runs get "".
     */
    private String flightDetailsBannerId = "";
    private boolean eventSectionEnable = false;
    private boolean isInEventsMode = false;
    private boolean isInHotelsMode;

    /**
     * Order matters: the SDK is initialized before activateApp and newLogger use it, and sInstance
     * is published before the maps are created, so a getInstance caller running in between would
     * still find null containers.
     */
    public void onCreate() {
        Logger.d(TAG,"mylog - onCreate");
        super.onCreate();
        // ProcessLifecycleOwner reports ON_START and ON_STOP for the whole process, not for single
        // activities, so the flag reflects whether any activity of the app is visible.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Stored in a static field so any code can log events without a Context.
        logger = AppEventsLogger.newLogger(this);

        sInstance = this;
        FlightContainer = new LinkedHashMap<>();
        WebViewContainer = new LinkedHashMap<>();
        packagesContainer = new LinkedHashMap<>();
        mHasCouponMap = new HashMap<>();
        initalJsons = new HashMap<>();
    }

    /**
     * Dispatched once when the first activity of the process starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appInForeground() {
        IS_APP_IN_FOREGROUND = true;
        Logger.d(TAG,"mylog - lifecycle now app FOREGROUND");
    }

    /**
     * Dispatched after the last activity of the process stops, so switching between the app's own
     * activities does not flip the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appInBackground() {
        IS_APP_IN_FOREGROUND = false;
        Logger.d(TAG,"mylog - lifecycle now app BACKGROUND");
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized BeltefenApp getInstance() {
        return sInstance;
    }

    /**
     * Decrement task counter
     */
    public synchronized int decrement() {
        return mTaskCounter.decrementAndGet();
    }

    /**
     * Increment task counter
     */
    public synchronized int increment() {
        return mTaskCounter.incrementAndGet();
    }

    public RequestQueue getRequestQueue() {
        Logger.d(TAG,"mylog - getRequestQueue");
        // Created lazily on first use with the application context, so the queue does not hold a
        // reference to any Activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public RequestQueue getmRequestQueueNoSSLv3() {
        Logger.d(TAG,"mylog - getmRequestQueueNoSSLv3");
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag is set before the request is queued, so a later cancelPendingRequests with the
        // same tag can cancel it.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added through this overload shares the tag "BeltefenApp", so
        // cancelPendingRequests("BeltefenApp") cancels all of them at once.
        req.setTag("BeltefenApp");
        getRequestQueue().add(req);
    }

    public <T> void addToNoSSLV3RequestQueue(Request<T> req) {
        req.setTag("BeltefenApp");
        getmRequestQueueNoSSLv3().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no queue has been created yet there is nothing pending, so the call does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Empties the flight, web view, packages and initial JSON maps; mModuleContainer and
     * mHasCouponMap are not cleared.
     */
    public void clearCatalogs() {
        FlightContainer.clear();
        WebViewContainer.clear();
        packagesContainer.clear();
        initalJsons.clear();
    }


    /**
     * put replaces any list already stored under the same module key.
     */
    public void addToModuleContainer(String module, List<JSONObject> moduleJsonObject) {
        mModuleContainer.put(module, moduleJsonObject);
    }

    public Map<String, List<JSONObject>> getModuleContainer() {
        return mModuleContainer;
    }


    public Map<String, FlightLastSecond> getFlightContainer() {
        return FlightContainer;
    }

    public Map<String, WebViewLastSecond> getWebViewHotelContainer() {
        return WebViewContainer;
    }

    public Map<String, PackagesTask> getPackagesContainer() {
        return packagesContainer;
    }

    public com.obmevex.json.JSONArray getFixedAppcontentData() {
        return mFixedAppcontentData;
    }

    public void setInHotelsMode(boolean inHotelsMode) {
        isInHotelsMode = inHotelsMode;
    }

    /**
     * Copies by serializing to text and re-parsing into the other JSON type; a null argument
     * throws from toString, and if parsing throws, the field keeps its previous value because the
     * assignment runs only after construction.
     */
    public void setRawAppcontentData(JSONArray rawAppcontentData) throws Exception {
        this.mFixedAppcontentData = new com.obmevex.json.JSONArray(rawAppcontentData.toString());
    }

    public void addHasCouponModule(Consts.Module module, String couponUrl) {
        this.mHasCouponMap.put(module, couponUrl);
    }

    /**
     * Uses containsKey, so a module added with a null URL still reports true while getCouponApiUrl
     * returns null for it.
     */
    public boolean getModuleHasCoupon(Consts.Module module) {
        return mHasCouponMap.containsKey(module);
    }

    public String getCouponApiUrl(Consts.Module module) {
        return mHasCouponMap.get(module);
    }

    public boolean isNeedToRefreshCatalogs() {
        return mNeedToRefreshCatalogs;
    }

    public void setNeedToRefreshCatalogs(boolean sNeedToRefreshCatalogs) {
        this.mNeedToRefreshCatalogs = sNeedToRefreshCatalogs;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public boolean isShowInsuranceSection() {
        return showInsuranceSection;
    }

    public void setShowInsuranceSection(boolean showInsuranceSection) {
        this.showInsuranceSection = showInsuranceSection;
    }

    public String getInsuranceMessage() {
        return insuranceMessage;
    }

    public void setInsuranceMessage(String insuranceMessage) {
        this.insuranceMessage = insuranceMessage;
    }


    public String getInsurancePopUpText() {
        return insurancePopUpText;
    }

    public void setInsurancePopUpText(String insurancePopUpText) {
        // Unlike the other setters, this one calls replace on its argument, so passing null throws
        // a NullPointerException.
        this.insurancePopUpText = insurancePopUpText.replace("\n", System.getProperty("line.separator"));
    }

    public String getInsuranceButtonText() {
        return insuranceButtonText;
    }

    public void setInsuranceButtonText(String insuranceButtonText) {
        this.insuranceButtonText = insuranceButtonText;
    }

    public String getInsurancePopUpTitle() {
        return insurancePopUpTitle;
    }

    public void setInsurancePopUpTitle(String insurancePopUpTitle) {
        this.insurancePopUpTitle = insurancePopUpTitle;
    }

    public boolean isEventSectionEnable() {
        return eventSectionEnable;
    }

    public void setEventSectionEnable(boolean eventSectionEnable) {
        this.eventSectionEnable = eventSectionEnable;
    }

    public boolean isInEventsMode() {
        return isInEventsMode;
    }

    public void setInEventsMode(boolean inEventsMode) {
        isInEventsMode = inEventsMode;
    }



    public EventsManager getmEventsManager() {
        return mEventsManager;
    }

    public HotelsManager getmHotelsManager() {
        return mHotelsManager;
    }

    public void setWasInHotelsModeOnce(boolean wasInHotelsModeOnce) {
        this.wasInHotelsModeOnce = wasInHotelsModeOnce;
    }

    public void setmEventsManager(EventsManager mEventsManager) {
        // The timestamp is refreshed on every call, even when the manager passed in is null.
        this.mEventsManager = mEventsManager;
        mEventsDownloadTime = System.currentTimeMillis();
    }

    public long getmEventsDownloadTime() {
        return mEventsDownloadTime;
    }

    public String getErrorPopupTitle() {
        return errorPopupTitle;
    }

    public void setErrorPopupTitle(String errorPopupTitle) {
        this.errorPopupTitle = errorPopupTitle;
    }

    public String getErrorPopupButtonText() {
        return errorPopupButtonText;
    }

    public void setErrorPopupButtonText(String errorPopupButtonText) {
        this.errorPopupButtonText = errorPopupButtonText;
    }

    public String getGeneralApiErrorMessage() {
        return generalApiErrorMessage;
    }

    public void setGeneralApiErrorMessage(String generalApiErrorMessage) {
        this.generalApiErrorMessage = generalApiErrorMessage;
    }

    public String getCreditGuardTokenizeErrorMessage() {
        return creditGuardTokenizeErrorMessage;
    }

    public void setCreditGuardTokenizeErrorMessage(String creditGuardTokenizeErrorMessage) {
        this.creditGuardTokenizeErrorMessage = creditGuardTokenizeErrorMessage;
    }

    public String getCreditGuardUrl() {
        return creditGuardUrl;
    }

    public void setCreditGuardUrl(String creditGuardUrl) {
        this.creditGuardUrl = creditGuardUrl;
    }

    public String getCreditGuardTerminalNumber() {
        return creditGuardTerminalNumber;
    }

    public void setCreditGuardTerminalNumber(String creditGuardTerminalNumber) {
        this.creditGuardTerminalNumber = creditGuardTerminalNumber;
    }


    public void setmHotelsManager(HotelsManager hotelsManager) {
        // Same pattern as setmEventsManager: stores the manager and records the current time in
        // mHotelsDownloadTime.
        this.mHotelsManager = hotelsManager;
        mHotelsDownloadTime = System.currentTimeMillis();
    }


    public boolean wasInEventModeOnce() {
        return wasInEventModeOnce;
    }

    public void setWasInEventModeOnce(boolean wasInEventModeOnce) {
        this.wasInEventModeOnce = wasInEventModeOnce;
    }

    public boolean getWasInFlightModeOnce() {
        return wasInFlightModeOnce;
    }

    public void setWasInFlightModeOnce(boolean wasInFlightModeOnce) {
        this.wasInFlightModeOnce = wasInFlightModeOnce;
    }

    public String getErrorPopupButton() {
        return errorPopupButton;
    }

    public void setErrorPopupButton(String errorPopupButton) {
        this.errorPopupButton = errorPopupButton;
    }

    public String getFlightDetailsBannerId() {
        return flightDetailsBannerId;
    }

    public void setFlightDetailsBannerId(String flightDetailsBannerId) {
        this.flightDetailsBannerId = flightDetailsBannerId;
    }

    public JSONObject getEventObject() {
        return eventObject;
    }

    public void setEventObject(JSONObject eventObject) {
        this.eventObject = eventObject;
    }

    public void setAppContent(AppContent appContent) {
        this.appContent = appContent;
    }

    public AppContent getAppContentObject() {
        return appContent;
    }

    public Configuration getConfiguration() {
        // Throws a NullPointerException if setAppContent has not been called yet.
        return appContent.getConfiguration();
    }

    public void setDataJson(JSONArray dataJson) {
        this.dataJson = dataJson;
    }


    public JSONArray getDataJson() {
        return dataJson;
    }


    public JSONObject getAppcontent() {
        // Returns the JSON object stored by setAllDataJSON, not the AppContent stored by
        // setAppContent.
        return AllDataJSON;
    }


    public void setAllDataJSON(JSONObject allDataJSON) {
        Logger.d(TAG,"mylog - setAllDataJSON - allDataJSON: " + "------- CAN SEE JSON HERE ---------");
        this.AllDataJSON = allDataJSON;
    }

    /**
     * Returns the live map, so changes by callers are seen by everyone and are undone by
     * clearCatalogs.
     */
    public Map<String, String> getInitalJsons() {
        return initalJsons;
    }

    public String getHPFlightsNoDealsMessageTitle(){
        return hpFlightsNoDealsMessageTitle;
    }
    public String getHPFlightsNoDealsMessageSubtitle(){
        return hpFlightsNoDealsMessageSubtitle;
    }
    public String getHPHotelsNoDealsMessageTitle(){
        return hpHotelsNoDealsMessageTitle;
    }
    public String getHPHotelsNoDealsMessageSubtitle(){
        return hpHotelsNoDealsMessageSubtitle;
    }
    public String getHPShowsNoDealsMessageTitle(){
        return hpShowsNoDealsMessageTitle;
    }
    public String getHPShowsNoDealsMessageSubtitle(){
        return hpShowsNoDealsMessageSubtitle;
    }

    public void setHPFlightsNoDealsMessageTitle(String flightsTitle) { this.hpFlightsNoDealsMessageTitle = flightsTitle; }
    public void setHPFlightsNoDealsMessageSubtitle(String flightsMessage) { this.hpFlightsNoDealsMessageSubtitle = flightsMessage; }
    public void setHPHotelsNoDealsMessageTitle(String hotelsTitle) { this.hpHotelsNoDealsMessageTitle = hotelsTitle; }
    public void setHPHotelsNoDealsMessageSubtitle(String hotelsMessage) { this.hpHotelsNoDealsMessageSubtitle = hotelsMessage; }
    public void setHPShowsNoDealsMessageTitle(String showsTitle) { this.hpShowsNoDealsMessageTitle = showsTitle; }
    public void setHPShowsNoDealsMessageSubtitle(String showsMessage) { this.hpShowsNoDealsMessageSubtitle = showsMessage;  }

    public BeltefenApp getApplication(){
        return this;
    }

}
