/*
 * Declares no request fields, only a transient role department endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

/**
 * 获取所有部门
 */
public class RoleDeptReq {

    public final transient String _URL = "/v0/s/role/dept";

}
