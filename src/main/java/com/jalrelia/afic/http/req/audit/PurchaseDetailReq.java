/*
 * Shares DetailReq's path, but holds the id as a private String with accessors.
 */
package com.jalrelia.afic.http.req.audit;

public class PurchaseDetailReq {

    private String id;
    public final transient String _URL = "/v0/s/purchase/detail";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
