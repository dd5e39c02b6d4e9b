// Stand-in for material-calendarview's CalendarMode: the display mode; the stand-in calendar shows whole months only.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS
}
