/*
 * Meeting detail request whose only parameter is the int parentId.
 */
package com.jalrelia.afic.http.req.conference;

/**
 * 会议详情（议题列表）
 */
public class ConferenceDetailReq {

    public final transient String _URL = "/v0/s/conference/detail";

    public int parentId;
}
