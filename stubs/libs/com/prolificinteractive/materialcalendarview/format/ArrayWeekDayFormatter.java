// Stand-in for material-calendarview's ArrayWeekDayFormatter: week-day labels from an array of 7, index 0 = Monday.
package com.prolificinteractive.materialcalendarview.format;

import org.threeten.bp.DayOfWeek;

public class ArrayWeekDayFormatter {

    private final CharSequence[] weekDayLabels;

    public ArrayWeekDayFormatter(CharSequence[] weekDayLabels) {
        this.weekDayLabels = weekDayLabels;
    }

    public CharSequence format(DayOfWeek dayOfWeek) {
        return weekDayLabels[dayOfWeek.getValue() - 1];
    }
}
