/*
 * A platform date picker dialog that passes the chosen date to its own OnPickerDateSetListener
 * from the button click, not through the framework callback. Both constructors pass a null
 * callback to the superclass. The second constructor also sets the earliest date that can be
 * picked.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickerDialog extends android.app.DatePickerDialog implements android.app.DatePickerDialog.OnDateSetListener {

    private OnPickerDateSetListener listener;

    public DatePickerDialog(Context context, int theme, OnPickerDateSetListener listener, int year, int month, int day) {
        super(context, theme, null, year, month, day);
        this.listener = listener;
    }

    /**
     * @param minDate 可选的最小日期
     */
    public DatePickerDialog(Context context, int theme, OnPickerDateSetListener listener, int year, int month, int day,long minDate) {
        // minDate is in milliseconds since the epoch, as DatePicker.setMinDate expects.
        super(context, theme, null, year, month, day);
        getDatePicker().setMinDate(minDate) ;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports a date; any other button just dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DatePicker picker = getDatePicker();
            if (listener != null) {
                // Clearing focus commits a value still being typed into a picker field before it
                // is read.
                picker.clearFocus();
                // The month is zero-based, as DatePicker returns it.
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        } else {
            dismiss();
        }
    }

    /**
     * 空实现，日期通过 onClick 回调给 OnPickerDateSetListener
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    public interface OnPickerDateSetListener {
        /**
         * 设置日期
         * 当year、month、dayOfMonth表示当前日期
         *
         * @param view
         * @param year
         * @param month
         * @param dayOfMonth
         */
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }
}
