/*
 * Holds one room offer as read from JSON by Gson: each field maps to a capitalized JSON key
 * through @SerializedName, and the getters and setters expose the values to the deals feed list,
 * which reads the name, images, selling price and currency sign.
 */
package com.beltefen.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableRoom {

    @Expose
    @SerializedName("Images")
    private List<String> images = null;
    @Expose
    @SerializedName("RoomName")
    private String roomName;
    @Expose
    @SerializedName("RoomFacilities")
    private List<String> roomFacilities = null;
    @Expose
    @SerializedName("RoomDescription")
    private String roomDescription;
    /**
     * The feed formats this with DecimalFormat, which rejects null, so rooms shown there need a
     * SellingPrice.
     */
    @Expose
    @SerializedName("SellingPrice")
    private Integer sellingPrice;
    /**
     * Primitive, so a missing MarketingPrice key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("MarketingPrice")
    private int marketingPrice;
    @Expose
    @SerializedName("CurrencySign")
    private String currencySign;
    @Expose
    @SerializedName("DealId")
    private Integer dealId;
    @Expose
    @SerializedName("YayaDealId")
    private Integer yayaDealId;
    @Expose
    @SerializedName("RoomTypeId")
    private Integer roomTypeId;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<String> getRoomFacilities() {
        return roomFacilities;
    }

    public void setRoomFacilities(List<String> roomFacilities) {
        this.roomFacilities = roomFacilities;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getMarketingPrice() {
        return marketingPrice;
    }

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setMarketingPrice(Integer marketingPrice) {
        this.marketingPrice = marketingPrice;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
    }

    public Integer getYayaDealId() {
        return yayaDealId;
    }

    public void setYayaDealId(Integer yayaDealId) {
        this.yayaDealId = yayaDealId;
    }

    /**
     * No setter exists, so outside of deserialization this class offers no way to change
     * roomTypeId.
     */
    public Integer getRoomTypeId() {
        return roomTypeId;
    }
}
