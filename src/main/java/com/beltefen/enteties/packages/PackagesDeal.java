/*
 * Holds one package deal of flights plus hotel as Gson parses it, and adapts it to
 * IParentExpandable the way FlightsInfo does for flight deals. getToday, getTommorow and
 * getWeekend turn the day flags into non-null Booleans, and getMainCategory and getTimeOrder both
 * depend on that. Hotel-related interface methods reach into the nested PackageHotel with null
 * checks. getPrice returns a fixed 0, and seat availability is reduced to sold out or unknown.
 * setPriceFilter stores mainCategory and getTimeFilter returns it.
 */
package com.beltefen.enteties.packages;

import android.content.res.Resources;
import android.text.Spannable;

import com.obmevex.beltefen.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltefen.adapters.IParentExpandable;
import com.beltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PackagesDeal implements IParentExpandable{

    //Used for keeping the current filter title
    private String mainCategory;

    @SerializedName("Flights")
    @Expose
    private List<PackagesFlight> flights = null;
    @SerializedName("HotelComment")
    @Expose
    private String hotelComment;
    @SerializedName("BeltefenComment")
    @Expose
    private String beltefenComment;
    /**
     * Mapped from the upper-case JSON key ID, whereas FlightsInfo reads Id.
     */
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("IsSoldOut")
    @Expose
    private Boolean isSoldOut;
    @SerializedName("IsToShowCommentInPop")
    @Expose
    private Boolean isToShowCommentInPop;
    @SerializedName("PackageDatesText")
    @Expose
    private String packageDatesText;
    @SerializedName("PackageDatesTextShort")
    @Expose
    private String packageDatesTextShort;
    @SerializedName("PackageDaysInWeek")
    @Expose
    private String packageDaysInWeek;
    @SerializedName("PackageDepartureDateText")
    @Expose
    private String packageDepartureDateText;
    @SerializedName("PackageDetailsDatesText")
    @Expose
    private String packageDetailsDatesText;
    @SerializedName("PackageDetailsPatternPriceText")
    @Expose
    private String packageDetailsPatternPriceText;
    @SerializedName("PackageMarketPriceText")
    @Expose
    private String packageMarketPriceText;
    @SerializedName("PackageName")
    @Expose
    private String packageName;
    @SerializedName("PackageReturnDateText")
    @Expose
    private String packageReturnDateText;
    /**
     * The selling price arrives as a string. getPackageSellingPrice converts it, while
     * getPriceTitle returns the separate packageSellingPriceText.
     */
    @SerializedName("PackageSellingPrice")
    @Expose
    private String packageSellingPrice;
    @SerializedName("PackageSellingPriceText")
    @Expose
    private String packageSellingPriceText;
    @SerializedName("PackageSubtextDetails")
    @Expose
    private String packageSubtextDetails;
    @SerializedName("PageTitle")
    @Expose
    private String pageTitle;
    @SerializedName("Patterns")
    @Expose
    private Patterns patterns;
    @SerializedName("PackageHotel")
    @Expose
    private PackageHotel hotel;
    @SerializedName("RoomType")
    @Expose
    private String roomType;
    @SerializedName("SoldOutText")
    @Expose
    private String soldOutText;
    @SerializedName("TransfersComment")
    @Expose
    private String transfersComment;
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
     * Raw string code: getBackgroundUrl substitutes it into image URLs and getdealDestinationCode
     * parses it.
     */
    @SerializedName("DealDestinationCode")
    @Expose
    private String dealDestinationCode;

    /**
     * Returns TRUE only when the flag is exactly TRUE, so a missing flag reads as false and the
     * result is never null. That is why callers can use these in plain if conditions.
     */
    public Boolean getToday() {
        return Boolean.TRUE.equals(isToday);
    }

    public Boolean getTommorow() {
        return Boolean.TRUE.equals(isTommorow);
    }

    public Boolean getWeekend() {
        return Boolean.TRUE.equals(isWeekend);
    }

    public List<PackagesFlight> getFlights() {
        return flights;
    }

    public void setFlights(List<PackagesFlight> flights) {
        this.flights = flights;
    }

    public PackageHotel getHotel() {
        return hotel;
    }

    public void setHotel(PackageHotel hotel) {
        this.hotel = hotel;
    }

    public String getHotelComment() {
        return hotelComment;
    }

    public void setHotelComment(String hotelComment) {
        this.hotelComment = hotelComment;
    }

    public String getBeltefenComment() {
        return beltefenComment;
    }

    public void setBeltefenComment(String beltefenComment) {
        this.beltefenComment = beltefenComment;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public Boolean getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(Boolean isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public Boolean getIsToShowCommentInPop() {
        return isToShowCommentInPop;
    }

    public String getPackageDatesText() {
        return packageDatesText;
    }

    public String getPackageDatesTextShort() {
        return packageDatesTextShort;
    }

    public String getPackageDaysInWeek() {
        return packageDaysInWeek;
    }

    public String getPackageDepartureDateText() {
        return packageDepartureDateText;
    }

    public String getPackageDetailsDatesText() {
        return packageDetailsDatesText;
    }

    public String getPackageDetailsPatternPriceText() {
        return packageDetailsPatternPriceText;
    }

    public String getPackageMarketPriceText() {
        return packageMarketPriceText;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageReturnDateText() {
        return packageReturnDateText;
    }

    public Integer getPackageSellingPrice() {
        // Converted through Utils.getIntFromString on every call.
        return Utils.getIntFromString(this.packageSellingPrice);
    }

    public String getPackageSellingPriceText() {
        return packageSellingPriceText;
    }

    public String getPackageSubtextDetails() {
        return packageSubtextDetails;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public Patterns getPatterns() {
        return patterns;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getSoldOutText() {
        return soldOutText;
    }

    public String getTransfersComment() {
        return transfersComment;
    }

    @Override
    public String getName() {
        return getPackageName();
    }

    @Override
    public String getDatesText() {
        return getPackageDatesText();
    }

    @Override
    public String getDaysInWeek() {
        return getPackageDaysInWeek();
    }

    @Override
    public String getPriceTitle() {
        return getPackageSellingPriceText();
    }

    @Override
    public String getBackgroundUrl(String dealDestinationImageUrl) {
        String tmp = "";
        // Same rule as FlightsInfo: an empty string unless the code and the template are non-null
        // and the template holds [Destination], which replace swaps at every occurrence.
        if (dealDestinationCode != null && dealDestinationImageUrl != null && dealDestinationImageUrl.contains("[Destination]")) {
            tmp = dealDestinationImageUrl.replace("[Destination]", this.dealDestinationCode);
        }
        return tmp;
    }

    @Override
    public Spannable getMoreInsideText(Resources res, int moreAmount) {
        String amount = Integer.toString(moreAmount);
        // %d formats moreAmount directly, while amount, its Integer.toString form, goes to
        // Utils.setSpan. Example: 2 and name N give "עוד 2 חבילות לN", meaning "2 more packages to
        // N".
        String text = String.format("עוד %d חבילות ל%s", moreAmount, getName());
        return Utils.setSpan(text, amount, res);
    }

    @Override
    public int getPrice() {
        // Always 0; the package price is exposed through getPackageSellingPrice and getPriceTitle
        // instead.
        return 0;
    }

    @Override
    public String getHotelName() {
        // Null-safe on both the hotel and its name, and falls back to an empty string as
        // FlightsInfo does.
        if(this.getHotel() != null && this.getHotel().getHotelName() != null){
            return this.getHotel().getHotelName();
        } else {
            return "";
        }
    }

    @Override
    public int getHotelStars() {
        // Calls getHotelStars twice, parsing the string each time. The null check guards the
        // unboxing to int, and the fallback 0 matches FlightsInfo's no-hotel value.
        if(this.getHotel() != null && this.getHotel().getHotelStars() != null){
            return this.getHotel().getHotelStars();
        } else{
            return 0;
        }
    }

    @Override
    public String getAvailableSeatsText() {
        // Only a TRUE isSoldOut gives the Hebrew sold-out text; false or null give an empty
        // string.
        if(Boolean.TRUE.equals(this.isSoldOut)) {
            return "אזל המלאי";
        }

        return "";
    }

    @Override
    public List<String> getMainCategory(Resources r) {
        // Adds filter_today, filter_tomorrow and filter_weekend for each flag that is set, in that
        // order, and always ends with filter_all. Example: a deal flagged today and weekend gives
        // the texts [today, weekend, all]. Unlike FlightsInfo, these categories are day filters
        // rather than price bands.
        List<String> mainCategories = new ArrayList<>();

        if (this.getToday())
            mainCategories.add(r.getString(R.string.filter_today));

        if (this.getTommorow())
            mainCategories.add(r.getString(R.string.filter_tomorrow));

        if (this.getWeekend())
            mainCategories.add(r.getString(R.string.filter_weekend));

        mainCategories.add(r.getString(R.string.filter_all));

        return mainCategories;
    }

    @Override
    public String getGroupBy() {
        // Groups by package name, whereas FlightsInfo groups by destination name.
        return this.getPackageName();
    }

    @Override
    public int getDestinationCode() {
        return this.getdealDestinationCode();
    }

    @Override
    public int getAvailableSeats() {
        // Returns 0 for sold out and -1 otherwise, which matches FlightsInfo's -1 for an unknown
        // seat count. A real seat number is never reported for packages.
        if(Boolean.TRUE.equals(this.isSoldOut))
            return 0;
        else
            return -1;
    }

    public int getdealDestinationCode() {
        return Utils.getIntFromString(this.dealDestinationCode);
    }

    @Override
    public String getDestination() {
        return this.getName();
    }

    @Override
    public String getSubText() {
        // Joins the subtext details and the short dates with one space and puts a left-to-right
        // mark before the dates. It then shortens the Hebrew phrase for bed and breakfast to its
        // abbreviated form, e.g. "... לינה וארוחת בוקר" becomes "... לינה וא.בוקר".
        String result = String.format("%s %s", this.getPackageSubtextDetails(), "\u200E"+ this.getPackageDatesTextShort());

        result = result.contains("לינה וארוחת בוקר") ? result.replace("לינה וארוחת בוקר", "לינה וא.בוקר") : result;

        return result;
    }

    @Override
    public void setPriceFilter(String s) {
        // Stores the value that getTimeFilter returns; both methods share mainCategory.
        this.mainCategory = s;
    }

    @Override
    public String getTimeFilter() {
        return this.mainCategory;
    }

    @Override
    public int getTimeOrder() {
        // Same priority as FlightsInfo: today 0, tomorrow 1, weekend 2, otherwise -1. The getters
        // used here already treat a null flag as false.
        int timeOrder = -1;

        if (this.getToday()) {
            timeOrder = 0;
        } else if (this.getTommorow()) {
            timeOrder = 1;
        } else if (this.getWeekend()) {
            timeOrder = 2;
        }

        return timeOrder;
    }

}
