/*
 * Flow status query by station id, an int status and a code string.
 */
package com.jalrelia.afic.http.req.comm;

public class FlowConfigReq {

    public final transient String _URL = "/v0/s/common/flow/status";
    public String stationId;
    public int status;
    public String code;
}
