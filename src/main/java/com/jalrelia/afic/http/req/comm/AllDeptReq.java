/*
 * Holds only a transient endpoint path, the same one DeptChoseReq holds.
 */
package com.jalrelia.afic.http.req.comm;

public class AllDeptReq {

    public final transient String _URL = "/v0/s/common/dept/chose";

}
