/*
 * Deletes one cost claim, named by its int id.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 删除费用报销
 */
public class CostDeleteReq {

    public final transient String _URL = "/v0/s/expend/cost/remove";

    public int id;
}
