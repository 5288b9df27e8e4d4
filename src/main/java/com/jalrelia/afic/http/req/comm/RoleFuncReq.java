/*
 * Role function request with no fields beyond its transient endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

public class RoleFuncReq {

    public final transient String _URL = "/v0/s/role/func";

}
