package com.jalrelia.afic.http.res.asset;

/**
 * 说明: 提交审核时的反回对象
 */
public class SuccessRes {

    public final transient String _URL = "/v0/s/purchase/audit/success";

    /**
     * result : true
     * msg : 审核成功
     * obj :
     */

    public String msg;
    public String obj;
    public boolean result;
}
