/*
 * Return request with the BaseBackReq fields unchanged, aimed at the backfin path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 事后审核退回参数
 */
public class OutBack3Req  extends BaseBackReq {
    public final transient String _URL  = "/v0/s/expend/reply/audit/backfin";
}
