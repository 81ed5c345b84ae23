/*
 * Shows a date dialog that starts at the given day, or at today when the date does not parse, and
 * hands the chosen day to the listener as a Date.
 */
package com.telbetra.hct_guide.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date dialog that starts at date (yyyy-MM-dd, today when empty) and hands the picked day to the listener.
 */
public class DatePickerHelper {
    /**
     * Same as the four-argument version, with no dialog title.
     */
    public static void showDatePicker(Context context, String date, OnTimeSelectListener listener) {
        showDatePicker(context, null, date, listener);
    }

    public static void showDatePicker(Context context, String title, String date, final OnTimeSelectListener listener) {
        Calendar c = Calendar.getInstance();
        Date start = CommonUtils.parseDate(date);
        // When parseDate returns null, the calendar keeps the current date.
        if (start != null) {
            c.setTime(start);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Clearing the calendar zeroes the time fields, so the Date is midnight local time
                // of the picked day rather than that day at the current time.
                picked.clear();
                // The month is zero-based both in the dialog callback and in Calendar, so it
                // passes through unchanged.
                picked.set(year, month, dayOfMonth);
                listener.onDateSelected(picked.getTime());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
