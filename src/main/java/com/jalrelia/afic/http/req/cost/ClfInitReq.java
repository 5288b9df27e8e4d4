/*
 * Parameterless request whose only member is the travel-fee detail init path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 差旅费明细初始化
 */
public class ClfInitReq {

    public final transient String _URL = "/v0/s/expend/cost/clf/init";

}
