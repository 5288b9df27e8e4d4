package com.jalrelia.afic.http.res.asset;

/**
 * 说明: 采购列表返回对象
 */
public class AuditRes {

    public final transient String _URL = "/v0/s/purchase/audit";

    /**
     * nd :
     * keyword :
     * page : 0
     * rows : 0
     * sidx :
     * sord :
     * departmentId :
     * status :
     * queryYear : 0
     * type :
     */

    public String departmentId;
    public String keyword;
    public int    page;
    public int    queryYear;
    public int    rows;
    public String status;
    public String type;

}
