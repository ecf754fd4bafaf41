/* Stand-in for the outside com.tt.android library (no registry serves it): writes a picked date into a TextView. */
package com.tt.android.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

public class TTDatePickerDialog implements DatePickerDialog.OnDateSetListener {
    private final TextView target;

    public TTDatePickerDialog(TextView target) {
        this.target = target;
    }

    /** Shows the picked date as yyyy-MM-dd (monthOfYear is zero-based). */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }
}
