/*
 * Request for one's own leave list, filtered by keyword and month, with a sort field and paging
 * counts.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 本人的请假申请列表
 */
public class OffWorkReq {

    public final transient String _URL = "/v0/s/kpi/offwork/list";

    public String keyword;
    public String queryMonth;
    public String sord;
    public int page;
    public int rows;
}
