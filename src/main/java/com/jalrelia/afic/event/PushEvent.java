/*
 * Read-only event carrying one push client id, set once through the constructor.
 */
package com.jalrelia.afic.event;

/**
 * 个推下发的 ClientId
 */
public class PushEvent {
    private String cid;

    public PushEvent(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
