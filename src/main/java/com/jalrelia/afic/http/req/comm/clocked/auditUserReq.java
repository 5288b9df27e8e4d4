/*
 * Request for one's own attendance list, filtered by keyword and month, with a sort field and
 * paging counts.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 本人的考勤申请列表
 */
public class auditUserReq {

    public final transient String _URL = "/v0/s/kpi/audit_for_user";

    public String keyword;
    public String queryMonth;
    public String sord;
    public int page;
    public int rows;
}
