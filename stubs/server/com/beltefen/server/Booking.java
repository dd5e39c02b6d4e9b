// Replaces the travel server (stand-in): coupons, availability, card tokens, reservations and booking details.
package com.beltefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.beltefen.server.Catalog.fmt;
import static com.beltefen.server.Catalog.money;
import static com.beltefen.server.Catalog.str;

/**
 * The booking calls of every kind, worked out against the stock kept in the catalog data.
 * The callers hold the catalog's lock.
 */
class Booking {

    static class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    volatile boolean acceptCards;

    private final Catalog catalog;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> holds = new HashMap<>();
    private int sequence = 100000;

    Booking(Catalog catalog) {
        this.catalog = catalog;
    }

    List<JsonObject> getOrders() {
        synchronized (catalog) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                list.add(o.deepCopy());
            }
            return list;
        }
    }

    // ---- card tokens ----

    /** The billing service: refuses every card unless cards are accepted; then issues a fresh token. */
    Reply createToken(JsonObject req) {
        String card = str(req, "card_number").replaceAll("\\D", "");
        if (!acceptCards) {
            return new Reply(400, tokenError("card_declined", "כרטיס האשראי סורב"));
        }
        if (card.length() < 8) {
            return new Reply(400, tokenError("invalid_card_number", "מספר כרטיס האשראי שגוי"));
        }
        String token = UUID.randomUUID().toString();
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("token_type", "credit_card");
        t.addProperty("state", "valid");
        t.addProperty("holder_name", str(req, "holder_name"));
        t.addProperty("expiration_date", str(req, "expiration_date"));
        t.addProperty("last_4_digits", card.substring(card.length() - 4));
        t.addProperty("bin_number", card.substring(0, 6));
        tokens.put(token, t);
        return new Reply(201, t);
    }

    private static JsonObject tokenError(String sub, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("category", "api_request_error");
        e.addProperty("sub_category", sub);
        e.addProperty("more_info", message);
        return e;
    }

    private boolean tokenValid(String token) {
        JsonObject t = tokens.get(token);
        return t != null && str(t, "state").equals("valid");
    }

    private void useToken(String token) {
        tokens.get(token).addProperty("state", "used");
    }

    // ---- coupons ----

    /** The refusal text, or null when the code gives a discount on this total. */
    private String couponRefusal(String code, String module, double total) {
        JsonObject c = Catalog.find(catalog.coupons.getAsJsonArray("coupons"), "code", code.trim().toUpperCase());
        JsonObject texts = catalog.coupons.getAsJsonObject("messages");
        if (c == null) {
            return str(texts, "unknown");
        }
        boolean forModule = false;
        for (JsonElement m : c.getAsJsonArray("modules")) {
            forModule |= m.getAsString().equals(module);
        }
        if (!forModule) {
            return str(texts, "module");
        }
        if (total < c.get("minTotal").getAsDouble()) {
            return String.format(str(texts, "minTotal"), money(c.get("minTotal").getAsDouble()));
        }
        return null;
    }

    private double discounted(String code, double total) {
        JsonObject c = Catalog.find(catalog.coupons.getAsJsonArray("coupons"), "code", code.trim().toUpperCase());
        double off = c.has("percent") ? total * c.get("percent").getAsDouble() / 100 : c.get("amount").getAsDouble();
        return Math.max(0, Math.round((total - off) * 100) / 100.0);
    }

    private JsonObject couponReply(String module, String code, double total) {
        JsonObject r = new JsonObject();
        String refusal = code.isEmpty() ? str(catalog.coupons.getAsJsonObject("messages"), "unknown") : couponRefusal(code, module, total);
        if (refusal != null) {
            r.addProperty("StatusCode", "ERROR");
            r.addProperty("Message", refusal);
            return r;
        }
        double price = discounted(code, total);
        r.addProperty("StatusCode", "OK");
        r.addProperty("Message", String.format(str(catalog.coupons.getAsJsonObject("messages"), "ok"), money(total - price)));
        r.addProperty("NewPrice", number(price));
        return r;
    }

    /** Applies the request's CouponCode, if any; returns the refusal or null, and the total in [0]. */
    private String applyCoupon(JsonObject req, String key, String module, double[] total) {
        String code = str(req, key);
        if (code.isEmpty()) {
            return null;
        }
        String refusal = couponRefusal(code, module, total[0]);
        if (refusal == null) {
            total[0] = discounted(code, total[0]);
        }
        return refusal;
    }

    /** The payment plans for a total: one payment, and more while each is at least 50. */
    private static JsonArray payments(double total) {
        JsonArray list = new JsonArray();
        for (int n : new int[]{1, 2, 3, 6, 10}) {
            if (n > 1 && total / n < 50) {
                continue;
            }
            double each = Math.round(total / n * 100) / 100.0;
            JsonObject p = new JsonObject();
            p.addProperty("NumOfPayments", n);
            p.addProperty("PaymentPrice", n == 1 ? "תשלום אחד של " + money(total) : n + " תשלומים של " + money(each));
            p.addProperty("SellingPrice", total);
            p.addProperty("SellingPriceInShekel", total);
            p.addProperty("SellingPriceText", money(total));
            p.addProperty("PatternTourDetailsText", n == 1 ? "ללא תשלומים" : n + " תשלומים ללא ריבית");
            list.add(p);
        }
        return list;
    }

    // ---- flights ----

    JsonObject flightAvailability(JsonObject req) {
        JsonObject f = catalog.findFlight(str(req, "FlightId"));
        double[] total = {f == null ? 0 : flightTotal(f, req)};
        return availability(req, "FLIGHTS", flightError(f, req), total);
    }

    /** Flights' coupon, sent like packages': {CouponCode, ItemID (flight Id), NumOfAdults, NumOfInfants}. */
    JsonObject flightCoupon(JsonObject req) {
        JsonObject f = catalog.findFlight(str(req, "ItemID"));
        if (f == null) {
            return couponReply("FLIGHTS", "", 0);
        }
        int adults = req.has("NumOfAdults") ? req.get("NumOfAdults").getAsInt() : 1;
        int infants = req.has("NumOfInfants") ? req.get("NumOfInfants").getAsInt() : 0;
        return couponReply("FLIGHTS", str(req, "CouponCode"), adults * f.get("price").getAsInt() + infants * f.get("infantPrice").getAsInt());
    }

    JsonObject flightReserve(JsonObject req) {
        JsonObject r = new JsonObject();
        JsonObject f = catalog.findFlight(str(req, "FlightId"));
        String error = flightError(f, req);
        boolean abort = error != null;
        double[] total = {f == null ? 0 : flightTotal(f, req)};
        if (error == null) {
            error = applyCoupon(req, "CouponCode", "FLIGHTS", total);
        }
        if (error == null && !tokenValid(str(req, "PaymentMethodToken"))) {
            error = "התשלום לא אושר, אנא בדקו את פרטי הכרטיס";
        }
        if (error != null) {
            r.addProperty("ErrorMessage", error);
            r.addProperty("AbortReservation", abort);
            return r;
        }
        int[] pax = flightPax(req);
        f.addProperty("seats", f.get("seats").getAsInt() - pax[0]);
        useToken(str(req, "PaymentMethodToken"));
        LocalDateTime dep = Catalog.at(f.getAsJsonObject("outbound"));
        LocalDateTime ret = Catalog.at(f.getAsJsonObject("inbound"));
        JsonObject order = order("FLIGHT", "F", str(f, "Id"), total[0], req, "PaymentMethodToken",
                history(dep.toLocalDate(), ret.toLocalDate(), "טיסה ל" + str(f, "destination")), "/flights/order?id=");
        order.addProperty("Destination", str(f, "destination"));
        order.addProperty("Dates", fmt(dep, "dd.MM.yyyy HH:mm") + " - " + fmt(ret, "dd.MM.yyyy HH:mm"));
        order.addProperty("Passengers", pax[0] + pax[1]);
        r.add("ErrorMessage", JsonNull.INSTANCE);
        r.addProperty("AbortReservation", false);
        r.addProperty("OrderId", str(order, "OrderId"));
        r.addProperty("OrderViewUrl", str(order, "OrderViewUrl"));
        r.add("HistoryDetails", order.get("HistoryDetails").deepCopy());
        return r;
    }

    private String flightError(JsonObject f, JsonObject req) {
        if (f == null) {
            return "הטיסה אינה קיימת עוד";
        }
        int[] pax = flightPax(req);
        int seats = f.get("seats").getAsInt();
        if (pax[0] == 0) {
            return "לא נבחרו נוסעים";
        }
        if (seats < pax[0]) {
            return seats == 0 ? "הטיסה אזלה" : "נותרו בטיסה " + seats + " מקומות בלבד";
        }
        return null;
    }

    /** [seated passengers, infants] */
    private static int[] flightPax(JsonObject req) {
        int[] pax = new int[2];
        if (req.has("Passengers") && req.get("Passengers").isJsonArray()) {
            for (JsonElement p : req.getAsJsonArray("Passengers")) {
                pax[str(p.getAsJsonObject(), "PassengerTitle").equalsIgnoreCase("inf") ? 1 : 0]++;
            }
        }
        return pax;
    }

    private static double flightTotal(JsonObject f, JsonObject req) {
        int[] pax = flightPax(req);
        return pax[0] * f.get("price").getAsInt() + pax[1] * f.get("infantPrice").getAsInt();
    }

    String flightOrderPage(String id) {
        JsonObject o = id == null ? null : orders.get(id);
        if (o == null || !str(o, "Kind").equals("FLIGHT")) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>מספר הזמנה: ").append(Catalog.esc(id)).append("</p>");
        body.append("<p>").append(Catalog.esc(str(o, "Destination"))).append("</p>");
        body.append("<p>").append(Catalog.esc(str(o, "Dates"))).append("</p>");
        body.append("<ul>");
        for (JsonElement p : o.getAsJsonObject("Request").getAsJsonArray("Passengers")) {
            JsonObject px = p.getAsJsonObject();
            body.append("<li>").append(Catalog.esc(str(px, "PassengerTitle") + " " + str(px, "PassengerFirstName") + " " + str(px, "PassengerLastName"))).append("</li>");
        }
        body.append("</ul><p>סה\"כ שולם: ").append(Catalog.esc(money(o.get("Total").getAsDouble()))).append("</p>");
        return Catalog.html("ההזמנה אושרה", body.toString());
    }

    // ---- packages ----

    JsonObject packageAvailability(JsonObject req) {
        double[] total = new double[1];
        return availability(req, "PACKAGES", packageError(req, total), total);
    }

    /** The availability reply: the error, or the total after the coupon and its payment plans. */
    private JsonObject availability(JsonObject req, String module, String error, double[] total) {
        JsonObject r = new JsonObject();
        if (error == null) {
            error = applyCoupon(req, "CouponCode", module, total);
        }
        if (error != null) {
            r.addProperty("ErrorMessage", error);
            return r;
        }
        r.add("ErrorMessage", JsonNull.INSTANCE);
        r.addProperty("TotalPrice", number(total[0]));
        r.add("Payments", payments(total[0]));
        return r;
    }

    /** {ItemID (deal ID), PatternID (1-based), NumOfInfants, CouponCode} */
    JsonObject packageCoupon(JsonObject req) {
        JsonObject p = catalog.findPackage(str(req, "ItemID"));
        JsonObject pattern = p == null ? null : pattern(p, req.has("PatternID") ? req.get("PatternID").getAsInt() : 1);
        if (pattern == null) {
            return couponReply("PACKAGES", "", 0);
        }
        int infants = req.has("NumOfInfants") ? req.get("NumOfInfants").getAsInt() : 0;
        return couponReply("PACKAGES", str(req, "CouponCode"), pattern.get("price").getAsInt() + infants * p.get("infantPrice").getAsInt());
    }

    JsonObject packageReserve(JsonObject req) {
        JsonObject r = new JsonObject();
        double[] total = new double[1];
        String error = packageError(req, total);
        if (error == null) {
            error = applyCoupon(req, "CouponCode", "PACKAGES", total);
        }
        if (error == null && !tokenValid(str(req, "PaymentMethodToken"))) {
            error = "התשלום לא אושר, אנא בדקו את פרטי הכרטיס";
        }
        if (error != null) {
            r.addProperty("ErrorMessage", error);
            return r;
        }
        JsonObject p = catalog.findPackage(str(req, "DealId"));
        JsonObject room = req.getAsJsonArray("Rooms").get(0).getAsJsonObject();
        JsonObject pattern = pattern(p, room.get("PatternId").getAsInt());
        pattern.addProperty("rooms", pattern.get("rooms").getAsInt() - 1);
        useToken(str(req, "PaymentMethodToken"));
        JsonObject deal = catalog.packageDeal(p);
        LocalDate dep = Catalog.at(p.getAsJsonObject("outbound")).toLocalDate();
        LocalDate ret = Catalog.at(p.getAsJsonObject("inbound")).toLocalDate();
        JsonObject order = order("PACKAGE", "P", str(p, "ID"), total[0], req, "PaymentMethodToken",
                history(dep, ret, str(p, "name")), "/packages/order?id=");
        order.add("Deal", deal);
        order.addProperty("PatternText", Catalog.paxText(pattern.get("adults").getAsInt(), pattern.get("children").getAsInt(), 0) + " - " + money(total[0]));
        r.add("ErrorMessage", JsonNull.INSTANCE);
        r.addProperty("OrderId", str(order, "OrderId"));
        r.addProperty("OrderViewUrl", str(order, "OrderViewUrl"));
        r.add("HistoryDetails", order.get("HistoryDetails").deepCopy());
        return r;
    }

    /** The refusal for a package request {DealId, Rooms:[{PatternId, Passengers}]}, or null with the total in [0]. */
    private String packageError(JsonObject req, double[] total) {
        JsonObject p = catalog.findPackage(str(req, "DealId"));
        if (p == null || !req.has("Rooms") || req.getAsJsonArray("Rooms").size() == 0) {
            return "החבילה אינה קיימת עוד";
        }
        JsonObject room = req.getAsJsonArray("Rooms").get(0).getAsJsonObject();
        JsonObject pattern = room.has("PatternId") ? pattern(p, room.get("PatternId").getAsInt()) : null;
        if (pattern == null) {
            return "הרכב החדר אינו קיים";
        }
        if (pattern.get("rooms").getAsInt() <= 0) {
            return "אין עוד חדרים פנויים בהרכב זה";
        }
        int infants = 0;
        int others = 0;
        if (room.has("Passengers")) {
            for (JsonElement e : room.getAsJsonArray("Passengers")) {
                if (str(e.getAsJsonObject(), "PassengerTitle").equalsIgnoreCase("inf")) {
                    infants++;
                } else {
                    others++;
                }
            }
        }
        if (others != pattern.get("adults").getAsInt() + pattern.get("children").getAsInt()) {
            return "מספר הנוסעים אינו מתאים להרכב החדר";
        }
        total[0] = pattern.get("price").getAsInt() + infants * p.get("infantPrice").getAsInt();
        return null;
    }

    private static JsonObject pattern(JsonObject p, int id) {
        JsonArray patterns = p.getAsJsonArray("patterns");
        return id >= 1 && id <= patterns.size() ? patterns.get(id - 1).getAsJsonObject() : null;
    }

    JsonObject packageOrder(String id) {
        JsonObject o = id == null ? null : orders.get(id);
        if (o == null || !str(o, "Kind").equals("PACKAGE")) {
            return null;
        }
        JsonObject deal = o.getAsJsonObject("Deal");
        JsonObject hotel = deal.getAsJsonObject("Hotel");
        JsonObject doc = new JsonObject();
        doc.addProperty("PageTitle", "אישור הזמנה");
        doc.addProperty("CustomerName", str(o, "CustomerName"));
        doc.addProperty("HeaderTitle", "ההזמנה אושרה");
        doc.addProperty("HeaderSubtitle", "מספר הזמנה: " + id);
        JsonArray passengers = new JsonArray();
        for (JsonElement e : o.getAsJsonObject("Request").getAsJsonArray("Rooms").get(0).getAsJsonObject().getAsJsonArray("Passengers")) {
            JsonObject p = e.getAsJsonObject();
            String title = str(p, "PassengerTitle");
            JsonObject x = new JsonObject();
            x.addProperty("TypeName", title.equalsIgnoreCase("inf") ? "תינוק" : title.equalsIgnoreCase("chd") ? "ילד" : "מבוגר");
            x.addProperty("Title", title);
            x.addProperty("FirstName", str(p, "PassengerFirstName"));
            x.addProperty("LastName", str(p, "PassengerLastName"));
            x.addProperty("BirthDate", str(p, "PassengerBirthDate"));
            passengers.add(x);
        }
        doc.add("Passengers", passengers);
        doc.addProperty("HotelName", str(hotel, "HotelName"));
        doc.addProperty("PackageDetailsDatesText", str(deal, "PackageDetailsDatesText"));
        doc.addProperty("PackageDetailsPatternPriceText", str(o, "PatternText"));
        doc.addProperty("FareBasis", str(hotel, "HotelBoard"));
        doc.addProperty("HotelRate", str(hotel, "HotelStars"));
        JsonArray flights = new JsonArray();
        for (JsonElement e : deal.getAsJsonArray("Flights")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            for (String k : new String[]{"FlightNumberText", "DepartureDateText", "DepartureTitleWithIATA", "DepartureTimeText",
                    "LandingDateText", "LandingTitleWithIATA", "LandingTimeText"}) {
                x.add(k, f.get(k));
            }
            flights.add(x);
        }
        doc.add("Flights", flights);
        doc.addProperty("Comment", str(deal, "TransfersComment"));
        JsonArray buttons = new JsonArray();
        buttons.add(button("פרטי ההזמנה", catalog.base + "/pages/order-info.html"));
        buttons.add(button("חיפוש מלון", catalog.base + "/pages/hotel-search.html"));
        doc.add("ServiceButtons", buttons);
        return doc;
    }

    private static JsonObject button(String text, String url) {
        JsonObject b = new JsonObject();
        b.addProperty("Text", text);
        b.addProperty("Url", url);
        return b;
    }

    // ---- hotels ----

    /** {hotelId, checkInDate, checkOutDate, boardBaseId, paxList:[{adults, children, infants}]} */
    JsonObject hotelRooms(JsonObject req) {
        JsonObject[] hd = hotelDeal(req);
        if (hd == null) {
            return error("הדיל אינו זמין", "הדיל שבחרתם כבר אינו זמין", "חזרה למלונות", false);
        }
        JsonArray rooms = new JsonArray();
        JsonArray paxList = req.has("paxList") ? req.getAsJsonArray("paxList") : new JsonArray();
        for (int i = 0; i < paxList.size(); i++) {
            JsonObject pax = paxList.get(i).getAsJsonObject();
            int a = num(pax, "adults"), c = num(pax, "children"), n = num(pax, "infants");
            JsonArray available = new JsonArray();
            for (JsonElement e : catalog.hotels.getAsJsonArray("roomTypes")) {
                JsonObject rt = e.getAsJsonObject();
                if (Catalog.fits(rt, a, c, n) && Catalog.roomsLeft(hd[1], rt) > 0) {
                    available.add(availableRoom(hd[1], rt, a, c, n));
                }
            }
            if (available.size() == 0) {
                return error("אין חדר מתאים", "אין חדר פנוי ל" + Catalog.paxText(a, c, n) + ", נסו הרכב אחר", "שינוי הרכב", true);
            }
            JsonObject room = new JsonObject();
            room.addProperty("Title", "חדר " + (i + 1));
            room.addProperty("Capacity", Catalog.paxText(a, c, n));
            room.addProperty("CapacityCode", a * 100 + c * 10 + n);
            room.addProperty("NumberOfAdults", a);
            room.addProperty("NumberOfChildren", c);
            room.addProperty("NumberOfInfants", n);
            room.addProperty("HotelName", str(hd[0], "hotelName"));
            room.add("AvailableRooms", available);
            rooms.add(room);
        }
        if (rooms.size() == 0) {
            return error("אין חדר מתאים", "לא נבחר הרכב", "הבנתי", true);
        }
        JsonObject r = new JsonObject();
        r.add("Error", JsonNull.INSTANCE);
        r.add("HotelRooms", rooms);
        return r;
    }

    private JsonObject availableRoom(JsonObject deal, JsonObject rt, int a, int c, int n) {
        int price = Catalog.roomPrice(deal, rt, a, c, n);
        JsonObject o = new JsonObject();
        o.add("Images", rt.getAsJsonArray("images").deepCopy());
        o.addProperty("RoomName", str(rt, "name"));
        o.add("RoomFacilities", rt.getAsJsonArray("facilities").deepCopy());
        o.addProperty("RoomDescription", str(rt, "description"));
        o.addProperty("SellingPrice", price);
        o.addProperty("MarketingPrice", price * 5 / 4);
        o.addProperty("CurrencySign", Catalog.SIGN);
        o.addProperty("DealId", deal.get("id").getAsInt());
        o.addProperty("YayaDealId", deal.get("id").getAsInt() * 100 + rt.get("id").getAsInt());
        o.addProperty("RoomTypeId", rt.get("id").getAsInt());
        return o;
    }

    /** {CustomerName, ..., ReservationInfo:{hotelId, checkInDate, checkOutDate, boardBaseId, paxList:[{adults, children, infants, roomTypeId}]}} */
    JsonObject hotelAvailability(JsonObject req) {
        JsonObject info = req.has("ReservationInfo") ? req.getAsJsonObject("ReservationInfo") : new JsonObject();
        double[] total = new double[1];
        JsonObject refusal = hotelRefusal(info, total);
        if (refusal != null) {
            return refusal;
        }
        String id = "H" + (++sequence);
        JsonObject hold = new JsonObject();
        hold.add("ReservationInfo", info.deepCopy());
        hold.addProperty("Total", number(total[0]));
        holds.put(id, hold);
        JsonObject r = new JsonObject();
        r.add("Error", JsonNull.INSTANCE);
        r.add("ErrorMessage", JsonNull.INSTANCE);
        r.addProperty("ReservationId", id);
        r.add("Payments", payments(total[0]));
        return r;
    }

    JsonObject hotelReserve(JsonObject req) {
        String id = str(req, "ReservationId");
        JsonObject hold = holds.get(id);
        if (hold == null) {
            return error("ההזמנה אינה קיימת", "יש לבדוק שוב את זמינות החדרים", "חזרה למלונות", false);
        }
        if (!tokenValid(str(req, "PaymentMethodToken"))) {
            return error("התשלום לא אושר", "אנא בדקו את פרטי הכרטיס ונסו שוב", "הבנתי", true);
        }
        JsonObject info = hold.getAsJsonObject("ReservationInfo");
        double[] total = new double[1];
        JsonObject refusal = hotelRefusal(info, total);
        if (refusal != null) {
            holds.remove(id);
            return refusal;
        }
        JsonObject[] hd = hotelDeal(info);
        JsonArray capacities = new JsonArray();
        for (JsonElement e : info.getAsJsonArray("paxList")) {
            JsonObject pax = e.getAsJsonObject();
            JsonObject rt = catalog.roomType(num(pax, "roomTypeId"));
            JsonObject left = hd[1].getAsJsonObject("rooms");
            left.addProperty(str(rt, "id"), left.get(str(rt, "id")).getAsInt() - 1);
            JsonObject cap = new JsonObject();
            cap.addProperty("Capacity", Catalog.paxText(num(pax, "adults"), num(pax, "children"), num(pax, "infants")) + ", " + str(rt, "name"));
            capacities.add(cap);
        }
        holds.remove(id);
        useToken(str(req, "PaymentMethodToken"));
        LocalDate in = catalog.checkIn(hd[1]);
        LocalDate out = catalog.checkOut(hd[1]);
        JsonObject order = order("HOTEL", id, String.valueOf(hd[1].get("id").getAsInt()), total[0], req, "PaymentMethodToken",
                history(in, out, str(hd[0], "hotelName")), "/hotels/booking?reservationId=");
        order.addProperty("HotelId", hd[0].get("hotelId").getAsInt());
        order.addProperty("CheckInDate", fmt(in, "dd.MM.yyyy"));
        order.addProperty("CheckOutDate", fmt(out, "dd.MM.yyyy"));
        order.addProperty("Duration", Catalog.nights(hd[1].get("nights").getAsInt()));
        order.addProperty("BoardBaseName", str(hd[1], "boardBase"));
        order.add("Rooms", capacities);
        JsonObject r = new JsonObject();
        r.add("Error", JsonNull.INSTANCE);
        r.add("ErrorMessage", JsonNull.INSTANCE);
        r.addProperty("Status", "CONFIRMED");
        r.addProperty("StayInPaymentScreen", false);
        r.addProperty("ReservationId", id);
        r.addProperty("GetBookingDetailsUrl", catalog.base + "/hotels/booking?");
        r.add("HistoryDetails", order.get("HistoryDetails").deepCopy());
        return r;
    }

    /** The Error reply when the rooms asked for are not there, or null with the total in [0]. */
    private JsonObject hotelRefusal(JsonObject info, double[] total) {
        JsonObject[] hd = hotelDeal(info);
        if (hd == null) {
            return error("הדיל אינו זמין", "הדיל שבחרתם כבר אינו זמין", "חזרה למלונות", false);
        }
        JsonArray paxList = info.has("paxList") ? info.getAsJsonArray("paxList") : new JsonArray();
        Map<Integer, Integer> wanted = new HashMap<>();
        for (JsonElement e : paxList) {
            JsonObject pax = e.getAsJsonObject();
            JsonObject rt = catalog.roomType(num(pax, "roomTypeId"));
            int a = num(pax, "adults"), c = num(pax, "children"), n = num(pax, "infants");
            if (rt == null || !Catalog.fits(rt, a, c, n)) {
                return error("החדר אינו מתאים", "החדר שנבחר אינו מתאים ל" + Catalog.paxText(a, c, n), "בחירת חדר אחר", false);
            }
            wanted.merge(rt.get("id").getAsInt(), 1, Integer::sum);
            total[0] += Catalog.roomPrice(hd[1], rt, a, c, n);
        }
        if (paxList.size() == 0) {
            return error("לא נבחרו חדרים", "יש לבחור חדר", "הבנתי", true);
        }
        for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
            if (Catalog.roomsLeft(hd[1], catalog.roomType(w.getKey())) < w.getValue()) {
                return error("החדר אזל", "החדר שבחרתם כבר נתפס, בחרו חדר אחר", "חזרה למלונות", false);
            }
        }
        return null;
    }

    /** [hotel, deal] for {hotelId, checkInDate, checkOutDate, boardBaseId}, or null. */
    private JsonObject[] hotelDeal(JsonObject req) {
        JsonObject h = catalog.findHotel(num(req, "hotelId"));
        if (h == null) {
            return null;
        }
        for (JsonElement e : h.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (fmt(catalog.checkIn(d), "dd/MM/yyyy").equals(str(req, "checkInDate"))
                    && fmt(catalog.checkOut(d), "dd/MM/yyyy").equals(str(req, "checkOutDate"))
                    && d.get("boardBaseId").getAsInt() == num(req, "boardBaseId")) {
                return new JsonObject[]{h, d};
            }
        }
        return null;
    }

    JsonObject hotelBooking(String reservationId) {
        JsonObject o = reservationId == null ? null : orders.get(reservationId);
        if (o == null || !str(o, "Kind").equals("HOTEL")) {
            return error("ההזמנה לא נמצאה", "לא נמצאה הזמנה במספר זה", "הבנתי", false);
        }
        JsonObject h = catalog.findHotel(o.get("HotelId").getAsInt());
        JsonObject doc = new JsonObject();
        doc.add("Error", JsonNull.INSTANCE);
        doc.addProperty("MainImageUrl", h.getAsJsonArray("images").get(0).getAsString());
        doc.addProperty("Title", "ההזמנה אושרה");
        doc.addProperty("Subtitle", "מספר הזמנה: " + reservationId);
        doc.addProperty("SubtitleSecond", "פרטי ההזמנה נשלחו אל " + str(o, "CustomerEmail"));
        doc.addProperty("HotelName", str(h, "hotelName"));
        doc.addProperty("HotelAddress", str(h, "hotelAddress"));
        for (String k : new String[]{"CheckInDate", "CheckOutDate", "Duration", "BoardBaseName"}) {
            doc.add(k, o.get(k));
        }
        doc.add("Rooms", o.get("Rooms").deepCopy());
        return doc;
    }

    // ---- shows ----

    /** {EventId, Quantity, DeviceInfo} -> {"Error": null} or {"Error": {Title, Message, ButtonText, StayInScreen}} */
    JsonObject showAvailability(JsonObject req) {
        JsonObject refusal = showRefusal(req);
        if (refusal != null) {
            return refusal;
        }
        JsonObject r = new JsonObject();
        r.add("Error", JsonNull.INSTANCE);
        return r;
    }

    /** {CouponCode, ItemID (event id), Quantity} -> NewPrice for the quantity */
    JsonObject showCoupon(JsonObject req) {
        JsonObject s = catalog.findShow(str(req, "ItemID"));
        if (s == null) {
            return couponReply("SHOWS", "", 0);
        }
        int quantity = req.has("Quantity") ? req.get("Quantity").getAsInt() : 1;
        return couponReply("SHOWS", str(req, "CouponCode"), quantity * s.get("price").getAsDouble());
    }

    /** {EventId, Quantity, CustomerName, CustomerEmail, CustomerPhone, CouponCode, Token, DeviceInfo} */
    JsonObject showReserve(JsonObject req) {
        JsonObject refusal = showRefusal(req);
        if (refusal != null) {
            return refusal;
        }
        JsonObject s = catalog.findShow(str(req, "EventId"));
        int quantity = num(req, "Quantity");
        double[] total = {quantity * s.get("price").getAsDouble()};
        String couponError = applyCoupon(req, "CouponCode", "SHOWS", total);
        if (couponError != null) {
            return error("הקופון אינו תקף", couponError, "הבנתי", true);
        }
        if (!tokenValid(str(req, "Token"))) {
            return error("התשלום לא אושר", "אנא בדקו את פרטי הכרטיס ונסו שוב", "הבנתי", true);
        }
        s.addProperty("tickets", s.get("tickets").getAsInt() - quantity);
        useToken(str(req, "Token"));
        LocalDateTime when = catalog.showTime(s);
        JsonObject order = order("SHOW", "S", str(s, "id"), total[0], req, "Token",
                history(when.toLocalDate(), when.toLocalDate(), str(s, "name")), "/shows/booking?refNumber=");
        order.addProperty("EventName", str(s, "name"));
        order.addProperty("EventDate", fmt(when, "dd.MM.yyyy") + " בשעה " + fmt(when, "HH:mm"));
        order.addProperty("EventAddress", str(s, "venueName") + ", " + str(s, "address"));
        order.addProperty("AmountTickets", String.valueOf(quantity));
        order.add("Latitude", s.get("lat"));
        order.add("Longitude", s.get("lon"));
        JsonObject r = new JsonObject();
        r.add("Error", JsonNull.INSTANCE);
        r.addProperty("OrderId", str(order, "OrderId"));
        r.addProperty("OrderViewUrl", str(order, "OrderViewUrl"));
        r.add("HistoryDetails", order.get("HistoryDetails").deepCopy());
        return r;
    }

    private JsonObject showRefusal(JsonObject req) {
        JsonObject s = catalog.findShow(str(req, "EventId"));
        if (s == null) {
            return error("ההופעה אינה זמינה", "ההופעה אינה קיימת עוד", "חזרה להופעות", false);
        }
        int left = s.get("tickets").getAsInt();
        int quantity = num(req, "Quantity");
        if (catalog.secondsToClose(s) <= 0) {
            return error("המכירה הסתיימה", "המכירה להופעה זו הסתיימה", "חזרה להופעות", false);
        }
        if (left == 0) {
            return error("אזלו הכרטיסים", "כל הכרטיסים להופעה זו נמכרו", "חזרה להופעות", false);
        }
        if (quantity < 1 || quantity > left) {
            return error("אין מספיק כרטיסים", "נותרו " + left + " כרטיסים בלבד", "שינוי הכמות", true);
        }
        return null;
    }

    JsonObject showBooking(String refNumber) {
        JsonObject o = refNumber == null ? null : orders.get(refNumber);
        JsonObject doc = new JsonObject();
        if (o == null || !str(o, "Kind").equals("SHOW")) {
            doc.addProperty("ErrorMessage", "ההזמנה לא נמצאה");
            return doc;
        }
        doc.addProperty("ErrorMessage", "");
        doc.add("Banners", new JsonArray());
        doc.addProperty("RefNumber", refNumber);
        doc.addProperty("CustomerName", str(o, "CustomerName"));
        for (String k : new String[]{"EventName", "EventDate", "EventAddress", "AmountTickets", "Latitude", "Longitude"}) {
            doc.add(k, o.get(k));
        }
        doc.addProperty("Currency", Catalog.SIGN);
        doc.addProperty("TotalPrice", Catalog.money(o.get("Total").getAsDouble()).substring(Catalog.SIGN.length()));
        return doc;
    }

    // ---- orders ----

    private JsonObject order(String kind, String prefix, String itemId, double total, JsonObject req, String tokenKey,
                             JsonObject history, String viewPath) {
        String id = prefix.length() == 1 ? prefix + (++sequence) : prefix;
        JsonObject o = new JsonObject();
        o.addProperty("Kind", kind);
        o.addProperty("OrderId", id);
        o.addProperty("ItemId", itemId);
        o.addProperty("Total", number(total));
        o.addProperty("CustomerName", str(req, "CustomerName"));
        o.addProperty("CustomerEmail", str(req, "CustomerEmail"));
        o.addProperty("CustomerPhone", str(req, "CustomerPhone"));
        o.addProperty("CouponCode", str(req, "CouponCode"));
        o.addProperty("Token", str(req, tokenKey));
        o.add("HistoryDetails", history);
        o.addProperty("OrderViewUrl", catalog.base + viewPath + id);
        o.add("Request", req.deepCopy());
        orders.put(id, o);
        return o;
    }

    private static JsonObject history(LocalDate date, LocalDate validTo, String title) {
        JsonObject h = new JsonObject();
        h.addProperty("Date", fmt(date, "dd.MM.yyyy"));
        h.addProperty("ValidToDate", fmt(validTo, "dd.MM.yyyy"));
        h.addProperty("Title", title);
        return h;
    }

    private static JsonObject error(String title, String message, String button, boolean stay) {
        JsonObject e = new JsonObject();
        e.addProperty("Title", title);
        e.addProperty("Message", message);
        e.addProperty("ButtonText", button);
        e.addProperty("StayInScreen", stay);
        JsonObject r = new JsonObject();
        r.add("Error", e);
        return r;
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Whole amounts as integers, others with their cents. */
    private static Number number(double d) {
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }
}
