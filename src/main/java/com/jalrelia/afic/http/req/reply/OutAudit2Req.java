/*
 * Audit request using the BaseAuditReq fields unchanged; only the finish endpoint differs.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 关售已审核完成事前审核提交对象
 */
public class OutAudit2Req extends BaseAuditReq {

    public final transient String _URL = "/v0/s/expend/reply/audit/finish";
}
