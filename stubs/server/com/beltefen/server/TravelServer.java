// Replaces the travel server (stand-in): the app's content, catalog and booking server, run in-process on 127.0.0.1.
package com.beltefen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the app content, the catalogs, the booking calls, the card-token service, the log service,
 * images and pages, all computed from the data in stubs/server/data.
 */
public class TravelServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalog catalog;
    private final Booking booking;
    private final List<JsonObject> logEntries = new ArrayList<>();
    private final List<String> broken = new ArrayList<>();

    private TravelServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "travel-server");
            t.setDaemon(true);
            return t;
        });
        catalog = new Catalog("http://127.0.0.1:" + server.getAddress().getPort());
        booking = new Booking(catalog);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static TravelServer start() {
        try {
            TravelServer s = new TravelServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return catalog.base;
    }

    public String getAppContentUrl() {
        return getBaseUrl() + "/appcontent.js";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- settings a test can change ----

    public void setMinimalAndroidVersion(String version) {
        catalog.minimalAndroidVersion = version;
    }

    public void setOptionalUpgradeVersion(String version) {
        catalog.optionalUpgradeVersion = version;
    }

    public void setMinimalTermsVersion(String version) {
        catalog.minimalTermsVersion = version;
    }

    /** module: FLIGHTS, PACKAGES, HOTELS or SHOWS. */
    public void setCatalogEmpty(String module, boolean empty) {
        catalog.setEmpty(module, empty);
    }

    /** module: HOTELS or SHOWS; its catalog is served as an object without its lists. */
    public void setCatalogBroken(String module) {
        broken.add(module);
    }

    /** module: VACATIONS, SHOWS or HOTELS; a disabled component is served with Enabled false. */
    public void setComponentEnabled(String module, boolean enabled) {
        if (enabled) {
            catalog.disabled.remove(module);
        } else {
            catalog.disabled.add(module);
        }
    }

    /** The destinations module serves only its first n categories. */
    public void setDestinationCategories(int n) {
        catalog.destinationCategories = n;
    }

    /** The card-token service refuses every card until a test calls acceptCards(true). */
    public void acceptCards(boolean accept) {
        booking.acceptCards = accept;
    }

    // ---- what was stored ----

    /** The orders reserved, oldest first: {Kind, OrderId, ItemId, Total, Customer..., HistoryDetails, OrderViewUrl, Request}. */
    public List<JsonObject> getOrders() {
        return booking.getOrders();
    }

    /** What the app sent to the log service, oldest first: {Path, Body}. */
    public synchronized List<JsonObject> getLogEntries() {
        return new ArrayList<>(logEntries);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = read(ex.getRequestBody());
            synchronized (catalog) {
                route(ex, method, path, query, body);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, "{\"ErrorMessage\":\"" + e.toString().replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, String query, String body) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(8, 8, colour(path)));
        } else if (path.startsWith("/pages/")) {
            String html = catalog.page(path.substring("/pages/".length()).replace(".html", ""));
            sendText(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "<html><body>404</body></html>" : html);
        } else if (path.startsWith("/log") && method.equals("POST")) {
            sendJson(ex, 200, log(path, body));
        } else if (method.equals("GET")) {
            String page = getRoute(path, param(query, "id"), param(query, "reservationId"), param(query, "refNumber"));
            if (page == null) {
                sendJson(ex, 404, "{\"ErrorMessage\":\"not found\"}");
            } else if (page.startsWith("<")) {
                sendText(ex, 200, "text/html; charset=utf-8", page);
            } else {
                sendJson(ex, 200, page);
            }
        } else if (method.equals("POST") && path.equals("/billing/tokens")) {
            Booking.Reply r = booking.createToken(parse(body));
            sendJson(ex, r.code, Catalog.json(r.body));
        } else if (method.equals("POST")) {
            JsonObject reply = postRoute(path, parse(body));
            if (reply == null) {
                sendJson(ex, 404, "{\"ErrorMessage\":\"not found\"}");
            } else {
                sendJson(ex, 200, Catalog.json(reply));
            }
        } else {
            sendJson(ex, 405, "{\"ErrorMessage\":\"method not allowed\"}");
        }
    }

    private String getRoute(String path, String id, String reservationId, String refNumber) {
        switch (path) {
            case "/appcontent.js":
                return Catalog.json(catalog.appContent());
            case "/catalog/flights.json":
            case "/catalog/flights_B.json":
                return Catalog.json(catalog.flights());
            case "/catalog/packages.json":
                return Catalog.json(catalog.packages());
            case "/catalog/hotels.json":
                return broken.contains("HOTELS") ? "{}" : Catalog.json(catalog.hotels());
            case "/catalog/shows.json":
                return broken.contains("SHOWS") ? "{}" : Catalog.json(catalog.shows());
            case "/catalog/destinations.json":
                return Catalog.json(catalog.destinations());
            case "/catalog/webitems.json":
                return Catalog.json(catalog.webItems());
            case "/flights/order":
                return booking.flightOrderPage(id);
            case "/packages/order":
                return Catalog.json(booking.packageOrder(id));
            case "/hotels/booking":
                return Catalog.json(booking.hotelBooking(reservationId));
            case "/shows/booking":
                return Catalog.json(booking.showBooking(refNumber));
            default:
                return null;
        }
    }

    private JsonObject postRoute(String path, JsonObject req) {
        switch (path) {
            case "/flights/availability":
                return booking.flightAvailability(req);
            case "/flights/coupon":
                return booking.flightCoupon(req);
            case "/flights/reserve":
                return booking.flightReserve(req);
            case "/packages/availability":
                return booking.packageAvailability(req);
            case "/packages/coupon":
                return booking.packageCoupon(req);
            case "/packages/reserve":
                return booking.packageReserve(req);
            case "/hotels/rooms":
                return booking.hotelRooms(req);
            case "/hotels/availability":
                return booking.hotelAvailability(req);
            case "/hotels/reserve":
                return booking.hotelReserve(req);
            case "/shows/availability":
                return booking.showAvailability(req);
            case "/shows/coupon":
                return booking.showCoupon(req);
            case "/shows/reserve":
                return booking.showReserve(req);
            default:
                return null;
        }
    }

    private synchronized String log(String path, String body) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Path", path);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed != null && !parsed.isJsonNull()) {
            entry.add("Body", parsed);
        } else {
            entry.addProperty("Body", body);
        }
        logEntries.add(entry);
        return "{\"StatusCode\":\"OK\"}";
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) {
                return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        sendText(ex, code, "application/json; charset=utf-8", json);
    }

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Every reply carries Content-Length and x-amz-meta-signature, the hex MD5 of the body. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("x-amz-meta-signature", md5(body));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The colour of an image address: its name picks a hue and each number in it turns the hue on, so neighbouring images differ. */
    private static int colour(String path) {
        CRC32 crc = new CRC32();
        crc.update(path.replaceAll("[0-9]", "").getBytes(StandardCharsets.UTF_8));
        double hue = crc.getValue();
        for (String n : path.replaceAll("[^0-9]+", " ").trim().split(" ")) {
            hue += n.isEmpty() ? 0 : 137.5 * Long.parseLong(n);
        }
        return java.awt.Color.HSBtoRGB((float) (hue % 360 / 360), 0.5f, 0.55f); // mid tones: white text stays readable
    }

    /** A small PNG of one colour. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[1024];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
