/*
 * Builds an in-memory travel package from one JSON object and exposes its parts through getters.
 * The constructor reads the "Flights" array into Flight objects, then calls setPackageInfo to copy
 * package-level text into a string map. It then fills a second map and several lists from the
 * "Hotel" object, adds one MapLocation, and builds a single Pattern of Prices from "Patterns".
 * Missing required keys throw JSONException out of the constructor, so no object is created. The
 * two exceptions are setPackageInfo and MapLocation, whose errors are only logged and leave fields
 * partly filled. After construction the getters only read that state and do not change it.
 */
package com.beltefen.packages;

import android.content.Context;

import com.beltefen.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packages {

    private static final String TAG = "Packages";

    /**
     * Flights are kept in the same order as the JSON "Flights" array. getDepartDateText reads
     * index 0 and getReturnDateText reads index 1.
     */
    private ArrayList<Flight> flightsPackageArray = new ArrayList<Flight>();

    /**
     * Package-level sold-out flag, set once from "IsSoldOut". It is separate from the per-price
     * isSoldOut flag kept in each Prices entry.
     */
    private boolean isSoldOut = false;

    /**
     * One facility row. order is the entry's position in its source JSON array, and room is true
     * only for entries taken from "RoomFacilities".
     */
    public class Facility {
        String facilityTxt;
        String imgURL;
        int order;
        boolean room;

        public Facility(String imgURL, String facilityTxt, int order, boolean room) {
            this.facilityTxt = facilityTxt;
            this.imgURL = imgURL;
            this.order = order;
            this.room = room;
        }
    }

    /**
     * All price options for the package. defaultPattern is an index into prices, not a Prices Id.
     */
    public class Pattern {
        public double infantPrice;
        public ArrayList<Prices> prices;
        public String currencyString;
        public int defaultPattern;

        public Pattern(double infantPrice, ArrayList<Prices> prices, String currencyString, int defaultPattern) {
            this.infantPrice = infantPrice;
            this.prices = prices;
            this.currencyString = currencyString;
            this.defaultPattern = defaultPattern;
        }
    }

    /**
     * One price option with passenger counts, display texts and age-limit dates taken from the
     * "Prices" array.
     */
    public class Prices {
        int Id;
        boolean isSelected;
        boolean isSoldOut;
        int numOfAdults;
        int numOfChlidren;
        double sellingPrice;
        String sellingPriceText;
        String detailsText;
        Date adultMaxAge;
        Date adultMinAge;
        Date infantMaxAge;
        Date childMaxAge;
        Date childMinAge;

        String minimumChildAgeText;
        String minimumInfantAgeText;
        boolean isDefault;

        public Prices(int id, boolean isSelected, boolean isSoldOut, int numOfAdults, int numOfChlidren, double sellingPrice, String sellingPriceText, String detailsText, String adultMaxAge, String adultMinAge, String infantMaxAge, String childMaxAge, String childMinAge, String minimumChildAgeText, String minimumInfantAgeText, boolean isDefault) {
            this.Id = id;
            // Each instance creates its own formatter in the device's default locale.
            // SimpleDateFormat resolves two-digit years relative to the current time.
            SimpleDateFormat ddMMyy = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            this.isSelected = isSelected;
            this.isSoldOut = isSoldOut;
            this.numOfAdults = numOfAdults;
            this.numOfChlidren = numOfChlidren;
            this.sellingPrice = sellingPrice;
            this.sellingPriceText = sellingPriceText;
            this.detailsText = detailsText;
            // The dates are parsed in sequence, and the first failure skips the rest. For example,
            // if childMaxAge fails, the adult and infant dates are set but childMaxAge and
            // childMinAge stay null. The exception is only logged, so the object is still built.
            try {
                this.adultMaxAge = ddMMyy.parse(adultMaxAge);
                this.adultMinAge = ddMMyy.parse(adultMinAge);
                this.infantMaxAge = ddMMyy.parse(infantMaxAge);
                this.childMaxAge = ddMMyy.parse(childMaxAge);
                this.childMinAge = ddMMyy.parse(childMinAge);
            } catch (ParseException e) {
                Logger.i(TAG, "mylog Error parsing date while creating price object");
            }
            this.minimumChildAgeText = minimumChildAgeText;
            this.minimumInfantAgeText = minimumInfantAgeText;
            this.isDefault = isDefault;
        }
    }

    /**
     * Immutable display texts for one flight leg, read straight from the JSON strings with no date
     * or time parsing.
     */
    public static class Flight {
        private String mAirlineName = null;
        private String mDepartureDateText = null;
        private String mDepartureTimeText = null;
        private String mDepartureTitle = null;
        private String mDepartureTitleWithIATA = null;
        private String mFlightNumberText = null;
        private String mLandingDateText = null;
        private String mLandingTimeText = null;
        private String mLandingTitle = null;
        private String mLandingTitleWithIATA = null;

        /**
         * All ten keys are required. A missing key makes getString throw JSONException, which
         * propagates through the Packages constructor and aborts it.
         */
        private Flight(JSONObject flight) throws JSONException {

            mAirlineName = flight.getString("AirlineName");
            mDepartureDateText = flight.getString("DepartureDateText");
            mDepartureTimeText = flight.getString("DepartureTimeText");
            mDepartureTitle = flight.getString("DepartureTitle");
            mDepartureTitleWithIATA = flight.getString("DepartureTitleWithIATA");
            mFlightNumberText = flight.getString("FlightNumberText");
            mLandingDateText = flight.getString("LandingDateText");
            mLandingTimeText = flight.getString("LandingTimeText");
            mLandingTitle = flight.getString("LandingTitle");
            mLandingTitleWithIATA = flight.getString("LandingTitleWithIATA");
        }

        /**
         * Static factory method, because the constructor is private.
         */
        public static Flight createNewFlight(JSONObject flight) throws JSONException {
                return new Flight(flight);
        }

        public String getDepartureDateText(){
            return mDepartureDateText;
        }

        public String getDepartureTimeText() {
            return mDepartureTimeText;
        }

        public String getDepartureTitle() {
            return mDepartureTitle;
        }

        public String getDepartureTitleWithIATA() {
            return mDepartureTitleWithIATA;
        }

        public String getFlightNumberText() {
            return mFlightNumberText;
        }

        public String getLandingDateText() {
            return mLandingDateText;
        }

        public String getLandingTimeText() {
            return mLandingTimeText;
        }

        public String getLandingTitle() {
            return mLandingTitle;
        }

        public String getLandingTitleWithIATA() {
            return mLandingTitleWithIATA;
        }

        public String getAirlineName() {
            return mAirlineName;
        }
    }

    /**
     * Coordinates and code for the hotel location, read from "HotelLocation".
     */
    public static class MapLocation {
        private double mLatitude = 0.0;
        private double mLongitude = 0.0;
        private String mLocationCode = null;

        /**
         * Throws if any key is missing or a coordinate is not numeric. The Packages constructor
         * catches this, so the location is then left out of the list.
         */
        private MapLocation(JSONObject map) throws Exception {
            mLatitude = map.getDouble("Latitude");
            mLongitude = map.getDouble("Longitude");
            mLocationCode = map.getString("LocationCode");
        }

        public double getLatitude(){
            return mLatitude;
        }

        public double getLongitude(){
            return mLongitude;
        }

        public String getLocationCode(){
            return mLocationCode;
        }

    }

    /**
     * Holds one location after successful parsing, or is empty if the MapLocation constructor
     * threw.
     */
    private ArrayList<MapLocation> mMapLocations;

    /**
     * Copies package-level text fields into packageInformation under their JSON key names. The map
     * must already exist, so the constructor creates it before calling this method. Keys are read
     * in order: if one is missing, the entries before it stay and the rest are never stored, so
     * their getters return null. The JSONException is logged, not rethrown.
     */
    public void setPackageInfo(JSONObject packageData) {

        {
            try {

                Logger.e("mylog - SET PACKAGE INFO", "IN SET");
                String packageName = packageData.getString("PackageName");
                packageInformation.put("PackageName", packageName);
                String pageTitle = packageData.getString("PageTitle");
                packageInformation.put("PageTitle", pageTitle);
                String packageDatesTextShort = packageData.getString("PackageDatesTextShort");
                packageInformation.put("PackageDatesTextShort", packageDatesTextShort);
                String packageDepartureDateText = packageData.getString("PackageDepartureDateText");
                packageInformation.put("PackageDepartureDateText", packageDepartureDateText);
                String packageReturnDateText = packageData.getString("PackageReturnDateText");
                packageInformation.put("PackageReturnDateText", packageReturnDateText);
                String packageSubtextDetails = packageData.getString("PackageSubtextDetails");
                packageInformation.put("PackageSubtextDetails", packageSubtextDetails);

                String packageMarketPriceText = packageData.getString("PackageMarketPriceText");
                packageInformation.put("PackageMarketPriceText", packageMarketPriceText);

                String packageSellingPriceText = packageData.getString("PackageSellingPriceText");
                packageInformation.put("PackageSellingPriceText",packageSellingPriceText);

                String soldOutText = packageData.getString("SoldOutText");
                packageInformation.put("SoldOutText",soldOutText);

                String packageDetailsDatesText=packageData.getString("PackageDetailsDatesText");
                packageInformation.put("PackageDetailsDatesText", packageDetailsDatesText);

                String transfersComment = packageData.getString("TransfersComment");
                packageInformation.put("TransfersComment", transfersComment);

                String packageDetailsPatternPriceText = packageData.getString("PackageDetailsPatternPriceText");
                packageInformation.put("PackageDetailsPatternPriceText", packageDetailsPatternPriceText);

                String hotelComment =packageData.getString("HotelComment");
                packageInformation.put("HotelComment",hotelComment);

                String beltefenComment =packageData.getString("BeltefenComment");
                packageInformation.put("BeltefenComment",beltefenComment);

                String isToShowCommentInPop = packageData.getString("IsToShowCommentInPop");
                packageInformation.put("IsToShowCommentInPop",isToShowCommentInPop);

                String pageTitleAgain=packageData.getString("PageTitle");
                packageInformation.put("PageTitle",pageTitleAgain);

                // The ID is read with getString, so it is stored and later returned as text.
                String id = packageData.getString("ID");
                packageInformation.put("ID",id);

        }catch (JSONException e) {
                Logger.e(TAG, "mylog - Packages Information" + e.toString());
            }
        }
    }

    public ArrayList<MapLocation> getMapLocations(){
        return mMapLocations;
    }

    public String getPackageName(){
                return packageInformation.get("PackageName");
    }

    public String getPackageDatesTextShort(){
        return packageInformation.get("PackageDatesTextShort");
    }

    public String getRoomFacilitiesTitle(){
        return hotelInformation.get("RoomFacilitiesTitle");
    }

    public String getHotelFacilitiesTitle(){
        return hotelInformation.get("HotelFacilitiesTitle");
    }

    /**
     * Needs at least one flight, otherwise get(0) throws IndexOutOfBoundsException. This differs
     * from getDepartDate, which returns the package-level text.
     */
    public String getDepartDateText(){
        return flightsPackageArray.get(0).getDepartureDateText();
    }

    /**
     * Needs at least two flights. It returns the departure date text of the second flight in the
     * list.
     */
    public String getReturnDateText(){
        return flightsPackageArray.get(1).getDepartureDateText();
    }

    public String getDepartDate(){
        return packageInformation.get("PackageDepartureDateText");
    }

    public String getReturnDate(){
        return packageInformation.get("PackageReturnDateText");
    }

    public String getMarketPrice(){
        return packageInformation.get("PackageMarketPriceText");
    }

    public String getSellingPrice(){
        return packageInformation.get("PackageSellingPriceText");
    }

    public String getPackageDetails(){
        return packageInformation.get("PackageSubtextDetails");
    }

    /**
     * Reflects only the package-level "IsSoldOut" value.
     */
    public boolean getIsSoldOut() { return isSoldOut;}

    public String getId(){
        return packageInformation.get("ID");
    }

    /**
     * Returns the stored star text only if it parses as an int, otherwise "0". The parsed value is
     * used only as a check. For example, "4" returns "4", while "4.5", "four" and "" all throw
     * NumberFormatException and return "0".
     */
    public String getHotelStars(){

        String a="0";
        try{
            int hotel_stars= Integer.parseInt(hotelInformation.get("HotelStars"));
        }
        catch (NumberFormatException e){
            return a;
        }
        if( hotelInformation.get("HotelStars").isEmpty()) {
            return "0";
        }
        else return hotelInformation.get("HotelStars");
    }

    public String getHotelName(){
        return hotelInformation.get("HotelName");
    }

    /**
     * Returns the internal list itself, not a copy, so changes by the caller are seen by this
     * object.
     */
    public ArrayList<String> getAboutHotel() {
        return aboutHotel;
    }

    public String getFullDateString(){
        return packageInformation.get("PackageDetailsDatesText");
    }

    public String getTransfersComment(){
        return packageInformation.get("TransfersComment");
    }

    public String getHotelBoard(){
        return hotelInformation.get("HotelBoard");
    }

    public String getPriceFullText(){
        return packageInformation.get("PackageDetailsPatternPriceText");
    }

    public String getPageTitle(){
        return packageInformation.get("PageTitle");
    }

    public ArrayList<String> getHotelImagesUrls(){
        return hotelImagesUrls;
    }

    public String getHotelComments(){
        return packageInformation.get("HotelComment");
    }

    public String getBeltefenComments(){
        return packageInformation.get("BeltefenComment");
    }

    /**
     * Returns the raw "IsToShowCommentInPop" text; it is not turned into a boolean.
     */
    public String getShowInPopUp(){
        return packageInformation.get("IsToShowCommentInPop");

    }


    /**
     * Returns the live list, in the same order as the JSON "HotelFacilities" array.
     */
    public ArrayList<Facility> getHotelFacilities(){
        return hotelfacilities;
    }

    public ArrayList<Facility> getRoomFacilities(){
        return roomfacilities;
    }

    public ArrayList<Flight> getFlights() {
        return flightsPackageArray;
    }

    /**
     * True when at least one hotel facility was parsed.
     */
    public boolean isHotelFacilities(){

        if( hotelfacilities.isEmpty()) {
                return false;
        }
        else
            return true;

    }


    /**
     * True when at least one room facility was parsed.
     */
    public boolean isRoomFacilities(){

        if( roomfacilities.isEmpty()) {
                return false;
        }
        else
            return true;

    }

    /**
     * Package-level texts keyed by their JSON field names, filled by setPackageInfo.
     */
    private Map<String, String> packageInformation;

    /**
     * Assigned as the last step of the constructor, so any object that finishes construction has
     * it set.
     */
    Pattern pattern;
    public Pattern getPattern() { return pattern; }

    /**
     * Hotel texts keyed by JSON field names. getHotelStars, getHotelName, getHotelBoard and the
     * facility title getters read from it.
     */
    private Map<String, String> hotelInformation;

    private ArrayList<String> hotelImagesUrls;

    private ArrayList<String> aboutHotel;

    private ArrayList<Facility> hotelfacilities;

    private ArrayList<Facility> roomfacilities;



    /**
     * The order of steps matters. Containers are created first, then flights, package info, the
     * sold-out flag, hotel data, the location and finally the pattern. A missing required key at
     * any step throws JSONException and abandons the object. The context parameter is not read
     * here.
     */
    public Packages(JSONObject packageData, Context context) throws JSONException {

                Logger.i("in package constructor"+packageData);

                // The maps and lists must exist before setPackageInfo and the hotel loops write to
                // them.
                packageInformation = new HashMap<>();

                hotelInformation = new HashMap<>();

                hotelImagesUrls = new ArrayList<>();

                aboutHotel = new ArrayList<>();

                hotelfacilities = new ArrayList<>();

                roomfacilities = new ArrayList<>();

                mMapLocations = new ArrayList<>();

                // "Flights" is required, but it may be empty. An empty array leaves the flight
                // list empty, and the date getters that index it would then throw.
                JSONArray mFlights = packageData.getJSONArray("Flights");

                for (int i = 0; i < mFlights.length(); i++) {
                    flightsPackageArray.add(Flight.createNewFlight(mFlights.getJSONObject(i)));
                }

                setPackageInfo(packageData);

                // Read after setPackageInfo. A missing "IsSoldOut" throws here even if
                // setPackageInfo only logged its own failure.
                isSoldOut = packageData.getBoolean("IsSoldOut");

                //mylog - HOTEL INFO

                JSONObject hotel = packageData.getJSONObject("Hotel");

                hotelInformation.put("HotelName", hotel.getString("HotelName"));
                hotelInformation.put("HotelStars", hotel.getString("HotelStars"));
                hotelInformation.put("HotelBoard", hotel.getString("HotelBoard"));
                hotelInformation.put("AboutHotel", hotel.getString("AboutHotel"));
                hotelInformation.put("HotelFacilitiesTitle", hotel.getString("HotelFacilitiesTitle"));
                hotelInformation.put("RoomFacilitiesTitle", hotel.getString("RoomFacilitiesTitle"));

                // The array is fetched again on every pass, but it is the same array each time, so
                // the order of the URLs is kept.
                for(int i = 0; i < hotel.getJSONArray("HotelImagesUrl").length(); i++)
                {
                    hotelImagesUrls.add( hotel.getJSONArray("HotelImagesUrl").getString(i));
                }

                for(int i=0; i<hotel.getJSONArray("AboutHotel").length(); i++)
                {
                    aboutHotel.add(hotel.getJSONArray("AboutHotel").getString(i));
                }

                for(int i=0; i<hotel.getJSONArray("HotelFacilities").length(); i++)
                {
                    String facilityTxt = hotel.getJSONArray("HotelFacilities").getJSONObject(i).getString("Text");

                    String imgURL = hotel.getJSONArray("HotelFacilities").getJSONObject(i).getString("ImageUrl");

                    // order is the loop index and room is false, which marks these as hotel-wide
                    // facilities.
                    hotelfacilities.add(new Facility(imgURL,facilityTxt,i,false));
                }

                for(int i=0; i<hotel.getJSONArray("RoomFacilities").length(); i++)
                {
                    String facilityTxt = hotel.getJSONArray("RoomFacilities").getJSONObject(i).getString("Text");

                    String imgURL = hotel.getJSONArray("RoomFacilities").getJSONObject(i).getString("ImageUrl");

                    // Same layout as the hotel loop, but room is true, so the two lists can be
                    // told apart after being merged.
                    roomfacilities.add(new Facility(imgURL,facilityTxt,i,true));
                }

                // A missing "HotelLocation" object throws out of the constructor, while errors
                // inside it are only logged below.
                JSONObject mapObj = hotel.getJSONObject("HotelLocation");

                try {
                    mMapLocations.add(new MapLocation(mapObj));
                } catch (Exception e) {
                    Logger.e(TAG, "mylog - Exception during mapObj -  MapLocation func", e);
                    e.printStackTrace();
                }

                // PATTERNS

                JSONObject jsonPattern = packageData.getJSONObject("Patterns");

                double infantSellingPrice = jsonPattern.getDouble("InfantSellingPrice");

                JSONArray jsonPrices =jsonPattern.getJSONArray("Prices");

                ArrayList<Prices> prices = new ArrayList<Prices>();

                // Stays 0 when no price has "IsSelected" true, so the first price becomes the
                // default. An empty "Prices" array also leaves 0, even though no index 0 exists.
                int defaultPrice = 0;

                for(int i=0;i<jsonPrices.length();i++) {

                    int Id = jsonPrices.getJSONObject(i).getInt("Id");
                    boolean isSelected = jsonPrices.getJSONObject(i).getBoolean("IsSelected");
                    boolean isSoldOut = jsonPrices.getJSONObject(i).getBoolean("IsSoldOut");
                    int numOfAdults = jsonPrices.getJSONObject(i).getInt("NumOfAdultPassengers");
                    int numOfChildren = jsonPrices.getJSONObject(i).getInt("NumOfChildPassengers");
                    double sellingPrice = jsonPrices.getJSONObject(i).getDouble("SellingPrice");
                    String sellingPriceText = jsonPrices.getJSONObject(i).getString("SellingPriceText");
                    String detailsText = jsonPrices.getJSONObject(i).getString("PatternDetailsText");
                    String adultMaxAge = jsonPrices.getJSONObject(i).getString("MaxAdultDatepicker");
                    String adultMinAge = jsonPrices.getJSONObject(i).getString("MinAdultDatepicker");
                    String childMaxAge = jsonPrices.getJSONObject(i).getString("MaxChildDatepicker");
                    String childMinAge = jsonPrices.getJSONObject(i).getString("MinChildDatepicker");
                    String infantMaxAge = jsonPrices.getJSONObject(i).getString("MaxInfantDatepicker");
                    String minimumChildAgeText = jsonPrices.getJSONObject(i).getString("MinimumChildAgeText");
                    String minimumInfantAgeText = jsonPrices.getJSONObject(i).getString("MinimumInfantAgeText");
                    // Read from the same key as isSelected, so the two flags are always equal.
                    boolean isDefault = jsonPrices.getJSONObject(i).getBoolean("IsSelected");

                    // The last selected entry wins. For example, if entries 0 and 2 both have
                    // "IsSelected" true, defaultPrice ends as 2.
                    if(isDefault) {
                        defaultPrice = i;
                    }

                    // The infant date is passed before the child dates, matching the order of the
                    // Prices constructor parameters, not the order the fields were read above.
                    prices.add(new Prices(Id, isSelected, isSoldOut, numOfAdults, numOfChildren, sellingPrice, sellingPriceText, detailsText, adultMaxAge, adultMinAge, infantMaxAge, childMaxAge, childMinAge, minimumChildAgeText, minimumInfantAgeText, isDefault));
                }

                String sellingCurrencySign = jsonPattern.getString("SellingCurrencySign");

                // The currency sign is read after the loop, so a bad price entry throws before it
                // is ever looked up.
                pattern = new Pattern(infantSellingPrice, prices, sellingCurrencySign, defaultPrice);

            }

}
