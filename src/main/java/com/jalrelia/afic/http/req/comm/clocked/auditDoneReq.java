/*
 * Attendance review decision for one record id, carrying a time-line string, a back flag and a
 * note.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 考勤审批：通过或驳回（back 为 "1" 时驳回）
 */
public class auditDoneReq {

    public final transient String _URL = "/v0/s/kpi/audit/done";

    public int id;
    public String timeLine;
    public String back;
    public String auditContent;
}
