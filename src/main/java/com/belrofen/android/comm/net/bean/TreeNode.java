/*
 * Holds one entry of a tree list: the id, parent id and label taken from the data, plus the expand
 * and check flags that an adapter toggles. Parent links and the children list are wired up after
 * construction. Level and leaf status are computed from those links on each call rather than
 * stored.
 */
package com.belrofen.android.comm.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点
 */
public class TreeNode {

    private int id;
    /**
     * 父节点 id，根节点的父节点 id 在数据中不存在
     */
    private int pid;
    private String name;
    private boolean isExpand = false;
    private boolean checked = false;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(int id, int pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    /**
     * 层级，根节点为 0
     */
    public int getLevel() {
        // Counts parent links upward on every call, so a node under a root's child gets 2, and the
        // cost grows with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        // A node counts as a leaf until something is added to the live children list.
        return children.isEmpty();
    }
}
