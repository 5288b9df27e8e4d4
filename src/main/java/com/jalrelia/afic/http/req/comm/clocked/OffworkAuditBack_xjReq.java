/*
 * Leave-cancellation review body that matches OffworkAuditBackReq field for field. Only its
 * default _URL differs, and that path is non-final, so it can be reassigned.
 */
package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 销假审批：通过时只带 localTempIds；驳回时调用方把 _URL 改为 /v0/s/kpi/offwork/audit/back_xj 并带 ids、back、auditContent
 */
public class OffworkAuditBack_xjReq extends BaseAuditReq {

    public transient String _URL = "/v0/s/kpi/offwork/audit/success_xj";

    public String[] ids;
    public String back;
    public String auditContent;
}
