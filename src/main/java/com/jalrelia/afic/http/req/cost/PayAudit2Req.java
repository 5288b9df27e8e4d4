/*
 * Finish-review body for cost claims: the BaseAuditReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 费用报销审核完成
 */
public class PayAudit2Req extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/cost/audit/finish";
}
