/*
 * Serializable child and item fields; Java serialization skips the transient _URL.
 */
package com.jalrelia.afic.http.req.audit;

import java.io.Serializable;

public class PurchaseBudgetItemReq implements Serializable {

    public int childId;
    public int itemId;
    public String itemName;
    public final transient String _URL = "/v0/s/purchase//change/budget/item";
}
