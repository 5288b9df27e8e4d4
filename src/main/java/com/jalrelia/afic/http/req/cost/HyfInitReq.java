/*
 * Parameterless request whose only member is the meeting-fee detail init path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 会议费明细初始化
 */
public class HyfInitReq {

    public final transient String _URL = "/v0/s/expend/cost/hyf/init";

}
