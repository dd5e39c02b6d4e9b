/*
 * Models one module entry parsed by Gson: identifiers, endpoint URLs, display text and flags, plus
 * three sub-module objects (flights, packages, destination) that are attached afterwards through
 * setters. The module string selects which sub-module hasData inspects and which string resource
 * getNoResultsAutoCompleteMessage returns, matching exactly "DESTINATION_SELECTION", "FLIGHTS" or
 * "PACKAGES". Several getters reshape raw values: expended becomes false when null, module and the
 * placeholder become "" when null, and getRequestUrl swaps an "[ABTesting]" token for a value from
 * TestVersionManager. The stored fields themselves are never rewritten by these getters, so
 * toString shows the unprocessed values.
 */
package com.beltefen.enteties.app_content;

import android.content.res.Resources;

import com.obmevex.beltefen.R;
import com.obmevex.beltefen.TestVersionManager;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.adapters.IParentExpandable;
import com.beltefen.enteties.destination.DestinationModule;
import com.beltefen.enteties.flights.FlightsModule;
import com.beltefen.enteties.packages.PackagesModule;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class InnerModule {

    private FlightsModule flightsModule;
    private PackagesModule packagesModule;
    private DestinationModule destinationModule;

    @Expose
    @SerializedName("EmptyCatalogMessage")
    private String emptyCatalogMessage;

    /**
     * Boxed Boolean so a missing key stays null; getExpended turns that null into false.
     */
    @Expose
    @SerializedName("Expended")
    private Boolean expended;

    @Expose
    @SerializedName("IconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("Id")
    private String id;

    @Expose
    @SerializedName("Module")
    private String module;

    @Expose
    @SerializedName("RequestUrl")
    private String requestUrl;

    @Expose
    @SerializedName("GetBookingDetails")
    private String getBookingDetails;

    @Expose
    @SerializedName("GetHotelRoomsByPax")
    private String getHotelRoomsByPax;

    @Expose
    @SerializedName("CheckAvailabilityUrl")
    private String checkAvailabilityUrl;

    @Expose
    @SerializedName("ReserveUrl")
    private String reserveUrl;

    @Expose
    @SerializedName("WriteToLog")
    private String writeToLog;

    @Expose
    @SerializedName("Title")
    private String title;

    @Expose
    @SerializedName("AutoCompletePlaceholder")
    private String autoCompletePlaceholder;

    @Expose
    @SerializedName("ImageUrlTemplate")
    private String imageUrlTemplate;

    @Expose
    @SerializedName("BackgroundUrlTemplate")
    private String backgroundUrlTemplate;

    @Expose
    @SerializedName("Required")
    private Boolean required;

    @Expose
    @SerializedName("GAScreenName")
    private String gAScreenName;

    @Expose
    @SerializedName("GetEventsStatusUrl")
    private String getEventsStatusUrl;

    /**
     * Kept as a String and package-private, unlike the other fields; getHasCoupon converts it
     * through Utils.getBooleanFromString on every call.
     */
    @Expose
    @SerializedName("HasCoupon")
    String HasCoupon;

    @Expose
    @SerializedName("CouponUrl")
    String CouponUrl;

    @Expose
    @SerializedName("IsOpenInBrowser")
    private Boolean isOpenInBrowser;

    public void setFlightsModule(FlightsModule flightsModule) { this.flightsModule = flightsModule; }

    public void setPackagesModule(PackagesModule packagesModule) { this.packagesModule = packagesModule; }

    public void setDestinationModule(DestinationModule destinationModule) { this.destinationModule = destinationModule; }

    public String getBackgroundUrlTemplate() {
        return backgroundUrlTemplate;
    }

    public void setBackgroundUrlTemplate(String backgroundUrlTemplate) {
        this.backgroundUrlTemplate = backgroundUrlTemplate;
    }

    /**
     * getgAScreenName and getGAScreenName, and their two setters, all read or write the same
     * gAScreenName field.
     */
    public String getgAScreenName() {
        return gAScreenName;
    }

    public void setgAScreenName(String gAScreenName) {
        this.gAScreenName = gAScreenName;
    }

    public void setHasCoupon(String hasCoupon) {
        HasCoupon = hasCoupon;
    }

    public void setCouponUrl(String couponUrl) {
        CouponUrl = couponUrl;
    }

    public Boolean getOpenInBrowser() {
        return isOpenInBrowser;
    }

    public void setOpenInBrowser(Boolean openInBrowser) {
        isOpenInBrowser = openInBrowser;
    }

    public String getEmptyCatalogMessage() {
        return emptyCatalogMessage;
    }

    public void setEmptyCatalogMessage(String emptyCatalogMessage) {
        this.emptyCatalogMessage = emptyCatalogMessage;
    }

    public Boolean getExpended() {
        // The result is never null: a null field yields false, otherwise the stored value is
        // returned.
        return expended == null ? false : expended;
    }

    public Boolean getHasCoupon() {
        return Utils.getBooleanFromString(HasCoupon);
    }

    public String getCouponUrl() {
        return CouponUrl;
    }

    public void setExpended(Boolean expended) {
        this.expended = expended;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule() {
        // Normalises null to "" for callers; hasData and getNoResultsAutoCompleteMessage read the
        // raw field instead and test it for null themselves.
        return module == null ? "" : module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRequestUrl() {
        // Each call replaces every literal occurrence of "[ABTesting]" with the current
        // TestVersionManager.getGroupNameApendix() value, for example "deals[ABTesting].json" with
        // an appendix of "_B" gives "deals_B.json". The stored requestUrl keeps the token, and a
        // null URL stays null.
        return requestUrl == null ? null : requestUrl.replace("[ABTesting]", TestVersionManager.getGroupNameApendix());
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getReserveUrl() {
        return reserveUrl;
    }

    public void setReserveUrl(String reserveUrl) {
        this.reserveUrl = reserveUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) { this.title = title; }

    public String getCheckAvailabilityUrl() { return checkAvailabilityUrl; }

    public void setCheckAvailabilityUrl(String checkAvailabilityUrl) { this.checkAvailabilityUrl = checkAvailabilityUrl; }

    public String getImageUrlTemplate() {
        return imageUrlTemplate;
    }

    public void setImageUrlTemplate(String imageUrlTemplate) {
        this.imageUrlTemplate = imageUrlTemplate;
    }

    public Boolean getRequired() { return required; }

    public void setRequired(Boolean required) { this.required = required; }

    public String getGAScreenName() { return gAScreenName; }

    public void setGAScreenName(String GAScreenName) { gAScreenName = GAScreenName; }

    public String getGetEventsStatusUrl() { return getEventsStatusUrl; }

    public void setGetEventsStatusUrl(String getEventsStatusUrl) { this.getEventsStatusUrl = getEventsStatusUrl; }

    /**
     * These write the same fields as setFlightsModule, setPackagesModule and setDestinationModule,
     * so whichever is called last wins.
     */
    public void setFlightsModuleResponse(FlightsModule flightsModuleResponse) { this.flightsModule = flightsModuleResponse; }

    public void setPackagesModuleResponse(PackagesModule packagesModuleResponse) { this.packagesModule = packagesModuleResponse; }

    public void setDestinationModuleResponse(DestinationModule destinationModuleResponse) { this.destinationModule = destinationModuleResponse; }

    public FlightsModule getFlightsModule() { return flightsModule; }

    public PackagesModule getPackagesModule() { return packagesModule; }

    /**
     * Flights take priority whenever their list is non-null, even if it is empty: with an empty
     * flights list and three package deals, the empty flights list is returned. The packages list
     * is used only when flights are absent, and if both are absent a new empty list is returned,
     * so the result is never null.
     */
    public List<? extends IParentExpandable> getItemsFromPackagesOrFlights() {
        if(flightsModule != null && flightsModule.getFlightsInfos() != null)
            return flightsModule.getFlightsInfos();
        else if(packagesModule != null && packagesModule.getPackagesDeals() != null)
            return packagesModule.getPackagesDeals();
        else return new ArrayList<>();
    }

    public DestinationModule getDestinationModule() { return destinationModule; }

    /**
     * The null check must come first because a switch on a null String throws
     * NullPointerException. Matching is exact and case-sensitive, and any other module value falls
     * through to false. FLIGHTS and PACKAGES need a non-null, non-empty list, while
     * DESTINATION_SELECTION defers to DestinationModule.hasData.
     */
    public boolean hasData() {
        if (module == null) return false;
        switch (module) {
            case "DESTINATION_SELECTION":
                return destinationModule != null && destinationModule.hasData();
            case "FLIGHTS":
                return flightsModule != null && flightsModule.getFlightsInfos() != null && flightsModule.getFlightsInfos().size() > 0;
            case "PACKAGES":
                return packagesModule != null && packagesModule.getPackagesDeals() != null && packagesModule.getPackagesDeals().size() > 0;
        }
        return false;
    }

    /**
     * Chooses a module-specific "no results" string from the given Resources; a null or
     * unrecognised module falls back to R.string.no_result. As in hasData, the null check protects
     * the switch from a NullPointerException.
     */
    public String getNoResultsAutoCompleteMessage(Resources res) {
        if(module == null) return res.getString(R.string.no_result);
        switch (module) {
            case "DESTINATION_SELECTION":
                return res.getString(R.string.destination_no_result);
            case "FLIGHTS":
                return res.getString(R.string.flights_no_result);
            case "PACKAGES":
                return res.getString(R.string.packages_no_result);
        }
        return res.getString(R.string.no_result);
    }

    public String getAutoCompletePlaceholder() {
        // Null becomes "" so the placeholder can be shown directly without a null check.
        return autoCompletePlaceholder == null ? "" : autoCompletePlaceholder;
    }

    public void setAutoCompletePlaceholder(final String autoCompletePlaceholder) {
        this.autoCompletePlaceholder = autoCompletePlaceholder;
    }

    public String getGetBookingDetails() {
        return getBookingDetails;
    }

    public String getGetHotelRoomsByPax() {
        return getHotelRoomsByPax;
    }


    public String getWriteToLog() {
        return writeToLog;
    }

    /**
     * Prints the raw fields, so requestUrl still contains any "[ABTesting]" token and expended,
     * module and HasCoupon may appear as null or as their unconverted strings.
     */
    @Override
    public String toString() {
        return "InnerModule{" +
                "flightsModule=" + flightsModule +
                ", packagesModule=" + packagesModule +
                ", destinationModule=" + destinationModule +
                ", emptyCatalogMessage='" + emptyCatalogMessage + '\'' +
                ", expended=" + expended +
                ", iconUrl='" + iconUrl + '\'' +
                ", id='" + id + '\'' +
                ", module='" + module + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", getBookingDetails='" + getBookingDetails + '\'' +
                ", getHotelRoomsByPax='" + getHotelRoomsByPax + '\'' +
                ", checkAvailabilityUrl='" + checkAvailabilityUrl + '\'' +
                ", reserveUrl='" + reserveUrl + '\'' +
                ", writeToLog='" + writeToLog + '\'' +
                ", title='" + title + '\'' +
                ", autoCompletePlaceholder='" + autoCompletePlaceholder + '\'' +
                ", imageUrlTemplate='" + imageUrlTemplate + '\'' +
                ", backgroundUrlTemplate='" + backgroundUrlTemplate + '\'' +
                ", required=" + required +
                ", gAScreenName='" + gAScreenName + '\'' +
                ", getEventsStatusUrl='" + getEventsStatusUrl + '\'' +
                ", HasCoupon='" + HasCoupon + '\'' +
                ", CouponUrl='" + CouponUrl + '\'' +
                ", isOpenInBrowser=" + isOpenInBrowser +
                '}';
    }
}
