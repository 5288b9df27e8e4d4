/*
 * Declares no request fields beyond its transient budget item endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

public class BudgetItemReq {

    public final transient String _URL = "/v0/s/budget/item";

}
