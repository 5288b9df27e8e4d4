/*
 * Contract approval body: the BaseAuditReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseAuditReq;

/**
 * 说明: 合同审核通过
 */
public class ContractAuditReq extends BaseAuditReq {

    public final transient String _URL = "/v0/s/contract/audit/success";
}
