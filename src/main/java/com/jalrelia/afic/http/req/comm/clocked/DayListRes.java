package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.ui.salary.bean.QueryKpiListOfUser;

/**
 * 当天的打卡记录，与打卡记录同一接口（/v0/s/kpi/queryKpiListOfUser），字段相同
 */
public class DayListRes extends QueryKpiListOfUser {
}
