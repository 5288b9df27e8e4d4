package com.jalrelia.afic.http.res.reply;

/**
 * 批复申请，类型下拉框
 *
 */

public class ReplyTypeRes {

    /**
     * type : A
     * name : 调研费
     */

    public String type;
    public String name;

    public final transient String _URL = "/v0/s/expend/reply/type";
}
