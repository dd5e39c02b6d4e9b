/*
 * Gson model of a hotel's position: "Latitude" and "Longitude" are nullable Doubles, so absent
 * values stay null, plus a "LocationCode" string.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelLocation {

    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;
    @SerializedName("LocationCode")
    @Expose
    private String locationCode;

}
