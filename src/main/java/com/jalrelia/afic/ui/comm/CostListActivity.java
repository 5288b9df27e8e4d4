/*
 * Shows cost detail entries that arrive as a JSON array, lets the user add or edit entries through
 * CostDetailActivity, and posts the updated list back as JSON. init parses the "data" extra into
 * childExpendCostList. A row click or the add menu opens CostDetailActivity for a result, and the
 * position field records whether that result replaces a row or is appended. Finishing through the
 * complete button or back posts a CostDetailEvent with the serialized list unless readOnly.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.CostDetailEvent;
import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_cost_list)
public class CostListActivity extends BaseActivity {
    @ViewById(R.id.id_rv_common_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.id_btn_complete)
    Button mCompleteBtn;
    /**
     * JSON array text of ChildExpendCost objects; empty or absent means the screen starts with no
     * entries.
     */
    @Extra("data")
    String listJsonData;
    @Extra("departmentId")
    String departmentId;
    @Extra("readOnly")
    boolean readOnly; //true:查看 false:可操作

    private CommonRecyclerAdapter<PtbxSaveRequest.ChildExpendCost> mAdapter;
    List<PtbxSaveRequest.ChildExpendCost> childExpendCostList;

    /**
     * One request code serves both add and edit; the position field tells them apart.
     */
    final int ACT_COST_DET_REQ = 100;

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // -1 marks the coming result as a new entry to append.
        position = -1;
        startActivityForResult(new Intent(context, CostDetailActivity.class).putExtra("departmentId", departmentId), ACT_COST_DET_REQ);
    }

    /**
     * Index of the row being edited, or -1 for an add; read in onActivityResult.
     */
    int position = 0;

    @AfterViews
    void init() {
        // Called after mRecyclerView and mCompleteBtn have been looked up from the layout.
        super.initViews();
        setTitle("明细列表");
        if (!readOnly) {
            setRightMenu(MenuConstant.MENU_ADD);
        }

        mCompleteBtn.setText(readOnly ? "关闭" : "完成");

        if (!TextUtils.isEmpty(listJsonData)) {
            // A null parse result or absent data falls through to the empty list below, so the
            // adapter always gets a list.
            childExpendCostList = JSON.parseArray(listJsonData, PtbxSaveRequest.ChildExpendCost.class);
        }
        if (childExpendCostList == null) {
            childExpendCostList = new ArrayList<>();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Read-only uses a layout that shows every field with no click handling. Editable rows
        // show name and amount and open the editor.
        mAdapter = new CommonRecyclerAdapter<PtbxSaveRequest.ChildExpendCost>(readOnly ? R.layout.cost_list_all_detail_item : R.layout.cost_list_item, childExpendCostList) {
            @Override
            protected void convert(BaseViewHolder holder, PtbxSaveRequest.ChildExpendCost costDetailEntity) {
                if (readOnly) {

                    holder.setText(R.id.detailVal1, costDetailEntity.content);
                    holder.setText(R.id.detailVal2, costDetailEntity.budgetName);
                    holder.setText(R.id.detailVal3, costDetailEntity.subjectName);
                    // An empty contract name displays as "无".
                    holder.setText(R.id.detailVal4, (TextUtils.isEmpty(costDetailEntity.contractName) ? "无" : costDetailEntity.contractName));
                    // A costAmount of 120 displays as "¥ 120元".
                    holder.setText(R.id.detailVal5, String.format("¥ %s元", costDetailEntity.costAmount));
                } else {
                    holder.setText(R.id.nameTxt, costDetailEntity.content);
                    holder.setText(R.id.costTxt, costDetailEntity.costAmount);
                    holder.getView(R.id.itemView).setOnClickListener(v -> {
                        // The adapter position is taken at click time, so it reflects where the
                        // row is now, not where it was when bound.
                        position = holder.getAdapterPosition();
                        startActivityForResult(new Intent(context, CostDetailActivity.class)
                                .putExtra("data", costDetailEntity)
                                .putExtra("departmentId", departmentId), ACT_COST_DET_REQ);
                    });
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    @Click({R.id.id_btn_complete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_complete:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Read-only screens post nothing, so the receiver keeps its own list.
        if (!readOnly) {
            EventBus.getDefault().post(new CostDetailEvent(JSON.toJSONString(childExpendCostList)));
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACT_COST_DET_REQ && resultCode == RESULT_OK) {
            // -1 appends the returned entry; any other value replaces the entry at that index.
            if (position == -1) {
                childExpendCostList.add((PtbxSaveRequest.ChildExpendCost) data.getSerializableExtra("data"));
            } else {
                childExpendCostList.set(position, (PtbxSaveRequest.ChildExpendCost) data.getSerializableExtra("data"));
            }
            if (mCompleteBtn != null) {
                // Shows the complete button only while the list has at least one entry.
                mCompleteBtn.setVisibility(childExpendCostList != null && childExpendCostList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            mAdapter.notifyDataSetChanged();
        }

    }
}
