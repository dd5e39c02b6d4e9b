/*
 * Gson model for the reply to a room reservation request. It carries an error message, a
 * booking-details URL, a reservation id, a status, a nested HistoryDetails object and a flag named
 * StayInPaymentScreen. Every field is @Expose and bound to its JSON key, and any key missing from
 * the reply leaves its field null.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseReserveRoom {

    /**
     * Object so that a string, an object or a JSON null all deserialize without a type error.
     */
    @SerializedName("ErrorMessage")
    @Expose
    private Object errorMessage;
    /**
     * A string field as received; nothing here checks or builds it.
     */
    @SerializedName("GetBookingDetailsUrl")
    @Expose
    private String getBookingDetailsUrl;
    /**
     * Deserialized by Gson as a nested object from the "HistoryDetails" key.
     */
    @SerializedName("HistoryDetails")
    @Expose
    private HistoryDetails historyDetails;
    @SerializedName("ReservationId")
    @Expose
    private String reservationId;
    /**
     * Object, since the JSON type of Status is not fixed by this class; callers must inspect it
     * before casting.
     */
    @SerializedName("Status")
    @Expose
    private Object status;
    /**
     * Boxed Boolean, so a missing key leaves null, and using the getter directly in an if would
     * throw a NullPointerException.
     */
    @SerializedName("StayInPaymentScreen")
    @Expose
    private Boolean stayInPaymentScreen;

    /**
     * 
     * @return
     *     The errorMessage
     */
    public Object getErrorMessage() {
        return errorMessage;
    }

    /**
     * 
     * @param errorMessage
     *     The ErrorMessage
     */
    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 
     * @return
     *     The getBookingDetailsUrl
     */
    public String getGetBookingDetailsUrl() {
        return getBookingDetailsUrl;
    }

    /**
     * 
     * @param getBookingDetailsUrl
     *     The GetBookingDetailsUrl
     */
    public void setGetBookingDetailsUrl(String getBookingDetailsUrl) {
        this.getBookingDetailsUrl = getBookingDetailsUrl;
    }

    /**
     * 
     * @return
     *     The historyDetails
     */
    public HistoryDetails getHistoryDetails() {
        return historyDetails;
    }

    /**
     * 
     * @param historyDetails
     *     The HistoryDetails
     */
    public void setHistoryDetails(HistoryDetails historyDetails) {
        this.historyDetails = historyDetails;
    }

    /**
     * 
     * @return
     *     The reservationId
     */
    public String getReservationId() {
        return reservationId;
    }

    /**
     * 
     * @param reservationId
     *     The ReservationId
     */
    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Object getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The Status
     */
    public void setStatus(Object status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The stayInPaymentScreen
     */
    public Boolean getStayInPaymentScreen() {
        return stayInPaymentScreen;
    }

    /**
     * 
     * @param stayInPaymentScreen
     *     The StayInPaymentScreen
     */
    public void setStayInPaymentScreen(Boolean stayInPaymentScreen) {
        this.stayInPaymentScreen = stayInPaymentScreen;
    }

}
