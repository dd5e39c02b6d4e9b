package com.beltefen.flights;

import android.os.AsyncTask;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.TestVersionManager;
import com.beltefen.connection.OnTaskCompleted;
import com.beltefen.connection.S3DownloadManager;
import com.beltefen.utils.JsonUtils;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the last-second flights module. initial starts the download, onTaskCompleted caches and
 * parses the result, and createFlightObject fills ArrayFlight and signals the caller.
 */
public class FlightLastSecond implements OnTaskCompleted{
    private static final String TAG = "FlightLastSecond";
    OnTaskCompleted MainActivityObj;
    public String EmptyCatalogMessage=null;
    public boolean mIsShowEmptyCatalog=true;
    public String mZoozProgramId;
    JSONObject GetModuleBeltefen=new JSONObject();
    public JSONArray mFeaturedFlights=null;
    JSONArray AllinfoFlight=new JSONArray();
    public String mZoozAppKey=null;
    /**
     * A LinkedHashMap, so flights iterate in the order the server listed them.
     */
    public Map<String, FlightBaseClass> ArrayFlight=new LinkedHashMap<String, FlightBaseClass>();
    public Map<String,Person> StringInforamtionPersonDetail=new HashMap<>();
    public SessionClientDataFlight SessionClientDetail=new SessionClientDataFlight();
    public String ReserveUrl;
    public int MinForList;
    public String AllItemsButtonTitle;
    public String Module;
    public String Title;
    String RequestUrl;
    public String Expended;
    public String Id;
    public String CheckAvailabilityUrl;
    public String OpenPaymentUrl;
    Map<String,String> StringInformationBaseFlight;
    Map<String,String> StringInformationFlightFrom;
    Map<String,String> StringInformationFlightTo;
    // analytics params
    public String Category ="-1";
    public String Action = "null";
    public String Label = "null";

    // runtime params
    private String mErrorLogUrl;

    public FlightLastSecond(){

    }
    /**
     * Obj receives onStartApp and onTaskFailed. The no-argument constructor leaves it null.
     */
    public FlightLastSecond(OnTaskCompleted Obj){
        MainActivityObj=Obj;
    }
    public JSONObject FlightLastSecJsonObj=new JSONObject();
    /**
     * Reads the module settings, then starts the asynchronous download. Any exception is only
     * logged, so no download starts and the caller is not told.
     */
    public void initial(JSONObject initalJson){
        try{
            this.ReserveUrl = JsonUtils.getString(initalJson, "ReserveUrl");
            this.Module = JsonUtils.getString(initalJson, "Module");
            this.Title = JsonUtils.getString(initalJson, "Title");
            this.Expended = JsonUtils.getString(initalJson, "Expended");
            // The "[ABTesting]" placeholder is swapped for the test group appendix, so the fetched
            // content depends on the user's test group.
            this.RequestUrl = JsonUtils.getString(initalJson, "RequestUrl").replace("[ABTesting]", TestVersionManager.getGroupNameApendix());
            Logger.d(TAG, "mylog ABTesting-> " + TestVersionManager.getGroupNameApendix());
            this.Id = JsonUtils.getString(initalJson, "Id");
            this.CheckAvailabilityUrl = JsonUtils.getString(initalJson, "CheckAvailabilityUrl");
            mErrorLogUrl = JsonUtils.getString(initalJson, "LogServiceUrl");

            // AnalyticsEvent is optional. Without it the defaults "-1", "null" and "null" are
            // kept.
            if(initalJson != null && initalJson.has("AnalyticsEvent")) {
                JSONObject jo = initalJson.getJSONObject("AnalyticsEvent");
                this.Category = JsonUtils.getString(jo, "Category");
                this.Action = JsonUtils.getString(jo, "Action");
                this.Label = JsonUtils.getString(jo, "Label");
            }

            Logger.d(TAG, "mylog -  44 before decrypt");
            Logger.d(TAG, "mylog -  44 after initial after decrypt");
            S3DownloadManager downloader = new S3DownloadManager(this, true);
            // Runs on the thread pool executor, so this download does not wait behind other
            // AsyncTasks on the serial default. The result comes back to this object through
            // onTaskCompleted or onTaskFailed.
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Utils.setContentVersionUrl(RequestUrl), Title});
        }catch (Exception e){
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: FlightLastSecond Function :initial");
        }
    }
    /**
     * Fills the catalog fields and ArrayFlight from the downloaded JSON. Exceptions are logged,
     * and whatever was parsed before the failure is kept.
     */
    public void createFlightObject(JSONObject AllData){
       GetModuleBeltefen=AllData;

        try{
            // Both keys are required. getString and getBoolean throw if either is missing, which
            // skips all flight parsing.
            EmptyCatalogMessage=GetModuleBeltefen.getString("EmptyCatalogMessage");
            mIsShowEmptyCatalog = GetModuleBeltefen.getBoolean("ShowEmptyCatalog");
            // isNull is true for a missing key and for JSON null alike, so mFeaturedFlights is
            // never null once this line runs.
            if(!GetModuleBeltefen.isNull("FeaturedFlights"))
                mFeaturedFlights = GetModuleBeltefen.getJSONArray("FeaturedFlights");
            else
                mFeaturedFlights = new JSONArray();
            try{
                AllinfoFlight=GetModuleBeltefen.getJSONArray("Flights");
            }
            catch(Exception e){
                // Reached when "Flights" is not an array. Only JSON null (read back as the text
                // "null") clears AllinfoFlight. Any other non-array value leaves the previous
                // array in place. A missing key throws here and skips the whole loop.
                String CheckNullArray=GetModuleBeltefen.getString("Flights");
                if (CheckNullArray.equalsIgnoreCase("null")){
                  AllinfoFlight=null;
                }

            }

            if (AllinfoFlight!=null){
                for (int i=0;i<AllinfoFlight.length();i++){
                    // Fresh maps for each flight, so every FlightBaseClass holds its own maps.
                    // After the loop, these fields still point at the last flight's maps.
                    StringInformationBaseFlight=new HashMap<>();
                    StringInformationFlightFrom=new HashMap<>();
                    StringInformationFlightTo=new HashMap<>();
                    JSONObject FlightInfoInners=AllinfoFlight.getJSONObject(i);
                    StringInformationBaseFlight.put("Id",FlightInfoInners.getString("Id"));
                    StringInformationBaseFlight.put("DealCountryName",FlightInfoInners.getString("DealCountryName"));
                    StringInformationBaseFlight.put("DealDestinationName", FlightInfoInners.getString("DealDestinationName"));
                    StringInformationBaseFlight.put("PriceTitle", FlightInfoInners.getString("PriceTitle"));
                    StringInformationBaseFlight.put("PriceInShekel", FlightInfoInners.getString("PriceInShekel"));
                    StringInformationBaseFlight.put("InfantPriceTitle", FlightInfoInners.getString("InfantPriceTitle"));
                    StringInformationBaseFlight.put("InfantPriceInShekel", FlightInfoInners.getString("InfantPriceInShekel"));
                    StringInformationBaseFlight.put("AvailableSeats", FlightInfoInners.getString("AvailableSeats"));
                    StringInformationBaseFlight.put("FlightsDatesText", FlightInfoInners.getString("FlightsDatesText"));
                    StringInformationBaseFlight.put("SalePrice", FlightInfoInners.getString("SalePrice"));
                    StringInformationBaseFlight.put("SalePriceInfant", FlightInfoInners.getString("SalePriceInfant"));
                    StringInformationBaseFlight.put("SalePriceCurrency", FlightInfoInners.getString("SalePriceCurrency"));
                    StringInformationBaseFlight.put("FlightsDaysInWeek", FlightInfoInners.getString("FlightsDaysInWeek"));
                    StringInformationBaseFlight.put("Weekday", FlightInfoInners.getString("Weekday"));
                    StringInformationBaseFlight.put("VacDurations", FlightInfoInners.getString("VacDurations"));
                    StringInformationBaseFlight.put("Remarks", FlightInfoInners.getString("Remarks"));
                    StringInformationBaseFlight.put("HotelSearchUrl", FlightInfoInners.getString("HotelSearchUrl"));
                    StringInformationBaseFlight.put("CommentBegining", FlightInfoInners.getString("CommentBegining"));
                    // The boolean is stored as the text "true" or "false", because the map holds
                    // only strings.
                    StringInformationBaseFlight.put("IsToShowCommentInPop", String.valueOf(FlightInfoInners.getBoolean("IsToShowCommentInPop")));

                    // getJSONArray throws if the key is missing. An empty array makes
                    // getJSONObject(0) throw. Either way the loop stops, and flights added before
                    // this one stay in ArrayFlight.
                    JSONArray InboundFlights=FlightInfoInners.getJSONArray("InboundFlights");
                    // only the first inbound flight is used
                    JSONObject InboundFlightsInners=InboundFlights.getJSONObject(0);
                    StringInformationFlightFrom.put("AirlineName",InboundFlightsInners.getString("AirlineName"));
                    StringInformationFlightFrom.put("AirlineIconUrl",InboundFlightsInners.getString("AirlineIconUrl"));
                    StringInformationFlightFrom.put("FlightNumber", InboundFlightsInners.getString("FlightNumber"));
                    StringInformationFlightFrom.put("DepartureATA", InboundFlightsInners.getString("DepartureATA"));
                    StringInformationFlightFrom.put("DepartureATATitle", InboundFlightsInners.getString("DepartureATATitle"));
                    StringInformationFlightFrom.put("DepartureDayTitle", InboundFlightsInners.getString("DepartureDayTitle"));
                    StringInformationFlightFrom.put("DepartureTimeTitle", InboundFlightsInners.getString("DepartureTimeTitle"));
                    StringInformationFlightFrom.put("DepartureDateTitle", InboundFlightsInners.getString("DepartureDateTitle"));
                    StringInformationFlightFrom.put("DepartureDestCode", InboundFlightsInners.getString("DepartureDestCode"));
                    StringInformationFlightFrom.put("DepartureDestName", InboundFlightsInners.getString("DepartureDestName"));
                    StringInformationFlightFrom.put("ArrivalATA", InboundFlightsInners.getString("ArrivalATA"));
                    StringInformationFlightFrom.put("ArrivalATATitle", InboundFlightsInners.getString("ArrivalATATitle"));
                    StringInformationFlightFrom.put("ArrivalDayTitle", InboundFlightsInners.getString("ArrivalDayTitle"));
                    StringInformationFlightFrom.put("ArrivalDateTitle", InboundFlightsInners.getString("ArrivalDateTitle"));
                    StringInformationFlightFrom.put("ArrivalTimeTitle", InboundFlightsInners.getString("ArrivalTimeTitle"));
                    StringInformationFlightFrom.put("ArrivalDestCode", InboundFlightsInners.getString("ArrivalDestCode"));
                    StringInformationFlightFrom.put("ArrivalDestName", InboundFlightsInners.getString("ArrivalDestName"));
                    StringInformationFlightFrom.put("DepartureDateOnlyTitle", InboundFlightsInners.getString("DepartureDateOnlyTitle"));
                    StringInformationFlightFrom.put("ArrivalDateOnlyTitle", InboundFlightsInners.getString("ArrivalDateOnlyTitle"));
                    StringInformationFlightFrom.put("AirlineCode", InboundFlightsInners.getString("AirlineCode"));

                    JSONArray OutboundFlights=FlightInfoInners.getJSONArray("OutboundFlights");
                    JSONObject OutboundFlightsInners=OutboundFlights.getJSONObject(0);
                    StringInformationFlightTo.put("AirlineName",OutboundFlightsInners.getString("AirlineName"));
                    StringInformationFlightTo.put("AirlineIconUrl", OutboundFlightsInners.getString("AirlineIconUrl"));
                    StringInformationFlightTo.put("FlightNumber",OutboundFlightsInners.getString("FlightNumber"));
                    StringInformationFlightTo.put("DepartureATA",OutboundFlightsInners.getString("DepartureATA"));
                    StringInformationFlightTo.put("DepartureATATitle",OutboundFlightsInners.getString("DepartureATATitle"));
                    StringInformationFlightTo.put("DepartureDayTitle",OutboundFlightsInners.getString("DepartureDayTitle"));
                    StringInformationFlightTo.put("DepartureTimeTitle",OutboundFlightsInners.getString("DepartureTimeTitle"));
                    StringInformationFlightTo.put("DepartureDateTitle",OutboundFlightsInners.getString("DepartureDateTitle"));
                    StringInformationFlightTo.put("DepartureDestCode",OutboundFlightsInners.getString("DepartureDestCode"));
                    StringInformationFlightTo.put("DepartureDestName",OutboundFlightsInners.getString("DepartureDestName"));
                    StringInformationFlightTo.put("ArrivalATA",OutboundFlightsInners.getString("ArrivalATA"));
                    StringInformationFlightTo.put("ArrivalATATitle",OutboundFlightsInners.getString("ArrivalATATitle"));
                    StringInformationFlightTo.put("ArrivalDayTitle",OutboundFlightsInners.getString("ArrivalDayTitle"));
                    StringInformationFlightTo.put("ArrivalDateTitle",OutboundFlightsInners.getString("ArrivalDateTitle"));
                    StringInformationFlightTo.put("ArrivalTimeTitle",OutboundFlightsInners.getString("ArrivalTimeTitle"));
                    StringInformationFlightTo.put("ArrivalDestCode",OutboundFlightsInners.getString("ArrivalDestCode"));
                    StringInformationFlightTo.put("ArrivalDestName",OutboundFlightsInners.getString("ArrivalDestName"));
                    StringInformationFlightTo.put("DepartureDateOnlyTitle",OutboundFlightsInners.getString("DepartureDateOnlyTitle"));
                    StringInformationFlightTo.put("ArrivalDateOnlyTitle",OutboundFlightsInners.getString("ArrivalDateOnlyTitle"));
                    StringInformationFlightTo.put("AirlineCode",OutboundFlightsInners.getString("AirlineCode"));
                    ////put information to ArrayFlight
                    ArrayFlight.put(StringInformationBaseFlight.get("Id"),new FlightBaseClass(StringInformationBaseFlight,StringInformationFlightFrom,StringInformationFlightTo, FlightInfoInners.getBoolean("OpenHotelSearchInBrowser")));
                }//end for loop
            }//end if


        }catch (Exception e){
            e.printStackTrace();
            Logger.d(TAG, "mylog - There Was An Exception In Class: FlightLastSecond Function :CreateAllTheFlight");
        }
        // Runs even when parsing above failed, so each completed download counts down once.
        // onStartApp fires only when the shared counter reaches 0. This needs the one-argument
        // constructor, because MainActivityObj is dereferenced here.
        if (BeltefenApp.getInstance().decrement()==0)
            MainActivityObj.onStartApp();
    }
    public String getErrorLogUrl(){
        return mErrorLogUrl;
    }

    @Override
    public void onStartApp() {

    }

    @Override
    public void onTaskCompleted(String result) {
        try {
            // Built the same way as the download URL in initial, so the cached entry is stored
            // under the URL that was fetched.
            String key = Utils.setContentVersionUrl(RequestUrl);
            // An empty or null result is not cached, but it is still parsed below, which throws
            // and reports failure code 1.
            if(key != null && key.length() > 0 && result != null && result.length() > 0) {
                BeltefenApp.getInstance().getInitalJsons().put(key, result);
            }
            // Parsing happens after caching, so a result that is not valid JSON is still stored in
            // the cache before onTaskFailed(1) is called.
            createFlightObject(new JSONObject(result));
        } catch (Exception e){
            Logger.e(TAG, "mylog - onTaskCompleted error " + e.toString());
            // Failures in caching or JSON parsing always reach the caller as code 1.
            MainActivityObj.onTaskFailed(1);
        }
    }

    @Override
    public void onTaskFailed(int responseCode) {
        Logger.e(TAG, "mylog - onTaskFailedFlight error " + responseCode);
        // The downloader's response code is passed on unchanged.
        MainActivityObj.onTaskFailed(responseCode);

    }
    /**
     * Returns the live map, so changes made by the caller show up in this object.
     */
    public Map<String,FlightBaseClass> getFlights(){
        return ArrayFlight;
    }

    @Override
    public String toString() {
        return "FlightLastSecond{" +
                "MainActivityObj=" + MainActivityObj +
                ", FlightLastSecJsonObj=" + FlightLastSecJsonObj +
                ", EmptyCatalogMessage='" + EmptyCatalogMessage + '\'' +
                ", mIsShowEmptyCatalog=" + mIsShowEmptyCatalog +
                ", GetModuleBeltefen=" + GetModuleBeltefen +
                ", mFeaturedFlights=" + mFeaturedFlights +
                ", AllinfoFlight=" + AllinfoFlight +
                ", mZoozAppKey='" + mZoozAppKey + '\'' +
                ", ArrayFlight=" + ArrayFlight +
                ", StringInforamtionPersonDetail=" + StringInforamtionPersonDetail +
                ", SessionClientDetail=" + SessionClientDetail +
                ", ReserveUrl='" + ReserveUrl + '\'' +
                ", MinForList=" + MinForList +
                ", AllItemsButtonTitle='" + AllItemsButtonTitle + '\'' +
                ", Module='" + Module + '\'' +
                ", Title='" + Title + '\'' +
                ", RequestUrl='" + RequestUrl + '\'' +
                ", Expended='" + Expended + '\'' +
                ", Id='" + Id + '\'' +
                ", CheckAvailabilityUrl='" + CheckAvailabilityUrl + '\'' +
                ", OpenPaymentUrl='" + OpenPaymentUrl + '\'' +
                ", mZoozProgramId='" + mZoozProgramId + '\'' +
                ", StringInformationBaseFlight=" + StringInformationBaseFlight +
                ", StringInformationFlightFrom=" + StringInformationFlightFrom +
                ", StringInformationFlightTo=" + StringInformationFlightTo +
                ", Category='" + Category + '\'' +
                ", Action='" + Action + '\'' +
                ", Label='" + Label + '\'' +
                ", mErrorLogUrl='" + mErrorLogUrl + '\'' +
                '}';
    }
}
