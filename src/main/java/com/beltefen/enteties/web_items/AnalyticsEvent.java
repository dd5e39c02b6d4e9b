/*
 * Value object that Gson fills from the JSON keys "Category", "Action" and "Label". It declares no
 * setters, so callers can only read the three strings through the getters.
 */
package com.beltefen.enteties.web_items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent {

    @SerializedName("Category")
    @Expose
    private String category;
    @SerializedName("Action")
    @Expose
    private String action;
    @SerializedName("Label")
    @Expose
    private String label;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
