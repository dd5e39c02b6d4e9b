/*
 * Wraps the Categories list from JSON and exposes it in two forms: raw, or filtered down to
 * categories that should be displayed.
 */
package com.beltefen.enteties.destination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DestinationModule {
    @SerializedName("Categories")
    @Expose
    private List<DestinationCategory> categories = null;

    /**
     * Returns the unfiltered list as parsed, which may be null.
     */
    public List<DestinationCategory> getAllCategories(){
        return categories;
    }

    public void setCategories(List<DestinationCategory> categories) {
        this.categories = categories;
    }

    /**
     * Builds the filtered list twice. It is true only when at least one category survives the
     * filter.
     */
    public boolean hasData() {
        return getCategories() != null && getCategories().size() > 0;
    }

    /**
     * Always returns a new list, empty when categories is null. It keeps a category when it has
     * items or when its ShowEmptyCatalog flag is true. It relies on each category having a
     * non-null item list, and a set flag whenever that list is empty.
     */
    public List<DestinationCategory> getCategories() {
        List<DestinationCategory> mCats = new ArrayList<>();
        if (categories == null)
            return mCats;

        for (DestinationCategory tCat : categories) {
            if (tCat.getItems().size() > 0 || tCat.getShowEmptyCatalog())
                mCats.add(tCat);
        }

        return mCats;
    }
}
