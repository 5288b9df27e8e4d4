/*
 * Binds the BaseSaveResponse result fields to the cost submit request path.
 */
package com.jalrelia.afic.http.res.cost;

import com.jalrelia.afic.http.res.comm.BaseSaveResponse;

/**
 * 费用报销，相关功能，提交请求的返回
 *
 */

public class PtbxSaveResponse extends BaseSaveResponse {
    public final transient String _URL = "/v0/s/expend/cost/btbx/save";
}
