/*
 * Holds one flight leg as delivered in JSON: airline details, a flight number, and matching sets
 * of departure and arrival fields, each mapped by Gson through the @SerializedName key shown on
 * it. Every field is a String, so codes, times, dates and titles are stored exactly as sent;
 * nothing in this class parses, checks or formats them. Gson fills the fields by reflection, and
 * the setters serve code that builds or edits an instance by hand. A key absent from the JSON
 * leaves its field null, and the matching getter then returns null.
 */
package com.beltefen.enteties.flights;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no explicit constructor, so Gson and callers both use the implicit no-argument one, and
 * every field starts as null.
 */
public class FlightOneWay {
    /**
     * The airline fields are code, name and icon URL. Unlike DestinationItem, the icon URL getter
     * here returns the stored value unchanged.
     */
    @SerializedName("AirlineCode")
    @Expose
    private String airlineCode;
    @SerializedName("AirlineName")
    @Expose
    private String airlineName;
    @SerializedName("AirlineIconUrl")
    @Expose
    private String airlineIconUrl;
    @SerializedName("FlightNumber")
    @Expose
    private String flightNumber;
    /**
     * The departure group runs from here to DepartureDestName. Each field has an arrival
     * counterpart below with the same suffix and type, so the two sides stay symmetric only if
     * both are edited together.
     */
    @SerializedName("DepartureATA")
    @Expose
    private String departureATA;
    /**
     * A separate JSON key from DepartureATA. The two are independent strings, and nothing here
     * derives one from the other.
     */
    @SerializedName("DepartureATATitle")
    @Expose
    private String departureATATitle;
    @SerializedName("DepartureDayTitle")
    @Expose
    private String departureDayTitle;
    /**
     * The Web variants are keys distinct from the plain day and date titles. Gson fills each only
     * from its own key, so a missing Web key stays null even when the plain one is present.
     */
    @SerializedName("DepartureWebDayTitle")
    @Expose
    private String departureWebDayTitle;
    @SerializedName("DepartureWebDayInWeekTitle")
    @Expose
    private String departureWebDayInWeekTitle;
    @SerializedName("DepartureDateTitle")
    @Expose
    private String departureDateTitle;
    @SerializedName("DepartureWebDateTitle")
    @Expose
    private String departureWebDateTitle;
    /**
     * Like the other title fields, the time is kept as whatever text the JSON holds, with no time
     * zone or format applied here.
     */
    @SerializedName("DepartureTimeTitle")
    @Expose
    private String departureTimeTitle;
    /**
     * The code and the name are independent keys. Neither is looked up from the other.
     */
    @SerializedName("DepartureDestCode")
    @Expose
    private String departureDestCode;
    @SerializedName("DepartureDestName")
    @Expose
    private String departureDestName;
    /**
     * The arrival group mirrors the departure group field for field, in the same order.
     */
    @SerializedName("ArrivalATA")
    @Expose
    private String arrivalATA;
    @SerializedName("ArrivalATATitle")
    @Expose
    private String arrivalATATitle;
    @SerializedName("ArrivalDayTitle")
    @Expose
    private String arrivalDayTitle;
    @SerializedName("ArrivalWebDayTitle")
    @Expose
    private String arrivalWebDayTitle;
    @SerializedName("ArrivalWebDayInWeekTitle")
    @Expose
    private String arrivalWebDayInWeekTitle;
    @SerializedName("ArrivalDateTitle")
    @Expose
    private String arrivalDateTitle;
    @SerializedName("ArrivalWebDateTitle")
    @Expose
    private String arrivalWebDateTitle;
    @SerializedName("ArrivalTimeTitle")
    @Expose
    private String arrivalTimeTitle;
    @SerializedName("ArrivalDestCode")
    @Expose
    private String arrivalDestCode;
    @SerializedName("ArrivalDestName")
    @Expose
    private String arrivalDestName;
    @SerializedName("DepartureDateOnlyTitle")
    @Expose
    private String departureDateOnlyTitle;
    @SerializedName("ArrivalDateOnlyTitle")
    @Expose
    private String arrivalDateOnlyTitle;

    /**
     * The accessors are plain pass-throughs with no null checks, defaults or copying of values.
     */
    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirlineIconUrl() {
        return airlineIconUrl;
    }

    public void setAirlineIconUrl(String airlineIconUrl) {
        this.airlineIconUrl = airlineIconUrl;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * The departure accessors follow the same order as the departure fields.
     */
    public String getDepartureATA() {
        return departureATA;
    }

    public void setDepartureATA(String departureATA) {
        this.departureATA = departureATA;
    }

    public String getDepartureATATitle() {
        return departureATATitle;
    }

    public void setDepartureATATitle(String departureATATitle) {
        this.departureATATitle = departureATATitle;
    }

    public String getDepartureDayTitle() {
        return departureDayTitle;
    }

    public void setDepartureDayTitle(String departureDayTitle) {
        this.departureDayTitle = departureDayTitle;
    }

    public String getDepartureWebDayTitle() {
        return departureWebDayTitle;
    }

    public void setDepartureWebDayTitle(String departureWebDayTitle) {
        this.departureWebDayTitle = departureWebDayTitle;
    }

    public String getDepartureWebDayInWeekTitle() {
        return departureWebDayInWeekTitle;
    }

    public void setDepartureWebDayInWeekTitle(String departureWebDayInWeekTitle) {
        this.departureWebDayInWeekTitle = departureWebDayInWeekTitle;
    }

    public String getDepartureDateTitle() {
        return departureDateTitle;
    }

    public void setDepartureDateTitle(String departureDateTitle) {
        this.departureDateTitle = departureDateTitle;
    }

    public String getDepartureWebDateTitle() {
        return departureWebDateTitle;
    }

    public void setDepartureWebDateTitle(String departureWebDateTitle) {
        this.departureWebDateTitle = departureWebDateTitle;
    }

    public String getDepartureTimeTitle() {
        return departureTimeTitle;
    }

    public void setDepartureTimeTitle(String departureTimeTitle) {
        this.departureTimeTitle = departureTimeTitle;
    }

    public String getDepartureDestCode() {
        return departureDestCode;
    }

    public void setDepartureDestCode(String departureDestCode) {
        this.departureDestCode = departureDestCode;
    }

    public String getDepartureDestName() {
        return departureDestName;
    }

    public void setDepartureDestName(String departureDestName) {
        this.departureDestName = departureDestName;
    }

    /**
     * The arrival accessors mirror the departure accessors above one for one.
     */
    public String getArrivalATA() {
        return arrivalATA;
    }

    public void setArrivalATA(String arrivalATA) {
        this.arrivalATA = arrivalATA;
    }

    public String getArrivalATATitle() {
        return arrivalATATitle;
    }

    public void setArrivalATATitle(String arrivalATATitle) {
        this.arrivalATATitle = arrivalATATitle;
    }

    public String getArrivalDayTitle() {
        return arrivalDayTitle;
    }

    public void setArrivalDayTitle(String arrivalDayTitle) {
        this.arrivalDayTitle = arrivalDayTitle;
    }

    public String getArrivalWebDayTitle() {
        return arrivalWebDayTitle;
    }

    public void setArrivalWebDayTitle(String arrivalWebDayTitle) {
        this.arrivalWebDayTitle = arrivalWebDayTitle;
    }

    public String getArrivalWebDayInWeekTitle() {
        return arrivalWebDayInWeekTitle;
    }

    public void setArrivalWebDayInWeekTitle(String arrivalWebDayInWeekTitle) {
        this.arrivalWebDayInWeekTitle = arrivalWebDayInWeekTitle;
    }

    public String getArrivalDateTitle() {
        return arrivalDateTitle;
    }

    public void setArrivalDateTitle(String arrivalDateTitle) {
        this.arrivalDateTitle = arrivalDateTitle;
    }

    public String getArrivalWebDateTitle() {
        return arrivalWebDateTitle;
    }

    public void setArrivalWebDateTitle(String arrivalWebDateTitle) {
        this.arrivalWebDateTitle = arrivalWebDateTitle;
    }

    public String getArrivalTimeTitle() {
        return arrivalTimeTitle;
    }

    public void setArrivalTimeTitle(String arrivalTimeTitle) {
        this.arrivalTimeTitle = arrivalTimeTitle;
    }

    public String getArrivalDestCode() {
        return arrivalDestCode;
    }

    public void setArrivalDestCode(String arrivalDestCode) {
        this.arrivalDestCode = arrivalDestCode;
    }

    public String getArrivalDestName() {
        return arrivalDestName;
    }

    public void setArrivalDestName(String arrivalDestName) {
        this.arrivalDestName = arrivalDestName;
    }

    /**
     * The DateOnly accessors keep the position of their fields, after both groups.
     */
    public String getDepartureDateOnlyTitle() {
        return departureDateOnlyTitle;
    }

    public void setDepartureDateOnlyTitle(String departureDateOnlyTitle) {
        this.departureDateOnlyTitle = departureDateOnlyTitle;
    }

    public String getArrivalDateOnlyTitle() {
        return arrivalDateOnlyTitle;
    }

    public void setArrivalDateOnlyTitle(String arrivalDateOnlyTitle) {
        this.arrivalDateOnlyTitle = arrivalDateOnlyTitle;
    }

    /**
     * The airline code accessors come last, away from the other airline accessors, but behave the
     * same as those.
     */
    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    /**
     * Builds a one-line debug string listing all 26 fields, each wrapped in single quotes. A null
     * field prints as the word null inside quotes, for example flightNumber='null'. The order
     * differs from the declaration order: airlineCode comes last instead of first.
     */
    @Override
    public String toString() {
        return "FlightOneWay{" +
                "airlineName='" + airlineName + '\'' +
                ", airlineIconUrl='" + airlineIconUrl + '\'' +
                ", flightNumber='" + flightNumber + '\'' +
                ", departureATA='" + departureATA + '\'' +
                ", departureATATitle='" + departureATATitle + '\'' +
                ", departureDayTitle='" + departureDayTitle + '\'' +
                ", departureWebDayTitle='" + departureWebDayTitle + '\'' +
                ", departureWebDayInWeekTitle='" + departureWebDayInWeekTitle + '\'' +
                ", departureDateTitle='" + departureDateTitle + '\'' +
                ", departureWebDateTitle='" + departureWebDateTitle + '\'' +
                ", departureTimeTitle='" + departureTimeTitle + '\'' +
                ", departureDestCode='" + departureDestCode + '\'' +
                ", departureDestName='" + departureDestName + '\'' +
                ", arrivalATA='" + arrivalATA + '\'' +
                ", arrivalATATitle='" + arrivalATATitle + '\'' +
                ", arrivalDayTitle='" + arrivalDayTitle + '\'' +
                ", arrivalWebDayTitle='" + arrivalWebDayTitle + '\'' +
                ", arrivalWebDayInWeekTitle='" + arrivalWebDayInWeekTitle + '\'' +
                ", arrivalDateTitle='" + arrivalDateTitle + '\'' +
                ", arrivalWebDateTitle='" + arrivalWebDateTitle + '\'' +
                ", arrivalTimeTitle='" + arrivalTimeTitle + '\'' +
                ", arrivalDestCode='" + arrivalDestCode + '\'' +
                ", arrivalDestName='" + arrivalDestName + '\'' +
                ", departureDateOnlyTitle='" + departureDateOnlyTitle + '\'' +
                ", arrivalDateOnlyTitle='" + arrivalDateOnlyTitle + '\'' +
                ", airlineCode='" + airlineCode + '\'' +
                '}';
    }
}
