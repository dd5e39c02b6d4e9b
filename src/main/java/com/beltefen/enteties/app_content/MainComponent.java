/*
 * Holds one content component of the app as read from JSON by Gson, with each field bound to the
 * JSON key in its @SerializedName. The fields cover display data (title, icons, colours), banner
 * placement settings for the generic, flights and shows feeds, and the texts for
 * deal-availability, no-deals and pax error messages. Child modules come from the "Children"
 * array. A WebModules set is attached after parsing through setWebItems. getModuleById searches
 * the children first and then the web items, returning the first element whose id matches, or
 * null.
 */
package com.beltefen.enteties.app_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.enteties.web_items.Item;
import com.beltefen.enteties.web_items.WebModules;

import java.util.List;

/**
 * A plain mutable holder with no validation: every getter returns the parsed value as it is, so a
 * key missing from the JSON shows up as null. Only some fields have setters, so the rest can
 * change only through deserialization.
 */
public class MainComponent {

    /**
     * This is the component's own id; getModuleById never compares it, it compares only the ids of
     * children and web items.
     */
    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("NavIconSelected")
    @Expose
    private String navIconSelected;

    @SerializedName("NavIcon")
    @Expose
    private String navIcon;

    @SerializedName("MainColorRGB")
    @Expose
    private String mainColorRGB;

    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("Type")
    @Expose
    private String type;

    /**
     * Boxed Boolean rather than boolean, so an absent "Enabled" key gives null, and unboxing it
     * straight into a boolean condition would throw NullPointerException.
     */
    @SerializedName("Enabled")
    @Expose
    private Boolean enabled;

    /**
     * The field and its key both read "Expended"; the annotation string must match the JSON key
     * exactly, so correcting its spelling alone would leave the field unbound.
     */
    @SerializedName("Expended")
    @Expose
    private Boolean expended;

    @SerializedName("Subtitle")
    @Expose
    private String subTitle;

    @SerializedName("TitleColor")
    @Expose
    private String titleColor;

    /**
     * The generic banner settings that follow, including the max number, first location and
     * interval, are all kept as strings, so any numeric use needs parsing by the caller, and a
     * missing or non-numeric value has to be handled there.
     */
    @SerializedName("GenericBannerFBEventParam")
    @Expose
    private String genericBannerFBEventParam;


    @SerializedName("GenericBannerMaxNumber")
    @Expose
    private String genericBannerMaxNumber;

    @SerializedName("GenericBannerAdTag")
    @Expose
    private String genericBannerAdTag;

    @SerializedName("GenericBannerFirstLocation")
    @Expose
    private String genericBannerFirstLocation;

    @SerializedName("GenericBannerInterval")
    @Expose
    private String genericBannerInterval;

    @SerializedName("GenericBannerImage")
    @Expose
    private String genericBannerImage;

    @SerializedName("GenericBannerFBEventName")
    @Expose
    private String genericBannerFBEventName;

    @SerializedName("GenericBannerURL")
    @Expose
    private String genericBannerURL;


    /**
     * The flights banner group repeats the generic set under "Flights"-prefixed keys; its max
     * number, interval and first location are also strings.
     */
    @SerializedName("FlightsMaxNumberOfBanners")
    @Expose
    private String flightsMaxNumberOfBanners;

    @SerializedName("FlightsBannerInterval")
    @Expose
    private String flightsBannerInterval;

    @SerializedName("FlightsFirstBannerLocation")
    @Expose
    private String flightsFirstBannerLocation;

    @SerializedName("FlightsGenericBannerURL")
    @Expose
    private String flightsGenericBannerURL;

    @SerializedName("FlightsGenericBannerImage")
    @Expose
    private String flightsGenericBannerImage;

    @SerializedName("FlightsGenericBannerFBEventParam")
    @Expose
    private String flightsGenericBannerFBEventParam;

    @SerializedName("FlightsGenericBannerFBEventName")
    @Expose
    private String flightsGenericBannerFBEventName;

    @SerializedName("FlightsGenericBannerAdTag")
    @Expose
    private String flightsGenericBannerAdTag;

    /**
     * This key starts with "Show" while the neighbouring shows keys start with "Shows"; each
     * annotation must stay exactly as the JSON sends it or the field is silently left null.
     */
    @SerializedName("ShowGenericBannerAdTag")
    @Expose
    private String showGenericBannerAdTag;


    @SerializedName("ShowsGenericBannerURL")
    @Expose
    private String showsGenericBannerURL;

    @SerializedName("ShowsGenericBannerImage")
    @Expose
    private String showsGenericBannerImage;

    @SerializedName("ShowsGenericBannerFBEventParam")
    @Expose
    private String showsGenericBannerFBEventParam;

    @SerializedName("ShowsGenericBannerFBEventName")
    @Expose
    private String showsGenericBannerFBEventName;

    @SerializedName("ShowsMaxNumberOfBanners")
    @Expose
    private String showsMaxNumberOfBanners;


    /**
     * The shows banner interval, first location and max count are strings like their flights and
     * generic counterparts, so parsing and defaults belong to the caller.
     */
    @SerializedName("ShowsBannerInterval")
    @Expose
    private String showsBannerInterval;

    @SerializedName("ShowsFirstBannerLocation")
    @Expose
    private String showsFirstBannerLocation;

    /**
     * A day count kept as a string; the caller must parse it before comparing it with an elapsed
     * time.
     */
    @SerializedName("DaysToRefreshDestinationsImages")
    @Expose
    private String daysToRefreshDestinationsImages;

    /**
     * Boxed like enabled, so an absent "ShowOnLoad" key yields null rather than false.
     */
    @SerializedName("ShowOnLoad")
    @Expose
    private Boolean showOnLoad;

    /**
     * Deal-availability texts come in one button, message and subject triple for each of shows,
     * flights and hotels, each read through its own getter.
     */
    @SerializedName("ShowsDealAvailabilityButton")
    @Expose
    private String showsDealAvailabilityButton;

    @SerializedName("ShowsDealAvailabilityMessage")
    @Expose
    private String showsDealAvailabilityMessage;

    @SerializedName("ShowsDealAvailabilitySubject")
    @Expose
    private String showsDealAvailabilitySubject;

    @SerializedName("FlightsDealAvailabilityButton")
    @Expose
    private String flightsDealAvailabilityButton;

    @SerializedName("FlightsDealAvailabilityMessage")
    @Expose
    private String flightsDealAvailabilityMessage;

    @SerializedName("FlightsDealAvailabilitySubject")
    @Expose
    private String flightsDealAvailabilitySubject;

    @SerializedName("HotelsDealAvailabilityButton")
    @Expose
    private String hotelsDealAvailabilityButton;

    @SerializedName("HotelsDealAvailabilityMessage")
    @Expose
    private String hotelsDealAvailabilityMessage;

    @SerializedName("HotelsDealAvailabilitySubject")
    @Expose
    private String hotelsDealAvailabilitySubject;

    @SerializedName("ShowsNoDealsMessageTitle")
    @Expose
    private String showsNoDealsMessageTitle;

    @SerializedName("ShowsNoDealsMessageSubtitle")
    @Expose
    private String showsNoDealsMessageSubtitle;

    /**
     * The pax error dialog's title, description and button text are stored separately and exposed
     * only through getters.
     */
    @SerializedName("PaxErrorMessageTitle")
    @Expose
    private String paxErrorMessageTitle;

    @SerializedName("PaxErrorMessageDescription")
    @Expose
    private String paxErrorMessageDescription;

    @SerializedName("PaxErrorMessageButton")
    @Expose
    private String paxErrorMessageButton;

    @SerializedName("HotelsNoDealsMessageTitle")
    @Expose
    private String hotelsNoDealsMessageTitle;

    @SerializedName("HotelsNoDealsMessageSubtitle")
    @Expose
    private String hotelsNoDealsMessageSubtitle;

    @SerializedName("FlightsNoDealsMessage")
    @Expose
    private String flightsNoDealsMessage;

    @SerializedName("CategoryTitle")
    @Expose
    private String categoryTitle;

    @SerializedName("CategorySubtitle")
    @Expose
    private String categorySubtitle;
    @SerializedName("Module")
    @Expose
    private String module;
    /**
     * Bound to the JSON key "Children" and exposed both as getModules and getChildren. It stays
     * null when the key is absent, which is why getModuleById checks for null before looping.
     */
    @SerializedName("Children")
    @Expose
    private List<InnerModule> modules = null;

    private WebModules webItems;


    public String getFlightsNoDealsMessage() {
        return flightsNoDealsMessage;
    }

    public void setFlightsNoDealsMessage(String flightsNoDealsMessage) {
        this.flightsNoDealsMessage = flightsNoDealsMessage;
    }

    public String getHotelsNoDealsMessageTitle() {
        return hotelsNoDealsMessageTitle;
    }

    public void setHotelsNoDealsMessageTitle(String hotelsNoDealsMessageTitle) {
        this.hotelsNoDealsMessageTitle = hotelsNoDealsMessageTitle;
    }

    public String getHotelsNoDealsMessageSubtitle() {
        return hotelsNoDealsMessageSubtitle;
    }

    public String getShowsNoDealsMessageTitle() {
        return showsNoDealsMessageTitle;
    }

    public void setShowsNoDealsMessageTitle(String showsNoDealsMessageTitle) {
        this.showsNoDealsMessageTitle = showsNoDealsMessageTitle;
    }

    public String getShowsNoDealsMessageSubtitle() {
        return showsNoDealsMessageSubtitle;
    }

    public void setShowsNoDealsMessageSubtitle(String showsNoDealsMessageSubtitle) {
        this.showsNoDealsMessageSubtitle = showsNoDealsMessageSubtitle;
    }

    public String getPaxErrorMessageButton() {
        return paxErrorMessageButton;
    }

    public String getPaxErrorMessageDescription() {
        return paxErrorMessageDescription;
    }

    public String getPaxErrorMessageTitle() {
        return paxErrorMessageTitle;
    }

    public String getHotelsDealAvailabilityButton() {
        return hotelsDealAvailabilityButton;
    }

    public String getHotelsDealAvailabilityMessage() {
        return hotelsDealAvailabilityMessage;
    }

    public String getHotelsDealAvailabilitySubject() {
        return hotelsDealAvailabilitySubject;
    }

    public String getGenericBannerFirstLocation() {
        return genericBannerFirstLocation;
    }

    public String getGenericBannerInterval() {
        return genericBannerInterval;
    }

    public String getGenericBannerMaxNumber() {
        return genericBannerMaxNumber;
    }

    public String getGenericBannerFBEventName() {
        return genericBannerFBEventName;
    }

    public String getGenericBannerFBEventParam() {
        return genericBannerFBEventParam;
    }

    public String getGenericBannerImage() {
        return genericBannerImage;
    }

    public String getGenericBannerURL() {
        return genericBannerURL;
    }

    public String getGenericBannerAdTag() {
        return genericBannerAdTag;
    }

    public String getDaysToRefreshDestinationsImages() {
        return daysToRefreshDestinationsImages;
    }

    public String getFlightsDealAvailabilityButton() {
        return flightsDealAvailabilityButton;
    }

    public String getFlightsDealAvailabilityMessage() {
        return flightsDealAvailabilityMessage;
    }

    public String getFlightsDealAvailabilitySubject() {
        return flightsDealAvailabilitySubject;
    }

    public String getShowsDealAvailabilityButton() {
        return showsDealAvailabilityButton;
    }

    public String getShowsDealAvailabilityMessage() {
        return showsDealAvailabilityMessage;
    }

    public String getShowsDealAvailabilitySubject() {
        return showsDealAvailabilitySubject;
    }

    public Boolean getShowOnLoad() {
        return showOnLoad;
    }

    public String getShowsFirstBannerLocation() {
        return showsFirstBannerLocation;
    }

    public void setShowsFirstBannerLocation(String showsFirstBannerLocation) {
        this.showsFirstBannerLocation = showsFirstBannerLocation;
    }

    public String getShowsBannerInterval() {
        return showsBannerInterval;
    }

    public String getShowsMaxNumberOfBanners() {
        return showsMaxNumberOfBanners;
    }

    public String getShowsGenericBannerFBEventName() {
        return showsGenericBannerFBEventName;
    }

    public String getShowsGenericBannerFBEventParam() {
        return showsGenericBannerFBEventParam;
    }

    public void setShowsGenericBannerFBEventParam(String showsGenericBannerFBEventParam) {
        this.showsGenericBannerFBEventParam = showsGenericBannerFBEventParam;
    }

    public String getShowsGenericBannerImage() {
        return showsGenericBannerImage;
    }

    public String getShowsGenericBannerURL() {
        return showsGenericBannerURL;
    }

    public String getShowGenericBannerAdTag() {
        return showGenericBannerAdTag;
    }

    public String getFlightsGenericBannerAdTag() {
        return flightsGenericBannerAdTag;
    }

    public String getFlightsGenericBannerFBEventName() {
        return flightsGenericBannerFBEventName;
    }

    public String getFlightsGenericBannerFBEventParam() {
        return flightsGenericBannerFBEventParam;
    }

    public String getFlightsGenericBannerImage() {
        return flightsGenericBannerImage;
    }

    public String getFlightsGenericBannerURL() {
        return flightsGenericBannerURL;
    }

    public String getFlightsFirstBannerLocation() {
        return flightsFirstBannerLocation;
    }

    public String getFlightsBannerInterval() {
        return flightsBannerInterval;
    }

    public String getFlightsMaxNumberOfBanners() {
        return flightsMaxNumberOfBanners;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategorySubtitle() {
        return categorySubtitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the same list reference as getChildren, so a change made through either getter is
     * seen by both and by getModuleById.
     */
    public List<InnerModule> getModules() {
        return modules;
    }

    public String getNavIcon() {
        return navIcon;
    }

    public String getNavIconSelected() {
        return navIconSelected;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<InnerModule> getChildren() {
        return modules;
    }

    /**
     * Replaces the list that getModules, getChildren and the first search loop of getModuleById
     * all read.
     */
    public void setChildren(List<InnerModule> children) {
        this.modules = children;
    }

    public Boolean getExpended() {
        return expended;
    }

    public void setExpended(Boolean expended) {
        this.expended = expended;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getMainColorRGB() {
        return mainColorRGB;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Must be called before getModuleById if web items are to be found. Until then the second
     * search is skipped and only children can match.
     */
    public void setWebItems(WebModules webItems) {
        this.webItems = webItems;
    }

    public WebModules getWebItems() {
        return webItems;
    }

    /**
     * The return type is Object because the result may be an InnerModule or an Item, so callers
     * need an instanceof check before casting. Children are searched before web items. If a child
     * and a web item share an id, say "x", the InnerModule is returned and the Item is never
     * reached.
     */
    public Object getModuleById(String currConstId) {
        if (modules != null){
            for (InnerModule innerModule : modules) {
                // equals is called on the child's id with currConstId as the argument. A null
                // currConstId therefore matches nothing, but a child whose getId() returns null
                // throws NullPointerException here.
                if (innerModule.getId().equals(currConstId)){
                    return innerModule;
                }
            }
        }

        if (webItems != null){
            // The same first-match rule applies to web items, compared through Item.getId().
            for (Item item : webItems.getItems()) {
                if (item.getId().equals(currConstId)){
                    return item;
                }
            }
        }

        // Reached when no child or web item has the id, or when both modules and webItems are
        // null.
        return null;
    }
}
