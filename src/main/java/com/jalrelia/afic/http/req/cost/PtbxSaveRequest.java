/*
 * General claim save body made of the BaseSaveReq fields plus an asset-in id and name and a list
 * of child cost lines, sent to the general save path. PtbxSaveReq extends it without changes.
 */
package com.jalrelia.afic.http.req.cost;

import java.io.Serializable;
import java.util.List;

/**
 * 说明: 普通报销提交对象
 */
public class PtbxSaveRequest extends BaseSaveReq {

    public final transient String _URL = "/v0/s/expend/cost/btbx/save";

    private String assetInId;
    private String assetInName;
    /**
     * Each child line carries its own budget, subject and contract ids, separate from those set on
     * the parent request.
     */
    private List<ChildExpendCost> childExpendCosts;

    public void setAssetInId(String assetInId) {
        this.assetInId = assetInId;
    }

    public void setAssetInName(String assetInName) {
        this.assetInName = assetInName;
    }

    public void setChildExpendCosts(List<ChildExpendCost> childExpendCosts) {
        this.childExpendCosts = childExpendCosts;
    }

    /**
     * 费用明细行
     */
    public static class ChildExpendCost implements Serializable {

        /**
         * All fields are public strings, amounts included; this nested type is Serializable, while
         * the outer request is not.
         */
        public String budgetId;
        public String budgetName;
        public String subjectParentId;
        public String subjectId;
        public String subjectName;
        public String contractId;
        public String contractName;
        /**
         * Each line keeps its own amount string; nothing here adds the lines up into the parent's
         * costAmount.
         */
        public String costAmount;
        public String content;
        public String memo;
    }
}
