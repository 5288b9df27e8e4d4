/*
 * Shows a paged list of rows from the reply endpoints, either as the applicant list or, when the
 * inherited isApproval flag is set, as the approval list. onCreate and the event-bus handlers call
 * getDataFromNet, which builds a request from the shared mFilterBean and currPage. Its callback
 * merges the returned rows into mItems, the list behind mAdapter. The refresh and filter handlers
 * set currPage to 1 first, because only a page-1 result clears the old rows.
 */
package com.jalrelia.afic.ui.fragment.apply;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.event.LazyLoadOutDataEvent;
import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.event.FilterChangedEvent;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.cost.ReplyListReq;
import com.jalrelia.afic.http.res.cost.ReplyListRes;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.ui.base.BaseApplyListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutListFragment extends BaseApplyListFragment {

    /**
     * Built in onCreate over mItems; the callbacks change that same list in place and then notify
     * this adapter.
     */
    private CommonRecyclerAdapter<ApplyRowBean> mAdapter;
    private List<ApplyRowBean> mItems = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        // Page 1 makes onResult clear the old rows instead of appending to them.
        currPage = 1;
        getDataFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLazyLoadOutDataEvent(LazyLoadOutDataEvent event) {
        // Fetches only while nothing is loaded, so repeated lazy-load events don't reload a list
        // that already has rows.
        if (mItems == null || mItems.size() == 0) {
            // Runs the fetch 200 ms later through a Handler made on the main thread, where this
            // subscriber is delivered.
            new Handler().postDelayed(this::getDataFromNet, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(FilterChangedEvent event) {
        FilterBean filterBean = event.getFilterBean();
        if (filterBean != null) {
            // Because && binds tighter than ||, a filter is taken only if its list type matches
            // this mode: TYPE_APPLY_OUT for the applicant list, TYPE_APPROVAL_OUT for the approval
            // list. Any other filter is ignored.
            if (!isApproval && filterBean.getListType() == FilterBean.TYPE_APPLY_OUT ||
                    isApproval && filterBean.getListType() == FilterBean.TYPE_APPROVAL_OUT) {
                this.mFilterBean = filterBean;
                currPage = 1;
                getDataFromNet();
                displayFilterInfo();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.id_rv_common_list);

        mAdapter = new CommonRecyclerAdapter<ApplyRowBean>(R.layout.item_apply_pay, mItems) {
            @Override
            protected void convert(BaseViewHolder helper, ApplyRowBean item) {

                // Holders are recycled, so every view touched here, including visibility and the
                // click listener, is set again on each bind.
                String auditContent = item.getAuditContent();

                helper.setText(R.id.nameTxt, String.format("申请人：%s", item.getCreateUserName()));
                helper.setText(R.id.applyDateTxt, String.format("申请日期：%s", item.getCreateDatetime()));
                helper.setText(R.id.moneyTxt, String.format("¥ %.02f元", item.getCostTotal()));
                helper.setText(R.id.departmentTxt, String.format("部门：%s", item.getDepartmentName()));

                // Any non-empty audit content replaces the status name in the title with the fixed
                // rejected label.
                if (TextUtils.isEmpty(auditContent)) {
                    helper.setText(R.id.id_tv_name, String.format("[%s] %s", item.getStatusName(), item.convertContent(true)));
                } else {
                    helper.setText(R.id.id_tv_name, String.format("[%s] %s", "被驳回", item.convertContent(true)));
                }
                helper.setText(R.id.backupTxt, String.format("备注：%s", item.getMemo()));
                helper.getView(R.id.backupTxt).setVisibility(TextUtils.isEmpty(item.getMemo()) ? View.GONE : View.VISIBLE);

                helper.getView(R.id.itemView).setOnClickListener(v ->
                        intoDetailActivity(isApproval ? FilterBean.TYPE_APPROVAL_OUT : FilterBean.TYPE_APPLY_OUT, item)
                );

                TextView auditContentTxt = helper.getView(R.id.auditContentTxt);
                if (!TextUtils.isEmpty(auditContent)) {
                    // Text that already starts with 被 is shown as is; any other text gets the
                    // rejection-reason prefix.
                    if (auditContent.startsWith("被")) {
                        auditContentTxt.setText(auditContent);
                    } else {
                        auditContentTxt.setText(String.format("驳回理由：%s", auditContent));
                    }

                    auditContentTxt.setVisibility(View.VISIBLE);
                } else {
                    // Clearing and hiding the view undoes whatever an earlier row left in this
                    // recycled holder.
                    auditContentTxt.setText(null);
                    auditContentTxt.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.id_swipe_common);
        addSwipeRefreshAbility(swipeRefreshLayout);
        addLoadMoreAbility(mAdapter, recyclerView);

        getDataFromNet();
    }

    @Override
    protected void getDataFromNet() {
        ReplyListReq req = new ReplyListReq();
        // Approval mode queries the audit endpoint; otherwise the list endpoint is used.
        req._URL = isApproval ? "/v0/s/expend/reply/audit" : "/v0/s/expend/reply/list";
        super.logFilterInfo(req._URL);
        // Without a filter, each criterion is sent as an empty string.
        req.keyword = mFilterBean == null ? "" : mFilterBean.getKeyword();
        req.departmentId = mFilterBean == null ? "" : mFilterBean.getDepartmentId();
        req.queryYear = mFilterBean == null ? "" : mFilterBean.getQueryYear();
        req.queryMonth = mFilterBean == null ? "" : mFilterBean.getQueryMonth();
        req.type = mFilterBean == null ? "" : mFilterBean.getType();
        req.flag = AuthPermissionManager.isBoss() ? "1" : "";
        // status is sent only in applicant mode.
        if (!isApproval) {
            req.status = mFilterBean == null ? "" : mFilterBean.getStatus();
        }
        req.page = currPage;
        req.rows = PAGE_SIZE;

        HttpManager.instance().replyList(context, req, new HttpCallBack<ReplyListReq, ReplyListRes>() {
            @Override
            public void onStart(ReplyListReq req) {
                // The loading view shows only when there is no swipe layout or no rows yet, so a
                // filled list stays visible while refreshing or paging.
                if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
                    showLoading();
                }
            }

            @Override
            public void onResult(ReplyListReq req, ReplyListRes res) {
                // A missing response or row list shows the status layout with an empty message and
                // leaves the rows and paging state untouched.
                if (res == null || res.rows == null) {
                    showStatusLayout("", true);
                    return;
                }

                // Page 1 replaces the rows and later pages append; for example, page 3 adds its
                // rows after those of pages 1 and 2.
                if (req.page == 1) {
                    mItems.clear();
                }
                mItems.addAll(res.rows);

                mAdapter.notifyDataSetChanged();

                // A full page keeps load-more open, and a shorter one, even with zero rows, ends
                // it. When the total is an exact multiple of PAGE_SIZE, one extra request returns
                // zero rows before paging ends.
                hasMoreData = res.rows.size() == PAGE_SIZE;
                if (hasMoreData) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }

                // Tests the merged list, so an empty later page still leaves the earlier rows
                // shown.
                if (mItems.size() == 0) {
                    showStatusLayout("暂无相关数据!", true);
                } else {
                    showStatusLayout("SUCCESS", false);
                }
            }

            @Override
            public void onFail(ReplyListReq req, String code, String message) {
                // A failed later page rolls currPage back. For example, a failed page 3 leaves it
                // at 2, so the next load-more asks for page 3 again; a failed page 1 stays at 1.
                if (currPage > 1) {
                    currPage--;
                    mAdapter.loadMoreFail();
                }
                showStatusLayout(message, true);
            }

            @Override
            public void onFinish(ReplyListReq req) {
                // Hides the loading view that onStart may have shown.
                dismissLoading();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        // Returning true tells the base class that this fragment uses the event bus, which the
        // @Subscribe handlers above need.
        return true;
    }
}
