/*
 * Holds the top-level flights response as Gson parses it: the FlightsInfo deals, a list of
 * featured-flight integers, and the messages and flag for empty-catalog and error display. Both
 * lists start as null and stay null when the JSON omits them.
 */
package com.beltefen.enteties.flights;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POJO for holding FlightsModule details.
 */
public class FlightsModule {

    @SerializedName("EmptyCatalogMessage")
    @Expose
    private String emptyCatalogMessage;

    @SerializedName("ShowEmptyCatalog")
    @Expose
    private Boolean showEmptyCatalog;

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    public String getEmptyCatalogMessage() {
        return emptyCatalogMessage;
    }

    public void setEmptyCatalogMessage(String emptyCatalogMessage) {
        this.emptyCatalogMessage = emptyCatalogMessage;
    }

    public String getErrorMessage() {
        return errorMessage;

    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @SerializedName("FeaturedFlights")
    @Expose
    private List<Integer> featuredFlights = null;
    /**
     * Mapped from the JSON key Flights; setFlightsInfos replaces the whole list reference.
     */
    @SerializedName("Flights")
    @Expose
    private List<FlightsInfo> flightsInfos = null;

    public List<Integer> getFeaturedFlights() {
        return featuredFlights;
    }

    public List<FlightsInfo> getFlightsInfos() {
        return flightsInfos;
    }

    public void setFlightsInfos(List<FlightsInfo> flightsInfos) {
        this.flightsInfos = flightsInfos;
    }

    public Boolean getShowEmptyCatalog() {
        return showEmptyCatalog;
    }

    public void setShowEmptyCatalog(Boolean showEmptyCatalog) {
        this.showEmptyCatalog = showEmptyCatalog;
    }

}
