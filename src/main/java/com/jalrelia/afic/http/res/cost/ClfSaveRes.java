package com.jalrelia.afic.http.res.cost;

/**
 * 补贴申请，保存或提交
 */

public class ClfSaveRes {

    /**
     * msg : ok
     * obj : null
     * result : true
     */

    public String msg;
    public String obj;
    public boolean result;

    public final transient String _URL = "/v0/s/expend/cost/clf/save";
}
