/*
 * Holds a flight result as three string maps: the base map stored as given, and the from and to
 * maps each wrapped in its own FlightClass. It also keeps a flag for opening the hotel search in a
 * browser.
 */
package com.beltefen.flights;

import java.util.Map;

public class FlightBaseClass {
    public FlightClass FlightFrom;
    public Map<String, String> StringInformationBaseFlight;
    public FlightClass FlightTo;
    boolean mOpenHotelSearchInBrowser = false;

    public FlightBaseClass(Map<String, String> StringInformationFlightBaseTEMP, Map<String, String> StringInformationFlightFromTEMP, Map<String, String> StringInformationFlightToTEMP, boolean openInBrowser) {

        StringInformationBaseFlight = StringInformationFlightBaseTEMP;
        FlightTo = new FlightClass(StringInformationFlightToTEMP);
        FlightFrom = new FlightClass(StringInformationFlightFromTEMP);
        mOpenHotelSearchInBrowser = openInBrowser;

    }
}
