/*
 * Marks a single calendar day, today by default, with bold text at 1.4 times the normal size;
 * setDate moves the mark to another day.
 */
package com.beltefen.calendar;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public OneDayDecorator() {
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return date != null && calendarDay.equals(date);
    }


    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    /**
     * The new day is used only when the calendar next asks shouldDecorate, so the view must re-run
     * its decorators to show the change.
     */
    public void setDate(LocalDate date) {
        this.date = CalendarDay.from(date);
    }
}
