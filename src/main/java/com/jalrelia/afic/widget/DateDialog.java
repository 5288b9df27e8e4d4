/*
 * Shows a dialog with a date picker preset from a "year-month-day" string and reports the outcome
 * once through OnCallback. Confirm delivers onEnter and clears the callback, so the dismiss that
 * follows does not also call onCancel; any other dismissal calls onCancel. The static helpers show
 * the platform DatePickerDialog and TimePickerDialog instead. Callers pass and receive 1-based
 * months, and the helpers convert to and from the 0-based months the platform pickers use, then
 * forward set and cancel events to the listener interfaces below.
 */
package com.jalrelia.afic.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrelia.afic.R;

import java.sql.Date;

public class DateDialog extends AlertDialog {
    private Button enterBtn, cancelBtn;
    private TextView titleTxt;
    protected DatePicker datePicker;
    private OnCallback onCallback;
    private String title;
    private String date;

    public DateDialog(Context context, String title, String date, OnCallback onCallback) {
        super(context, R.style.Dialog_Default);
        this.title = title;
        this.date = date;
        this.onCallback = onCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
        datePicker = findViewById(R.id.datePicker);
        titleTxt = findViewById(R.id.titleTxt);
        cancelBtn = findViewById(R.id.cancelBtn);
        enterBtn = findViewById(R.id.enterBtn);
        titleTxt.setText(title);
        // The string is split on "-" into year, month and day, and the month is lowered by one
        // because DatePicker months are 0-based, so a month part of 3 becomes 2. Non-numeric parts
        // throw NumberFormatException, and fewer than three parts throw
        // ArrayIndexOutOfBoundsException; an empty or null string keeps the picker's default date.
        if (!TextUtils.isEmpty(date)) {
            String[] parts = date.split("-");
            datePicker.init(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]), null);
        }


        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });

        enterBtn.setOnClickListener(v -> {
            // The deprecated java.sql.Date constructor takes the year minus 1900 and a 0-based
            // month, so the picker values fit it directly; getTime then gives the milliseconds at
            // local midnight of that day.
            Date pickedDate = new Date(datePicker.getYear() - 1900,//
                    datePicker.getMonth(),//
                    datePicker.getDayOfMonth());
            // The month is raised by one so onEnter receives a 1-based month, matching the string
            // format read in onCreate.
            onCallback.onEnter(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), pickedDate.getTime());
            // Clearing the callback makes the dismiss below skip onCancel, so a confirm reports
            // only onEnter.
            onCallback = null;
            dismiss();
        });

    }


    /**
     * Every close path, including the cancel button, goes through here, so onCancel fires unless
     * confirm has already cleared the callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onCallback != null) {
            onCallback.onCancel();
        }
    }

    public interface OnCallback {
        void onEnter(int year, int month, int day, long date);

        void onCancel();
    }


    //=====DatePickerDialog
    /**
     * 日期选择
     *
     * @param context
     * @param theme
     * @param title
     * @param year
     * @param month
     * @param day
     * @param onDatePickerListener
     */
    public static void showDatePickerDialog(Context context, int theme, String title, int year, int month, int day, OnDatePickerListener onDatePickerListener) {
        // The caller's 1-based month is lowered by one for the platform dialog, and onDateSet
        // raises it again before calling the listener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month++;
                if (onDatePickerListener != null) {
                    onDatePickerListener.onConfirm(year, month, dayOfMonth);
                }
            }
        }, year, month - 1, day);
        // The cancel listener runs on back press or outside touch, not after a date is set, so the
        // listener gets either onConfirm or onCancel for a given tap.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onDatePickerListener != null) {
                    onDatePickerListener.onCancel();
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            datePickerDialog.setTitle(title);
        }
        datePickerDialog.show();
    }

    //====TimePickerDialog

    /**
     * 时间选择
     */
    public static void showTimerPickerDialog(Context context, String title, int hourOfDay, int minute, boolean is24HourView, OnTimerPickerListener onTimerPickerListener) {
        // Uses the holo light theme as the default and otherwise behaves like the themed overload.
        showTimerPickerDialog(context, android.app.AlertDialog.THEME_HOLO_LIGHT, title, hourOfDay, minute, is24HourView, onTimerPickerListener);
    }


    /**
     * 时间选择
     */
    public static void showTimerPickerDialog(Context context, int theme, String title, int hourOfDay, int minute, boolean is24HourView, OnTimerPickerListener onTimerPickerListener) {
        // Hour and minute are passed through unchanged, since neither picker nor listener offsets
        // them.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (onTimerPickerListener != null) {
                    onTimerPickerListener.onConfirm(hourOfDay, minute);
                }
            }
        }, hourOfDay, minute, is24HourView);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onTimerPickerListener != null) {
                    onTimerPickerListener.onCancel();
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            timePickerDialog.setTitle(title);
        }
        timePickerDialog.show();
    }

    /**
     * The month given to onConfirm is 1-based.
     */
    public interface OnDatePickerListener {
        void onConfirm(int year, int month, int day);

        void onCancel();
    }

    public interface OnTimerPickerListener {
        void onConfirm(int hour, int minute);

        void onCancel();
    }

}
