package com.beltefen.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * A date picker dialog that shows the spinner (Holo) date picker instead of the calendar.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    public FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, InstantiationException {
        super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
    }
}
