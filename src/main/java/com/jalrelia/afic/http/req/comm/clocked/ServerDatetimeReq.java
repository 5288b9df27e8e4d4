/*
 * Parameterless request whose only member is the server time endpoint path.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 服务器时间
 */
public class ServerDatetimeReq {

    public final transient String _URL = "/v0/s/common/server_datetime";

}
