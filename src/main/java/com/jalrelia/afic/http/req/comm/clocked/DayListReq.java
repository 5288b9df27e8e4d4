/*
 * Requests one day's clock records, taking the day as the date string queryDate.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 当天的打卡记录
 */
public class DayListReq {

    public final transient String _URL = "/v0/s/kpi/queryKpiListOfUser";

    public String queryDate;
}
