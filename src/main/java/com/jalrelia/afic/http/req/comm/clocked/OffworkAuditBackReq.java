/*
 * Leave review body built on BaseAuditReq that adds an id array, a back flag and a review note.
 * Its _URL is non-final, unlike the fixed paths in most other requests.
 */
package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 请假审批：通过时只带 localTempIds；驳回时调用方把 _URL 改为 /v0/s/kpi/offwork/audit/back 并带 ids、back、auditContent
 */
public class OffworkAuditBackReq extends BaseAuditReq {

    public transient String _URL = "/v0/s/kpi/offwork/audit/success";

    public String[] ids;
    public String back;
    public String auditContent;
}
