/*
 * Travel-fee save body made of the BaseSaveReq fields plus costCompanyModels, a UserDetailBean
 * list that can be both read and written, sent to the travel save path. ClfSaveReq extends it
 * without changes.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.bean.UserDetailBean;

import java.util.List;

/**
 * 说明: 差旅费报销提交对象
 */
public class ClfSaveRequest extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/cost/clf/save";

    /**
     * Stored by reference; the getter returns that same list, or null if it was never set.
     */
    private List<UserDetailBean> costCompanyModels;

    public List<UserDetailBean> getCostCompanyModels() {
        return costCompanyModels;
    }

    public void setCostCompanyModels(List<UserDetailBean> costCompanyModels) {
        this.costCompanyModels = costCompanyModels;
    }
}
