/*
 * Holds a region read from a JSON object as an int code and a text description; it is filled only
 * through parseRegionFromJson and read through its getters.
 */
package com.beltefen.hotels;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {
    private int code;
    private String description;

    /**
     * Throws JSONException when either key is missing or code cannot be read as a number, so no
     * half-filled Region is returned.
     */
    public static Region parseRegionFromJson(JSONObject obj) throws JSONException {
        Region region = new Region();
        region.code = obj.getInt("code");
        region.description = obj.getString("description");
        return region;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
