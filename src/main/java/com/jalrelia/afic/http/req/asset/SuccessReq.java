/*
 * Declares no request fields, only the transient success endpoint path.
 */
package com.jalrelia.afic.http.req.asset;

public class SuccessReq {

    public final transient String _URL = "/v0/s/purchase/audit/success";

}
