/*
 * Parameterless request whose only member is the status list path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 我的报销“状态”下拉框
 */
public class CostStatusReq {

    public final transient String _URL = "/v0/s/expend/cost/status";

}
