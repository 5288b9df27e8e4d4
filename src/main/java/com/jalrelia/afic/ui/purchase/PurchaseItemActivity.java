/*
 * Lists the line items of one purchase, whose id arrives in the bizId extra, and lets the user
 * reassign an item's budget category. onCreate fetches the items and builds the list adapter only
 * when rows come back. Tapping a row stores its id and current category id in shared fields and
 * opens BudgetItemActivity. The chosen category returns as a BudgetItemChooseEvent on the event
 * bus, and the handler saves it against the stored row id and updates the category label.
 */
package com.jalrelia.afic.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.net.bean.TreeNode;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.BudgetItemChooseEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.PurchaseRowBean;
import com.jalrelia.afic.http.req.audit.PurchaseBudgetItemReq;
import com.jalrelia.afic.http.req.audit.PurchaseDetailReq;
import com.jalrelia.afic.http.res.audit.PurchaseDetailRes;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.ui.comm.BudgetItemActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseItemActivity extends BaseActivity {

    private static final String CURR_TITLE = "采购条目";

    /**
     * Latest node delivered by BudgetItemChooseEvent; it is read only inside that handler.
     */
    private TreeNode budgetItemChosenNode;
    private TextView budgetItemName;
    /**
     * Row id and budget item id shared by the adapter and the event handler. They are written on
     * every row bind and every tap, and read by onBudgetItemChooseEvent when the chosen category
     * arrives.
     */
    private int purchaseItemId;
    private int budgetItemId;

    private List<PurchaseRowBean> itemList;

    private CommonRecyclerAdapter<PurchaseRowBean> mAdapter;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.basic_list_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(CURR_TITLE);
        getPurchaseItems(getIntent().getStringExtra("bizId"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBudgetItemChooseEvent(BudgetItemChooseEvent event) {
        this.budgetItemChosenNode = event.getBudgetItemChosen();
        this.budgetItemId = budgetItemChosenNode.getId();
        saveChange(this.purchaseItemId, this.budgetItemId, budgetItemChosenNode.getName());
        this.budgetItemName.setText(String.format("品目名称：%s", budgetItemChosenNode.getName()));
    }

    private void initAdapter() {
        RecyclerView recyclerView = findViewById(R.id.id_rv_common_list);
        // Built once per successful load, with itemList as its data. Labels are filled with %s, so
        // a null field prints as "null".
        mAdapter = new CommonRecyclerAdapter<PurchaseRowBean>(R.layout.item_purchase, itemList) {
            @Override
            protected void convert(BaseViewHolder holder, PurchaseRowBean rowBean) {
                purchaseItemId = rowBean.getId();
                budgetItemId = rowBean.getItemId();
                holder.setText(R.id.name, rowBean.getName());
                holder.setText(R.id.item_name, String.format("品目名称：%s", rowBean.getItemName()));
                holder.setText(R.id.budget_name, String.format("预算名称：%s", rowBean.getBudgetName()));
                holder.setText(R.id.budget_amount, String.format("预算金额：%s元", rowBean.getBudgetAmount()));
                holder.setText(R.id.quantity, String.format("数量：%s", rowBean.getQuantity()));
                holder.setText(R.id.amount, String.format("金额：%s元", rowBean.getAmount()));
                holder.setText(R.id.description, String.format("描述：%s", rowBean.getDescription()));
                holder.setText(R.id.memo, String.format("备注：%s", rowBean.getMemo()));
                holder.getView(R.id.item_view).setOnClickListener(v -> {
                    // remember the clicked row, not the last bound one
                    purchaseItemId = rowBean.getId();
                    budgetItemId = rowBean.getItemId();
                    budgetItemName = holder.getView(R.id.item_name);
                    Intent intent = new Intent(PurchaseItemActivity.this.context, BudgetItemActivity.class);
                    // Passes the row's current budget item id under the key itemId.
                    intent.putExtra("itemId", budgetItemId);
                    startActivity(intent);
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void getPurchaseItems(String bizId) {
        PurchaseDetailReq request = new PurchaseDetailReq();
        request.setId(bizId);
        HttpManager.instance().purchaseDetail(context, request, new HttpCallBack<PurchaseDetailReq, PurchaseDetailRes>() {

            @Override
            public void onStart(PurchaseDetailReq request) {
                showLoading();
            }

            @Override
            public void onResult(PurchaseDetailReq request, PurchaseDetailRes response) {
                // An empty row list leaves the adapter unset and the list blank. Loading is
                // dismissed in onFinish in either case.
                if (response != null && response.rows.size() > 0) {
                    itemList = response.rows;
                    initAdapter();
                }
            }

            @Override
            public void onFinish(PurchaseDetailReq request) {
                dismissLoading();
            }

            @Override
            public void onFail(PurchaseDetailReq request, String error, String msg) {

            }
        });
    }

    /**
     * Sends the new category for one purchase row: childId is the row id, and itemId and itemName
     * describe the chosen category. Success and a server refusal both show a toast, while a
     * network failure shows nothing.
     */
    private void saveChange(int childId, int itemId, String itemName) {
        PurchaseBudgetItemReq request = new PurchaseBudgetItemReq();
        request.childId = childId;
        request.itemId = itemId;
        request.itemName = itemName;

        HttpManager.instance().budgetItemChange(context, request,
                new HttpCallBack<PurchaseBudgetItemReq, BaseSaveResponse>() {

                    @Override
                    public void onStart(PurchaseBudgetItemReq request) {

                    }

                    @Override
                    public void onResult(PurchaseBudgetItemReq request, BaseSaveResponse response) {
                        if (response.result) {
                            showToast("修改成功");
                        } else {
                            showToast(response.msg);
                        }
                    }

                    @Override
                    public void onFinish(PurchaseBudgetItemReq request) {

                    }

                    @Override
                    public void onFail(PurchaseBudgetItemReq request, String error, String msg) {

                    }
                });
    }
}
