/*
 * Adds a type filter to the contract list request. Its own _URL hides the parent's, so reading
 * _URL through a ContractAuditListReq reference still gives the contract path.
 */
package com.jalrelia.afic.http.req.audit;

/**
 * 采购审批列表请求（条件同合同审批列表，另有类型）
 */
public class PurchaseAuditListReq extends ContractAuditListReq {

    private String type;
    public final transient String _URL = "/v0/s/purchase/audit";

    public void setType(String type) {
        this.type = type;
    }
}
