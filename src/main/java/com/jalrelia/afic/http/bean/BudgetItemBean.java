/*
 * Budget item row whose id, parentId and codeName carry the TreeNodeId, TreeNodePid and
 * TreeNodeLabel annotations. level, rank and amount are plain data with no tree annotation.
 */
package com.jalrelia.afic.http.bean;

import com.belrofen.android.comm.utils.annotation.TreeNodeId;
import com.belrofen.android.comm.utils.annotation.TreeNodeLabel;
import com.belrofen.android.comm.utils.annotation.TreeNodePid;

import java.math.BigDecimal;

public class BudgetItemBean {
    @TreeNodeId
    public int id;
    @TreeNodePid
    public int parentId;
    @TreeNodeLabel
    public String codeName;
    public int level;
    public int rank;
    public BigDecimal amount;
}
