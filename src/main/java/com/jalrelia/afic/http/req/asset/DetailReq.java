/*
 * Purchase detail request: a numeric id plus its transient endpoint path.
 */
package com.jalrelia.afic.http.req.asset;

public class DetailReq {

    public int id;
    public final transient String _URL = "/v0/s/purchase/detail";
}
