/*
 * User chooser query with an int deptId, which is zero when unset.
 */
package com.jalrelia.afic.http.req.comm;

public class UserChoseReq {

    public final transient String _URL = "/v0/s/common/user/chose";
    public int deptId;
}
