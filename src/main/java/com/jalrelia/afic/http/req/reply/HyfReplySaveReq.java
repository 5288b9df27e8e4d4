/*
 * Same body as BaseSaveReq, sent to its own reply save path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.cost.BaseSaveReq;

/**
 * 说明: 会议费答复提交对象
 */
public class HyfReplySaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/reply/hyf/save";
}
