/*
 * Maps one room entry of a Gson-parsed response onto fields named by @SerializedName, and exposes
 * each field only through a getter. The counts are boxed Integers, so a key missing from the JSON
 * leaves null rather than zero.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotelRoom {

@SerializedName("Title")
@Expose
private String title;
/**
 * Capacity arrives as text, kept apart from the numeric CapacityCode.
 */
@SerializedName("Capacity")
@Expose
private String capacity;
@SerializedName("CapacityCode")
@Expose
private Integer capacityCode;
@SerializedName("NumberOfAdults")
@Expose
private Integer numberOfAdults;
@SerializedName("NumberOfChildren")
@Expose
private Integer numberOfChildren;
@SerializedName("NumberOfInfants")
@Expose
private Integer numberOfInfants;
@SerializedName("AvailableRooms")
@Expose
private List<AvailableRoom> availableRooms = null;
@SerializedName("HotelName")
@Expose
private String hotelName;

public List<AvailableRoom> getAvailableRooms() {
return availableRooms;
}

public String getCapacity() {
return capacity;
}

public Integer getCapacityCode() {
return capacityCode;
}

public String getHotelName() {
return hotelName;
}

public Integer getNumberOfAdults() {
return numberOfAdults;
}

public Integer getNumberOfChildren() {
return numberOfChildren;
}

public Integer getNumberOfInfants() {
return numberOfInfants;
}

public String getTitle() {
return title;
}
}
