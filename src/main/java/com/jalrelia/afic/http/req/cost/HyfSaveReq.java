/*
 * Meeting-fee save body: the BaseSaveReq fields sent to the meeting save path.
 */
package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 会议费报销提交对象
 */
public class HyfSaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/cost/hyf/save";
}
