/*
 * Stand-in for MaterialDateTimePicker's DatePickerDialog (com.wdullaer:materialdatetimepicker 3.6.4,
 * the last release on the framework FragmentManager): the library's dialog draws its calendar with
 * the old support library's RecyclerView, which this app does not have. The same calls
 * (newInstance, show, OnDateSetListener) show the framework's date picker in a DialogFragment and
 * report the chosen day as the library does (months counted from 0).
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private int year, monthOfYear, dayOfMonth;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (callBack != null) {
            callBack.onDateSet(this, year, month, dayOfMonth);
        }
    }
}
