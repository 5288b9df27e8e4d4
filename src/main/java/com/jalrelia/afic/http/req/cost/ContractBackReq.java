/*
 * Contract rejection body: the BaseBackReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 合同审核驳回
 */
public class ContractBackReq extends BaseBackReq {

    public final transient String _URL = "/v0/s/contract/audit/back";
}
