/*
 * Cost list request with keyword, department, year, month, type and status filters and paging. All
 * fields are public, with strings null and paging 0 until assigned.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用报销列表；审批列表时调用方把 _URL 改为 /v0/s/expend/cost/audit
 */
public class CostListReq {

    public transient String _URL = "/v0/s/expend/cost/list";

    public String keyword;
    public String departmentId;
    public String queryYear;
    public String queryMonth;
    public String type;
    public String status;
    public int page;
    public int rows;
}
