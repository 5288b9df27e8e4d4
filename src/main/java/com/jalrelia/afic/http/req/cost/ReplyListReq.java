/*
 * Request for a paged, filtered list of expense replies; _URL is transient, so the path stays out
 * of serialized output while the public fields carry filters and paging.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用答复列表；调用方按是否审批把 _URL 设为 /v0/s/expend/reply/audit 或 /v0/s/expend/reply/list
 */
public class ReplyListReq {

    /**
     * Not final, so callers can swap it between the two paths; the audit path is the default.
     */
    public transient String _URL = "/v0/s/expend/reply/audit";

    public String keyword;
    public String departmentId;
    public String queryYear;
    public String queryMonth;
    public String type;
    public String status;
    public String flag;
    public int page;
    public int rows;
}
