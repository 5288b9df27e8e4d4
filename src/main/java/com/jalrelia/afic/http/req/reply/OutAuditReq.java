/*
 * Carries the BaseAuditReq fields as they are and targets the audit success path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 提交事前审核审核
 */
public class OutAuditReq extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/reply/audit/success";
}
