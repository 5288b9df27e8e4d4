/*
 * Abstract dialog that lists items as checkboxes with a title and a confirm button. Subclasses
 * decide each row's initial state through isCheck and receive the list through onChecked on
 * confirm. Toggling a box writes the new state straight into the item's checked field by casting
 * it to SingleData, so items must be SingleData instances or the toggle throws ClassCastException.
 * onChecked receives the whole list, not just the checked items, so the receiver filters on that
 * field.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.jalrelia.afic.R;
import com.jalrelia.afic.widget.entity.SingleData;

import java.util.List;

public abstract class MultiCheckDialog<T extends SingleDialog.OnItem> extends AlertDialog {
    private String title;
    private List<T> list;

    public MultiCheckDialog(Context context, String title, List<T> list) {
        super(context, R.style.Dialog_Default);
        this.title = title;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_multi_check);

        TextView titleText = findViewById(R.id.titleTxt);
        RecyclerView recyclerView = findViewById(R.id.id_rv_common_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter forwards binding to the dialog's convert so subclasses can override row
            // binding.
            recyclerView.setAdapter(new CommonRecyclerAdapter<T>(R.layout.dialog_multi_item, list) {
                @Override
                protected void convert(BaseViewHolder holder, T item) {
                    MultiCheckDialog.this.convert(holder, item);
                }
            });
        }

        if (titleText != null) {
            titleText.setText(title);
        }

        Button confirmBtn = findViewById(R.id.confirmBtn);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(v -> {
                // Passes the full list, whose items already carry the states toggled while the
                // dialog was open.
                onChecked(list);
                dismiss();
            });
        }
    }

    public abstract boolean isCheck(BaseViewHolder holder, T item);

    public abstract void onChecked(List<T> selects);

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected void convert(BaseViewHolder holder, T item) {
        // The divider is hidden only on the last row.
        holder.setVisible(R.id.line, holder.getAdapterPosition() != list.size() - 1);
        ((CheckBox) holder.getView(R.id.nameCheck)).setOnCheckedChangeListener(null);
        // The checked-change listener was removed just before this, so restoring the state on a
        // recycled row does not write into the item that row showed before.
        holder.setChecked(R.id.nameCheck, isCheck(holder, item));
        // After the text is set, a fresh listener is attached that stores each toggle into this
        // row's item.
        holder.setText(R.id.nameCheck, item.getItemValue());
        ((CheckBox) holder.getView(R.id.nameCheck)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            ((SingleData) item).checked = isChecked;
        });
    }

}
