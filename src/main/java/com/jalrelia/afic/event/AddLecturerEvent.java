/*
 * Carries one CostTrainModel as an event payload. The constructor stores the given reference, and
 * the setter can replace it later, so receivers see whatever was set last.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.http.bean.CostTrainModel;

public class AddLecturerEvent {
    private CostTrainModel costTrainModel;

    public AddLecturerEvent(CostTrainModel costTrainModel) {
        this.costTrainModel = costTrainModel;
    }

    public CostTrainModel getCostTrainModel() {
        return costTrainModel;
    }

    public void setCostTrainModel(CostTrainModel costTrainModel) {
        this.costTrainModel = costTrainModel;
    }
}
