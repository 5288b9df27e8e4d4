/*
 * Request body for the contract list, with keyword, department, year and status filters plus
 * paging. The filters are strings that stay null until set, and the endpoint path is held in _URL.
 */
package com.jalrelia.afic.http.req.audit;

/**
 * 合同审批列表请求
 */
public class ContractAuditListReq {

    private String keyword;
    private String departmentId;
    private String queryYear;
    private String status;
    /**
     * page and rows stay 0 until set; only page has a getter.
     */
    private int page;
    private int rows;
    /**
     * Marked transient, so serializers that honor the modifier leave the path out of the request
     * body.
     */
    public final transient String _URL = "/v0/s/contract/audit";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setQueryYear(String queryYear) {
        this.queryYear = queryYear;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
