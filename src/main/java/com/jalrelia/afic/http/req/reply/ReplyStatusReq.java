/*
 * Request with no body fields; it holds only the reply status endpoint path.
 */
package com.jalrelia.afic.http.req.reply;

public class ReplyStatusReq {

    public final transient String _URL = "/v0/s/expend/reply/status";

}
