/*
 * Models a hotel and its deals, built from a JSON object by parseHotelsFromJson. That method reads
 * the scalar fields, turns each deals element into a Deal through Gson, and copies the facilities
 * and images arrays as strings. The deal list then drives the derived values: how many deals are
 * available, the price to show (cached in presentedPrice after the first call) and a spannable
 * label with a count. copyHotel copies another hotel's scalar fields and a fresh list holding the
 * same Deal objects, leaving facilities, images and the cached price as they were.
 */
package com.beltefen.hotels;

import android.content.res.Resources;
import android.text.Spannable;

import com.google.gson.Gson;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Hotel {
    private static final String TAG = "Hotel";

    private ArrayList<Deal> deals = null;
    private ArrayList<String> facilities = null;
    private String hotelAddress;
    private Integer hotelCityId;
    private String hotelDescription;
    private Integer hotelId;
    private String hotelName;
    private Integer hotelProviderId;
    private Integer hotelRegionId;
    private ArrayList<String> images = null;
    private String mainImageUrl;
    /**
     * -1 means not computed yet; getLowestDealPrice fills it once and never resets it.
     */
    private int presentedPrice = -1;

    public Hotel() {
    }

    /**
     * Every key is required: getString, getInt and getJSONArray throw JSONException when a key is
     * missing or of the wrong type, so one bad field fails the whole hotel.
     */
    public static Hotel parseHotelsFromJson(JSONObject event) throws JSONException {

        Hotel hotel = new Hotel();

        hotel.hotelAddress = event.getString("hotelAddress");
        hotel.hotelCityId = event.getInt("hotelCityId");
        hotel.hotelDescription = event.getString("hotelDescription");
        hotel.hotelId = event.getInt("hotelId");
        hotel.hotelName = event.getString("hotelName");
        hotel.hotelProviderId = event.getInt("hotelProviderId");
        hotel.hotelRegionId = event.getInt("hotelRegionId");
        hotel.mainImageUrl = event.getString("mainImageUrl");

        hotel.deals = new ArrayList<>();
        for (int j = 0; j < event.getJSONArray("deals").length(); j++) {

            Gson gson = new Gson();
            // getString hands back the element's JSON text, which Gson then parses into a Deal.
            String deal = event.getJSONArray("deals").getString(j);

            Deal newDeal = gson.fromJson(deal, Deal.class);
            hotel.deals.add(newDeal);

        }

        hotel.facilities = new ArrayList<>();
        for (int j = 0; j < event.getJSONArray("facilities").length(); j++)
            hotel.facilities.add(event.getJSONArray("facilities").getString(j));

        hotel.images = new ArrayList<>();
        for (int j = 0; j < event.getJSONArray("images").length(); j++)
            hotel.images.add(event.getJSONArray("images").getString(j));

        return hotel;
    }

    /**
     * Logs each facility, each deal (through Deal.toString) and each image on its own line; all
     * three lists must be non-null.
     */
    private static void printHotelsLists(Hotel hotel) {
        for (int i = 0; i < hotel.facilities.size(); i++)
            Logger.d(TAG, "mylog - printHotels facilities " + hotel.facilities.get(i));

        for (int i = 0; i < hotel.deals.size(); i++)
            Logger.d(TAG, "mylog - printHotels deals " + hotel.deals.get(i));

        for (int j = 0; j < hotel.images.size(); j++)
            Logger.d(TAG, "mylog - printHotels images " + hotel.images.get(j));

    }


    /**
     * The new deals list is separate, but its Deal objects are shared with the source hotel.
     */
    public void copyHotel(Hotel hotel) {
        this.hotelAddress = hotel.hotelAddress;
        this.hotelCityId = hotel.hotelCityId;
        this.hotelDescription = hotel.hotelDescription;
        this.hotelId = hotel.hotelId;
        this.hotelName = hotel.hotelName;
        this.hotelProviderId = hotel.hotelProviderId;
        this.hotelRegionId = hotel.hotelRegionId;
        this.mainImageUrl = hotel.mainImageUrl;
        this.deals = new ArrayList<>();
        this.deals.addAll(hotel.deals);
    }


    public int getNumberOfAvailableDeals() {
        int numberOfAvailableDeals = 0;
        for (int i = 0; i < deals.size(); i++) {
            // Unboxes getUnavailable(), so a deal without that value throws NullPointerException;
            // deals must be set before this is called.
            if (!deals.get(i).getUnavailable())
                numberOfAvailableDeals++;
        }
        return numberOfAvailableDeals;
    }

    public Spannable getMoreInsideText(Resources resources, int numbersLeft) {

        // The format text reads roughly "N more deals for the hotel"; e.g. numbersLeft 3 puts 3 in
        // place of %s, and digitString is "3", which Utils.setSpan receives alongside the full
        // text.
        String fullString = String.format("עוד %s דילים למלון", Integer.toString(numbersLeft));
        String digitString = String.valueOf(numbersLeft);

        return Utils.setSpan(fullString, digitString, resources);

    }

    // price of the first available deal, cached after the first call
    public int getLowestDealPrice() {

        // Takes the first deal not marked unavailable, e.g. deals [unavailable 300, 500, 400] give
        // 500, and a null selling price on that deal throws when unboxed. If no deal is available,
        // the placeholder 999999 is stored and returned. Because the result is cached, calling
        // setDeals or copyHotel after the first call does not change it.
        if (presentedPrice == -1) {

            int price = 999999;


            for (int j = 0; j < deals.size(); j++) {
                if (!deals.get(j).getUnavailable()) {
                    price = deals.get(j).getSellingPrice();
                    break;
                }
            }

            presentedPrice = price;
        }

        return presentedPrice;
    }

    /**
     * Returns the internal list itself, so edits made by callers change this hotel's deals.
     */
    public List<Deal> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;
    }

    public List<String> getfacilities() {
        return facilities;
    }

    public void setfacilities(ArrayList<String> facilities) {
        this.facilities = facilities;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public Integer getHotelCityId() {
        return hotelCityId;
    }

    public void setHotelCityId(Integer hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public String getHotelDescription() {
        return hotelDescription;
    }

    public void setHotelDescription(String hotelDescription) {
        this.hotelDescription = hotelDescription;
    }

    public Integer getHotelId() {
        return hotelId;
    }

    public void setHotelId(Integer hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public Integer getHotelProviderId() {
        return hotelProviderId;
    }

    public void setHotelProviderId(Integer hotelProviderId) {
        this.hotelProviderId = hotelProviderId;
    }

    public Integer getHotelRegionId() {
        return hotelRegionId;
    }

    public void setHotelRegionId(Integer hotelRegionId) {
        this.hotelRegionId = hotelRegionId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /**
     * A null hotelId yields the text null, since String.valueOf takes the Object overload.
     */
    public String getGroupBy() {
        return String.valueOf(getHotelId());
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

}
