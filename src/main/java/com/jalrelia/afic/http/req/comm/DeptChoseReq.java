/*
 * Department chooser request with no fields besides its transient endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

public class DeptChoseReq {

    public final transient String _URL = "/v0/s/common/dept/chose";

}
