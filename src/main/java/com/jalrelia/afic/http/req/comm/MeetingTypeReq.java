/*
 * Declares only a transient path to the expense cost condition endpoint.
 */
package com.jalrelia.afic.http.req.comm;

public class MeetingTypeReq {

    public final transient String _URL = "/v0/s/expend/cost/condition";

}
