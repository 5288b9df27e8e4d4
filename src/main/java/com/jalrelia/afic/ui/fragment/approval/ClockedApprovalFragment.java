/*
 * Shows one approval list that mixes two kinds of rows: attendance-exception requests fetched by
 * getDataFromNet and leave requests fetched by getOffWorkList. The reviewer can approve or reject
 * each row. Each load runs in that order, because the first request's onFinish starts the second.
 * Each request tags its rows through isOffWork, and both append into the shared mItems list that
 * backs mAdapter. The adapter's convert chooses the row layout and the approve/reject action from
 * that tag and the row status. Every successful action resets currPage to 1 and reloads both
 * lists, and event-bus handlers restart the load on auto-refresh, lazy load or a filter change.
 */
package com.jalrelia.afic.ui.fragment.approval;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.event.LazyLoadClockedDataEvent;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.event.FilterChangedEvent;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.clocked.AuditReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditBackReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditBack_xjReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditReq;
import com.jalrelia.afic.http.req.comm.clocked.auditDoneReq;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.ui.base.BaseApplyListFragment;
import com.jalrelia.afic.ui.salary.bean.OffWork;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.widget.ClockedDialogOnlyReason;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on currPage, PAGE_SIZE, hasMoreData, mFilterBean, isApproval and the loading and status
 * helpers it inherits, all of which both fetchers and the action callbacks read or change.
 */
public class ClockedApprovalFragment extends BaseApplyListFragment {

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_common	;
    }

    @Override
    protected boolean useEventBus() {
        // The three @Subscribe handlers below only receive events because this returns true.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        // Resetting to page 1 makes both fetchers replace their rows instead of appending the next
        // page.
        currPage = 1;
        getDataFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLazyLoadClockedDataEvent(LazyLoadClockedDataEvent event) {
        // Loads only while nothing is shown yet, so a repeated lazy-load event does not reload a
        // filled list. The load is posted 200 ms later through a Handler created on the main
        // thread, where this handler runs.
        if (mItems == null || mItems.size() == 0) {
            new Handler().postDelayed(this::getDataFromNet, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(FilterChangedEvent event) {
        FilterBean filterBean = event.getFilterBean();
        // Ignores events with no filter, events while isApproval is false, and filters for other
        // list types, so another list's filter change does not reload this one.
        if (filterBean == null || !isApproval || filterBean.getListType() != FilterBean.TYPE_APPROVAL_PAY_CLOCKED) {
            return;
        }
        // The stored filter supplies only the department and keyword of getDataFromNet.
        // getOffWorkList sends an empty keyword whatever the filter holds.
        mFilterBean = filterBean;
        currPage = 1;
        getDataFromNet();
        displayFilterInfo();
    }

    /**
     * The adapter and the list below share one backing list, so every change to mItems must be
     * followed by notifyDataSetChanged.
     */
    CommonRecyclerAdapter<OffWork.RowsBean> mAdapter;
    /**
     * Holds both kinds of rows in arrival order: attendance rows tagged isOffWork 1 first, then
     * leave rows tagged 0 for the same page.
     */
    List<OffWork.RowsBean> mItems = new ArrayList<>();
    /**
     * 界面初始化：列表、适配器及刷新/加载更多
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.id_rv_common_list);
        // Each row is drawn from its isOffWork tag: 0 gives a leave row, 1 gives an
        // attendance-exception row. Any other value leaves only the department line set.
        mAdapter = new CommonRecyclerAdapter<OffWork.RowsBean>(R.layout.item_apply_clocked, mItems) {
            @Override
            protected void convert(BaseViewHolder helper, OffWork.RowsBean item) {
                String typeText = "";
                if (item.isOffWork == 0) {
                    int status = item.status;
                    String state = "";
                    // Codes 2 and 11, 3 and 12, and 4 and 13 share the same reviewer label. Codes
                    // 10 and 20 mark pending and completed leave cancellation, and any unlisted
                    // code leaves the bracket empty.
                    if (status == 1) {
                        state = "待提交";
                    } else if (status == 2 || status == 11) {
                        state = "待科长审核";
                    } else if (status == 3 || status == 12) {
                        state = "待副局长审核";
                    } else if (status == 4 || status == 13) {
                        state = "待局长审核";
                    } else if (status == 10) {
                        state = "待销假";
                    } else if (status == 20) {
                        state = "已销假";
                    }
                    String[] typeArray = getResources().getStringArray(R.array.leaveTypeTxt1);
                    // Index 0 of the array is never used: offworkType 1 takes typeArray[1], while
                    // a type of 0 or past the array's end leaves typeText empty.
                    for (int i = 1; i < typeArray.length; i++) {
                        if (item.offworkType == i) {
                            typeText = typeArray[i];
                        }
                    }
                    helper.setText(R.id.id_tv_name, String.format("[%s]%s%s%s",
                            state,
                            TextUtils.isEmpty(item.createDatetime) ? ""
                                    : XtDateUtils.dateTodate(item.createDatetime),
                            typeText, "请假申请"));
                    // A status below 10 sends the decision through offworkAuditBackReq, and any
                    // status above 10 (including 20) goes to successReq. Status 10 clears both
                    // listeners, so a recycled view cannot keep a previous row's callbacks.
                    if (status < 10){
                        helper.<TextView>getView(R.id.passTxt).setOnClickListener(view -> {
                            offworkAuditBackReq(item.id,"",true);
                        });

                        helper.<TextView>getView(R.id.backTxt).setOnClickListener(view -> {
                            new ClockedDialogOnlyReason(getActivity(), getActivity(), "请假驳回", v -> {
                                offworkAuditBackReq(item.id,v,false);
                            }).show();
                        });
                    }else if (status > 10){
                        helper.<TextView>getView(R.id.passTxt).setOnClickListener(view -> {
                            successReq(item.id,"",true);
                        });

                        helper.<TextView>getView(R.id.backTxt).setOnClickListener(view -> {
                            new ClockedDialogOnlyReason(getActivity(), getActivity(), "销假驳回", v -> {
                                successReq(item.id,v,false);
                            }).show();
                        });
                    }else {
                        helper.<TextView>getView(R.id.passTxt).setOnClickListener(null);
                        helper.<TextView>getView(R.id.backTxt).setOnClickListener(null);
                    }

                    // Visibility is set again because a recycled item view may come from an
                    // attendance row, which hides these fields.
                    helper.setVisible(R.id.nameTxt1,true);
                    if (!TextUtils.isEmpty(item.createUserName)){
                        helper.setText(R.id.nameTxt1, "申请人：" + item.createUserName);
                    }else {
                        helper.setText(R.id.nameTxt1, "申请人：");
                    }
                    helper.setVisible(R.id.leaveDayTxt, true);
                    if (item.days > 0){
                        float day  = item.days;
                        // String.valueOf on a float always has a fractional part. So 2.0 splits
                        // into "2" and "0" and is shown as 2, while 1.5 keeps its decimal and is
                        // shown as 1.5.
                        String[] days = String.valueOf(day).split("\\.");
                        helper.setText(R.id.leaveDayTxt, "请假天数：" + (days[1].equals("0") ? days[0] : day) + "天");
                    } else {
                        helper.setText(R.id.leaveDayTxt, "请假天数：");
                    }
                    if (!TextUtils.isEmpty(item.beginDate)){
                        helper.setText(R.id.startNameTxt, "开始时间：" + item.beginDate);
                    }else {
                        helper.setText(R.id.startNameTxt, "开始时间：");
                    }
                    helper.setVisible(R.id.endNameTxt, true);
                    if (!TextUtils.isEmpty(item.endDate)){
                        helper.setText(R.id.endNameTxt, "结束时间：" + item.endDate);
                    }else {
                        helper.setText(R.id.endNameTxt, "结束时间：");
                    }
                    helper.setVisible(R.id.applyDateTxt, true);
                    if (!TextUtils.isEmpty(item.reason)){
                        helper.setText(R.id.applyDateTxt, "理由：" + item.reason);
                    } else {
                        helper.setText(R.id.applyDateTxt, "理由：");
                    }
                } else if (item.isOffWork == 1){
                    // Attendance rows read workOffsetStatus instead of status, and only 1, 2 and
                    // 10 have labels here.
                    int status = item.workOffsetStatus;
                    String state = "";
                    if (status == 1) {
                        state = "待提交";
                    } else if (status == 2) {
                        state = "待审核";
                    } else if (status == 10) {
                        state = "审核通过";
                    }
                    String date = "";
                    if (!TextUtils.isEmpty(item.workDate)){
                        date = XtDateUtils.dateTodate1(item.workDate);
                    }
                    if (!TextUtils.isEmpty(item.timeLine)){
                        // A timeLine of "PM" is labelled as leaving early; any other non-empty
                        // value is labelled as arriving late.
                        helper.setText(R.id.id_tv_name, String.format("[%s]%s%s%s", state, date, item.timeLine.equals("PM") ? "下班早退" : "上班迟到", "申请"));
                    }else {
                        helper.setText(R.id.id_tv_name, String.format("[%s]%s%s%s", state, date, "", "申请"));
                    }
                    // Both buttons pass the row's timeLine together with its id, since
                    // auditDoneReq sends both fields.
                    helper.<TextView>getView(R.id.passTxt).setOnClickListener(view -> {
                        auditDoneReq(item.id,item.timeLine,"",true);
                    });

                    helper.<TextView>getView(R.id.backTxt).setOnClickListener(view -> {
                        new ClockedDialogOnlyReason(getActivity(), getActivity(), "消异常驳回", v -> {
                            auditDoneReq(item.id,item.timeLine,v,false);
                        }).show();
                    });
                    helper.setVisible(R.id.nameTxt1,true);
                    // These hides pair with the setVisible(true) calls in the leave branch, so
                    // recycled views show the right fields for each kind of row.
                    helper.setVisible(R.id.leaveDayTxt, false);
                    if (!TextUtils.isEmpty(item.userName)){
                        helper.setText(R.id.nameTxt1, "申请人：" + item.userName);
                    }else {
                        helper.setText(R.id.nameTxt1, "申请人：");
                    }
                    if (!TextUtils.isEmpty(item.workOffsetReason)){
                        helper.setText(R.id.startNameTxt, "理由：" + item.workOffsetReason);
                    }else {
                        helper.setText(R.id.startNameTxt, "理由：");
                    }
                    helper.setVisible(R.id.applyDateTxt, false);
                    helper.setVisible(R.id.endNameTxt, false);
                }
                if (!TextUtils.isEmpty(item.departmentName)){
                    helper.setText(R.id.departmentTxt, "部门：" + item.departmentName);
                } else {
                    helper.setText(R.id.departmentTxt, "部门：");
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        addSwipeRefreshAbility(findViewById(R.id.id_swipe_common));
        addLoadMoreAbility(mAdapter, recyclerView);
        // Only users for whom canAuditCost is false load when the fragment is created. For other
        // users, the first load comes from one of the event handlers above.
        if(!AuthPermissionManager.canAuditCost()) {
            getDataFromNet();
        }
    }

    /**
     * Approval sends only id and timeLine; rejection adds the dialog text and sets back to "1". A
     * true result reloads both lists from page 1. A false result shows nothing and keeps the list,
     * and a null response shows the status layout with an empty message.
     */
    private void auditDoneReq(int id,String timeLine,String auditContent,boolean pass) {
        auditDoneReq auditDoneReq = new auditDoneReq();
        auditDoneReq.id = id;
        auditDoneReq.timeLine = timeLine;
        if (!pass){
            auditDoneReq.auditContent = auditContent;
            auditDoneReq.back = "1";
        }
        HttpManager.instance().auditDoneReq(context, auditDoneReq, new HttpCallBack<auditDoneReq, ResultBean>() {
            @Override
            public void onStart(auditDoneReq req) {
                showLoading();
            }
            @Override
            public void onResult(auditDoneReq req, ResultBean resp) {
                if (resp != null) {
                    if (resp.result){
                        if (pass){
                            showToast("审核已通过");
                        }else {
                            showToast("审核已驳回");
                        }
                        currPage = 1;
                        getDataFromNet();
                    }
                } else {
                    showStatusLayout("", true);
                }
            }

            @Override
            public void onFail(auditDoneReq req, String errorCode, String message) {
                showStatusLayout(message, true);
            }

            @Override
            public void onFinish(auditDoneReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * Rejection overrides _URL and sends the id as a one-element ids array, with auditContent and
     * back set to "1". Approval keeps the request's default URL and sends the id as localTempIds.
     * Responses are handled the same way as in auditDoneReq.
     */
    private void offworkAuditBackReq(int id,String auditContent,boolean pass) {
        OffworkAuditBackReq offworkAuditBackReq = new OffworkAuditBackReq();
        if (!pass){
            offworkAuditBackReq._URL = "/v0/s/kpi/offwork/audit/back";
            offworkAuditBackReq.auditContent = auditContent;
            offworkAuditBackReq.back = "1";
            offworkAuditBackReq.ids = new String[]{String.valueOf(id)};
        }else {
            offworkAuditBackReq.localTempIds = String.valueOf(id);
        }
        HttpManager.instance().offworkAuditBackReq(context, offworkAuditBackReq, new HttpCallBack<OffworkAuditBackReq, ResultBean>() {
            @Override
            public void onStart(OffworkAuditBackReq req) {
                showLoading();
            }
            @Override
            public void onResult(OffworkAuditBackReq req, ResultBean resp) {
                if (resp != null) {
                    if (resp.result){
                        if (pass){
                            showToast("审核已通过");
                        }else {
                            showToast("审核已驳回");
                        }
                        currPage = 1;
                        getDataFromNet();
                    }
                } else {
                    showStatusLayout("", true);
                }
            }

            @Override
            public void onFail(OffworkAuditBackReq req, String errorCode, String message) {
                showStatusLayout(message, true);
            }

            @Override
            public void onFinish(OffworkAuditBackReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * Has the same request shape and callback handling as offworkAuditBackReq, but uses
     * OffworkAuditBack_xjReq with its own rejection URL. It serves leave rows whose status is
     * above 10.
     */
    private void successReq(int id,String auditContent,boolean pass) {
        OffworkAuditBack_xjReq offworkAuditBack_xjReq = new OffworkAuditBack_xjReq();
        if (!pass){
            offworkAuditBack_xjReq._URL = "/v0/s/kpi/offwork/audit/back_xj";
            offworkAuditBack_xjReq.auditContent = auditContent;
            offworkAuditBack_xjReq.back = "1";
            offworkAuditBack_xjReq.ids = new String[]{String.valueOf(id)};
        }else {
            offworkAuditBack_xjReq.localTempIds = String.valueOf(id);
        }
        HttpManager.instance().successReq(context, offworkAuditBack_xjReq, new HttpCallBack<OffworkAuditBack_xjReq, ResultBean>() {
            @Override
            public void onStart(OffworkAuditBack_xjReq req) {
                showLoading();
            }
            @Override
            public void onResult(OffworkAuditBack_xjReq req, ResultBean resp) {
                if (resp != null) {
                    if (resp.result){
                        if (pass){
                            showToast("审核已通过");
                        }else {
                            showToast("审核已驳回");
                        }
                        currPage = 1;
                        getDataFromNet();
                    }
                } else {
                    showStatusLayout("", true);
                }
            }

            @Override
            public void onFail(OffworkAuditBack_xjReq req, String errorCode, String message) {
                showStatusLayout(message, true);
            }

            @Override
            public void onFinish(OffworkAuditBack_xjReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * 获取后台数据
     */
    @Override
    protected void getDataFromNet() {
        AuditReq req = new AuditReq();
        // With no filter set, department and keyword go out as empty strings.
        req.departmentId = (mFilterBean == null ? "" : mFilterBean.getDepartmentId());
        req.keyword = (mFilterBean == null ? "" : mFilterBean.getKeyword());
        req.sord = "asc";
        req.page = currPage;
        req.rows = PAGE_SIZE;
        HttpManager.instance().auditReq(context, req, new HttpCallBack<AuditReq, OffWork>() {
            @Override
            public void onStart(AuditReq req) {
                //加载框显示情况：没有监听/实现SwipeRefreshLayout事件/无本地数据，需要显示
                if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
                    showLoading();
                }
            }

            @Override
            public void onResult(AuditReq req, OffWork resp) {
                if (resp != null && resp.rows != null) {
                    ArrayList<OffWork.RowsBean> rows = resp.rows;
                    // Rows from this request are tagged 1, so convert draws them as
                    // attendance-exception rows.
                    for(int i = 0,a = rows.size() ; i<a; i++){
                        rows.get(i).isOffWork = 1;
                    }
                    // Only page 1 clears mItems, which also drops the previous load's leave rows;
                    // later pages append.
                    if (req.page == 1) {
                        mItems.clear();
                    }
                    mItems.addAll(resp.rows);
                    mAdapter.notifyDataSetChanged();
                    // A full page means this source may have more rows. getOffWorkList later ORs
                    // its own result into this flag rather than overwriting it.
                    hasMoreData = resp.rows.size() == PAGE_SIZE;
                    if (hasMoreData) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    if (mItems.size() == 0) {
                        showStatusLayout("暂无相关数据!", true);
                    } else {
                        showStatusLayout("SUCCESS", false);
                    }
                } else {
                    showStatusLayout("", true);
                }
            }

            @Override
            public void onFail(AuditReq req, String errorCode, String message) {
                showStatusLayout(message, true);
            }


            @Override
            public void onFinish(AuditReq request) {
                // Runs the second request whether this one succeeded or failed, so leave rows are
                // fetched on every load for the same currPage.
                getOffWorkList();
                dismissLoading();
            }
        });

    }

    protected void getOffWorkList() {

        OffworkAuditReq req = new OffworkAuditReq();
        req.sord = "asc";
        req.keyword = "";
        req.queryDate = "";
        req.page = currPage;
        req.rows = PAGE_SIZE;
        HttpManager.instance().workAuditReq(context, req, new HttpCallBack<OffworkAuditReq, OffWork>() {
            @Override
            public void onStart(OffworkAuditReq req) {
                //加载框显示情况：没有监听/实现SwipeRefreshLayout事件/无本地数据，需要显示
                if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
                    showLoading();
                }
            }

            @Override
            public void onResult(OffworkAuditReq req, OffWork resp) {
                if (resp != null && resp.rows != null) {
                    ArrayList<OffWork.RowsBean> rows = resp.rows;
                    for(int i = 0,a = rows.size() ; i<a; i++){
                        // Rows from this request are tagged 0, so convert draws them as leave rows
                        // with the status-based actions.
                        rows.get(i).isOffWork = 0;
                    }
                    // On page 1, removes leave rows still in the list, which happens when the
                    // first request failed and did not clear it. The i-- keeps the index on the
                    // element that shifted into the removed slot. Attendance rows kept after such
                    // a failure stay in the list.
                    for (int i = 0; i < mItems.size(); i++) {
                        if(mItems.get(i).isOffWork == 0 &&  req.page == 1){
                            mItems.remove(i);
                            i--;
                        }
                    }
                    mItems.addAll(resp.rows);
                    mAdapter.notifyDataSetChanged();
                    // With a page size of 10, a page of 10 attendance rows and 3 leave rows keeps
                    // hasMoreData true, so the next page requests both sources again.
                    hasMoreData = hasMoreData || resp.rows.size() == PAGE_SIZE; // 考勤申请列表还有下一页时也继续加载
                    if (hasMoreData) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    if (mItems.size() == 0) {
                        showStatusLayout("暂无相关数据!", true);
                    } else {
                        showStatusLayout("SUCCESS", false);
                    }
                } else {
                    showStatusLayout("", true);
                }
            }

            @Override
            public void onFail(OffworkAuditReq req, String errorCode, String message) {
                // Failure only dismisses the loading view. Unlike the first request, it shows no
                // status message, and rows already in the list remain.
                dismissLoading();
            }


            @Override
            public void onFinish(OffworkAuditReq request) {
                dismissLoading();
            }
        });
    }
}
