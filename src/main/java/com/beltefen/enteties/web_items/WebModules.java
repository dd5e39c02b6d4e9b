/*
 * Wraps a JSON catalog of Item entries with an empty-catalog message and flag. It has no setters,
 * so Gson sets its fields, and items stays null when the Items key is missing.
 */
package com.beltefen.enteties.web_items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebModules {

    @SerializedName("EmptyCatalogMessage")
    @Expose
    private String emptyCatalogMessage;
    @SerializedName("Items")
    @Expose
    private List<Item> items = null;
    @SerializedName("ShowEmptyCatalog")
    @Expose
    private Boolean showEmptyCatalog;

    public String getEmptyCatalogMessage() {
        return emptyCatalogMessage;
    }

    public List<Item> getItems() {
        return items;
    }

    public Boolean getShowEmptyCatalog() {
        return showEmptyCatalog;
    }

}
