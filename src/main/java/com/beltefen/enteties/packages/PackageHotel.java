/*
 * Holds a package's hotel details as Gson parses them: descriptive text, board, facility lists
 * with their titles, image URLs, location, name and star rating. Every list starts as null and
 * stays null when the JSON omits it. The star rating arrives as a string and has no setter.
 * getHotelStars turns it into an Integer through Utils.getIntFromString, and PackagesDeal
 * null-checks that result before unboxing it.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.utils.Utils;

import java.util.List;

public class PackageHotel {

    @SerializedName("AboutHotel")
    @Expose
    private List<String> aboutHotel = null;
    @SerializedName("HotelBoard")
    @Expose
    private String hotelBoard;
    @SerializedName("HotelFacilities")
    @Expose
    private List<HotelFacility> hotelFacilities = null;
    @SerializedName("HotelFacilitiesTitle")
    @Expose
    private String hotelFacilitiesTitle;
    @SerializedName("HotelImagesUrl")
    @Expose
    private List<String> hotelImagesUrl = null;
    @SerializedName("HotelLocation")
    @Expose
    private HotelLocation hotelLocation;
    @SerializedName("HotelName")
    @Expose
    private String hotelName;
    /**
     * The raw JSON string is stored here and exposed only in parsed form through getHotelStars.
     */
    @SerializedName("HotelStars")
    @Expose
    private String hotelStars;
    @SerializedName("RoomFacilities")
    @Expose
    private List<RoomFacility> roomFacilities = null;
    @SerializedName("RoomFacilitiesTitle")
    @Expose
    private String roomFacilitiesTitle;

    public List<String> getAboutHotel() {
        return aboutHotel;
    }

    public void setAboutHotel(List<String> aboutHotel) {
        this.aboutHotel = aboutHotel;
    }

    public String getHotelBoard() {
        return hotelBoard;
    }

    public void setHotelBoard(String hotelBoard) {
        this.hotelBoard = hotelBoard;
    }

    public List<HotelFacility> getHotelFacilities() {
        return hotelFacilities;
    }

    public void setHotelFacilities(List<HotelFacility> hotelFacilities) {
        this.hotelFacilities = hotelFacilities;
    }

    public String getHotelFacilitiesTitle() {
        return hotelFacilitiesTitle;
    }

    public void setHotelFacilitiesTitle(String hotelFacilitiesTitle) {
        this.hotelFacilitiesTitle = hotelFacilitiesTitle;
    }

    public List<String> getHotelImagesUrl() {
        return hotelImagesUrl;
    }

    public void setHotelImagesUrl(List<String> hotelImagesUrl) {
        this.hotelImagesUrl = hotelImagesUrl;
    }

    public HotelLocation getHotelLocation() {
        return hotelLocation;
    }

    public void setHotelLocation(HotelLocation hotelLocation) {
        this.hotelLocation = hotelLocation;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public Integer getHotelStars() {
        // Parses the string again on each call instead of caching it, so repeated calls repeat the
        // conversion.
        return Utils.getIntFromString(this.hotelStars);
    }

    public List<RoomFacility> getRoomFacilities() {
        return roomFacilities;
    }

    public void setRoomFacilities(List<RoomFacility> roomFacilities) {
        this.roomFacilities = roomFacilities;
    }

    public String getRoomFacilitiesTitle() {
        return roomFacilitiesTitle;
    }

    public void setRoomFacilitiesTitle(String roomFacilitiesTitle) {
        this.roomFacilitiesTitle = roomFacilitiesTitle;
    }

}
