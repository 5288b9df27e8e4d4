/*
 * Withdraws an offset request for one record id, with separate int states for the start and the
 * end of work.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 撤销消迟到/消早退申请
 */
public class CancelReq {

    public final transient String _URL = "/v0/s/kpi/cancel";

    public int id;
    public int startWorkOffsetStatus;
    public int endWorkOffsetStatus;
}
