/*
 * Wraps one string-keyed map of flight fields, storing the caller's map reference rather than a
 * copy.
 */
package com.beltefen.flights;

import java.util.Map;

public class FlightClass {
    public Map<String, String> StringInformationFlight;

    public FlightClass(Map<String, String> StringInformationFlightTEMP) {

        StringInformationFlight = StringInformationFlightTEMP;

    }

}
