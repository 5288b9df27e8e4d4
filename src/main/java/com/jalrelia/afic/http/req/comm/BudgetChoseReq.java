/*
 * Budget chooser query by year and department, both held as strings.
 */
package com.jalrelia.afic.http.req.comm;

public class BudgetChoseReq {

    public final transient String _URL = "/v0/s/common/budget/chose";
    public String queryYear;
    public String queryDepartmentId;
}
