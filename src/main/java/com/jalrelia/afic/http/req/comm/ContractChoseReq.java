/*
 * Contract chooser query filtered by year, budget id and department, all held as strings.
 */
package com.jalrelia.afic.http.req.comm;

public class ContractChoseReq {

    public final transient String _URL = "/v0/s/common/contract/chose";
    public String queryYear;
    public String budgetId;
    public String queryDepartmentId;



}
