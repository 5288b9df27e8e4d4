/*
 * Shows a flat list in which groups and their items sit side by side. The adapter keeps the
 * caller's list and mutates it in place, inserting a group's sub-items after it on expand and
 * removing them on collapse. The row type depends on whether the entry is a GroupEntity.
 * Subclasses bind each type through convertGroup and convertItem.
 */
package com.jalrelia.afic.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalrelia.afic.adapter.entity.GroupEntity;

import java.util.List;

/**
 * 两级列表适配器：分组（GroupEntity）点击展开 / 收起，展开时其子项插在分组之后
 */
public abstract class XtRecycler2Adapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;

    private int groupLayoutId;
    private int itemLayoutId;
    private List<MultiItemEntity> data;

    public XtRecycler2Adapter(@LayoutRes int groupLayoutId, @LayoutRes int itemLayoutId, List<MultiItemEntity> data) {
        this.groupLayoutId = groupLayoutId;
        this.itemLayoutId = itemLayoutId;
        // Kept by reference and changed by expand and collapse, so it must be a mutable list and
        // must not be altered elsewhere without notifying the adapter.
        this.data = data;
    }

    public abstract void convertGroup(BaseViewHolder holder, MultiItemEntity group, boolean isExpanded);

    public abstract void convertItem(BaseViewHolder holder, MultiItemEntity item);

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof GroupEntity ? TYPE_GROUP : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_GROUP ? groupLayoutId : itemLayoutId;
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        MultiItemEntity entity = data.get(position);
        if (entity instanceof GroupEntity) {
            convertGroup(holder, entity, ((GroupEntity) entity).isExpanded());
            holder.itemView.setOnClickListener(v -> {
                // The bound position can go stale after inserts or removals above this row, so the
                // current adapter position is read at click time.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (((GroupEntity) data.get(pos)).isExpanded()) {
                    collapse(pos);
                } else {
                    expand(pos);
                }
            });
        } else {
            convertItem(holder, entity);
        }
    }

    /**
     * 展开 position 处的分组
     */
    public void expand(int position) {
        if (position < 0 || position >= getItemCount() || !(data.get(position) instanceof GroupEntity)) {
            return;
        }
        GroupEntity group = (GroupEntity) data.get(position);
        if (group.isExpanded()) {
            return;
        }
        group.setExpanded(true);
        List<MultiItemEntity> subItems = group.getSubItems();
        // Example: for a group at 2 with 3 sub-items, the sub-items take rows 3, 4 and 5, and
        // later rows shift down by 3.
        data.addAll(position + 1, subItems);
        // Rebinds the group row so convertGroup sees the new expanded flag.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
    }

    /**
     * 收起 position 处的分组
     */
    private void collapse(int position) {
        if (position < 0 || position >= getItemCount() || !(data.get(position) instanceof GroupEntity)) {
            return;
        }
        GroupEntity group = (GroupEntity) data.get(position);
        if (!group.isExpanded()) {
            return;
        }
        group.setExpanded(false);
        int count = group.getSubItems().size();
        // Removes as many rows as the group has sub-items now, so its sub-item list must not
        // change while it is expanded.
        data.subList(position + 1, position + 1 + count).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }
}
