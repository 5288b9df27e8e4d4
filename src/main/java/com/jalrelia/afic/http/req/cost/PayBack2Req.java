/*
 * Rejection after finish for cost claims: the BaseBackReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 费用报销审核完成后驳回
 */
public class PayBack2Req extends BaseBackReq {

    public final transient String _URL = "/v0/s/expend/cost/audit/backsu";
}
