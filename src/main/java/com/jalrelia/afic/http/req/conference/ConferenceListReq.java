/*
 * Meeting list request that carries only paging: a page number and rows per page.
 */
package com.jalrelia.afic.http.req.conference;

/**
 * 会议列表
 */
public class ConferenceListReq {

    public final transient String _URL = "/v0/s/conference/list";

    public int page;
    public int rows;
}
