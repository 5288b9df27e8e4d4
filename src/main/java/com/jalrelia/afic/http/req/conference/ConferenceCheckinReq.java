/*
 * Check-in request that names one meeting by its int id.
 */
package com.jalrelia.afic.http.req.conference;

/**
 * 会议签到
 */
public class ConferenceCheckinReq {

    public final transient String _URL = "/v0/s/conference/checkin";

    public int conferenceId;
}
