/*
 * Holds one event listing, built from a JSON object by the static parser and passed between
 * Android components as a Parcelable. parseEventFromJson fills every field from required keys and
 * wraps each JSON string array in its own ArrayList. writeToParcel and the Parcel constructor move
 * the same fields in the same fixed order, and CREATOR connects them for the framework. The
 * getters hand back the stored values, including the lists themselves. Nothing changes an event
 * after it is built.
 */
package com.beltefen.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields have no setters, so their values come only from parseEventFromJson or from a Parcel
 * written by writeToParcel.
 */
public class Event implements Parcelable{
    private String address;
    private int amountLeft;
    private String amountLeftPretty;
    private ArrayList<String> category;
    private String comment;
    private double currentPrice;
    private String date;
    private String description;
    private long expirationInSeconds;
    private String homeScreenSubTitle;
    private String id;
    private String image;
    private double lat;
    private ArrayList<String> locations;
    private double lon;
    private String name;
    private double originalPrice;
    private String priceCurrencySign;
    private String producerLogo;
    private String shortTime;
    private String time1;
    private String time2;
    private ArrayList<String> timeCategory;
    private String venueName;
    private String youtubeVideoId;
    private String weekday;
    private String showCity;
    private String producerName;
    private String producerId;

    /**
     * Each key is read with a getter that throws JSONException when the key is absent, so one
     * missing field aborts the whole parse and no partial Event is returned. Callers must catch
     * the exception or let it propagate.
     */
    public static Event parseEventFromJson(JSONObject obj) throws JSONException {
        Event e = new Event();
        //parse the json here
        e.address = obj.getString("address");
        e.amountLeft = obj.getInt("amountLeft");
        e.amountLeftPretty = obj.getString("amountLeftPretty");
        // The three list fields are built the same way: a fresh ArrayList filled with the array's
        // elements in order. An empty JSON array gives an empty list, not null.
        e.category = new ArrayList<>();
        for (int i = 0; i < obj.getJSONArray("category").length(); i++) {
            e.category.add(obj.getJSONArray("category").getString(i));
        }
        e.comment = obj.getString("comment");
        e.currentPrice = obj.getDouble("currentPrice");
        e.date = obj.getString("date");
        e.description = obj.getString("description");
        e.expirationInSeconds = obj.getLong("expirationInSeconds");
        // The JSON key spells this as "homescreenSubTitle" with a lower-case s, unlike the field,
        // so the key must stay as written to match the payload.
        e.homeScreenSubTitle = obj.getString("homescreenSubTitle");
        e.id = obj.getString("id");
        e.image = obj.getString("image");
        e.lat = obj.getDouble("lat");
        e.locations = new ArrayList<>();
        for (int i = 0; i < obj.getJSONArray("locations").length(); i++) {
            e.locations.add(obj.getJSONArray("locations").getString(i));
        }
        e.lon = obj.getDouble("lon");
        e.name = obj.getString("name");
        e.originalPrice = obj.getDouble("originalPrice");
        e.priceCurrencySign = obj.getString("priceCurrencySign");
        e.producerLogo = obj.getString("producerLogo");
        e.shortTime = obj.getString("shortTime");
        e.time1 = obj.getString("time1");
        e.time2 = obj.getString("time2");
        e.timeCategory = new ArrayList<>();
        for (int i = 0; i < obj.getJSONArray("timeCategory").length(); i++) {
            e.timeCategory.add(obj.getJSONArray("timeCategory").getString(i));
        }
        e.venueName = obj.getString("venueName");
        e.youtubeVideoId = obj.getString("youtubeVideoId");
        e.weekday = obj.getString("weekday");
        e.showCity = obj.getString("showCity");
        e.producerName = obj.getString("producerName");
        e.producerId = obj.getString("producerId");
        return e;
    }

    public String getAddress() {
        return address;
    }

    public int getAmountLeft() {
        return amountLeft;
    }

    public String getAmountLeftPretty() {
        return amountLeftPretty;
    }

    /**
     * Returns the event's own list instance, so a caller that adds or removes items changes this
     * event; the same holds for getLocations and getTimeCategory.
     */
    public ArrayList<String> getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public long getExpirationInSeconds() {
        return expirationInSeconds;
    }

    public String getHomeScreenSubTitle() { return homeScreenSubTitle;}

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public double getLat() {
        return lat;
    }

    public ArrayList<String> getLocations() {
        return locations;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getPriceCurrencySign() {
        return priceCurrencySign;
    }

    public String getProducerLogo() {
        return producerLogo;
    }

    public String getShortTime() {
        return shortTime;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public ArrayList<String> getTimeCategory() {
        return timeCategory;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getShowCity() {
        return showCity;
    }

    public String getProducerName() {
        return producerName;
    }

    public String getProducerID() {
        return producerId;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below. Inserting, removing
     * or reordering a field on one side without the other shifts every later read and yields wrong
     * values, for example a double read where a String was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeInt(this.amountLeft);
        dest.writeString(this.amountLeftPretty);
        // Lists go through writeStringList so that createStringArrayList can rebuild them on the
        // reading side; a null list is written as null and comes back as null.
        dest.writeStringList(this.category);
        dest.writeString(this.comment);
        dest.writeDouble(this.currentPrice);
        dest.writeString(this.date);
        dest.writeString(this.description);
        dest.writeLong(this.expirationInSeconds);
        dest.writeString(this.homeScreenSubTitle);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeDouble(this.lat);
        dest.writeStringList(this.locations);
        dest.writeDouble(this.lon);
        dest.writeString(this.name);
        dest.writeDouble(this.originalPrice);
        dest.writeString(this.priceCurrencySign);
        dest.writeString(this.producerLogo);
        dest.writeString(this.shortTime);
        dest.writeString(this.time1);
        dest.writeString(this.time2);
        dest.writeStringList(this.timeCategory);
        dest.writeString(this.venueName);
        dest.writeString(this.youtubeVideoId);
        dest.writeString(this.weekday);
        dest.writeString(this.showCity);
        dest.writeString(this.producerName);
        dest.writeString(this.producerId);
    }

    /**
     * Leaves every field at its Java default (null for Strings and lists, 0 for numbers) until the
     * parser assigns them; parseEventFromJson relies on it to get an empty instance.
     */
    public Event() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them; this constructor is reached
     * only through CREATOR.
     */
    protected Event(Parcel in) {
        this.address = in.readString();
        this.amountLeft = in.readInt();
        this.amountLeftPretty = in.readString();
        this.category = in.createStringArrayList();
        this.comment = in.readString();
        this.currentPrice = in.readDouble();
        this.date = in.readString();
        this.description = in.readString();
        this.expirationInSeconds = in.readLong();
        this.homeScreenSubTitle = in.readString();
        this.id = in.readString();
        this.image = in.readString();
        this.lat = in.readDouble();
        this.locations = in.createStringArrayList();
        this.lon = in.readDouble();
        this.name = in.readString();
        this.originalPrice = in.readDouble();
        this.priceCurrencySign = in.readString();
        this.producerLogo = in.readString();
        this.shortTime = in.readString();
        this.time1 = in.readString();
        this.time2 = in.readString();
        this.timeCategory = in.createStringArrayList();
        this.venueName = in.readString();
        this.youtubeVideoId = in.readString();
        this.weekday = in.readString();
        this.showCity = in.readString();
        this.producerName = in.readString();
        this.producerId = in.readString();
    }

    /**
     * Android's unparcelling looks up this static field by the name CREATOR, so it must stay
     * public, static and named this way.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
