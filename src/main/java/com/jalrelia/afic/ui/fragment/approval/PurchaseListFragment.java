/*
 * Shows a paged, filterable list of purchase-plan approval records from the server on top of the
 * shared apply-list fragment. Auto-refresh, lazy-load and filter-change events feed
 * getDataFromNet, which sends filter values plus currPage and PAGE_SIZE; its callback replaces or
 * extends mItems, sets the adapter's load-more state and chooses the status layout. Paging and
 * filter state (currPage, hasMoreData, mFilterBean) are inherited and shared with the base class's
 * swipe-refresh and load-more handling. Unlike contracts, nothing is fetched in onCreate, so the
 * first load waits for an event.
 */
package com.jalrelia.afic.ui.fragment.approval;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.event.LazyLoadPurchaseDataEvent;
import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.event.FilterChangedEvent;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.PurchaseRowBean;
import com.jalrelia.afic.http.req.audit.PurchaseAuditListReq;
import com.jalrelia.afic.http.res.audit.PurchaseAuditListRes;
import com.jalrelia.afic.ui.base.BaseApplyListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 采购计划
 */

public class PurchaseListFragment extends BaseApplyListFragment {

    /**
     * Backing rows given to the adapter at construction; the callback clears or appends to this
     * list and then notifies the adapter.
     */
    private List<PurchaseRowBean> mItems = new ArrayList<>();
    private CommonRecyclerAdapter<PurchaseRowBean> mAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        // Restarting at page 1 makes the result replace the list instead of appending to it.
        currPage = 1;
        getDataFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLazyLoadPurchaseDataEvent(LazyLoadPurchaseDataEvent event) {
        // Loads only while the list is empty; the fetch is posted 200 ms later on a Handler bound
        // to the main looper this subscriber runs on.
        if (mItems == null || mItems.size() == 0) {
            new Handler().postDelayed(() -> {
                getDataFromNet();
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(FilterChangedEvent event) {
        FilterBean filterBean = event.getFilterBean();
        // Only non-null filters tagged TYPE_APPROVAL_PURCHASE apply; others belong to sibling
        // lists and are ignored.
        if (filterBean != null && filterBean.getListType() == FilterBean.TYPE_APPROVAL_PURCHASE) {
            mFilterBean = filterBean;
            currPage = 1;
            getDataFromNet();
            displayFilterInfo();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_common;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView listview = findViewById(R.id
                .id_rv_common_list);
        mAdapter = new CommonRecyclerAdapter<PurchaseRowBean>(R.layout
                .item_apply_pay, mItems) {
            @Override
            protected void convert(BaseViewHolder helper, PurchaseRowBean item) {
                //申请人姓名
                helper.setText(R.id.nameTxt, String.format("申请人：%s", item
                        .getCreateUserName()));
                //申请日期
                if(!TextUtils.isEmpty(item.getCreateDatetime())){
                    // Shows only the text before the first space of the creation timestamp,
                    // dropping any time part; the row is hidden when the value is null or empty.
                    helper.setText(R.id.applyDateTxt, String.format("申请日期：%s",
                            item.getCreateDatetime().split(" ")[0]));
                    helper.getView(R.id.applyDateTxt).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.applyDateTxt).setVisibility(View.GONE);
                }
                //申请金额
                helper.setText(R.id.moneyTxt, String.format("¥ %.02f元", item
                        .getAmount()));
                //部门
                helper.setText(R.id.departmentTxt, String.format("部门：%s",
                        item.getDepartmentName()));
                //状态和项目名称
                helper.setText(R.id.id_tv_name, String.format("[%s] %s",
                        item.getStatusName(), item.getProjectName()));
                //备注
                helper.setText(R.id.backupTxt, String.format("备注：%s", item
                        .getMemo()));
                // Hidden for an empty memo, shown otherwise; both cases are set because row views
                // are recycled.
                helper.getView(R.id.backupTxt).setVisibility(TextUtils
                        .isEmpty(item.getMemo()) ? View.GONE : View.VISIBLE);

                helper.getView(R.id.itemView).setOnClickListener(v -> {
                    // Opens the detail screen for this row with the purchase list type.
                    intoDetailActivity(FilterBean.TYPE_APPROVAL_PURCHASE, item);

                });
            }
        };
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.id_swipe_common);
        addSwipeRefreshAbility(swipeRefreshLayout);
        // The base class hooks pull-to-refresh and load-more to this list; no initial fetch is
        // made here.
        addLoadMoreAbility(mAdapter, listview);
    }

    @Override
    protected void getDataFromNet() {
        PurchaseAuditListReq req = new PurchaseAuditListReq();
        logFilterInfo("/v0/s/purchase/audit");
        req.setKeyword(mFilterBean == null ? "" : mFilterBean.getKeyword());
        req.setDepartmentId(mFilterBean == null ? "" : mFilterBean
                .getDepartmentId());
        req.setQueryYear(mFilterBean == null ? "" : mFilterBean.getQueryYear());
        // Adds the filter's type field, which the contract request does not send; each field
        // defaults to an empty string without a filter.
        req.setType(mFilterBean == null ? "" : mFilterBean.getType());
        req.setStatus(mFilterBean == null ? "" : mFilterBean.getStatus());
        req.setPage(currPage);
        req.setRows(PAGE_SIZE);
        HttpManager.instance().purchaseAuditList(context, req, new
                HttpCallBack<PurchaseAuditListReq, PurchaseAuditListRes>() {
                    @Override
                    public void onStart(PurchaseAuditListReq request) {
                        // Full-screen loading only when there is no swipe layout or nothing is
                        // listed yet.
                        if (mSwipeRefreshLayout == null || mItems == null ||
                                mItems.size() == 0) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onResult(PurchaseAuditListReq request,
                                         PurchaseAuditListRes
                                                 response) {
                        if (response != null && response.rows != null) {
                            // Decided by the request's own page: page 1 replaces the rows, later
                            // pages append.
                            if (request.getPage() == 1) {
                                mItems.clear();
                            }
                            mItems.addAll(response.rows);
                            mAdapter.notifyDataSetChanged();
                            // Fewer rows than PAGE_SIZE marks the end; for example a short last
                            // page calls loadMoreEnd, a full page calls loadMoreComplete.
                            hasMoreData = (response.rows.size() == PAGE_SIZE);
                            if (hasMoreData) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                            // An empty result after merging shows the no-data message; otherwise
                            // "SUCCESS" with the flag false.
                            if (mItems.size() == 0) {
                                showStatusLayout("暂无相关数据!", true);
                            } else {
                                showStatusLayout("SUCCESS", false);
                            }
                        } else {
                            // A null response or missing rows keeps existing rows and shows the
                            // status layout with an empty message.
                            showStatusLayout("", true);
                        }
                    }

                    @Override
                    public void onFail(PurchaseAuditListReq request, String
                            errCode,
                                       String errMsg) {
                        // A later page that fails steps currPage back and marks load-more failed;
                        // a failed first page leaves currPage as it was.
                        if (currPage > 1) {
                            currPage--;
                            mAdapter.loadMoreFail();
                        }
                        showStatusLayout(errMsg, true);
                    }

                    @Override
                    public void onFinish(PurchaseAuditListReq request) {
                        // Called when the request ends, dismissing the loading view whether or not
                        // onStart showed it.
                        dismissLoading();
                    }
                });
    }
}
