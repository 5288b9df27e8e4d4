/*
 * Parameterless request whose only member is the travel destination list path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 出差目的地
 */
public class DestinationChoseReq {

    public final transient String _URL = "/v0/s/expend/cost/destination/chose";

}
