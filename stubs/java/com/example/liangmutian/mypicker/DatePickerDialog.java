// Stand-in for liangmutian's mypicker DatePickerDialog: the framework date picker dialog, set up by a
// Builder; it reports {year, month from 1, day} or a cancel, and allows no date after the max date.
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private final Calendar today = Calendar.getInstance();
        private int selectYear = today.get(Calendar.YEAR) - 1;
        private int selectMonth = today.get(Calendar.MONTH);
        private int selectDay = today.get(Calendar.DAY_OF_MONTH) - 1;
        private int maxYear = -1, maxMonth = 12, maxDay = 31;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Selections are positions: year - 1, month - 1 and day - 1. */
        public Builder setSelectYear(int year) {
            selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        /** Month from 1. */
        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerDialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context, new OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    if (listener != null) {
                        listener.onDateSelected(new int[]{year, month + 1, dayOfMonth});
                    }
                }
            }, selectYear + 1, selectMonth, selectDay + 1);
            if (maxYear > 0) {
                Calendar max = Calendar.getInstance();
                max.clear();
                max.set(maxYear, maxMonth - 1, 1);
                max.set(Calendar.DAY_OF_MONTH, Math.min(maxDay, max.getActualMaximum(Calendar.DAY_OF_MONTH)));
                max.set(Calendar.HOUR_OF_DAY, 23);
                max.set(Calendar.MINUTE, 59);
                dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
            }
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            return dialog;
        }
    }
}
