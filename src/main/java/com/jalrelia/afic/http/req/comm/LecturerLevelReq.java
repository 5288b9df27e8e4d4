/*
 * Lecturer chooser request declaring only a transient endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

public class LecturerLevelReq {

    public final transient String _URL = "/v0/s/expend/cost/lecturer/chose";

}
