/*
 * Holds a text and an image URL that Gson fills from the JSON keys "Text" and "ImageUrl".
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomFacility {

    @SerializedName("Text")
    @Expose
    private String text;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

}
