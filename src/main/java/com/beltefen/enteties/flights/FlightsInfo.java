/*
 * Holds one flight deal that Gson reads from the JSON keys named in the @SerializedName
 * annotations. It adapts the deal to IParentExpandable, so code typed against that interface reads
 * name, dates, price, seats and filter categories the same way as for PackagesDeal. Several
 * interface methods only delegate to raw getters, while others turn nulls into sentinels such as
 * -1 seats or empty strings. Besides setId, the only state written after parsing is mainCategory,
 * which setPriceFilter stores and getTimeFilter returns. Hebrew display strings are built here,
 * with Unicode direction marks so Latin text and digits keep their order inside right-to-left
 * text.
 */
package com.beltefen.enteties.flights;

import android.content.res.Resources;
import android.text.Spannable;

import com.obmevex.beltefen.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.adapters.IParentExpandable;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO for holding one flight deal's details.
 */
public class FlightsInfo implements IParentExpandable {
    /**
     * Log tag passed to Logger.d by the three-argument getBackgroundUrl.
     */
    private static final String TAG = "FlightsInfo";

    //Used for keeping the current filter title
    private String mainCategory;

    @SerializedName("ServicesButtons")
    @Expose
    private String servicesButtons;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("DealCountryName")
    @Expose
    private String dealCountryName;
    @SerializedName("DealDestinationName")
    @Expose
    private String dealDestinationName;
    @SerializedName("DealDestinationCode")
    @Expose
    private String dealDestinationCode;
    @SerializedName("PriceTitle")
    @Expose
    private String priceTitle;
    @SerializedName("PriceInShekel")
    @Expose
    private Integer priceInShekel;
    @SerializedName("InfantPriceTitle")
    @Expose
    private String infantPriceTitle;
    @SerializedName("InfantPriceInShekel")
    @Expose
    private Integer infantPriceInShekel;
    @SerializedName("AvailableSeats")
    @Expose
    private Integer availableSeats;
    /**
     * Filled from the JSON key InboundFlights; in this class it is read only by toString.
     */
    @SerializedName("InboundFlights")
    @Expose
    private List<FlightOneWay> flightOneWays = null;
    /**
     * Filled from OutboundFlights and exposed as is through getOutboundFlights, so it stays null
     * when the JSON omits the key.
     */
    @SerializedName("OutboundFlights")
    @Expose
    private List<FlightOneWay> outboundFlights = null;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("SalePrice")
    @Expose
    private Integer salePrice;
    @SerializedName("SalePriceInfant")
    @Expose
    private Integer salePriceInfant;
    @SerializedName("SalePriceCurrency")
    @Expose
    private String salePriceCurrency;
    @SerializedName("FlightsDatesText")
    @Expose
    private String flightsDatesText;
    @SerializedName("OpenHotelSearchInBrowser")
    @Expose
    private Boolean openHotelSearchInBrowser;
    @SerializedName("HotelSearchUrl")
    @Expose
    private String hotelSearchUrl;
    @SerializedName("IsToShowCommentInPop")
    @Expose
    private Boolean isToShowCommentInPop;
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;
    @SerializedName("CommentBegining")
    @Expose
    private String commentBegining;
    @SerializedName("IsToday")
    @Expose
    private Boolean isToday;
    @SerializedName("IsTommorow")
    @Expose
    private Boolean isTommorow;
    @SerializedName("IsWeekend")
    @Expose
    private Boolean isWeekend;
    /**
     * Either band flag may be true, false or null on its own; getMainCategory adds a category for
     * each flag that is exactly Boolean.TRUE.
     */
    @SerializedName("IsUnder199")
    @Expose
    private Boolean isUnder199;
    @SerializedName("IsAbove199")
    @Expose
    private Boolean isAbove199;
    @SerializedName("MarketPrice")
    @Expose
    private Integer marketPrice;
    @SerializedName("MarketPriceCurrency")
    @Expose
    private String marketPriceCurrency;
    @SerializedName("FlightsDaysInWeek")
    @Expose
    private String flightsDaysInWeek;
    @SerializedName("Weekday")
    @Expose
    private String weekday;
    @SerializedName("VacDurations")
    @Expose
    private String vacDurations;

    public String getFlightsDatesText() {
        return flightsDatesText;
    }

    public Boolean getIsToday() {
        return isToday;
    }

    public Boolean getIsTommorow() {
        return isTommorow;
    }

    public Boolean getIsWeekend() {
        return isWeekend;
    }

    public String getMarketPriceCurrency() {
        return marketPriceCurrency;
    }

    public String getFlightsDaysInWeek() {
        return flightsDaysInWeek;
    }

    public String getVacDurations() {
        return vacDurations;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDealDestinationName() {
        return dealDestinationName;
    }

    /**
     * Converts the string code through Utils.getIntFromString. The raw string is kept for URL
     * substitution in getBackgroundUrl and is returned by getStringDealDestinationCode.
     */
    public int getDealDestinationCode() {
        return Utils.getIntFromString(dealDestinationCode);
    }

    public Boolean getIsUnder199() {
        return this.isUnder199;
    }

    public Boolean getIsAbove199() {
        return this.isAbove199;
    }

    @Override
    public int getPrice() {
        // Auto-unboxes the Integer salePrice, so salePrice must be non-null whenever this is
        // called.
        return getSalePrice();
    }

    @Override
    public List<String> getMainCategory(Resources r) {
        // Categories are added in a fixed order: under_199 if isUnder199 is TRUE, above_199 if
        // isAbove199 is TRUE, then all, which always comes last. Null flags count as false because
        // Boolean.TRUE.equals(null) is false. Example: isUnder199 TRUE and isAbove199 null give
        // [under_199 text, all text].
        List<String> mainCategories = new ArrayList<>();

        if (Boolean.TRUE.equals(getIsUnder199()))
            mainCategories.add(r.getString(R.string.under_199));

        if (Boolean.TRUE.equals(getIsAbove199()))
            mainCategories.add(r.getString(R.string.above_199));

        mainCategories.add(r.getString(R.string.all));

        return mainCategories;
    }

    @Override
    public String getGroupBy() {
        // Deals are grouped by destination name, the same value returned by getDestination and
        // getName.
        return getDealDestinationName();
    }

    @Override
    public String getDestination() {
        return getDealDestinationName();
    }

    @Override
    public String getSubText() {
        return String.format("%s  %s", "\u200E" + getDaysInWeek(), "\u200E" + getDatesText());
    }

    @Override
    public String getName() {
        return getDealDestinationName();
    }

    @Override
    public String getDatesText() {
        return getFlightsDatesText();
    }

    @Override
    public String getDaysInWeek() {
        return getFlightsDaysInWeek();
    }

    @Override
    public int getDestinationCode() {
        return getDealDestinationCode();
    }

    @Override
    public void setPriceFilter(String s) {
        // The same mainCategory field backs this setter and getTimeFilter, so the value stored
        // here is what getTimeFilter returns.
        this.mainCategory = s;
    }

    @Override
    public String getTimeFilter() {
        return mainCategory;
    }

    @Override
    public String getPriceTitle() {
        return priceTitle;
    }

    @Override
    public String getBackgroundUrl(String dealDestinationImageUrl) {
        // Returns an empty string unless the field code and the template are both non-null and the
        // template contains [Destination]. replace swaps every occurrence, e.g. template
        // "img/[Destination].jpg" with code "42" gives "img/42.jpg".
        String tmp = "";
        if (dealDestinationCode != null && dealDestinationImageUrl != null && dealDestinationImageUrl.contains("[Destination]")) {
            tmp = dealDestinationImageUrl.replace("[Destination]", dealDestinationCode);
        }
        return tmp;
    }

    public String getStringDealDestinationCode() {
        return this.dealDestinationCode;
    }

    @Override
    public Spannable getMoreInsideText(Resources res, int moreAmount) {
        String amount = Integer.toString(moreAmount);
        // Builds the Hebrew text for "%s more flights to %s" and passes the digit string to
        // Utils.setSpan with it. Example: moreAmount 3 and name Rome give "עוד 3 טיסות לRome" with
        // amount "3".
        String text = String.format("עוד %s טיסות ל%s", amount, getName());
        return Utils.setSpan(text, amount, res);
    }

    @Override
    public int getAvailableSeats() {
        // -1 marks an unknown seat count, kept apart from 0, which getAvailableSeatsText shows as
        // sold out.
        if (availableSeats == null)
            return -1;
        else
            return availableSeats;
    }

    @Override
    public String getHotelName() {
        // A flight deal carries no hotel, so the name is empty here and getHotelStars returns 0.
        return "";
    }

    @Override
    public int getHotelStars() {
        return 0;
    }

    @Override
    public String getAvailableSeatsText() {
        // A null count gives an empty text. A positive count gives the count plus the Hebrew word
        // for "last ones", e.g. 4 gives "4 אחרונים". Zero or a negative count gives the Hebrew
        // sold-out text.
        if (availableSeats != null) {
            if ((availableSeats > 0)) {
                return availableSeats + " אחרונים";
            } else {
                return "אזל המלאי";
            }
        }

        return "";
    }

    /**
     * Unlike the one-argument overload, this uses the dealDestinationCode parameter, which shadows
     * the field, and needs both the [Destination] and [Type] placeholders. A missing placeholder
     * or any null argument gives an empty string. Example: "img/[Destination]_[Type].jpg" with
     * "42" and "big" gives "img/42_big.jpg".
     */
    public String getBackgroundUrl(String dealDestinationImageUrl, String dealDestinationCode, String type) {
        String tmp = "";
        if (dealDestinationCode != null && type != null && dealDestinationImageUrl != null
                && dealDestinationImageUrl.contains("[Destination]") && dealDestinationImageUrl.contains("[Type]")) {
            tmp = dealDestinationImageUrl.replace("[Destination]", dealDestinationCode);
            tmp = tmp.replace("[Type]", type);
            Logger.d(TAG, "mylog - tmp tmp " + tmp);
        }
        return tmp;
    }

    /**
     * Prepends a right-to-left mark (U+200F) when the first character, lowercased, is an ASCII
     * letter, a digit or a double quote, so a string that opens with such a character still starts
     * in right-to-left direction.
     */
    public static String fixTextWithEnglishUnicodeOrDigits(String text) {
        // Any exception, such as charAt on an empty string or a null text, makes the method return
        // an empty string.
        try {
            //fix date which its first char in English
            if ("abcdefghijklmnopqrstuvwxyz1234567890\"".contains((text.charAt(0) + "").toLowerCase())) {
                text = "\u200f" + text; // "&#x200f;"
            }

            return text;

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getTimeOrder() {
        // Returns the value of the first flag that holds, in priority order: today 0, tomorrow 1,
        // weekend 2, otherwise -1. A deal flagged both today and weekend gets 0. Null flags count
        // as false.
        int timeOrder = -1;

        if (Boolean.TRUE.equals(getIsToday())) {
            timeOrder = 0;
        } else if (Boolean.TRUE.equals(getIsTommorow())) {
            timeOrder = 1;
        } else if (Boolean.TRUE.equals(getIsWeekend())) {
            timeOrder = 2;
        }

        return timeOrder;
    }

    public List<FlightOneWay> getOutboundFlights() {
        return outboundFlights;
    }

    public Integer getSalePrice() {
        return salePrice;
    }

    public String getSalePriceCurrency() {
        return salePriceCurrency;
    }

    @Override
    public String toString() {
        // Lists every field, including the runtime mainCategory; the nested flight lists are
        // printed through their own toString.
        return "FlightsInfo{" +
                "mainCategory='" + mainCategory + '\'' +
                ", servicesButtons='" + servicesButtons + '\'' +
                ", id='" + id + '\'' +
                ", dealCountryName='" + dealCountryName + '\'' +
                ", dealDestinationName='" + dealDestinationName + '\'' +
                ", dealDestinationCode='" + dealDestinationCode + '\'' +
                ", priceTitle='" + priceTitle + '\'' +
                ", priceInShekel=" + priceInShekel +
                ", infantPriceTitle='" + infantPriceTitle + '\'' +
                ", infantPriceInShekel=" + infantPriceInShekel +
                ", availableSeats=" + availableSeats +
                ", flightOneWays=" + flightOneWays +
                ", outboundFlights=" + outboundFlights +
                ", remarks='" + remarks + '\'' +
                ", salePrice=" + salePrice +
                ", salePriceInfant=" + salePriceInfant +
                ", salePriceCurrency='" + salePriceCurrency + '\'' +
                ", flightsDatesText='" + flightsDatesText + '\'' +
                ", openHotelSearchInBrowser=" + openHotelSearchInBrowser +
                ", hotelSearchUrl='" + hotelSearchUrl + '\'' +
                ", isToShowCommentInPop=" + isToShowCommentInPop +
                ", sortOrder=" + sortOrder +
                ", commentBegining='" + commentBegining + '\'' +
                ", isToday=" + isToday +
                ", isTommorow=" + isTommorow +
                ", isWeekend=" + isWeekend +
                ", isUnder199=" + isUnder199 +
                ", isAbove199=" + isAbove199 +
                ", marketPrice=" + marketPrice +
                ", marketPriceCurrency='" + marketPriceCurrency + '\'' +
                ", flightsDaysInWeek='" + flightsDaysInWeek + '\'' +
                ", weekday='" + weekday + '\'' +
                ", vacDurations='" + vacDurations + '\'' +
                '}';
    }
}
