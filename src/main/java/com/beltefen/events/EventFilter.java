/*
 * Holds one filter option as a key, a display label and a default flag, plus the set of filter
 * group names; toString returns the label, so string conversions show it.
 */
package com.beltefen.events;

import androidx.annotation.NonNull;

public class EventFilter {

    public String key;
    public String label;
    public boolean isDefault;

    public EventFilter(boolean isDefault, String key, String label) {
        this.isDefault = isDefault;
        this.key = key;
        this.label = label;
    }

    public void setDefault(boolean def) {
        isDefault = def;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }

    /**
     * Each constant carries its own string name, and equalsName and toString use that name rather
     * than the constant's name.
     */
    public enum FilterTypes {
        CATEGORIES ("categories"),
        LOCATIONS ("locations"),
        TIME_CATEGORIES ("timeCategories");

        private final String name;

        FilterTypes(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        @NonNull
        public String toString() {
            return name;
        }
    }

}
