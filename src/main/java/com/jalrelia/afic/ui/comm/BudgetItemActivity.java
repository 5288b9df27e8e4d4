/*
 * Shows a tree list of budget items with radio selection. onCreate requests the list, and the
 * adapter is created only once a non-empty result arrives. The item passed in the "itemId" extra
 * is handed to the adapter as the preselected entry. A loading indicator spans the request from
 * onStart to onFinish.
 */
package com.jalrelia.afic.ui.comm;

import android.os.Bundle;
import android.widget.ListView;

import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.adapter.RadioBoxTreeListViewAdapter;
import com.jalrelia.afic.adapter.TreeListViewAdapter;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.BudgetItemBean;
import com.jalrelia.afic.http.req.comm.BudgetItemReq;
import com.jalrelia.afic.http.res.comm.BudgetItemRes;

import java.util.List;

/**
 * 预算科目
 */
public class BudgetItemActivity extends BaseActivity {
    private static final String CURR_TITLE = "采购品目";
    /**
     * Null until the request returns rows.
     */
    private List<BudgetItemBean> itemList;
    private ListView mTree;
    private TreeListViewAdapter<BudgetItemBean> mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_budget_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(CURR_TITLE);
        loadBudgetItem();
    }

    /**
     * Needs itemList to be set before the call, because the tree adapter is built from it. A
     * missing "itemId" extra defaults to 0.
     */
    private void initData() {
        mTree = findViewById(R.id.budget_item_list);
        int itemId = getIntent().getIntExtra("itemId", 0);
        try {
            mAdapter = new RadioBoxTreeListViewAdapter<>(context, mTree, itemList, itemId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mTree.setAdapter(mAdapter);
    }

    /**
     * Each call sends a new request with no parameters set.
     */
    private void loadBudgetItem() {
        BudgetItemReq req = new BudgetItemReq();
        HttpManager.instance().budgetItemList(context, req, new HttpCallBack<BudgetItemReq, BudgetItemRes>() {

            @Override
            public void onStart(BudgetItemReq request) {
                showLoading();
            }

            @Override
            public void onResult(BudgetItemReq request, BudgetItemRes response) {
                // A null or empty response shows a toast and leaves the list without an adapter.
                if (response != null && response.rows.size() > 0) {
                    itemList = response.rows;
                    initData();
                } else {
                    showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(BudgetItemReq request, String errCode, String errMsg) {

            }

            @Override
            public void onFinish(BudgetItemReq request) {
                dismissLoading();
            }
        });
    }
}
