package com.beltefen.hotels;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryDetails {

    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("ValidToDate")
    @Expose
    private String validToDate;
    @SerializedName("Title")
    @Expose
    private String title;

    public String getDate() {
        return date;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public String getTitle() {
        return title;
    }

    // stored as the booking's history details, in the same JSON form flights and packages store
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
