/*
 * Attendance review list request with department and keyword filters, a sort field and paging
 * counts.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 考勤审批列表
 */
public class AuditReq {

    public final transient String _URL = "/v0/s/kpi/audit";

    public String departmentId;
    public String keyword;
    public String sord;
    public int page;
    public int rows;
}
