/*
 * Gson model for an order's payment options: an error message, a list of Payment entries and the
 * reservation id. Every field carries @Expose, so it is kept even when Gson is built to skip
 * fields without that annotation.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPayments {

    /**
     * Typed Object so a string, an object or a JSON null all map without a type error.
     */
    @SerializedName("ErrorMessage")
    @Expose
    private Object errorMessage;
    /**
     * Stays null when the key is absent, so callers must null-check before iterating.
     */
    @SerializedName("Payments")
    @Expose
    private List<Payment> payments = null;
    @SerializedName("ReservationId")
    @Expose
    private String reservationId;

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
     *     The payments
     */
    public List<Payment> getPayments() {
        return payments;
    }

    /**
     * 
     * @param payments
     *     The Payments
     */
    public void setPayments(List<Payment> payments) {
        this.payments = payments;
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

}
