/*
 * Cost claim detail request; the id is a string set through setId.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用报销详情
 */
public class CostDetailReq {

    public final transient String _URL = "/v0/s/expend/cost/detail";

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
