/*
 * Submission body on BaseAuditReq that adds only a non-final path, which can be reassigned for
 * each kind of submission.
 */
package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 提交请假申请；销假时调用方把 _URL 改为 /v0/s/kpi/offwork/audit/upload_xj
 */
public class UploadReq extends BaseAuditReq {

    public transient String _URL = "/v0/s/kpi/offwork/audit/upload";
}
