/*
 * Fetches the standard detail lines of one cost claim, keyed by a string id.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用报销的费用明细
 */
public class CostInputDetailReq {

    public final transient String _URL = "/v0/s/expend/cost/standard/detail";

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
