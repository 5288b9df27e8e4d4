/*
 * Offset request for one work date, with separate reasons for the start and the end of work.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 提交消迟到/消早退申请
 */
public class SubmitKpiReq {

    public final transient String _URL = "/v0/s/kpi/submitKpi";

    public String workDate;
    public String startWorkOffsetReason;
    public String endWorkOffsetReason;
}
