/*
 * Purchase approval body: the BaseAuditReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 采购审核通过
 */
public class PurchaseAuditReq extends BaseAuditReq {

    public final transient String _URL = "/v0/s/purchase/audit/success";
}
