/*
 * Company type chooser request holding only a transient endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

public class ComTypeChoseReq {

    public final transient String _URL = "/v0/s/company/type/chose";

}
