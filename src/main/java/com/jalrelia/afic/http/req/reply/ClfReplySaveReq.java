/*
 * Save request that adds nothing to BaseSaveReq except its own endpoint path.
 */
package com.jalrelia.afic.http.req.reply;

import com.jalrelia.afic.http.req.cost.BaseSaveReq;

/**
 * 说明: 差旅费答复提交对象
 */
public class ClfReplySaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/reply/clf/save";
}
