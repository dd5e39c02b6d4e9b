/*
 * Holds an image, a URL and a title that Gson fills from the JSON keys "Image", "Url" and "Title".
 * toString prints all three, showing null for any key missing from the JSON.
 */
package com.beltefen.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("Url")
    @Expose
    private String url;
    @SerializedName("Title")
    @Expose
    private String title;

    @Override
    public String toString() {
        return "Banner{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
