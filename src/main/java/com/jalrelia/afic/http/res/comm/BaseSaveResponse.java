package com.jalrelia.afic.http.res.comm;

/**
 * 说明: 保存接返回类
 */
public class BaseSaveResponse {


    /**
     * result : true
     * msg : 采购申请提交成功
     * obj : 202001280004
     */

    public String  msg;
    public String obj;
    public boolean result;

}
