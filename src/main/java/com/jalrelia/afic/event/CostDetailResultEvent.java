/*
 * Carries a list of PtbxSaveRequest.ChildExpendCost entries as an event payload. The list is held
 * by reference, so a receiver that edits it also changes the sender's list. A null or empty list
 * passes through unchecked.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;

import java.util.List;

public class CostDetailResultEvent {
    private List<PtbxSaveRequest.ChildExpendCost> childExpendCostList;

    public CostDetailResultEvent(List<PtbxSaveRequest.ChildExpendCost> childExpendCostList) {
        this.childExpendCostList = childExpendCostList;
    }

    public List<PtbxSaveRequest.ChildExpendCost> getChildExpendCostList() {
        return childExpendCostList;
    }

    public void setChildExpendCostList(List<PtbxSaveRequest.ChildExpendCost> childExpendCostList) {
        this.childExpendCostList = childExpendCostList;
    }
}
