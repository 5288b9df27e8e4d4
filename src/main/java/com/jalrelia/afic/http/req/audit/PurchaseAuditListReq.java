package com.jalrelia.afic.http.req.audit;

/**
 * 采购审批列表请求
 */
public class PurchaseAuditListReq {

    private String keyword;
    private String departmentId;
    private String queryYear;
    private String type;
    private String status;
    private int page;
    private int rows;
    public final transient String _URL = "/v0/s/purchase/audit";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setQueryYear(String queryYear) {
        this.queryYear = queryYear;
    }

    public void setType(String type) {
        this.type = type;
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
