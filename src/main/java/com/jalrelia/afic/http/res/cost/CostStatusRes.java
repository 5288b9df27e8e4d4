/*
 * Holds one status code and display name for the cost status dropdown, plus its path.
 */
package com.jalrelia.afic.http.res.cost;

/**
 * 我的报销“状态”下拉框内容
 *
 */

public class CostStatusRes {

    /**
     * status : 1
     * name : 待上报
     */

    public String status;
    public String name;

    public final transient String _URL = "/v0/s/expend/cost/status";
}
