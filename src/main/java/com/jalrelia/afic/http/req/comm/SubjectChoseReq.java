/*
 * Subject chooser query keyed by a parentId string, plus a transient path.
 */
package com.jalrelia.afic.http.req.comm;

public class SubjectChoseReq {

    public final transient String _URL = "/v0/s/common/subject/chose";
    public String parentId;
}
