// Stand-in for material-calendarview's DayViewDecorator: picks days (shouldDecorate) and decorates their cell (decorate).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
