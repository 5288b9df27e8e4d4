/*
 * Carries the tree node chosen as a budget item. There is no setter, so the node returned by
 * getBudgetItemChosen is fixed at construction.
 */
package com.jalrelia.afic.event;

import com.belrofen.android.comm.net.bean.TreeNode;

public class BudgetItemChooseEvent {
    private TreeNode selectedNode;

    public BudgetItemChooseEvent(TreeNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    public TreeNode getBudgetItemChosen() {
        return selectedNode;
    }
}
