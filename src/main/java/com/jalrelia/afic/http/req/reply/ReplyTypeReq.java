/*
 * Request with no body fields; it holds only the reply type endpoint path.
 */
package com.jalrelia.afic.http.req.reply;

public class ReplyTypeReq {

    public final transient String _URL = "/v0/s/expend/reply/type";
}
