/*
 * Data holder for one attendance record of a user, with no behaviour. It holds start and end
 * times, addresses and IPs, offset reasons, statuses, audit content, and creator and editor
 * fields.
 */
package com.jalrelia.afic.ui.salary.bean;

public class QueryKpiListOfUser {

    /**
     * Object-typed fields have no fixed type, so readers must check or cast them before use.
     */
    public Object auditContent;
    public Object auditUserId;
    public String editDatetime;
    public Object editUserId;
    public String endWorkTime;
    /**
     * The start and end events each have their own offset status, reason and audit content, so the
     * record tracks the two separately.
     */
    public int endWorkOffsetStatus;
    public String endWorkTimeHS;
    public int id;
    public Object reason;
    public Object kpiType;
    public String startWorkTime;
    public String endWorkAddress;
    public Object status;
    public String startWorkIp;
    public String workDate;
    public String createDatetime;

    public Object createUserName;
    public Object departmentName;
    public Object userId;
    public String userName;
    public String endWorkOffsetAuditContent;
    public String startWorkTimeHS;
    public String startWorkAddress;
    public Object departmentId;
    public String endWorkOffsetReason;
    public Object auditDatetime;

    public Object auditFlow;

    public Object userCode;

    public Object stamp;

    public Object endWorkIp;

    public Object createUserId;

    public Object startWorkOffsetReason;
    public String startWorkOffsetAuditContent;

    public Object editUserName;
    public int startWorkOffsetStatus;

}
