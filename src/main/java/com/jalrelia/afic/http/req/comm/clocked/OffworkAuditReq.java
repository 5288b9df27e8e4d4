/*
 * Leave review list request, filtered by keyword and date, with a sort field and paging counts.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 请假审批列表
 */
public class OffworkAuditReq {

    public final transient String _URL = "/v0/s/kpi/offwork/audit";

    public String keyword;
    public String queryDate;
    public String sord;
    public int page;
    public int rows;
}
