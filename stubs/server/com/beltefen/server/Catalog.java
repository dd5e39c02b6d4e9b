// Replaces the travel server (stand-in): builds the app content and the catalogs from stubs/server/data, dates from today.
package com.beltefen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The data the server ships (with the seats, rooms and tickets left, which bookings change)
 * and the documents built from it at serve time.
 */
class Catalog {

    static final String SIGN = "₪";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] DAY_LETTER = {"א'", "ב'", "ג'", "ד'", "ה'", "ו'", "ש'"};
    private static final String[] DAY_NAME = {"ראשון", "שני", "שלישי", "רביעי", "חמישי", "שישי", "שבת"};

    volatile String minimalAndroidVersion = "3.0.0";
    volatile String optionalUpgradeVersion = "3.0.0";
    volatile String minimalTermsVersion = "1";
    volatile int destinationCategories = Integer.MAX_VALUE;
    final Set<String> disabled = new HashSet<>();

    final String base;
    final JsonObject content, flights, packages, hotels, shows, destinations, webItems, coupons, pages;
    private final Set<String> empty = new HashSet<>();

    Catalog(String base) {
        this.base = base;
        Path dir = dataDir();
        content = load(dir, "content.json");
        flights = load(dir, "flights.json");
        packages = load(dir, "packages.json");
        hotels = load(dir, "hotels.json");
        shows = load(dir, "shows.json");
        destinations = load(dir, "destinations.json");
        webItems = load(dir, "webitems.json");
        coupons = load(dir, "coupons.json");
        pages = load(dir, "pages.json");
    }

    synchronized void setEmpty(String module, boolean isEmpty) {
        if (isEmpty) {
            empty.add(module);
        } else {
            empty.remove(module);
        }
    }

    // ---- app content ----

    JsonObject appContent() {
        JsonObject doc = content.deepCopy();
        doc.remove("_comment");
        JsonObject init = doc.getAsJsonObject("Init");
        init.addProperty("MinimalAndroidVersion", minimalAndroidVersion);
        init.addProperty("OptionalUpgradeVersion", optionalUpgradeVersion);
        init.addProperty("MinimalTermsVersion", minimalTermsVersion);
        for (JsonElement c : init.getAsJsonArray("Data")) {
            if (disabled.contains(str(c.getAsJsonObject(), "Module"))) {
                c.getAsJsonObject().addProperty("Enabled", false);
            }
        }
        return doc;
    }

    // ---- flights ----

    JsonObject flights() {
        boolean none = empty.contains("FLIGHTS");
        JsonObject doc = new JsonObject();
        doc.addProperty("EmptyCatalogMessage", str(flights, "emptyMessage"));
        doc.addProperty("ShowEmptyCatalog", none);
        doc.add("ErrorMessage", JsonNull.INSTANCE);
        JsonArray featured = new JsonArray();
        JsonArray list = new JsonArray();
        if (!none) {
            JsonArray all = flights.getAsJsonArray("flights");
            for (int i = 0; i < all.size(); i++) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (f.get("featured").getAsBoolean()) {
                    featured.add(Integer.parseInt(str(f, "Id")));
                }
                list.add(flight(f, i));
            }
        }
        doc.add("FeaturedFlights", featured);
        doc.add("Flights", list);
        return doc;
    }

    JsonObject flight(JsonObject f, int order) {
        LocalDateTime dep = at(f.getAsJsonObject("outbound"));
        LocalDateTime ret = at(f.getAsJsonObject("inbound"));
        int price = f.get("price").getAsInt();
        int infant = f.get("infantPrice").getAsInt();
        String remarks = str(f, "remarks");
        JsonObject o = new JsonObject();
        o.addProperty("Id", str(f, "Id"));
        o.addProperty("DealCountryName", str(f, "country"));
        o.addProperty("DealDestinationName", str(f, "destination"));
        o.addProperty("DealDestinationCode", str(f, "destinationCode"));
        o.addProperty("PriceTitle", money(price));
        o.addProperty("PriceInShekel", price);
        o.addProperty("InfantPriceTitle", money(infant));
        o.addProperty("InfantPriceInShekel", infant);
        o.addProperty("SalePrice", price);
        o.addProperty("SalePriceInfant", infant);
        o.addProperty("SalePriceCurrency", SIGN);
        o.addProperty("MarketPrice", f.get("marketPrice").getAsInt());
        o.addProperty("MarketPriceCurrency", SIGN);
        o.addProperty("AvailableSeats", f.get("seats").getAsInt());
        o.addProperty("FlightsDatesText", fmt(dep, "dd.MM") + " - " + fmt(ret, "dd.MM"));
        o.addProperty("FlightsDaysInWeek", letter(dep.toLocalDate()) + " - " + letter(ret.toLocalDate()));
        o.addProperty("Weekday", "יום " + letter(dep.toLocalDate()));
        o.addProperty("VacDurations", nights((int) ChronoUnit.DAYS.between(dep.toLocalDate(), ret.toLocalDate())));
        o.addProperty("Remarks", remarks);
        o.addProperty("CommentBegining", remarks.contains(".") ? remarks.substring(0, remarks.indexOf('.') + 1) : remarks);
        o.addProperty("IsToShowCommentInPop", f.get("commentInPopup").getAsBoolean());
        o.addProperty("HotelSearchUrl", f.get("hotelSearch").isJsonNull() ? "null" : str(f, "hotelSearch"));
        o.addProperty("OpenHotelSearchInBrowser", f.get("hotelSearchInBrowser").getAsBoolean());
        o.addProperty("ServicesButtons", "");
        o.addProperty("SortOrder", order);
        dayFlags(o, dep.toLocalDate(), "IsToday", "IsTommorow", "IsWeekend");
        o.addProperty("IsUnder199", price < 199);
        o.addProperty("IsAbove199", price >= 199);
        o.add("OutboundFlights", one(leg(f.getAsJsonObject("outbound"), dep)));
        o.add("InboundFlights", one(leg(f.getAsJsonObject("inbound"), ret)));
        return o;
    }

    private JsonObject leg(JsonObject l, LocalDateTime dep) {
        LocalDateTime arr = dep.plusMinutes(l.get("minutes").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("AirlineName", str(l, "airline"));
        o.addProperty("AirlineCode", str(l, "airlineCode"));
        o.addProperty("AirlineIconUrl", base + "/img/airline_" + str(l, "airlineCode") + ".png");
        o.addProperty("FlightNumber", str(l, "number"));
        legTimes(o, "Departure", dep, str(l, "from"), str(l, "fromName"));
        legTimes(o, "Arrival", arr, str(l, "to"), str(l, "toName"));
        return o;
    }

    private void legTimes(JsonObject o, String side, LocalDateTime t, String code, String name) {
        o.addProperty(side + "ATA", fmt(t, "dd/MM/yyyy HH:mm"));
        o.addProperty(side + "ATATitle", fmt(t, "HH:mm dd.MM.yy"));
        o.addProperty(side + "DayTitle", "יום " + letter(t.toLocalDate()));
        o.addProperty(side + "WebDayTitle", letter(t.toLocalDate()));
        o.addProperty(side + "WebDayInWeekTitle", "יום " + DAY_NAME[t.getDayOfWeek().getValue() % 7]);
        o.addProperty(side + "DateTitle", fmt(t, "dd.MM.yy"));
        o.addProperty(side + "WebDateTitle", fmt(t, "dd/MM"));
        o.addProperty(side + "DateOnlyTitle", fmt(t, "dd.MM"));
        o.addProperty(side + "TimeTitle", fmt(t, "HH:mm"));
        o.addProperty(side + "DestCode", code);
        o.addProperty(side + "DestName", name);
    }

    JsonObject findFlight(String id) {
        return find(flights.getAsJsonArray("flights"), "Id", id);
    }

    // ---- packages ----

    JsonObject packages() {
        boolean none = empty.contains("PACKAGES");
        JsonObject doc = new JsonObject();
        doc.addProperty("EmptyCatalogMessage", str(packages, "emptyMessage"));
        doc.addProperty("ErrorMessage", str(packages, "errorMessage"));
        doc.addProperty("ShowEmptyCatalog", none);
        JsonArray featured = new JsonArray();
        JsonArray list = new JsonArray();
        if (!none) {
            for (JsonElement e : packages.getAsJsonArray("packages")) {
                JsonObject deal = packageDeal(e.getAsJsonObject());
                if (!deal.get("IsSoldOut").getAsBoolean() && featured.size() == 0) {
                    featured.add(str(deal, "ID"));
                }
                list.add(deal);
            }
        }
        // an array of ids, as PackagesTask reads it
        doc.add("FeaturedPackages", featured);
        doc.add("PackagesDeals", list);
        return doc;
    }

    JsonObject packageDeal(JsonObject p) {
        LocalDateTime dep = at(p.getAsJsonObject("outbound"));
        LocalDateTime ret = at(p.getAsJsonObject("inbound"));
        LocalDate back = ret.toLocalDate();
        JsonObject hotel = packages.getAsJsonObject("hotels").getAsJsonObject(str(p, "hotel"));
        int infantPrice = p.get("infantPrice").getAsInt();
        JsonArray patterns = p.getAsJsonArray("patterns");
        int selected = -1;
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < patterns.size(); i++) {
            JsonObject pt = patterns.get(i).getAsJsonObject();
            if (pt.get("rooms").getAsInt() > 0) {
                lowest = Math.min(lowest, pt.get("price").getAsInt());
                if (selected < 0) {
                    selected = i;
                }
            }
        }
        boolean soldOut = selected < 0;
        if (soldOut) {
            for (JsonElement e : patterns) {
                lowest = Math.min(lowest, e.getAsJsonObject().get("price").getAsInt());
            }
        }
        JsonArray prices = new JsonArray();
        for (int i = 0; i < patterns.size(); i++) {
            JsonObject pt = patterns.get(i).getAsJsonObject();
            JsonObject pr = new JsonObject();
            pr.addProperty("Id", i + 1);
            pr.addProperty("IsSelected", i == Math.max(selected, 0));
            pr.addProperty("IsSoldOut", pt.get("rooms").getAsInt() == 0);
            pr.addProperty("NumOfAdultPassengers", pt.get("adults").getAsInt());
            pr.addProperty("NumOfChildPassengers", pt.get("children").getAsInt());
            pr.addProperty("SellingPrice", pt.get("price").getAsInt());
            pr.addProperty("SellingPriceText", money(pt.get("price").getAsInt()));
            pr.addProperty("PatternDetailsText", paxText(pt.get("adults").getAsInt(), pt.get("children").getAsInt(), 0));
            pr.addProperty("MaxAdultDatepicker", fmt(back.minusYears(79), "dd/MM/yy"));
            int adultAge = pt.has("adultAge") ? pt.get("adultAge").getAsInt() : 12;
            pr.addProperty("MinAdultDatepicker", fmt(back.minusYears(adultAge), "dd/MM/yy"));
            pr.addProperty("MaxChildDatepicker", fmt(back.minusYears(adultAge).plusDays(1), "dd/MM/yy"));
            pr.addProperty("MinChildDatepicker", fmt(back.minusYears(2), "dd/MM/yy"));
            pr.addProperty("MaxInfantDatepicker", fmt(back.minusYears(2).plusDays(1), "dd/MM/yy"));
            pr.addProperty("MinimumAdultAgeText", "מבוגר: מגיל " + adultAge);
            pr.addProperty("MinimumChildAgeText", "ילד: מגיל 2 עד " + adultAge);
            pr.addProperty("MinimumInfantAgeText", "תינוק: עד גיל 2");
            prices.add(pr);
        }
        JsonObject pattern = new JsonObject();
        pattern.addProperty("InfantSellingPrice", infantPrice);
        pattern.addProperty("InfantDescription", str(packages, "infantDescription"));
        pattern.addProperty("SellingCurrencyCode", "ILS");
        pattern.addProperty("SellingCurrencySign", SIGN);
        pattern.add("Prices", prices);

        int nights = (int) ChronoUnit.DAYS.between(dep.toLocalDate(), back);
        String dates = fmt(dep, "dd.MM.yy") + " - " + fmt(ret, "dd.MM.yy");
        JsonObject o = new JsonObject();
        o.addProperty("ID", str(p, "ID"));
        o.addProperty("PackageName", str(p, "name"));
        o.addProperty("PageTitle", str(p, "name") + " - " + str(hotel, "HotelName"));
        o.addProperty("DealDestinationCode", str(p, "destinationCode"));
        o.addProperty("PackageDatesText", dates);
        o.addProperty("PackageDatesTextShort", fmt(dep, "dd.MM") + "-" + fmt(ret, "dd.MM"));
        o.addProperty("PackageDaysInWeek", letter(dep.toLocalDate()) + "-" + letter(back));
        o.addProperty("PackageDepartureDateText", fmt(dep, "dd.MM.yy"));
        o.addProperty("PackageReturnDateText", fmt(ret, "dd.MM.yy"));
        o.addProperty("PackageDetailsDatesText", dates + " (" + nights(nights) + ")");
        o.addProperty("PackageSubtextDetails", str(hotel, "HotelName") + " " + str(hotel, "HotelStars") + "* " + str(hotel, "HotelBoard"));
        o.addProperty("PackageSellingPrice", String.valueOf(lowest));
        o.addProperty("PackageSellingPriceText", "החל מ-" + money(lowest));
        o.addProperty("PackageMarketPriceText", money(lowest * 5 / 4));
        o.addProperty("PackageDetailsPatternPriceText", "החל מ-" + money(lowest) + " לחדר, " + nights(nights));
        o.addProperty("RoomType", str(p, "roomType"));
        o.addProperty("SoldOutText", "אזל המלאי");
        o.addProperty("TransfersComment", str(p, "transfers"));
        o.addProperty("HotelComment", str(p, "hotelComment"));
        o.addProperty("BeltefenComment", str(p, "beltefenComment"));
        o.addProperty("IsToShowCommentInPop", p.get("commentInPopup").getAsBoolean());
        o.addProperty("IsSoldOut", soldOut);
        dayFlags(o, dep.toLocalDate(), "IsToday", "IsTommorow", "IsWeekend");
        JsonArray fl = new JsonArray();
        fl.add(packageFlight(p.getAsJsonObject("outbound"), dep));
        fl.add(packageFlight(p.getAsJsonObject("inbound"), ret));
        o.add("Flights", fl);
        // the org.json reader (Packages) reads "Hotel", the Gson one (PackagesDeal) "PackageHotel"
        o.add("Hotel", hotel.deepCopy());
        o.add("PackageHotel", hotel.deepCopy());
        o.add("Patterns", pattern);
        return o;
    }

    private JsonObject packageFlight(JsonObject l, LocalDateTime dep) {
        LocalDateTime arr = dep.plusMinutes(l.get("minutes").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("AirlineName", str(l, "airline"));
        o.addProperty("FlightNumberText", str(l, "number"));
        o.addProperty("DepartureDateText", fmt(dep, "dd.MM.yy"));
        o.addProperty("DepartureTimeText", fmt(dep, "HH:mm"));
        o.addProperty("DepartureTitle", str(l, "fromName"));
        o.addProperty("DepartureTitleWithIATA", str(l, "fromName") + " (" + str(l, "from") + ")");
        o.addProperty("LandingDateText", fmt(arr, "dd.MM.yy"));
        o.addProperty("LandingTimeText", fmt(arr, "HH:mm"));
        o.addProperty("LandingTitle", str(l, "toName"));
        o.addProperty("LandingTitleWithIATA", str(l, "toName") + " (" + str(l, "to") + ")");
        return o;
    }

    JsonObject findPackage(String id) {
        return find(packages.getAsJsonArray("packages"), "ID", id);
    }

    // ---- hotels ----

    JsonObject hotels() {
        JsonObject doc = new JsonObject();
        doc.add("regions", hotels.getAsJsonArray("regions").deepCopy());
        JsonArray list = new JsonArray();
        if (!empty.contains("HOTELS")) {
            for (JsonElement e : hotels.getAsJsonArray("hotels")) {
                list.add(hotel(e.getAsJsonObject()));
            }
        }
        doc.add("hotels", list);
        return doc;
    }

    private JsonObject hotel(JsonObject h) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"hotelAddress", "hotelCityId", "hotelDescription", "hotelId", "hotelName", "hotelProviderId", "hotelRegionId"}) {
            o.add(k, h.get(k));
        }
        o.addProperty("mainImageUrl", h.getAsJsonArray("images").get(0).getAsString());
        JsonArray deals = new JsonArray();
        for (JsonElement d : h.getAsJsonArray("deals")) {
            deals.add(hotelDeal(h, d.getAsJsonObject()));
        }
        o.add("deals", deals);
        o.add("facilities", h.getAsJsonArray("facilities").deepCopy());
        o.add("images", h.getAsJsonArray("images").deepCopy());
        return o;
    }

    JsonObject hotelDeal(JsonObject h, JsonObject d) {
        LocalDate in = checkIn(d);
        LocalDate out = checkOut(d);
        int price = -1;
        int any = -1;
        for (JsonElement e : hotels.getAsJsonArray("roomTypes")) {
            JsonObject rt = e.getAsJsonObject();
            if (d.getAsJsonObject("rooms").has(str(rt, "id")) && fits(rt, 2, 0, 0)) {
                int p = roomPrice(d, rt, 2, 0, 0);
                any = any < 0 ? p : Math.min(any, p);
                if (roomsLeft(d, rt) > 0) {
                    price = price < 0 ? p : Math.min(price, p);
                }
            }
        }
        boolean unavailable = price < 0;
        int selling = unavailable ? any : price;
        int nights = d.get("nights").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsInt());
        o.addProperty("adults", 2);
        o.addProperty("children", 0);
        o.addProperty("infants", 0);
        o.addProperty("boardBase", str(d, "boardBase"));
        o.addProperty("boardBaseId", d.get("boardBaseId").getAsInt());
        o.addProperty("checkinDate", fmt(in, "dd/MM/yyyy"));
        o.addProperty("checkoutDate", fmt(out, "dd/MM/yyyy"));
        o.addProperty("comment", str(d, "comment"));
        o.addProperty("currencySign", SIGN);
        o.addProperty("hotelProviderId", h.get("hotelProviderId").getAsInt());
        dayFlags(o, in, "isToday", "isTomorrow", "isWeekend");
        o.addProperty("longDates", fmt(in, "dd.MM.yy") + " - " + fmt(out, "dd.MM.yy"));
        o.addProperty("shortDates", fmt(in, "dd.MM") + "-" + fmt(out, "dd.MM"));
        o.addProperty("marketPrice", money(selling * 5 / 4));
        o.addProperty("sellingPrice", selling);
        o.addProperty("title", str(d, "boardBase") + ", " + nights(nights));
        o.addProperty("unavailable", unavailable);
        o.addProperty("vacDuration", nights);
        o.addProperty("vacDurationTitle", nights(nights));
        return o;
    }

    LocalDate checkIn(JsonObject d) {
        return LocalDate.now().plusDays(d.get("checkinOffset").getAsInt());
    }

    LocalDate checkOut(JsonObject d) {
        return checkIn(d).plusDays(d.get("nights").getAsInt());
    }

    static boolean fits(JsonObject rt, int adults, int children, int infants) {
        return adults >= 1 && adults <= rt.get("maxAdults").getAsInt() && children <= rt.get("maxChildren").getAsInt()
                && infants <= rt.get("maxInfants").getAsInt();
    }

    static int roomPrice(JsonObject deal, JsonObject rt, int adults, int children, int infants) {
        return adults * deal.get("adultPrice").getAsInt() + children * deal.get("childPrice").getAsInt()
                + infants * deal.get("infantPrice").getAsInt() + rt.get("supplement").getAsInt();
    }

    static int roomsLeft(JsonObject deal, JsonObject rt) {
        JsonElement n = deal.getAsJsonObject("rooms").get(str(rt, "id"));
        return n == null ? 0 : n.getAsInt();
    }

    JsonObject findHotel(int hotelId) {
        for (JsonElement e : hotels.getAsJsonArray("hotels")) {
            if (e.getAsJsonObject().get("hotelId").getAsInt() == hotelId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject roomType(int id) {
        for (JsonElement e : hotels.getAsJsonArray("roomTypes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- shows ----

    JsonObject shows() {
        JsonObject doc = new JsonObject();
        doc.add("filters", shows.getAsJsonObject("filters").deepCopy());
        JsonArray items = new JsonArray();
        if (!empty.contains("SHOWS")) {
            for (JsonElement e : shows.getAsJsonArray("shows")) {
                items.add(event(e.getAsJsonObject()));
            }
        }
        doc.add("items", items);
        return doc;
    }

    JsonObject event(JsonObject s) {
        LocalDateTime when = showTime(s);
        LocalDate day = when.toLocalDate();
        JsonObject o = new JsonObject();
        o.addProperty("id", str(s, "id"));
        o.addProperty("name", str(s, "name"));
        o.addProperty("homescreenSubTitle", str(s, "subtitle"));
        o.addProperty("description", str(s, "description"));
        o.addProperty("comment", str(s, "comment"));
        o.addProperty("address", str(s, "address"));
        o.addProperty("venueName", str(s, "venueName"));
        o.addProperty("showCity", str(s, "showCity"));
        o.add("lat", s.get("lat"));
        o.add("lon", s.get("lon"));
        int left = s.get("tickets").getAsInt();
        o.addProperty("amountLeft", left);
        o.addProperty("amountLeftPretty", left == 0 ? "אזל" : left == 1 ? "כרטיס אחרון" : "נותרו " + left + " כרטיסים");
        o.add("category", pair(str(s, "category")));
        o.add("locations", pair(str(s, "location")));
        JsonArray time = pair(null);
        if (day.equals(LocalDate.now())) {
            time.add("today");
        }
        if (day.equals(LocalDate.now().plusDays(1))) {
            time.add("tomorrow");
        }
        if (weekend(day)) {
            time.add("weekend");
        }
        o.add("timeCategory", time);
        o.add("currentPrice", s.get("price"));
        o.add("originalPrice", s.get("originalPrice"));
        o.addProperty("priceCurrencySign", SIGN);
        o.addProperty("date", fmt(when, "dd.MM.yyyy"));
        o.addProperty("weekday", "יום " + letter(day));
        o.addProperty("time1", fmt(when, "HH:mm"));
        o.addProperty("time2", fmt(when.minusMinutes(30), "HH:mm"));
        o.addProperty("shortTime", fmt(when, "dd.MM HH:mm"));
        o.addProperty("expirationInSeconds", secondsToClose(s));
        o.addProperty("image", str(s, "image"));
        o.addProperty("producerLogo", str(s, "producerLogo"));
        o.addProperty("producerName", str(s, "producerName"));
        o.addProperty("producerId", str(s, "producerId"));
        o.addProperty("youtubeVideoId", str(s, "youtubeVideoId"));
        return o;
    }

    /** Seconds from now until the sale closes; 0 once it has closed. */
    long secondsToClose(JsonObject s) {
        LocalDateTime close = showTime(s).minusMinutes(s.get("salesCloseMinutes").getAsInt());
        return Math.max(0, Duration.between(LocalDateTime.now(), close).getSeconds());
    }

    LocalDateTime showTime(JsonObject s) {
        LocalDate today = LocalDate.now();
        LocalTime time = LocalTime.parse(str(s, "time"));
        switch (str(s, "when")) {
            case "soon":
                return LocalDateTime.now().plusMinutes(s.get("minutesFromNow").getAsInt()).truncatedTo(ChronoUnit.MINUTES);
            case "today": {
                // later today, at the show's hour or in two hours
                LocalDateTime t = today.atTime(time);
                LocalDateTime soon = LocalDateTime.now().plusHours(2).truncatedTo(ChronoUnit.MINUTES);
                LocalDateTime last = today.atTime(23, 59);
                return t.isAfter(soon) ? t : soon.isBefore(last) ? soon : last;
            }
            case "tomorrow":
                return today.plusDays(1).atTime(time);
            case "weekend": {
                LocalDate d = today.plusDays(1);
                while (d.getDayOfWeek() != DayOfWeek.FRIDAY) {
                    d = d.plusDays(1);
                }
                return d.plusDays(s.get("weekendDay").getAsInt()).atTime(time);
            }
            default:
                return today.plusDays(s.get("dayOffset").getAsInt()).atTime(time);
        }
    }

    JsonObject findShow(String id) {
        return find(shows.getAsJsonArray("shows"), "id", id);
    }

    // ---- destinations and web items ----

    JsonObject destinations() {
        JsonArray cats = new JsonArray();
        for (JsonElement e : destinations.getAsJsonArray("categories")) {
            if (cats.size() == destinationCategories) {
                break;
            }
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Text", "GroupName", "EmptyCatalogMessage", "ShowEmptyCatalog"}) {
                o.add(k, c.get(k));
            }
            JsonArray items = new JsonArray();
            for (JsonElement i : c.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                items.add(webItem(item, str(c, "category"), base + "/img/destination_" + str(item, "Id") + "_[Size]_[Density].png",
                        base + "/pages/destination-" + str(item, "Id") + ".html"));
            }
            o.add("Items", items);
            cats.add(o);
        }
        JsonObject doc = new JsonObject();
        doc.add("Categories", cats);
        return doc;
    }

    JsonObject webItems() {
        JsonObject doc = new JsonObject();
        doc.addProperty("EmptyCatalogMessage", str(webItems, "emptyMessage"));
        doc.addProperty("ShowEmptyCatalog", false);
        JsonArray items = new JsonArray();
        for (JsonElement i : webItems.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            // WebViewClass downloads the icon as it is, so no size marks here
            items.add(webItem(item, "WebItems", base + "/img/web_" + str(item, "Id") + ".png", base + "/pages/web-" + str(item, "Id") + ".html"));
        }
        doc.add("Items", items);
        return doc;
    }

    private JsonObject webItem(JsonObject item, String category, String icon, String url) {
        JsonObject o = new JsonObject();
        o.add("Id", item.get("Id"));
        o.add("Title", item.get("Title"));
        o.add("Subtitle", item.get("Subtitle"));
        o.addProperty("IconUrl", icon);
        o.addProperty("WebviewUrl", url);
        o.add("IsOpenInBrowser", item.get("IsOpenInBrowser"));
        o.addProperty("Active", true);
        o.addProperty("Status", "active");
        JsonObject a = new JsonObject();
        a.addProperty("Category", category);
        a.addProperty("Action", "click");
        a.add("Label", item.get("Title"));
        o.add("AnalyticsEvent", a);
        return o;
    }

    // ---- pages ----

    /** The HTML of a page by name (about, faq, terms, destination-1, web-21, ...), or null. */
    String page(String name) {
        if (pages.has(name) && pages.get(name).isJsonObject()) {
            JsonObject p = pages.getAsJsonObject(name);
            return html(str(p, "title"), "<p>" + esc(str(p, "body")) + "</p>");
        }
        for (JsonElement c : destinations.getAsJsonArray("categories")) {
            JsonObject item = find(c.getAsJsonObject().getAsJsonArray("items"), "Id", name.replace("destination-", ""));
            if (item != null && name.startsWith("destination-")) {
                return html(str(item, "Title"), "<p>" + esc(str(item, "body")) + "</p>");
            }
        }
        JsonObject item = find(webItems.getAsJsonArray("items"), "Id", name.replace("web-", ""));
        if (item != null && name.startsWith("web-")) {
            return html(str(item, "Title"), "<p>" + esc(str(item, "body")) + "</p>");
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers ----

    /** JSON text, ASCII only (\\u escapes), so the body and its MD5 do not depend on the reader's charset. */
    static String json(JsonElement e) {
        if (e == null) {
            return null;
        }
        String s = GSON.toJson(e);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The default filter key "all" and the item's own key (last, as the analytics read it). */
    private static JsonArray pair(String key) {
        JsonArray a = new JsonArray();
        a.add("all");
        if (key != null) {
            a.add(key);
        }
        return a;
    }

    static LocalDateTime at(JsonObject leg) {
        return LocalDate.now().plusDays(leg.get("dayOffset").getAsInt()).atTime(LocalTime.parse(str(leg, "time")));
    }

    private static void dayFlags(JsonObject o, LocalDate d, String today, String tomorrow, String weekend) {
        o.addProperty(today, d.equals(LocalDate.now()));
        o.addProperty(tomorrow, d.equals(LocalDate.now().plusDays(1)));
        o.addProperty(weekend, weekend(d));
    }

    static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY;
    }

    static String fmt(LocalDate d, String pattern) {
        return d.format(DateTimeFormatter.ofPattern(pattern));
    }

    static String fmt(LocalDateTime d, String pattern) {
        return d.format(DateTimeFormatter.ofPattern(pattern));
    }

    static String letter(LocalDate d) {
        return DAY_LETTER[d.getDayOfWeek().getValue() % 7];
    }

    static String nights(int n) {
        return n == 1 ? "לילה אחד" : n + " לילות";
    }

    static String money(double amount) {
        String pattern = amount == Math.rint(amount) ? "#,##0" : "#,##0.00";
        return SIGN + new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    static String paxText(int adults, int children, int infants) {
        String s = adults == 1 ? "מבוגר אחד" : adults + " מבוגרים";
        if (children > 0) {
            s += children == 1 ? " + ילד" : " + " + children + " ילדים";
        }
        if (infants > 0) {
            s += infants == 1 ? " + תינוק" : " + " + infants + " תינוקות";
        }
        return s;
    }

    private JsonObject load(Path dir, String name) {
        try {
            String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stubs/server/data, from the working directory (the project root when Maven runs) or above the compiled class. */
    private static Path dataDir() {
        Path p = Paths.get("stubs", "server", "data");
        if (Files.isDirectory(p)) {
            return p;
        }
        try {
            Path d = Paths.get(Catalog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParent()) {
                if (Files.isDirectory(d.resolve(p))) {
                    return d.resolve(p);
                }
            }
        } catch (Exception e) {
            // no code source: fall through
        }
        throw new IllegalStateException("stubs/server/data not found from " + Paths.get("").toAbsolutePath());
    }
}
