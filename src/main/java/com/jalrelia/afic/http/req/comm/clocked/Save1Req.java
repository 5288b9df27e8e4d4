/*
 * Leave save body: leave type code, begin and end dates, days as a float so fractional days such
 * as 0.5 fit, a reason, and an assistant's id, name and mobile.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 请假申请保存
 */
public class Save1Req {

    public final transient String _URL = "/v0/s/kpi/offwork/save";

    public String id;
    public int userId;
    public String userName;
    public int offworkType;
    public String beginDate;
    public String endDate;
    public float days;
    public String reason;
    public int assistantId;
    public String assistantName;
    public String assistantMobile;
}
