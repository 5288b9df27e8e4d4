/*
 * Group row for XtRecycler2Adapter, holding a title, an expanded flag that the adapter flips, and
 * the sub-items it inserts after the group.
 */
package com.jalrelia.afic.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalrelia.afic.adapter.XtRecycler2Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的分组：标题 + 子项
 */
public class GroupEntity implements MultiItemEntity {
    public String title;
    private boolean expanded;
    private List<MultiItemEntity> subItems = new ArrayList<>();

    public GroupEntity(String title) {
        this.title = title;
    }

    public void addSubItem(MultiItemEntity subItem) {
        subItems.add(subItem);
    }

    public List<MultiItemEntity> getSubItems() {
        // Returns the live list; the adapter inserts exactly these entries, so changing the list
        // while the group is expanded throws off the collapse count.
        return subItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemType() {
        return XtRecycler2Adapter.TYPE_GROUP;
    }
}
