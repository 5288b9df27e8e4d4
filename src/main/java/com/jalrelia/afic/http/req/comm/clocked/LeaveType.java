/*
 * Leave type option that SingleDialog can list, showing its public name as the item text.
 */
package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 请假类型
 */
public class LeaveType implements SingleDialog.OnItem {

    public String name;

    @Override
    public CharSequence getItemValue() {
        return name;
    }
}
