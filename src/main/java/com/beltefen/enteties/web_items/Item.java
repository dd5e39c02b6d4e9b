/*
 * Represents one web item entry from JSON: title, subtitle, icon, link target and status, plus an
 * AnalyticsEvent. Gson fills all fields, and apart from setId the class is read-only. getIconUrl
 * is the one getter that does not return its field unchanged.
 */
package com.beltefen.enteties.web_items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.utils.Utils;

public class Item {

    @SerializedName("Active")
    @Expose
    private Boolean active;
    @SerializedName("AnalyticsEvent")
    @Expose
    private AnalyticsEvent analyticsEvent;
    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("IsOpenInBrowser")
    @Expose
    private Boolean isOpenInBrowser;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Subtitle")
    @Expose
    private String subtitle;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("WebviewUrl")
    @Expose
    private String webviewUrl;

    public Item() {
    }

    public Boolean getActive() {
        return active;
    }

    public AnalyticsEvent getAnalyticsEvent() {
        return analyticsEvent;
    }

    /**
     * Passes the stored icon URL through Utils.setImageDimenUrl with "LARGE" and "HDPI", so
     * callers get that method's result rather than the raw JSON value.
     */
    public String getIconUrl() {
        return Utils.setImageDimenUrl(iconUrl, "LARGE", "HDPI");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Boolean getIsOpenInBrowser() {
        return isOpenInBrowser;
    }

    /**
     * Declared to return Object although the field is a String, so callers must cast to use the
     * result as text.
     */
    public Object getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }


    /**
     * Prints the raw iconUrl field, not the value from getIconUrl, and includes analyticsEvent
     * through string concatenation, which prints "null" when it is absent.
     */
    @Override
    public String toString() {
        return "Item{" +
                "active=" + active +
                ", analyticsEvent=" + analyticsEvent +
                ", iconUrl='" + iconUrl + '\'' +
                ", id='" + id + '\'' +
                ", isOpenInBrowser=" + isOpenInBrowser +
                ", status='" + status + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", webviewUrl='" + webviewUrl + '\'' +
                '}';
    }
}
