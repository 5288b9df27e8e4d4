/*
 * Full-width popup listing OnItem values, with an optional cancel row. Tapping a row reports its
 * position and item through onClick, clears the callback and dismisses, so onCancel is not also
 * sent. Any other dismissal, such as the cancel button or an outside touch, calls onCancel from
 * the dismiss override. The callback therefore gets exactly one of onClick or onCancel for a given
 * popup.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.jalrelia.afic.R;

import java.util.List;

public class PopWindow extends PopupWindow {


    protected Context context;
    protected LayoutInflater layoutInflater;
    protected View root;
    private OnCallback onCallback;
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter<? extends SingleDialog.OnItem> recyclerAdapter;
    private List<? extends SingleDialog.OnItem> recyclerList;
    private boolean showCancel;

    public PopWindow(Context context, List<? extends SingleDialog.OnItem> recyclerList, boolean showCancel, OnCallback onCallback) {
        this.context = context;
        this.recyclerList = recyclerList;
        this.showCancel = showCancel;
        this.onCallback = onCallback;
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        root = layoutInflater.inflate(R.layout.popwindow_list, null);
        setContentView(root);
        // The cancel row is shown or removed from the layout according to showCancel.
        root.findViewById(R.id.cancleGroup).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());

        recyclerView = root.findViewById(R.id.id_rv_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The wildcard list is cast so the adapter can be typed on OnItem; the adapter only reads
        // items from it.
        recyclerAdapter = new CommonRecyclerAdapter<SingleDialog.OnItem>(R.layout.popwindow_list_item, (List<SingleDialog.OnItem>) recyclerList) {
            @Override
            protected void convert(BaseViewHolder holder, SingleDialog.OnItem item) {
                // The divider is hidden only on the last row.
                holder.setVisible(R.id.line,//
                        holder.getAdapterPosition() != recyclerList.size() - 1);

                holder.setText(R.id.nameTxt, item.getItemValue());


                holder.getView(R.id.itemView).setOnClickListener(v -> {
                    // The position is read at click time, so it reflects where the row is now
                    // rather than where it was bound.
                    onCallback.onClick(holder.getAdapterPosition(), item);
                    onCallback = null;
                    dismiss();
                });
            }
        };

        recyclerView.setAdapter(recyclerAdapter);
        // Being focusable lets the popup take back presses and outside touches. A non-null
        // background is what lets those outside touches dismiss it on many platform versions.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * Sends onCancel only while the callback is still set, so a row tap already reported does not
     * also count as a cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onCallback != null) {
            onCallback.onCancel();
        }
    }

    public interface OnCallback {
        void onClick(int index, SingleDialog.OnItem item);

        void onCancel();
    }

}
