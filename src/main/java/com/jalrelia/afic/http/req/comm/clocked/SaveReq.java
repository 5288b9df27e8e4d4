/*
 * Clock request with a start and an end address string; any address left unset stays null.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 打卡（签到带 startWorkAddress，签退带 endWorkAddress）
 */
public class SaveReq {

    public final transient String _URL = "/v0/s/kpi/save";

    public String startWorkAddress;
    public String endWorkAddress;
}
