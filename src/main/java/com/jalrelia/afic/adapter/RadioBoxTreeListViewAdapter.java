/*
 * Extends the tree adapter with single selection. The base constructor has already built all nodes
 * and the visible rows. This constructor therefore marks the preselected node, opens its ancestors
 * and then refreshes. Leaf clicks reach onLeafClick from the row listener that the base class
 * installs.
 */
package com.jalrelia.afic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.android.comm.net.bean.TreeNode;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.BudgetItemChooseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 单选树：叶子节点单选，选中后发送 BudgetItemChooseEvent 并关闭所在页面
 */
public class RadioBoxTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * @param checkedId 已选节点的 id，其上层节点默认展开
     */
    public RadioBoxTreeListViewAdapter(Context context, ListView tree, List<T> datas, int checkedId) throws IllegalAccessException {
        super(context, tree, datas);
        // Only the first node with checkedId is marked; if none matches, nothing is checked and
        // the tree stays collapsed.
        for (TreeNode node : mAllNodes) {
            if (node.getId() == checkedId) {
                node.setChecked(true);
                for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
                    p.setExpand(true);
                }
                break;
            }
        }
        // Needed because the base constructor computed the visible rows before these ancestors
        // were expanded.
        refresh();
    }

    @Override
    public View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.dialog_single_item, parent, false);
            // 点击交给 ListView 的行点击处理
            View nameRadio = view.findViewById(R.id.nameRadio);
            nameRadio.setClickable(false);
            nameRadio.setFocusable(false);
        }
        TextView nameRadio = view.findViewById(R.id.nameRadio);
        if (node.isLeaf()) {
            nameRadio.setText(node.getName());
        } else {
            // A parent row shows ▾ after the name when expanded and ▸ when collapsed.
            nameRadio.setText(String.format("%s %s", node.getName(), node.isExpand() ? "▾" : "▸"));
        }
        // Only a Checkable view can show the checked state; other views show just the text.
        if (nameRadio instanceof Checkable) {
            ((Checkable) nameRadio).setChecked(node.isChecked());
        }
        View line = view.findViewById(R.id.line);
        if (line != null) {
            // Hides the divider on the last visible row.
            line.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    @Override
    protected void onLeafClick(TreeNode node) {
        // Unchecking every other node keeps at most one node checked.
        for (TreeNode item : mAllNodes) {
            item.setChecked(item == node);
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new BudgetItemChooseEvent(node));
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
