/*
 * Dictionary option for SingleDialog from the cost condition path, labelled by its name; condition
 * keeps the server value as a string.
 */
package com.jalrelia.afic.http.res.comm;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 说明:类型字典表
 */
public class MeetingTypeRes implements SingleDialog.OnItem {

    public final transient String _URL  = "/v0/s/expend/cost/condition";

    /**
     * name : 公司内部会议
     * condition : 100
     */

    public String condition;
    public String name;



    @Override
    public CharSequence getItemValue() {
        return name;
    }

}
