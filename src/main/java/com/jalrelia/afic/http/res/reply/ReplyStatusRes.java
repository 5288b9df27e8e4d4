/*
 * Holds one status code and display name for the reply status dropdown, plus its path.
 */
package com.jalrelia.afic.http.res.reply;

/**
 * 我的批复“状态”下拉框内容
 *
 */

public class ReplyStatusRes {

    /**
     * status : 1
     * name : 待上报
     */

    public String status;
    public String name;

    public final transient String _URL = "/v0/s/expend/reply/status";
}
