package com.jalrelia.afic.http.res.comm;

import android.text.Html;

import com.jalrelia.afic.widget.SingleDialog;

public class ContractChoseRes implements SingleDialog.OnItem {
    public final transient String _URL = "/v0/s/common/contract/chose";

    /**
     * id : 1
     * name : 1231
     * subjectId : 2
     * subjectName : 分包成本
     * subjectCode : 002
     * subjectParentId : null
     * authOrganizations : 45
     * sumAmount : 20000
     * surplusAmount : 20000
     * choseType : null
     * _search : null
     * nd : null
     * page : null
     * sidx : auth_organizations,id
     * sord : asc
     * rows : 20
     * amount : 20000.0
     * type : 1
     * companyId : 86
     * parentId : null
     */

    public String _search;
    public String authOrganizations;
    public int    choseType;
    public int companyId;
    public int    id;
    public String name;
    public String nd;
    public int    page;
    public int parentId;
    public String sidx;
    public String sord;
    public String subjectCode;
    public int    subjectId;
    public String subjectName;
    public int    subjectParentId;
    public int rows;
    public double amount;
    public int    type;
    public double sumAmount;
    public double surplusAmount;

    public transient String year;

    @Override
    public CharSequence getItemValue() {
        return Html.fromHtml("<font>" + name + "</font><br>" +
                "<font>总额："+ String.format("%.02f",amount) + "元</font><br>" +
                "<font>余额："+ String.format("%.02f",surplusAmount) + "元</font>");
    }
}
