/*
 * Submits a cost claim for review, adding only its path to BaseAuditReq.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 费用报销提交审核
 */
public class CommonApplyAuditRequest extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/cost/audit/upload";
}
