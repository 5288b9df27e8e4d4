/*
 * Parameterless request whose only member is the path of the meeting permission check.
 */
package com.jalrelia.afic.http.req.conference;

/**
 * 检查是否允许发起会议
 */
public class ConferenceCheckReq {

    public final transient String _URL = "/v0/s/conference/check";

}
