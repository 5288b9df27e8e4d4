/*
 * Parameterless request whose only member is the training-fee detail init path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 培训费明细初始化
 */
public class PxfInitReq {

    public final transient String _URL = "/v0/s/expend/cost/pxf/init";

}
