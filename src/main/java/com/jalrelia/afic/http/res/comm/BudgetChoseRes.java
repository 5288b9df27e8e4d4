/*
 * Budget entry shown as one choice in a SingleDialog, rendering its name, total and remaining
 * amount as styled text.
 */
package com.jalrelia.afic.http.res.comm;

import android.text.Html;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 说明: 预算分配
 */
public class BudgetChoseRes implements SingleDialog.OnItem{

    /**
     * Marked transient so Java serialization, and JSON libraries that honour the modifier, leave
     * the path out of the object's data.
     */
    public final transient String _URL  = "/v0/s/common/budget/chose";
    /**
     * id : 30
     * name : 预算
     * subjectId : 1
     * subjectName : 预算科目名称
     * year : 2020
     * yearAddAmount : null
     * lastTranAmount : null
     * amount : 1234567.0
     * parentId : null
     * sumAmount : null
     * surplusAmount : 405692.1
     * subjectCode : 001
     * subjectParentId : null
     */

    public String lastTranAmount;
    public String name;
    public String subjectCode;
    public int    subjectId;
    public String subjectName;
    public int    subjectParentId;
    public String yearAddAmount;
    public int id;
    public int parentId;
    public double amount;
    public double sumAmount;
    public double surplusAmount;

    /**
     * year is transient as well, so it is kept out of serialization in the same way as the path.
     */
    public transient String year;


    @Override
    public CharSequence getItemValue() {
        // Builds three HTML lines joined by br tags. %.02f gives two decimals, so amount 1234567.0
        // becomes 1234567.00 and surplusAmount 405692.1 becomes 405692.10, with the default locale
        // choosing the decimal mark.
        return Html.fromHtml("<font>" + name + "</font><br>" +
                "<font>总额："+ String.format("%.02f",amount) + "元</font><br>" +
                "<font>余额："+ String.format("%.02f",surplusAmount) + "元</font>");
    }
}
