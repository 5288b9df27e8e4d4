/*
 * Abstract single-choice dialog whose rows are radio buttons under a title. Each row's checked
 * state comes from isCheck, and tapping a row reports its position and item through onChecked,
 * then dismisses. It also defines OnItem, the display-text interface that the list dialogs and
 * popups in this package require of their items.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.jalrelia.afic.R;

import java.util.List;

public abstract class SingleDialog<T extends SingleDialog.OnItem> extends AlertDialog {
    private TextView titleTxt;
    private RecyclerView recyclerView;
    private List<T> list;
    private String title;
    private CommonRecyclerAdapter<T> recyclerAdapter;

    public SingleDialog(Context context, String title, List<T> list) {
        super(context, R.style.Dialog_Default);
        this.title = title;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single);
        titleTxt = findViewById(R.id.titleTxt);
        recyclerView = findViewById(R.id.id_rv_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter forwards binding to the dialog's convert so subclasses can change row
        // binding.
        recyclerAdapter = new CommonRecyclerAdapter<T>(R.layout.dialog_single_item, list) {
            @Override
            protected void convert(BaseViewHolder holder, T item) {
                SingleDialog.this.convert(holder, item);
            }
        };

        recyclerView.setAdapter(recyclerAdapter);
        titleTxt.setText(title);
    }

    /**
     * Items supply the text shown for their row.
     */
    public interface OnItem {
        CharSequence getItemValue();
    }

    protected void convert(BaseViewHolder holder, T item) {
        // The divider is hidden only on the last row.
        holder.setVisible(R.id.line, holder.getAdapterPosition() != list.size() - 1);
        holder.setChecked(R.id.nameRadio, isCheck(holder, item));
        holder.setText(R.id.nameRadio, item.getItemValue());
        // A click listener is used rather than a checked-change listener, so setChecked during
        // rebinding never triggers onChecked.
        holder.getView(R.id.nameRadio).setOnClickListener(v -> {
            onChecked(holder.getAdapterPosition(), item);
            dismiss();
        });
    }

    /**
     * Returns whether this item should show as the selected radio when its row is bound.
     */
    public abstract boolean isCheck(BaseViewHolder holder, T item);

    /**
     * Receives the tapped row's current adapter position and its item; the dialog dismisses right
     * after.
     */
    public abstract void onChecked(int index, T item);

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
