/*
 * Return request with the BaseBackReq fields unchanged, aimed at the audit back path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 退回关售明细参数
 */
public class OutBackReq extends BaseBackReq {
    public final transient String _URL = "/v0/s/expend/reply/audit/back";
}
