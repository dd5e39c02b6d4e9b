/*
 * Groups the price options for a package: a list of Price entries, plus an infant price and
 * description and a currency code and sign kept alongside them. Gson fills the fields from the
 * capitalised JSON keys, and they are exposed through plain getters and setters.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Patterns {

    @SerializedName("InfantDescription")
    @Expose
    private String infantDescription;
    /**
     * This is a boxed Integer, so it is null when the key is absent, and unboxing it into an int
     * would then throw NullPointerException.
     */
    @SerializedName("InfantSellingPrice")
    @Expose
    private Integer infantSellingPrice;
    /**
     * This is null rather than empty when Prices is missing from the JSON, so callers that iterate
     * it must check for null first.
     */
    @SerializedName("Prices")
    @Expose
    private List<Price> prices = null;
    @SerializedName("SellingCurrencyCode")
    @Expose
    private String sellingCurrencyCode;
    @SerializedName("SellingCurrencySign")
    @Expose
    private String sellingCurrencySign;

    public String getInfantDescription() {
        return infantDescription;
    }

    public void setInfantDescription(String infantDescription) {
        this.infantDescription = infantDescription;
    }

    public Integer getInfantSellingPrice() {
        return infantSellingPrice;
    }

    public void setInfantSellingPrice(Integer infantSellingPrice) {
        this.infantSellingPrice = infantSellingPrice;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public String getSellingCurrencyCode() {
        return sellingCurrencyCode;
    }

    public void setSellingCurrencyCode(String sellingCurrencyCode) {
        this.sellingCurrencyCode = sellingCurrencyCode;
    }

    public String getSellingCurrencySign() {
        return sellingCurrencySign;
    }

    public void setSellingCurrencySign(String sellingCurrencySign) {
        this.sellingCurrencySign = sellingCurrencySign;
    }

}
