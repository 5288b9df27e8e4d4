/*
 * Submits a cost reply for review, adding only its path to BaseAuditReq.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 费用答复提交审核
 */
public class CommonReplyAuditRequest extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/reply/audit/upload";
}
