/*
 * Fetches the standard detail lines of one cost reply, keyed by a string id.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 费用答复的费用明细
 */
public class OutInputDetailReq {

    public final transient String _URL = "/v0/s/expend/reply/standard/detail";

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
