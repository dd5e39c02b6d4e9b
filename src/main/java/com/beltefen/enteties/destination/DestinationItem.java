/*
 * Describes one selectable destination entry parsed from JSON by Gson: its flags, icon, texts,
 * target URL and an attached AnalyticsEvent. The accessors are plain pass-throughs except
 * getIconUrl, which rewrites the stored URL on every read. The raw URL is kept in the field, so
 * setIconUrl and toString work with the unmodified value.
 */
package com.beltefen.enteties.destination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.enteties.web_items.AnalyticsEvent;
import com.beltefen.utils.Utils;

public class DestinationItem {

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
    private Integer id;
    /**
     * Boxed Boolean, so a missing key leaves it null rather than false, and callers unboxing it
     * must allow for that.
     */
    @SerializedName("IsOpenInBrowser")
    @Expose
    private Boolean isOpenInBrowser;
    /**
     * Typed as Object, so Gson fills it from whatever JSON type arrives: a string, a Double for
     * any number, a map for an object, a list for an array, or null.
     */
    @SerializedName("Status")
    @Expose
    private Object status;
    @SerializedName("Subtitle")
    @Expose
    private String subtitle;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("WebviewUrl")
    @Expose
    private String webviewUrl;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public AnalyticsEvent getAnalyticsEvent() {
        return analyticsEvent;
    }

    public void setAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        this.analyticsEvent = analyticsEvent;
    }

    /**
     * Does not return the field directly. It passes the stored URL to Utils.setImageDimenUrl with
     * the fixed "LARGE" and "HDPI" arguments on each call, so two reads give the same result only
     * if that helper is deterministic.
     */
    public String getIconUrl() {
        return Utils.setImageDimenUrl(iconUrl, "LARGE", "HDPI");
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsOpenInBrowser() {
        return isOpenInBrowser;
    }

    public void setIsOpenInBrowser(Boolean isOpenInBrowser) {
        this.isOpenInBrowser = isOpenInBrowser;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    /**
     * Prints the raw stored iconUrl, not the adjusted value that getIconUrl returns.
     */
    @Override
    public String toString() {
        return "DestinationItem{" +
                "active=" + active +
                ", analyticsEvent=" + analyticsEvent +
                ", iconUrl='" + iconUrl + '\'' +
                ", id=" + id +
                ", isOpenInBrowser=" + isOpenInBrowser +
                ", status=" + status +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", webviewUrl='" + webviewUrl + '\'' +
                '}';
    }
}
