/*
 * Holds one named group of destination entries read from JSON by Gson, with a message and a flag
 * for how the group behaves when it has no items. DestinationModule reads the item list and the
 * ShowEmptyCatalog flag to decide whether the group is shown.
 */
package com.beltefen.enteties.destination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationCategory {

    @SerializedName("EmptyCatalogMessage")
    @Expose
    private String emptyCatalogMessage;
    @SerializedName("GroupName")
    @Expose
    private String GroupName;
    @SerializedName("Items")
    @Expose
    private List<DestinationItem> items = null;
    @SerializedName("ShowEmptyCatalog")
    @Expose
    private Boolean showEmptyCatalog;
    @SerializedName("Text")
    @Expose
    private String text;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getEmptyCatalogMessage() {
        return emptyCatalogMessage;
    }

    public void setEmptyCatalogMessage(String emptyCatalogMessage) {
        this.emptyCatalogMessage = emptyCatalogMessage;
    }

    public List<DestinationItem> getItems() {
        return items;
    }

    public void setItems(List<DestinationItem> items) {
        this.items = items;
    }

    public Boolean getShowEmptyCatalog() {
        return showEmptyCatalog;
    }

    public void setShowEmptyCatalog(Boolean showEmptyCatalog) {
        this.showEmptyCatalog = showEmptyCatalog;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
