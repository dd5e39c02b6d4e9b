/*
 * Declares what an expandable parent row must supply: display strings and numbers grouped by the
 * row they fill, two methods that take Resources, and values used for grouping, time ordering and
 * filtering.
 */
package com.beltefen.adapters;

import android.content.res.Resources;
import android.text.Spannable;

import java.util.List;

public interface IParentExpandable {
        String getAvailableSeatsText();
    String getBackgroundUrl(String backgroundUrlTemplate);
    int getDestinationCode();

    // Row 1
        String getName();
        String getSubText();
        Spannable getMoreInsideText(Resources mResources, int index);

        // Row 2
        int getPrice();
        String getPriceTitle();
        int getAvailableSeats();

        // Row 3
        List<String> getMainCategory(Resources mResources);
        String getDatesText();

        // Row 4
        int getHotelStars();

        String getDaysInWeek();

        String getDestination();
        String getGroupBy();
        String getTimeFilter();
        int getTimeOrder();
        String getHotelName();
        /**
         * setPriceFilter is the only member that changes state; every other member is a getter.
         */
        void setPriceFilter(String filter);
    }
