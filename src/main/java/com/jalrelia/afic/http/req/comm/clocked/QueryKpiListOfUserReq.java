/*
 * Shares its endpoint path with DayListReq but sends a month string, queryMonth, instead of a
 * single date.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 按月查询打卡记录
 */
public class QueryKpiListOfUserReq {

    public final transient String _URL = "/v0/s/kpi/queryKpiListOfUser";

    public String queryMonth;
}
