/*
 * Carries the BaseAuditReq fields as they are and targets the audit ssr path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明:  事后审核传参
 */
public class OutAudit3Req extends BaseAuditReq {
    public final transient String _URL  = "/v0/s/expend/reply/audit/ssr";
}
