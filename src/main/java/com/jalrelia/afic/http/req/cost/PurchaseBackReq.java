/*
 * Purchase rejection body: the BaseBackReq fields plus a fixed path.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.req.comm.BaseBackReq;

/**
 * 说明: 采购审核驳回
 */
public class PurchaseBackReq extends BaseBackReq {

    public final transient String _URL = "/v0/s/purchase/audit/back";
}
