/*
 * Paged purchase audit list reply with the same paging counters as the contract list, but with
 * PurchaseRowBean rows.
 */
package com.jalrelia.afic.http.res.audit;

import com.jalrelia.afic.http.bean.row.PurchaseRowBean;

import java.util.List;

/**
 * 说明:  采购列表类
 */
public class PurchaseAuditListRes {

    public final transient String _URL  = "/v0/s/purchase/audit";


    /**
     * jsonDate :
     * page : 0
     * records : 0
     * rows : null
     * total : 0
     */

    public String jsonDate;
    public int    page;
    public int    records;
    public int    total;
    /**
     * The sample above shows rows as null, so check it before iterating.
     */
    public List<PurchaseRowBean> rows;

}
