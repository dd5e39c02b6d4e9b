/*
 * Declares the same members as IParentExpandable, in a different order, except for the int
 * getAvailableSeats.
 */
package com.beltefen.adapters;

import android.content.res.Resources;
import android.text.Spannable;

import java.util.List;

public interface IParentExpandableHotel {
        String getAvailableSeatsText();
        String getBackgroundUrl(String backgroundUrlTemplate);

        // Row 1
        String getName();
        String getSubText();
        Spannable getMoreInsideText(Resources mResources, int index);

        // Row 2
        String getPriceTitle();

        // Row 3
        List<String> getMainCategory(Resources mResources);
        String getDatesText();

        // Row 4
        int getHotelStars();

        int getPrice();
        String getDestination();
        String getGroupBy();
        String getTimeFilter();
        int getTimeOrder();
        String getHotelName();
        /**
         * setPriceFilter is the only member that is not a getter.
         */
        void setPriceFilter(String filter);
        String getDaysInWeek();
        int getDestinationCode();
    }
