/*
 * Gson model for one payment option, holding the number of payments, the per-payment price and
 * selling prices. Each field is mapped by its @SerializedName key, and a key missing from the JSON
 * leaves its field null, since every field is a boxed or reference type.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    /**
     * Boxed Integer, so a missing key stays null, and unboxing it into an int would throw a
     * NullPointerException.
     */
    @SerializedName("NumOfPayments")
    @Expose
    private Integer numOfPayments;
    /**
     * Typed Object, so any JSON value, including null, maps without a type error.
     */
    @SerializedName("PatternTourDetailsText")
    @Expose
    private Object patternTourDetailsText;
    /**
     * Held as a String, unlike the Double selling prices, so it is stored as received with no
     * numeric parsing here.
     */
    @SerializedName("PaymentPrice")
    @Expose
    private String paymentPrice;
    /**
     * Boxed Double, so a missing key stays null and unboxing it would throw.
     */
    @SerializedName("SellingPrice")
    @Expose
    private Double sellingPrice;
    /**
     * Mapped from its own key, not computed from sellingPrice; the two are set independently.
     */
    @SerializedName("SellingPriceInShekel")
    @Expose
    private Double sellingPriceInShekel;
    /**
     * Object for the same reason as patternTourDetailsText: the JSON type is not fixed here.
     */
    @SerializedName("SellingPriceText")
    @Expose
    private Object sellingPriceText;

    /**
     * 
     * @return
     *     The numOfPayments
     */
    public Integer getNumOfPayments() {
        return numOfPayments;
    }

    /**
     * 
     * @param numOfPayments
     *     The NumOfPayments
     */
    public void setNumOfPayments(Integer numOfPayments) {
        this.numOfPayments = numOfPayments;
    }

    /**
     * 
     * @return
     *     The patternTourDetailsText
     */
    public Object getPatternTourDetailsText() {
        return patternTourDetailsText;
    }

    /**
     * 
     * @param patternTourDetailsText
     *     The PatternTourDetailsText
     */
    public void setPatternTourDetailsText(Object patternTourDetailsText) {
        this.patternTourDetailsText = patternTourDetailsText;
    }

    /**
     * 
     * @return
     *     The paymentPrice
     */
    public String getPaymentPrice() {
        return paymentPrice;
    }

    /**
     * 
     * @param paymentPrice
     *     The PaymentPrice
     */
    public void setPaymentPrice(String paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    /**
     * 
     * @return
     *     The sellingPrice
     */
    public Double getSellingPrice() {
        return sellingPrice;
    }

    /**
     * 
     * @param sellingPrice
     *     The SellingPrice
     */
    public void setSellingPrice(Double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    /**
     * 
     * @return
     *     The sellingPriceInShekel
     */
    public Double getSellingPriceInShekel() {
        return sellingPriceInShekel;
    }

    /**
     * 
     * @param sellingPriceInShekel
     *     The SellingPriceInShekel
     */
    public void setSellingPriceInShekel(Double sellingPriceInShekel) {
        this.sellingPriceInShekel = sellingPriceInShekel;
    }

    /**
     * 
     * @return
     *     The sellingPriceText
     */
    public Object getSellingPriceText() {
        return sellingPriceText;
    }

    /**
     * 
     * @param sellingPriceText
     *     The SellingPriceText
     */
    public void setSellingPriceText(Object sellingPriceText) {
        this.sellingPriceText = sellingPriceText;
    }

}
