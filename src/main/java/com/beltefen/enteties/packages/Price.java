/*
 * Describes one price option within Patterns: its id, selection and sold-out flags, passenger
 * counts, a numeric selling price with its text form, and age limits for each passenger type. Gson
 * fills every field from the JSON key named in @SerializedName, and the class only stores and
 * returns values, with no checks or conversions. Numbers and flags are boxed types, so any that
 * the JSON omits come back as null from their getters.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price {

    @SerializedName("Id")
    @Expose
    private Integer id;
    /**
     * Flags read through getIsSelected and getIsSoldOut must be null-checked or compared with
     * Boolean.TRUE before use in a condition, since unboxing null throws NullPointerException.
     */
    @SerializedName("IsSelected")
    @Expose
    private Boolean isSelected;
    @SerializedName("IsSoldOut")
    @Expose
    private Boolean isSoldOut;
    /**
     * The min and max bounds for adult, child and infant are kept as Strings, one pair per
     * passenger type, and nothing here parses them or checks that min comes before max.
     */
    @SerializedName("MaxAdultDatepicker")
    @Expose
    private String maxAdultDatepicker;
    @SerializedName("MaxChildDatepicker")
    @Expose
    private String maxChildDatepicker;
    @SerializedName("MaxInfantDatepicker")
    @Expose
    private String maxInfantDatepicker;
    @SerializedName("MinAdultDatepicker")
    @Expose
    private String minAdultDatepicker;
    @SerializedName("MinChildDatepicker")
    @Expose
    private String minChildDatepicker;
    /**
     * The age limits are free text for each passenger type, separate from the Datepicker bounds
     * above; nothing links or validates the two.
     */
    @SerializedName("MinimumAdultAgeText")
    @Expose
    private String minimumAdultAgeText;
    @SerializedName("MinimumChildAgeText")
    @Expose
    private String minimumChildAgeText;
    @SerializedName("MinimumInfantAgeText")
    @Expose
    private String minimumInfantAgeText;
    /**
     * Passenger counts exist for adults and children; infant pricing sits on Patterns as
     * infantSellingPrice rather than here.
     */
    @SerializedName("NumOfAdultPassengers")
    @Expose
    private Integer numOfAdultPassengers;
    @SerializedName("NumOfChildPassengers")
    @Expose
    private Integer numOfChildPassengers;
    @SerializedName("PatternDetailsText")
    @Expose
    private String patternDetailsText;
    /**
     * sellingPrice and sellingPriceText are filled independently from the JSON, so changing one
     * through its setter does not update the other.
     */
    @SerializedName("SellingPrice")
    @Expose
    private Integer sellingPrice;
    @SerializedName("SellingPriceText")
    @Expose
    private String sellingPriceText;

    /**
     * The id is a boxed Integer, so two ids should be compared with equals rather than ==, which
     * compares Integer references outside the small cached range.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(Boolean isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public String getMaxAdultDatepicker() {
        return maxAdultDatepicker;
    }

    public void setMaxAdultDatepicker(String maxAdultDatepicker) {
        this.maxAdultDatepicker = maxAdultDatepicker;
    }

    public String getMaxChildDatepicker() {
        return maxChildDatepicker;
    }

    public void setMaxChildDatepicker(String maxChildDatepicker) {
        this.maxChildDatepicker = maxChildDatepicker;
    }

    public String getMaxInfantDatepicker() {
        return maxInfantDatepicker;
    }

    public void setMaxInfantDatepicker(String maxInfantDatepicker) {
        this.maxInfantDatepicker = maxInfantDatepicker;
    }

    public String getMinAdultDatepicker() {
        return minAdultDatepicker;
    }

    public void setMinAdultDatepicker(String minAdultDatepicker) {
        this.minAdultDatepicker = minAdultDatepicker;
    }

    public String getMinChildDatepicker() {
        return minChildDatepicker;
    }

    public void setMinChildDatepicker(String minChildDatepicker) {
        this.minChildDatepicker = minChildDatepicker;
    }

    public String getMinimumAdultAgeText() {
        return minimumAdultAgeText;
    }

    public void setMinimumAdultAgeText(String minimumAdultAgeText) {
        this.minimumAdultAgeText = minimumAdultAgeText;
    }

    public String getMinimumChildAgeText() {
        return minimumChildAgeText;
    }

    public void setMinimumChildAgeText(String minimumChildAgeText) {
        this.minimumChildAgeText = minimumChildAgeText;
    }

    public String getMinimumInfantAgeText() {
        return minimumInfantAgeText;
    }

    public void setMinimumInfantAgeText(String minimumInfantAgeText) {
        this.minimumInfantAgeText = minimumInfantAgeText;
    }

    public Integer getNumOfAdultPassengers() {
        return numOfAdultPassengers;
    }

    public void setNumOfAdultPassengers(Integer numOfAdultPassengers) {
        this.numOfAdultPassengers = numOfAdultPassengers;
    }

    public Integer getNumOfChildPassengers() {
        return numOfChildPassengers;
    }

    public void setNumOfChildPassengers(Integer numOfChildPassengers) {
        this.numOfChildPassengers = numOfChildPassengers;
    }

    public String getPatternDetailsText() {
        return patternDetailsText;
    }

    public void setPatternDetailsText(String patternDetailsText) {
        this.patternDetailsText = patternDetailsText;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getSellingPriceText() {
        return sellingPriceText;
    }

    public void setSellingPriceText(String sellingPriceText) {
        this.sellingPriceText = sellingPriceText;
    }

}
