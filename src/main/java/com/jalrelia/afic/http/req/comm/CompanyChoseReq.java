/*
 * Company chooser query carrying a department id string and a transient path.
 */
package com.jalrelia.afic.http.req.comm;

public class CompanyChoseReq {

    public final transient String _URL = "/v0/s/common/company/chose";
    public String departmentId;
}
