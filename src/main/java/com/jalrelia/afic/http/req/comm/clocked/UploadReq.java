package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 提交请假申请；销假时调用方把 _URL 改为 /v0/s/kpi/offwork/audit/upload_xj
 */
public class UploadReq extends BaseAuditReq {

    // 默认路径取 ClockListFragment 提交请假所用的 /v0/s/kpi/offwork/audit/upload
    public transient String _URL = "/v0/s/kpi/offwork/audit/upload";
}
