/*
 * Parameterless request whose only member is the cost type list path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用类型下拉框
 */
public class CostTypeReq {

    public final transient String _URL = "/v0/s/expend/cost/type";

}
