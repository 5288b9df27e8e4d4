/*
 * List row model for a multi-type adapter; it always reports item type 1 and carries a public
 * name.
 */
package com.jalrelia.afic.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalrelia.afic.adapter.XtRecycler2Adapter;

public class GroupItemEntity implements MultiItemEntity {
    public String name;

    public GroupItemEntity(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return XtRecycler2Adapter.TYPE_ITEM;
    }
}
