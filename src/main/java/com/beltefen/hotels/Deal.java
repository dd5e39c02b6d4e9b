/*
 * Carries one deal of a hotel: its guests, board, dates, prices, availability flags and titles.
 * Hotel turns each element of its deals array into a Deal with a plain Gson. No annotations rename
 * these fields, so Gson matches JSON keys to the field names exactly. The getters then feed
 * Hotel's available-deal count and its first available price, and toString prints every field for
 * logging.
 */
package com.beltefen.hotels;

import java.util.HashMap;
import java.util.Map;

public class Deal {

    private Integer adults;
    private String boardBase;
    private Integer boardBaseId;
    private String checkinDate;
    private String checkoutDate;
    private Integer children;
    private String comment;
    private String currencySign;
    private Integer hotelProviderId;
    private Integer id;
    private Integer infants;
    private Boolean isToday;
    private Boolean isTomorrow;
    private Boolean isWeekend;
    private String longDates;
    /**
     * Kept as text while sellingPrice is a number, so the two cannot be compared without parsing.
     */
    private String marketPrice;
    private Integer sellingPrice;
    private String shortDates;
    private String title;
    /**
     * Hotel reads this through auto-unboxing, so a deal whose JSON lacks this key makes those
     * Hotel methods throw NullPointerException.
     */
    private Boolean unavailable;
    private Integer vacDuration;
    private String vacDurationTitle;
    /**
     * Deal has an implicit no-argument constructor, so Gson runs this initializer and the map
     * starts empty instead of null; nothing in this class adds to it.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getAdults() {
        return adults;
    }

    public String getBoardBase() {
        return boardBase;
    }

    public Integer getBoardBaseId() {
        return boardBaseId;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public Integer getChildren() {
        return children;
    }

    /**
     * Only children, id and title have setters; every other field is filled by Gson.
     */
    public void setChildren(Integer children) {
        this.children = children;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public Integer getHotelProviderId() {
        return hotelProviderId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getInfants() {
        return infants;
    }

    public Boolean getIsToday() {
        return isToday;
    }

    public Boolean getIsTomorrow() {
        return isTomorrow;
    }

    public Boolean getIsWeekend() {
        return isWeekend;
    }

    public String getLongDates() {
        return longDates;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public String getShortDates() {
        return shortDates;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getUnavailable() {
        return unavailable;
    }

    public Integer getVacDuration() {
        return vacDuration;
    }

    public String getVacDurationTitle() {
        return vacDurationTitle;
    }

    /**
     * Returns the live map, not a copy, so changes callers make show up in later toString output.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Puts each field after the first on its own line so Hotel's per-deal log lines stay readable;
     * null fields print as the text null.
     */
    @Override
    public String toString() {
        return "Deal{" +
                "\nadults=" + adults +
                ", boardBase='" + boardBase +
                "\n, boardBaseId=" + boardBaseId +
                "\n, checkinDate='" + checkinDate +
                "\n, checkoutDate='" + checkoutDate +
                "\n, children=" + children +
                "\n, comment='" + comment +
                "\n, currencySign='" + currencySign +
                "\n, hotelProviderId=" + hotelProviderId +
                "\n, id=" + id +
                "\n, infants=" + infants +
                "\n, isToday=" + isToday +
                "\n, isTomorrow=" + isTomorrow +
                "\n, isWeekend=" + isWeekend +
                "\n, longDates='" + longDates +
                "\n, marketPrice='" + marketPrice +
                "\n, sellingPrice=" + sellingPrice +
                "\n, shortDates='" + shortDates +
                "\n, title='" + title +
                "\n, unavailable=" + unavailable +
                "\n, vacDuration=" + vacDuration +
                "\n, vacDurationTitle='" + vacDurationTitle +
                "\n, additionalProperties=" + additionalProperties +
                "\n}";
    }
}
