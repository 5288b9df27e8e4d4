/*
 * Vote confirmation for one issue of one meeting, carrying an int status and a memo string.
 */
package com.jalrelia.afic.http.req.conference;

/**
 * 议题表决确认
 */
public class ConferenceIssueConfirmReq {

    public final transient String _URL = "/v0/s/conference/issue/confirm";

    public int conferenceId;
    public int issueId;
    public int status;
    public String memo;
}
