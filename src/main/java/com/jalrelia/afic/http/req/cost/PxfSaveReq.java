/*
 * Training-fee save body made of the BaseSaveReq fields plus costTrainModels, a write-only
 * CostTrainModel list kept alongside the inherited replyTrainModels.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.bean.CostTrainModel;

import java.util.List;

/**
 * 说明: 培训费报销提交对象
 */
public class PxfSaveReq extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/cost/pxf/save";

    private List<CostTrainModel> costTrainModels;

    public void setCostTrainModels(List<CostTrainModel> costTrainModels) {
        this.costTrainModels = costTrainModels;
    }
}
