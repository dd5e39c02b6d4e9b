/*
 * Holds one filter option: its key, display label and a changeable default flag.
 */
package com.beltefen.hotels;

public class HotelFilter {
    public String key;
    public String label;
    public boolean isDefault;

    public HotelFilter(boolean isDefault, String key, String label) {
        this.isDefault = isDefault;
        this.key = key;
        this.label = label;
    }

    public void setDefault(boolean aDefault) {
        this.isDefault = aDefault;
    }

    @Override
    public String toString() {
        // Anything that displays this object through toString shows the label.
        return label;
    }
}
