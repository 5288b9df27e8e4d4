/*
 * Return request with the BaseBackReq fields unchanged, aimed at the backsu path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 关售明细审核已完成退回参数
 */
public class OutBack2Req extends BaseBackReq {
    public final transient String _URL = "/v0/s/expend/reply/audit/backsu";
}
