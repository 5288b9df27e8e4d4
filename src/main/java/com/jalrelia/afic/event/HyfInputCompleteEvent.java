/*
 * Carries a list of CostInputResponse items as an event payload.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.http.res.comm.CostInputResponse;

import java.util.ArrayList;

public class HyfInputCompleteEvent {
    /**
     * The constructor always overwrites this empty-list initializer, so passing null leaves the
     * field null.
     */
    private ArrayList<CostInputResponse> recyclerList = new ArrayList<>();

    public HyfInputCompleteEvent(ArrayList<CostInputResponse> recyclerList) {
        this.recyclerList = recyclerList;
    }

    public void setRecyclerList(ArrayList<CostInputResponse> recyclerList) {
        this.recyclerList = recyclerList;
    }

    public ArrayList<CostInputResponse> getRecyclerList() {
        return recyclerList;
    }
}
