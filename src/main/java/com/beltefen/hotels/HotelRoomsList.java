/*
 * Wraps the HotelRooms array of a Gson-parsed response, and the list stays null when that key is
 * absent.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotelRoomsList {

@SerializedName("HotelRooms")
@Expose
private List<HotelRoom> hotelRooms = null;

public List<HotelRoom> getHotelRooms() {
return hotelRooms;
}
}
