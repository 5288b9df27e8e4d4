/*
 * Reuses the BaseAuditReq fields as they are, sending them to the reply-to path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 审核提交客户经理请求对象
 */
public class OutReplyToReq extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/reply/to";
}
