// Stand-in for material-calendarview's OnDateSelectedListener: told the day a user taps in the calendar.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
