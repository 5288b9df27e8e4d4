/*
 * Result envelope for the purchase audit return call, made of a result flag, a message and an obj
 * string.
 */
package com.jalrelia.afic.http.res.asset;

public class BackRes {


    public final transient String _URL = "/v0/s/purchase/audit/back";


    /**
     * result : true
     * msg : 退回成功
     * obj :
     */

    public String msg;
    public String obj;
    public boolean result;
}
