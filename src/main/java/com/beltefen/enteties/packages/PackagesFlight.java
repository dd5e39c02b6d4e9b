/*
 * Holds one flight leg of a package as Gson reads it from JSON, with each field bound to a
 * capitalised JSON key by @SerializedName. Every field is a String, so dates, times and flight
 * numbers arrive as text ready for display and are never parsed or checked here. The fields form
 * matching departure and landing pairs, and the getters and setters only read and write them, with
 * no logic in between.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackagesFlight {

    @SerializedName("AirlineName")
    @Expose
    private String airlineName;
    /**
     * Date and time are kept as two separate text fields, so showing a full departure moment means
     * joining getDepartureDateText and getDepartureTimeText.
     */
    @SerializedName("DepartureDateText")
    @Expose
    private String departureDateText;
    @SerializedName("DepartureTimeText")
    @Expose
    private String departureTimeText;
    @SerializedName("DepartureTitle")
    @Expose
    private String departureTitle;
    /**
     * A second form of the departure title kept beside departureTitle; the two are independent
     * fields and neither is derived from the other.
     */
    @SerializedName("DepartureTitleWithIATA")
    @Expose
    private String departureTitleWithIATA;
    @SerializedName("FlightNumberText")
    @Expose
    private String flightNumberText;
    /**
     * The landing fields mirror the four departure fields name for name: date text, time text,
     * title and title with IATA.
     */
    @SerializedName("LandingDateText")
    @Expose
    private String landingDateText;
    @SerializedName("LandingTimeText")
    @Expose
    private String landingTimeText;
    @SerializedName("LandingTitle")
    @Expose
    private String landingTitle;
    @SerializedName("LandingTitleWithIATA")
    @Expose
    private String landingTitleWithIATA;

    /**
     * The no-arg constructor leaves every field null, and any field missing from the JSON stays
     * null, so callers should expect null from any getter.
     */
    public PackagesFlight() {
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getDepartureDateText() {
        return departureDateText;
    }

    public void setDepartureDateText(String departureDateText) {
        this.departureDateText = departureDateText;
    }

    public String getDepartureTimeText() {
        return departureTimeText;
    }

    public void setDepartureTimeText(String departureTimeText) {
        this.departureTimeText = departureTimeText;
    }

    public String getDepartureTitle() {
        return departureTitle;
    }

    public void setDepartureTitle(String departureTitle) {
        this.departureTitle = departureTitle;
    }

    public String getDepartureTitleWithIATA() {
        return departureTitleWithIATA;
    }

    public void setDepartureTitleWithIATA(String departureTitleWithIATA) {
        this.departureTitleWithIATA = departureTitleWithIATA;
    }

    public String getFlightNumberText() {
        return flightNumberText;
    }

    public void setFlightNumberText(String flightNumberText) {
        this.flightNumberText = flightNumberText;
    }

    public String getLandingDateText() {
        return landingDateText;
    }

    public void setLandingDateText(String landingDateText) {
        this.landingDateText = landingDateText;
    }

    public String getLandingTimeText() {
        return landingTimeText;
    }

    public void setLandingTimeText(String landingTimeText) {
        this.landingTimeText = landingTimeText;
    }

    public String getLandingTitle() {
        return landingTitle;
    }

    public void setLandingTitle(String landingTitle) {
        this.landingTitle = landingTitle;
    }

    public String getLandingTitleWithIATA() {
        return landingTitleWithIATA;
    }

    public void setLandingTitleWithIATA(String landingTitleWithIATA) {
        this.landingTitleWithIATA = landingTitleWithIATA;
    }

}
