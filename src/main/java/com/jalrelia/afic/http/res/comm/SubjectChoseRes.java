package com.jalrelia.afic.http.res.comm;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 说明: 科目选择对象
 */
public class SubjectChoseRes implements SingleDialog.OnItem {
    public final transient String _URL = "/v0/s/common/subject/chose";

    /**
     * id : 31
     * name : 办公测试888
     * code : 031
     * parentId : 30
     * parentName : 办公成本
     * memo : 6666
     * status : 1
     * _search : null
     * nd : null
     * page : null
     * rows : null
     * sidx :  rank
     * sord : desc
     * authOrganizations : 45
     * rank : 1
     * codeName : <span style='color: red'></span>办公成本，演示<span style='color: red'>888</span>888
     */

    public String _search;
    public String authOrganizations;
    public String code;
    public String codeName;
    public int    id;
    public String memo;
    public String name;
    public String nd;
    public int    page;
    public int parentId;
    public String parentName;
    public int    rank;
    public int rows;
    public String sidx;
    public String sord;
    public int    status;


    @Override
    public CharSequence getItemValue() {
        return codeName.replaceAll("&nbsp;"," ");
    }
}
