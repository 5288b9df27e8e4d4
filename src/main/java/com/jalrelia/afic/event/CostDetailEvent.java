/*
 * Carries one detail string as an event payload. Neither the constructor nor the setter checks its
 * argument, so null is accepted.
 */
package com.jalrelia.afic.event;

public class CostDetailEvent {
    private String detailString;

    public CostDetailEvent(String detailString) {
        this.detailString = detailString;
    }

    public String getDetailString() {
        return detailString;
    }

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }
}
