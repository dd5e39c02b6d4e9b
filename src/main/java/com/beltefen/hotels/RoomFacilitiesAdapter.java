package com.beltefen.hotels;

import android.content.Context;

import java.util.List;

/**
 * The facilities of a room, listed as the hotel's are.
 */
public class RoomFacilitiesAdapter extends HotelFacilitiesAdapter {

    RoomFacilitiesAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
