/*
 * Turns a list of annotated data objects into a collapsible ListView tree. The constructor
 * converts each object with reflection and links nodes to their parents by id. It then flattens
 * them in pre-order into mAllNodes and derives mVisibleNodes from them. The row click listener it
 * installs toggles expansion or calls onLeafClick. Any change to expand state must be followed by
 * refresh, since getCount, getItem and getView read only mVisibleNodes.
 */
package com.jalrelia.afic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belrofen.android.comm.net.bean.TreeNode;
import com.belrofen.android.comm.utils.annotation.TreeNodeId;
import com.belrofen.android.comm.utils.annotation.TreeNodeLabel;
import com.belrofen.android.comm.utils.annotation.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形 ListView 适配器：数据的 id / 父 id / 名称取自 @TreeNodeId、@TreeNodePid、@TreeNodeLabel 标注的字段；
 * 点击有子节点的行展开 / 收起，点击叶子节点交给子类处理
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    /**
     * In dp; getView multiplies it by the node level and the screen density.
     */
    private static final int INDENT_DP = 20; // 每一层的缩进

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * 全部节点（按树的先序排列）
     */
    protected List<TreeNode> mAllNodes;
    /**
     * 当前显示的节点
     */
    protected List<TreeNode> mVisibleNodes;

    public TreeListViewAdapter(Context context, ListView tree, List<T> datas) throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = buildSortedNodes(datas);
        mVisibleNodes = filterVisibleNodes();
        tree.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes mVisibleNodes directly, which matches only while the
            // ListView has no header rows.
            TreeNode node = mVisibleNodes.get(position);
            if (node.isLeaf()) {
                onLeafClick(node);
            } else {
                // Collapsing hides all descendants, because visibility checks every ancestor, but
                // their own expand flags are kept for when this node opens again.
                node.setExpand(!node.isExpand());
                refresh();
            }
        });
    }

    /**
     * 点击叶子节点
     */
    protected abstract void onLeafClick(TreeNode node);

    public abstract View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent);

    /**
     * 重新计算显示的节点并刷新
     */
    protected void refresh() {
        mVisibleNodes = filterVisibleNodes();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mVisibleNodes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = mVisibleNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        // Example: level 2 at density 3.0 gives 2 × 20 × 3 = 120 px; only the left padding is
        // replaced.
        int indent = (int) (node.getLevel() * INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    // 祖先节点全部展开的节点才显示
    private List<TreeNode> filterVisibleNodes() {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : mAllNodes) {
            boolean visible = true;
            // Roots have no parent, so they are always visible.
            for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
                if (!p.isExpand()) {
                    visible = false;
                    break;
                }
            }
            if (visible) {
                result.add(node);
            }
        }
        return result;
    }

    // 数据转为节点，建立父子关系，再按先序排列
    private List<TreeNode> buildSortedNodes(List<T> datas) throws IllegalAccessException {
        // LinkedHashMap keeps input order, which becomes the order of roots and of siblings. A
        // repeated id replaces the earlier node but keeps its first position.
        Map<Integer, TreeNode> nodeMap = new LinkedHashMap<>();
        if (datas != null) {
            for (T data : datas) {
                TreeNode node = toNode(data);
                nodeMap.put(node.getId(), node);
            }
        }
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodeMap.values()) {
            TreeNode parent = nodeMap.get(node.getPid());
            // A node whose parent id is absent from the data, or equal to its own id, becomes a
            // root.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }
        List<TreeNode> sorted = new ArrayList<>();
        for (TreeNode root : roots) {
            addWithChildren(sorted, root);
        }
        return sorted;
    }

    /**
     * Recursive pre-order: each node is followed by all its descendants before its next sibling,
     * so list indices match display order.
     */
    private void addWithChildren(List<TreeNode> sorted, TreeNode node) {
        sorted.add(node);
        for (TreeNode child : node.getChildren()) {
            addWithChildren(sorted, child);
        }
    }

    private TreeNode toNode(T data) throws IllegalAccessException {
        // Missing annotations leave id and pid at 0 and the label null; a pid of 0 then links to
        // any node whose id is 0.
        int id = 0;
        int pid = 0;
        String label = null;
        // Only fields declared on the data's own class are scanned, not inherited ones. Id and pid
        // fields must be primitive int or narrower for getInt. A field with several of these
        // annotations counts only for the first matching branch.
        for (Field field : data.getClass().getDeclaredFields()) {
            if (field.getAnnotation(TreeNodeId.class) != null) {
                field.setAccessible(true);
                id = field.getInt(data);
            } else if (field.getAnnotation(TreeNodePid.class) != null) {
                field.setAccessible(true);
                pid = field.getInt(data);
            } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                field.setAccessible(true);
                Object value = field.get(data);
                label = value == null ? null : value.toString();
            }
        }
        return new TreeNode(id, pid, label);
    }
}
