/*
 * Loads one tab's package catalog. init reads the tab settings from JSON and starts an
 * asynchronous download of the catalog, with this object as the download's listener. On success,
 * onTaskCompleted caches the raw text in the app's initial JSON map and calls parseCatalog, which
 * fills the featured IDs and the deal map. When a shared app counter reaches zero, the owner's
 * onStartApp is posted to the main thread. Failures go to the owner's onTaskFailed; the rest of
 * the class holds tab settings and event templates.
 */
package com.beltefen.packages;

import android.app.Activity;
import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.utils.JsonUtils;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagesTask implements OnTaskCompleted {

    private static final String TAG = "PackagesTask";
    private OnTaskCompleted mCallback = null;
    private String mErrorMessage = null;
    private String mEmptyCatalogMessage = null;
    private ArrayList<String> mFeaturedDeals = new ArrayList<String>();
    /**
     * LinkedHashMap keeps deals in catalog array order; a repeated ID replaces the earlier value
     * but keeps its original position.
     */
    private Map<String, Packages> mAllDeals = null;
    private String mReserveUrl = null;
    private String mRequestUrl = null;
    private String mCheckAvailabilityUrl = null;
    private String mAllItemsButtonTitle = null;

    private String mZoozProgramId;
    private String mZoozAppKey = null;
    private String mIconUrl = null;
    private String mModule = null;
    private String mTitle = null;
    private boolean mExpended = false;
    private boolean mIsShowEmptyCatalog = true;
    private String mId = null;
    /**
     * Both arrays hold nulls until a setter replaces them; a replacement third-level array needs
     * at least three elements, since getmThirdLvlEvent indexes 0 to 2 directly.
     */
    private String[] mSecondLvlEvent = new String[3];
    private String[] mThirdLvlEvent = new String[4];
    private String mOpenPaymentUrl;
    private String mErrorLogUrl;

    public PackagesTask(OnTaskCompleted callback) {
        mCallback = callback;
        mAllDeals = new LinkedHashMap<String, Packages>();
    }

    /**
     * Any exception here is only logged, so if it happens before the download starts, no catalog
     * arrives and this object never notifies its callback.
     */
    public void init(JSONObject tabJson) {

        try {
            mModule = JsonUtils.getString(tabJson, "Module");
            mTitle = JsonUtils.getString(tabJson, "Title");
            mId = JsonUtils.getString(tabJson, "Id");
            mExpended = JsonUtils.getBoolean(tabJson, "Expended");

            // Optional keys are read only when present, so these fields stay null otherwise; the
            // other keys are read without a presence check.
            if (tabJson.has("ZoozProgramID")) {
                mZoozProgramId = JsonUtils.getString(tabJson, "ZoozProgramID");
            }

            if (tabJson.has("LogServiceUrl")) {
                mErrorLogUrl = JsonUtils.getString(tabJson, "LogServiceUrl");
            }

            mIconUrl = JsonUtils.getString(tabJson, "IconUrl");
            mRequestUrl = JsonUtils.getString(tabJson, "RequestUrl");

            mReserveUrl = JsonUtils.getString(tabJson, "ReserveUrl");

            if (tabJson.has("OpenPaymentsUrl")) {
                mOpenPaymentUrl = JsonUtils.getString(tabJson, "OpenPaymentsUrl");
            }

            mCheckAvailabilityUrl = JsonUtils.getString(tabJson, "CheckAvailabilityUrl");

            // Passing this as listener routes the download outcome back into onTaskCompleted or
            // onTaskFailed below.
            S3DownloadManager download = new S3DownloadManager(this, true);

            // Arguments: catalog url, output file name
            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{Utils.setContentVersionUrl(mRequestUrl), mTitle});

            // An empty URL means no icon; a null one would throw here and land in the catch after
            // the download has already been started.
            if (!mIconUrl.equalsIgnoreCase("")) {
                Utils.downloadIcon(mIconUrl, BeltefenApp.getInstance());
            }

        } catch (Exception e) {
            Logger.e(TAG, "init " + e.toString());
        }

    }

    /**
     * Required keys use getString and getBoolean, which throw JSONException when absent; that
     * propagates to onTaskCompleted and is reported as failure 1. Featured IDs are appended to the
     * existing list, not replacing it.
     */
    public void parseCatalog(JSONObject catalogJson) throws JSONException {

        mEmptyCatalogMessage = catalogJson.getString("EmptyCatalogMessage");
        mErrorMessage = catalogJson.getString("ErrorMessage");

        mIsShowEmptyCatalog = catalogJson.getBoolean("ShowEmptyCatalog");

        // Featured pkg deals
        JSONArray featuredPkgDeals = JsonUtils.getJsonArray(catalogJson, "FeaturedPackages");

        // The null check means a missing "FeaturedPackages" key leaves the list unchanged; each
        // element is taken as a string ID.
        if (featuredPkgDeals != null) {
            for (int i = 0; i < catalogJson.getJSONArray("FeaturedPackages").length(); i++) {
                mFeaturedDeals.add(catalogJson.getJSONArray("FeaturedPackages").getString(i));
            }
        }

        // All pkg deals
        JSONArray pkgDealsJsonArray = JsonUtils.getJsonArray(catalogJson, "PackagesDeals");

        if (pkgDealsJsonArray != null) {

            for (int i = 0; i < pkgDealsJsonArray.length(); i++) {

                JSONObject pkgDeal = pkgDealsJsonArray.getJSONObject(i);

                // The ID is read outside the try, so a deal without "ID" aborts the whole parse,
                // while a failing Packages constructor only drops that one deal.
                String id = pkgDeal.getString("ID");
                Packages packages = null;
                try {
                    packages = new Packages(pkgDeal, BeltefenApp.getInstance());
                } catch (Exception e) {
                    if (e instanceof JSONException) {
                        Logger.e(TAG, "JSONException, package deal: id= " + id + " failed to load.", e);
                    } else {
                        Logger.e(TAG, "Exeption creating package deal: id=" + id, e);
                    }
                    // Nothing to do, continue without this deal
                }

                if (packages != null) {
                    mAllDeals.put(id, packages);
                }
            }

        }

        // The app keeps a shared counter that each completed parse decrements; only the parse that
        // brings it to zero triggers startup, posted to the main looper so onStartApp runs there
        // whatever thread parses. If parsing throws earlier, this decrement is skipped.
        if (BeltefenApp.getInstance().decrement() == 0) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onStartApp();
                }
            });
        }
    }

    @Override
    public void onTaskCompleted(String result) {

        try {
            // The cache key is the same versioned URL used for the download; a null or empty
            // result is not cached, and then fails in the JSONObject constructor and is reported
            // as failure 1.
            String url = Utils.setContentVersionUrl(mRequestUrl);
            if (url != null && url.length() > 0 && result != null && result.length() > 0) {
                BeltefenApp.getInstance().getInitalJsons().put(url, result);
            }
            parseCatalog(new JSONObject(result));

        } catch (Exception e) {

            if (e instanceof JSONException) {
                Logger.e(TAG, "JSONException, while creating packages catalog", e);
            } else {
                Logger.e(TAG, "Exception creating packages catalog", e);
            }

            // Parse failures always report 1, whereas download failures forward the manager's own
            // status through onTaskFailed.
            mCallback.onTaskFailed(1);
        }

    }

	@Override
	public void onTaskFailed(int downloadStatus) {
		Logger.e(TAG, "onTaskFailed " + downloadStatus);
		// The download status is forwarded unchanged to the owner.
		mCallback.onTaskFailed(downloadStatus);
	}

    @Override
    public void onStartApp() {
        // not in use
    }

    /**
     * Null when the tab JSON has no "ZoozProgramID" key.
     */
    public String getZoozProgramId() {
        return mZoozProgramId;
    }

    public OnTaskCompleted getmCallback() {
        return mCallback;
    }

    public void setmCallback(OnTaskCompleted mCallback) {
        this.mCallback = mCallback;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public String getmEmptyCatalogMessage() {
        return mEmptyCatalogMessage;
    }

    public void setmEmptyCatalogMessage(String mEmptyCatalogMessage) {
        this.mEmptyCatalogMessage = mEmptyCatalogMessage;
    }

    /**
     * Returns the live list, so callers see later additions from parseCatalog and their changes
     * affect this task.
     */
    public ArrayList<String> getmFeaturedDeals() {
        return mFeaturedDeals;
    }

    public void setmFeaturedDeals(ArrayList<String> mFeaturedDeals) {
        this.mFeaturedDeals = mFeaturedDeals;
    }

    public Map<String, Packages> getmAllDeals() {
        return mAllDeals;
    }

    public void setmAllDeals(Map<String, Packages> mAllDeals) {
        this.mAllDeals = mAllDeals;
    }

    public String getmReserveUrl() {
        return mReserveUrl;
    }

    public void setmReserveUrl(String mReserveUrl) {
        this.mReserveUrl = mReserveUrl;
    }

    public String getmRequestUrl() {
        return mRequestUrl;
    }

    public void setmRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    public String getmCheckAvailabilityUrl() {
        return mCheckAvailabilityUrl;
    }

    public void setmCheckAvailabilityUrl(String mCheckAvailabilityUrl) {
        this.mCheckAvailabilityUrl = mCheckAvailabilityUrl;
    }

    public String getmAllItemsButtonTitle() {
        return mAllItemsButtonTitle;
    }

    public void setmAllItemsButtonTitle(String mAllItemsButtonTitle) {
        this.mAllItemsButtonTitle = mAllItemsButtonTitle;
    }

    public String getmZoozAppKey() {
        return mZoozAppKey;
    }

    public void setmZoozAppKey(String mZoozAppKey) {
        this.mZoozAppKey = mZoozAppKey;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmModule() {
        return mModule;
    }

    public void setmModule(String mModule) {
        this.mModule = mModule;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean ismExpended() {
        return mExpended;
    }

    public void setmExpended(boolean mExpended) {
        this.mExpended = mExpended;
    }

    public boolean ismIsShowEmptyCatalog() {
        return mIsShowEmptyCatalog;
    }

    public void setmIsShowEmptyCatalog(boolean mIsShowEmptyCatalog) {
        this.mIsShowEmptyCatalog = mIsShowEmptyCatalog;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Returns the stored array itself; unlike the third-level getter it does no placeholder
     * substitution.
     */
    public String[] getmSecondLvlEvent() {
        return mSecondLvlEvent;
    }

    public void setmSecondLvlEvent(String[] mSecondLvlEvent) {
        this.mSecondLvlEvent = mSecondLvlEvent;
    }

    /**
     * Builds a new array, leaving the stored templates untouched. Element 1 has "[Destination]"
     * replaced by dest and element 2 has "[Position]" replaced by position; index 0 and indexes 3
     * and up are copied as they are. For example, "Deal [Destination]" with dest "Rome" becomes
     * "Deal Rome". A null dest or position throws when its placeholder is present.
     */
    public String[] getmThirdLvlEvent(String dest, String position) {
        String[] output = new String[mThirdLvlEvent.length];
        output[0] = mThirdLvlEvent[0];
        output[1] = mThirdLvlEvent[1];
        if (output[1] != null && output[1].contains("[Destination]")) {
            output[1] = mThirdLvlEvent[1].replace("[Destination]", dest);
        }
        output[2] = mThirdLvlEvent[2];
        if (output[2] != null && output[2].contains("Position]")) {
            output[2] = mThirdLvlEvent[2].replace("[Position]", position);
        }
        for (int i = 3; i < mThirdLvlEvent.length; i++) {
            output[i] = mThirdLvlEvent[i];
        }
        return output;
    }

    public void setmThirdLvlEvent(String[] mThirdLvlEvent) {
        this.mThirdLvlEvent = mThirdLvlEvent;
    }

    /**
     * Null unless the tab JSON had "OpenPaymentsUrl".
     */
    public String getOpenPaymentUrl() {
        return mOpenPaymentUrl;
    }

    /**
     * Null unless the tab JSON had "LogServiceUrl".
     */
    public String getErrorLogUrl() {
        return mErrorLogUrl;
    }
}
