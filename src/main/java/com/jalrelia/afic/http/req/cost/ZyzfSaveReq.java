/*
 * Save request that adds a list of child expense cost rows to the BaseSaveReq fields, with its
 * endpoint held in a transient, final _URL that is not serialized.
 */
package com.jalrelia.afic.http.req.cost;

import java.util.List;

/**
 * 说明: 转移支付报销提交对象
 */
public class ZyzfSaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/cost/zyzf/save";

    private List<PtbxSaveRequest.ChildExpendCost> childExpendCosts;

    public void setChildExpendCosts(List<PtbxSaveRequest.ChildExpendCost> childExpendCosts) {
        this.childExpendCosts = childExpendCosts;
    }
}
