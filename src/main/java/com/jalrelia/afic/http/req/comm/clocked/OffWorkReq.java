package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 本人的请假申请列表
 */
public class OffWorkReq {

    // 默认路径树中没有出处，按 /v0/s/expend/cost/list、/v0/s/expend/reply/list 的写法取 /v0/s/kpi/offwork/list
    public final transient String _URL = "/v0/s/kpi/offwork/list";

    public String keyword;
    public String queryMonth;
    public String sord;
    public int page;
    public int rows;
}
