/*
 * Same body as BaseSaveReq, paired with the pxf reply save path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.cost.BaseSaveReq;

/**
 * 说明: 培训费答复提交对象
 */
public class PxfReplySaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/reply/pxf/save";
}
