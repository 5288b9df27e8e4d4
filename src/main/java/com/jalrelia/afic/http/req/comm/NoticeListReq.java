/*
 * Parameterless request whose only member is the notice list endpoint path.
 */
package com.jalrelia.afic.http.req.comm;

/**
 * 公告列表
 */
public class NoticeListReq {

    public final transient String _URL = "/v0/s/notice/list";

}
