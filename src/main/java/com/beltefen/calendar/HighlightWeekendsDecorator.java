/*
 * Gives calendar days a solid fixed-color background when their day of month is 8, 11, 12 or 14,
 * in every month; the weekday plays no part in the choice.
 */
package com.beltefen.calendar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class HighlightWeekendsDecorator implements DayViewDecorator {

    private static final int color = Color.parseColor("#ea3d9d");
    /**
     * One drawable instance is shared by every decorated day.
     */
    private final Drawable highlightDrawable = new ColorDrawable(color);

    @Override
    public boolean shouldDecorate(final CalendarDay day) {
        day.getDate().getDayOfWeek();

        return (day.getDay() == 8 || day.getDay() == 11 || day.getDay() == 12 || day.getDay() == 14);
    }

    @Override
    public void decorate(final DayViewFacade view) {
        view.setBackgroundDrawable(highlightDrawable);
    }
}
