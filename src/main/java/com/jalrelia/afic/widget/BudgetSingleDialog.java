/*
 * Shows a single-choice list whose items are grouped by year, with a two-column grid of years
 * above it for switching the shown group. The shown year starts at the current year and falls back
 * once to last year if that group is empty, and the year grid is checked to match. Picking a year
 * swaps the list data in place and toggles the no-data hint. Subclasses decide which row looks
 * selected and what picking a row does, and any pick then closes the dialog.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.YearMonthBean;
import com.jalrelia.afic.manager.YearMonthManager;

import java.util.HashMap;
import java.util.List;

public abstract class BudgetSingleDialog<T extends SingleDialog.OnItem> extends AlertDialog {
    /**
     * Used as the key into listMap and compared with YearMonthBean values, so both sides rely on
     * the same year string.
     */
    private String shownYear = XtDateUtils.currYear();

    private String title;
    private HashMap<String, List<T>> listMap;

    private Context mContext;

    /***********************View******************************/
    // 数据单选适配器
    private CommonRecyclerAdapter<T> mDataAdapter;

    private TextView noDataTips;
    // 年份单选适配器
    private CommonRecyclerAdapter<YearMonthBean> mYearAdapter = null;
    // 年份列表
    private List<YearMonthBean> mYearItems = YearMonthManager.getYearList();

    public BudgetSingleDialog(Context context, String title, HashMap<String, List<T>> listMap) {
        super(context, R.style.Dialog_Default);
        this.title = title;
        this.listMap = listMap;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_with_year);

        // 标题
        TextView titleView = findViewById(R.id.titleTxt);
        if (titleView != null) titleView.setText(title);

        // Looked up before the list is built because initChoseList sets its visibility.
        noDataTips = findViewById(R.id.noDataTips);

        // 列表
        RecyclerView listView = findViewById(R.id.id_rv_common_list);
        initChoseList(listView);

        // 年份
        RecyclerView yearListView = findViewById(R.id.id_rv_query_year);
        initYear(yearListView);
    }

    private void initChoseList(RecyclerView recv) {
        recv.setLayoutManager(new LinearLayoutManager(getContext()));
        List<T> listData = listMap.get(shownYear);

        // The fallback applies only while still on the current year: if no entries exist for the
        // current year, shownYear moves to last year and that group is shown instead, even if it
        // too is empty.
        if (listData == null || listData.size() == 0) {
            if (shownYear.equals(XtDateUtils.currYear())) {
                shownYear = XtDateUtils.lastYear();
                listData = listMap.get(shownYear);
            }
        }

        if (listData == null || listData.size() == 0) {
            noDataTips.setVisibility(View.VISIBLE);
        } else {
            noDataTips.setVisibility(View.GONE);
        }

        // The adapter renders rows by delegating to this dialog's convert, so subclasses customise
        // rows through that method.
        mDataAdapter = new CommonRecyclerAdapter<T>(R.layout.dialog_single_item, listData) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                BudgetSingleDialog.this.convert(helper, item);
            }
        };
        recv.setAdapter(mDataAdapter);
    }

    /**
     * Runs after initChoseList so the check marks reflect any fallback year it chose.
     */
    private void initYear(RecyclerView listView) {
        if (mYearItems != null && mYearItems.size() > 0) {
            for (YearMonthBean item : mYearItems) {
                item.setChecked(shownYear.equals(item.getVal()));
            }
        }

        if (mYearAdapter == null) {
            mYearAdapter = new CommonRecyclerAdapter<YearMonthBean>(R.layout.item_query_condition, mYearItems) {
                @Override
                protected void convert(BaseViewHolder helper, YearMonthBean data) {
                    CheckedTextView nameTxt = helper.getView(R.id.nameTxt);
                    nameTxt.setText(data.getName());
                    nameTxt.setChecked(data.isChecked());

                    // 年份点击事件处理
                    nameTxt.setOnClickListener(v -> {
                        // shownYear is set before the already-checked test, so tapping the current
                        // year leaves the data untouched.
                        shownYear = data.getVal();
                        if (data.isChecked()) return;

                        for (YearMonthBean condition : mYearItems) {
                            condition.setChecked(false);
                        }
                        data.setChecked(true);

                        if (null != mYearAdapter) mYearAdapter.notifyDataSetChanged();

                        if (mDataAdapter !=  null) {
                            // Reloads from listMap for the tapped year without the last-year
                            // fallback used at startup.
                            List<T> listData = listMap.get(shownYear);
                            if (listData == null || listData.size() == 0){
                                noDataTips.setVisibility(View.VISIBLE);
                            }else{
                                noDataTips.setVisibility(View.GONE);
                            }
                            mDataAdapter.setNewData(listData);
                        }
                    });
                }
            };

            // 年份列表
            listView.setLayoutManager(new GridLayoutManager(mContext, 2));
            listView.setAdapter(mYearAdapter);
        } else {
            mYearAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one row: the radio's checked state comes from isCheck and its text from getItemValue.
     * A tap reports the row's adapter position and data to onChecked, then closes the dialog.
     */
    protected void convert(BaseViewHolder helper, T data) {
        // 名字
        helper.setChecked(R.id.nameRadio, isCheck(helper, data));
        helper.setText(R.id.nameRadio, data.getItemValue());

        // 单选事件
        helper.getView(R.id.nameRadio).setOnClickListener(v -> {
            onChecked(helper.getAdapterPosition(), data);

            dismiss();
        });
    }

    public abstract boolean isCheck(BaseViewHolder helper, T data);

    public abstract void onChecked(int position, T data);

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
