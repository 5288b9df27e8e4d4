/*
 * Editable list of lecturer cost rows that comes in and goes out as JSON. init() parses the "data"
 * extra into mTrainModelList and shows each row's name and amount. In editable mode the add menu
 * or a row tap opens the detail screen and records the target index in position. An
 * AddLecturerEvent delivered on the main thread then adds or replaces the row at that index.
 * Leaving by back or by the complete button posts the whole list as JSON in a CostDetailEvent,
 * unless readOnly is set.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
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
import com.jalrelia.afic.event.AddLecturerEvent;
import com.jalrelia.afic.event.CostDetailEvent;
import com.jalrelia.afic.http.bean.CostTrainModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讲师列表：行由LecturerDetailInputActivity新增和修改，完成时以CostDetailEvent回传列表的JSON
 */
@EActivity(R.layout.activity_cost_list)
public class LecturerListActivity extends BaseActivity {
    @ViewById(R.id.id_rv_common_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.id_btn_complete)
    Button mCompleteBtn;
    @Extra("data")
    String listJsonData;
    @Extra("readOnly")
    boolean readOnly; //true:查看 false:可操作

    private CommonRecyclerAdapter<CostTrainModel> mAdapter;
    /**
     * Same list object the adapter holds, so an edit here shows only after a notify call.
     */
    List<CostTrainModel> mTrainModelList;

    /**
     * 正在修改的行，-1为新增
     */
    int position = -1;

    @Override
    protected boolean useEventBus() {
        // Returning true asks the base activity to treat this screen as an EventBus subscriber;
        // onAddLecturerEvent relies on it.
        return true;
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // Reset to -1 before opening the detail screen, so the returned model is appended instead
        // of overwriting the row tapped last.
        position = -1;
        // No "data" extra is given, so the detail screen has no model to edit.
        startActivity(new Intent(context, LecturerDetailInputActivity_.class));
    }

    @AfterViews
    void init() {
        super.initViews();
        setTitle("讲师列表");
        // The add menu appears only in editable mode, so a read-only list cannot grow.
        if (!readOnly) {
            setRightMenu(MenuConstant.MENU_ADD);
        }

        mCompleteBtn.setText(readOnly ? "关闭" : "完成");

        // The null check below covers both a skipped parse and a parse that yields null.
        if (!TextUtils.isEmpty(listJsonData)) {
            mTrainModelList = JSON.parseArray(listJsonData, CostTrainModel.class);
        }
        if (mTrainModelList == null) {
            mTrainModelList = new ArrayList<>();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CommonRecyclerAdapter<CostTrainModel>(R.layout.cost_list_item, mTrainModelList) {
            @Override
            protected void convert(BaseViewHolder holder, CostTrainModel model) {
                holder.setText(R.id.nameTxt, model.getName());
                holder.setText(R.id.costTxt, model.getAmount());
                // The listener is attached again on every bind, so it always captures the model
                // this holder currently shows.
                holder.getView(R.id.itemView).setOnClickListener(v -> {
                    if (readOnly) {
                        return;
                    }
                    // Read at click time rather than bind time, so the index stays right after
                    // rows shift; a detached holder gives -1, which turns the result into an
                    // append.
                    position = holder.getAdapterPosition();
                    // Sends the row's model under "data", the key the detail screen reads into
                    // mCostTrainModel.
                    startActivity(new Intent(context, LecturerDetailInputActivity_.class).putExtra("data", model));
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Click({R.id.id_btn_complete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_complete:
                // Goes through onBackPressed, so the finished list is posted the same way as with
                // a system back.
                onBackPressed();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddLecturerEvent(AddLecturerEvent event) {
        // -1 means add. Tapping row 2 sets position to 2, and the returned model replaces index 2.
        // position is not reset afterwards, so another event without a new tap replaces the same
        // row again.
        if (position == -1) {
            mTrainModelList.add(event.getCostTrainModel());
        } else {
            mTrainModelList.set(position, event.getCostTrainModel());
        }
        // Full refresh, because the number of rows may have changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (!readOnly) {
            // The list is serialized and posted before the screen finishes; in read-only mode no
            // CostDetailEvent is sent.
            EventBus.getDefault().post(new CostDetailEvent(JSON.toJSONString(mTrainModelList)));
        }
        super.onBackPressed();
    }
}
