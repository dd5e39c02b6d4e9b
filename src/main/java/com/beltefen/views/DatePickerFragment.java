/*
 * Shows a date picker dialog that opens on today's date under a centered custom title view, and
 * the chosen date is passed to onDateSet.
 */
package com.beltefen.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.getInstance uses the default time zone and locale, and MONTH is zero-based as
        // DatePickerDialog expects, so the value is passed on unchanged.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        TextView title = new TextView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(layoutParams);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        // Text size is in density-independent pixels, so the title scales with screen density,
        // while the padding above is in raw pixels.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setText("בחר מועד ");
        title.setTextColor(Color.parseColor("#ff0000"));
        title.setBackgroundColor(Color.parseColor("#FFD2DAA7"));
        dialog.setCustomTitle(title);
        return dialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
    }
}
