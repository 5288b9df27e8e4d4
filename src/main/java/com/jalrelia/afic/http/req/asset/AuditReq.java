/*
 * Paged, filtered purchase audit list query; _URL holds its endpoint path.
 */
package com.jalrelia.afic.http.req.asset;

public class AuditReq {

    public int page;
    public int rows;
    public String departmentId;
    public int queryYear;
    public String keyword;
    public String type;
    public String status;
    public final transient String _URL = "/v0/s/purchase/audit";
}
