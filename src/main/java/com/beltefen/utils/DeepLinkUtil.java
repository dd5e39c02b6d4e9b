package com.beltefen.utils;

import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.events.Event;
import com.beltefen.flights.FlightBaseClass;
import com.beltefen.flights.FlightLastSecond;
import com.beltefen.hotels.Hotel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the items an app link names in the loaded catalogs.
 */
public class DeepLinkUtil {

    private static final String TAG = "DeepLinkUtil";
    private static DeepLinkUtil sInstance;

    public static synchronized DeepLinkUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkUtil();
        }
        return sInstance;
    }

    /**
     * @return "moduleIndex" = the flight id and "moduleKey" = the id of the FLIGHTS module that holds it, or null
     */
    public Map<String, String> searchFlight(String flightId) {
        for (Map.Entry<String, FlightLastSecond> module : BeltefenApp.getInstance().getFlightContainer().entrySet()) {
            FlightBaseClass flight = module.getValue().getFlights().get(flightId);
            if (flight != null && !"0".equals(flight.StringInformationBaseFlight.get("AvailableSeats"))) { // a sold-out flight is not opened
                Map<String, String> result = new HashMap<>();
                result.put("moduleIndex", flightId);
                result.put("moduleKey", module.getKey());
                return result;
            }
        }
        Logger.d(TAG, "mylog - searchFlight no flight " + flightId);
        return null;
    }

    public Event getEventById(String eventId) {
        for (Event event : BeltefenApp.getInstance().getmEventsManager().getEvents()) {
            if (event.getId().equals(eventId) && event.getAmountLeft() > 0) {
                return event;
            }
        }
        return null;
    }

    /**
     * @return the index of the hotel that holds the deal with this id, or -1
     */
    public int getHotelById(String dealId) {
        List<Hotel> hotels = BeltefenApp.getInstance().getmHotelsManager().getHotels();
        for (int h = 0; h < hotels.size(); h++) {
            for (int d = 0; d < hotels.get(h).getDeals().size(); d++) {
                if (dealId.equals(String.valueOf(hotels.get(h).getDeals().get(d).getId()))
                        && !hotels.get(h).getDeals().get(d).getUnavailable()) {
                    return h;
                }
            }
        }
        return -1;
    }
}
