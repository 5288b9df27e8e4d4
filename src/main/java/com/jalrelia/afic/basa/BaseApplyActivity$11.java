/*
 * DateDialog subclass that, after the base onCreate has run, limits the picker to 365 days either
 * side of the moment the dialog is created.
 */
package com.jalrelia.afic.basa;

import android.content.Context;
import android.os.Bundle;

import com.jalrelia.afic.widget.DateDialog;

class BaseApplyActivity$11 extends DateDialog {

    final BaseApplyActivity activity;

    BaseApplyActivity$11(BaseApplyActivity activity, Context context, String title, String date, DateDialog.OnCallback callback) {
        super(context, title, date, callback);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1000L * 60 * 60 * 24 * 365 = 31,536,000,000 ms, which overflows int, so the long literal
        // must stay first.
        datePicker.setMaxDate(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
        datePicker.setMinDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365);
    }
}
