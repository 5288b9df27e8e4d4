/*
 * Asset chooser query starting at page 1 and rows 1000 unless the caller changes them.
 */
package com.jalrelia.afic.http.req.comm;

public class AssetChoseReq {

    public final transient String _URL = "/v0/s/asset/in/chose";

    public int page = 1;
    public int rows = 1000;
    public String departmentId;
}
