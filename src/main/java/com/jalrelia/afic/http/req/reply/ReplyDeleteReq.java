/*
 * Delete request carrying just an int id, which stays 0 if never set.
 */
package com.jalrelia.afic.http.req.reply;

/**
 * 说明: 删除行程传参
 */
public class ReplyDeleteReq {

    public final transient String _URL = "/v0/s/expend/reply/remove";

    /**
     * id : 0
     */

    public int id;
}
