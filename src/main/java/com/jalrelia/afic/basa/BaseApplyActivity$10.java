/*
 * Date-dialog callback that writes the chosen values into applyDateTxt as zero-padded
 * year-month-day, so 5, 3, 7 becomes 0005-03-07; cancelling leaves the text unchanged.
 */
package com.jalrelia.afic.basa;

import com.jalrelia.afic.widget.DateDialog;

class BaseApplyActivity$10 implements DateDialog.OnCallback {

    final BaseApplyActivity activity;

    BaseApplyActivity$10(BaseApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnter(int year, int month, int day, long dateMillis) {
        activity.applyDateTxt.setText(String.format("%04d-%02d-%02d", Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)));
    }

    @Override
    public void onCancel() {
    }
}
