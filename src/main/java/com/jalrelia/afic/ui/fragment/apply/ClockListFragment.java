/*
 * Shows one paged list that mixes the user's leave requests with their attendance-correction
 * requests, and lets the user submit, withdraw, resubmit or close them from a button on each row.
 * Each load runs in two chained steps: getDataFromNet fetches a page of leave rows, and its
 * onFinish calls auditUserReq, which fetches the same page number of attendance rows and appends
 * them to the same mItems list. Rows are told apart by isOffWork (0 for leave, 2 for attendance),
 * and the adapter's convert picks its binding branch from that flag. Events, filter changes,
 * load-more and successful row actions reload by setting currPage and calling getDataFromNet.
 */
package com.jalrelia.afic.ui.fragment.apply;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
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
import com.jalrelia.afic.http.req.comm.clocked.CancelReq;
import com.jalrelia.afic.http.req.comm.clocked.OffWorkReq;
import com.jalrelia.afic.http.req.comm.clocked.SubmitKpiReq;
import com.jalrelia.afic.http.req.comm.clocked.UploadReq;
import com.jalrelia.afic.http.req.comm.clocked.auditUserReq;
import com.jalrelia.afic.ui.base.BaseApplyListFragment;
import com.jalrelia.afic.ui.salary.bean.OffWork;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.widget.ClockedDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockListFragment extends BaseApplyListFragment {
    /**
     * Bound to mItems; each fetch callback calls notifyDataSetChanged on it after changing the
     * list.
     */
    CommonRecyclerAdapter<OffWork.RowsBean> mAdapter;
    /**
     * Shared by both fetches and the adapter, so rows land in fetch order: page 1 leave rows, page
     * 1 attendance rows, then page 2 leave rows, and so on.
     */
    ArrayList<OffWork.RowsBean> mItems = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        // Page 1 makes the leave fetch clear the list and the attendance fetch drop its old rows,
        // so this is a full reload rather than an append.
        currPage = 1;
        getDataFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLazyLoadClockedDataEvent(LazyLoadClockedDataEvent event) {
        // Fetches only while the list is still empty, so a repeated lazy-load event does not
        // reload rows already shown; the fetch is posted 200 ms later on the main thread's looper
        // instead of running at once.
        if (mItems == null || mItems.size() == 0) {
            new Handler().postDelayed(this::getDataFromNet, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(FilterChangedEvent event) {
        FilterBean filterBean = event.getFilterBean();
        // Ignores null filters, approval mode and filters meant for other list types; only the
        // clocked-apply list type is taken.
        if (filterBean != null && !isApproval && filterBean.getListType() == FilterBean.TYPE_APPLY_CLOCKED) {
            // The stored filter is read again on every later fetch, by getDataFromNet for keyword
            // and month and by auditUserReq for month only.
            mFilterBean = filterBean;
            currPage = 1;
            getDataFromNet();
            displayFilterInfo();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, after super.onCreate, which must already have inflated
        // getContentView's layout for findViewById to find them.
        addSwipeRefreshAbility(findViewById(R.id.id_swipe_common));
        RecyclerView recycView = findViewById(R.id.id_rv_common_list);
        // Every bind sets each view it touches in both branches, because rows are recycled and a
        // leave row can be reused for an attendance row or the reverse.
        mAdapter = new CommonRecyclerAdapter<OffWork.RowsBean>(R.layout.item_for_leave, mItems) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder holder, OffWork.RowsBean bean) {
                String txt = "";
                String text = "";
                //请假列表
                if (bean.isOffWork == 0) {
                    TextView back = holder.getView(R.id.back);
                    // Statuses 2/11, 3/12 and 4/13 share a label. Status 1 splits on auditContent:
                    // with audit text the row is shown as rejected, without it as waiting to be
                    // submitted. Any unlisted status leaves txt empty, so the title starts with
                    // "[]".
                    switch (bean.status) {
                        case 1:
                            if (!TextUtils.isEmpty(bean.auditContent)) {
                                txt = "已驳回";
                            } else {
                                txt = "待提交";
                            }
                            break;
                        case 2:
                        case 11:
                            txt = "待科长审核";
                            break;
                        case 3:
                        case 12:
                            txt = "待副局长审核";
                            break;
                        case 4:
                        case 13:
                            txt = "待局长审核";
                            break;
                        case 10:
                            txt = "待销假";
                            break;
                        case 20:
                            txt = "已销假";
                            //销假后，"销假"按钮不可见
                            back.setVisibility(View.INVISIBLE);
                            break;
                    }

                    // Only indexes 1 to length-1 are matched, so a type of 0 or outside the array
                    // leaves text empty; for example, offworkType 2 picks type[2].
                    String[] type = getResources().getStringArray(R.array.leaveTypeTxt1);
                    for (int i = 1; i < type.length; i++) {
                        if (bean.offworkType == i) {
                            text = type[i];
                        }
                    }
                    // Title is "[status]" + formatted creation date + leave type + fixed suffix;
                    // an empty createDatetime just drops the date part.
                    holder.setText(R.id.id_tv_name, String.format("[%s]%s%s%s", txt, !TextUtils.isEmpty(bean.createDatetime) ? XtDateUtils.dateTodate(bean.createDatetime) : "", text, "请假申请"));

                    // Rejected drafts and every status other than 1 and 10 hide the button. A
                    // plain draft gets a submit action and status 10 gets a close-leave action,
                    // both through upload, with the flag choosing the endpoint.
                    if (bean.status == 1 && !TextUtils.isEmpty(bean.auditContent)) {
                        back.setVisibility(View.INVISIBLE);
                    } else if (bean.status == 1) {
                        back.setText("提交");
                        back.setVisibility(View.VISIBLE);
                        // The listener is set again on each bind so a recycled button fires for
                        // this row's id, not the previous row's.
                        back.setOnClickListener(view -> {
                            upload(back, String.valueOf(bean.id), true);
                        });
                    } else if (bean.status == 10) {
                        back.setText("销假");
                        back.setVisibility(View.VISIBLE);
                        back.setOnClickListener(view -> {
                            upload(back, String.valueOf(bean.id), false);
                        });
                    } else {
                        back.setText("");
                        back.setVisibility(View.INVISIBLE);
                    }

                    holder.setVisible(R.id.nameTxt1, true);
                    if (!TextUtils.isEmpty(bean.createUserName)) {
                        holder.setText(R.id.nameTxt1, "申请人：" + bean.createUserName);
                    } else {
                        holder.setText(R.id.nameTxt1, "申请人：");
                    }
                    holder.setVisible(R.id.leaveDayTxt, true);
                    if (bean.days > 0) {
                        float day = bean.days;
                        // Drops a ".0" tail: days 2.0 becomes "2.0", splits to ["2","0"], and
                        // shows "2"; 1.5 keeps "1.5". Zero or negative days shows only the label.
                        String[] days = String.valueOf(day).split("\\.");
                        holder.setText(R.id.leaveDayTxt, "请假天数：" + (days[1].equals("0") ? days[0] : day) + "天");
                    } else {
                        holder.setText(R.id.leaveDayTxt, "请假天数：");
                    }

                    if (!TextUtils.isEmpty(bean.beginDate)) {
                        holder.setText(R.id.startNameTxt, "开始时间：" + bean.beginDate);
                    } else {
                        holder.setText(R.id.startNameTxt, "开始时间：");
                    }
                    holder.setVisible(R.id.endNameTxt, true);
                    if (!TextUtils.isEmpty(bean.endDate)) {
                        holder.setText(R.id.endNameTxt, "结束时间：" + bean.endDate);
                    } else {
                        holder.setText(R.id.endNameTxt, "结束时间：");
                    }

                    TextView applyDateTxt = holder.getView(R.id.applyDateTxt);
                    TextView backTxt = holder.getView(R.id.backTxt);
                    // The rejection reason is shown only next to an applicant reason; with no
                    // applicant reason both lines are gone, even when audit text exists.
                    if (!TextUtils.isEmpty(bean.reason) && !TextUtils.isEmpty(bean.auditContent)) {
                        applyDateTxt.setVisibility(View.VISIBLE);
                        applyDateTxt.setText("申请理由：" + bean.reason);
                        backTxt.setVisibility(View.VISIBLE);
                        backTxt.setText("驳回理由：" + bean.auditContent);
                    } else if (!TextUtils.isEmpty(bean.reason) && TextUtils.isEmpty(bean.auditContent)) {
                        applyDateTxt.setVisibility(View.VISIBLE);
                        applyDateTxt.setText("申请理由：" + bean.reason);
                        backTxt.setVisibility(View.GONE);
                    } else {
                        applyDateTxt.setVisibility(View.GONE);
                        backTxt.setVisibility(View.GONE);
                    }

                } else if (bean.isOffWork == 1 || bean.isOffWork == 2) {
                    //考勤申请列表
                    //审核状态 1：待提交 2：待审核 10：审核通过

                    switch (bean.workOffsetStatus) {
                        // Attendance status maps to draft (1), pending (2) and approved (10);
                        // other values leave txt empty.
                        case 1:
                            txt = "待提交";
                            break;
                        case 2:
                            txt = "待审核";
                            break;
                        case 10:
                            txt = "审核通过";
                            break;
                    }

                    String date = "";
                    if (!TextUtils.isEmpty(bean.workDate)) {
                        date = XtDateUtils.dateTodate1(bean.workDate);
                    }
                    boolean isLeaveEarly = false;
                    // timeLine "PM" marks an early leave and any other value a late arrival. The
                    // chosen text is later compared with the late-arrival label in
                    // clearLaterEndReq and cancelReq to pick start or end fields.
                    if (bean.timeLine.equals("PM")) {
                        isLeaveEarly = true;
                        text = "下班早退";
                    } else {
                        text = "上班迟到";
                    }

                    holder.setText(R.id.id_tv_name, String.format("[%s]%s%s%s", txt, date, text, "申请"));

                    TextView back = holder.getView(R.id.back);
                    back.setVisibility(View.VISIBLE); // 复用的请假行可能把按钮隐藏了
                    String name = "";
                    //判断是上班还是下班
                    if (bean.workTimeHs != null && bean.workTimeHs.length() > 0) {
                        name = isLeaveEarly ? "消早退" : "消迟到";
                    } else if (bean.workOffsetStatus == 1) {
                        name = "消缺卡";
                    }
                    //判断状态
                    String finalName = name;
                    String finalText = text;
                    if (bean.workOffsetStatus == 1) {
                        back.setText("重新提交");
                        // The dialog's callback receives the entered reason s and resubmits it for
                        // this row's date and half of the day through clearLaterEndReq.
                        back.setOnClickListener(view -> {
                            //自定义弹框
                            new ClockedDialog(getActivity(), getActivity(), finalName, bean.workDate, finalText, s -> clearLaterEndReq(bean.id, bean.workOffsetStatus, finalText, finalName, bean.workDate, s, back)).show();
                        });
                    } else if (bean.workOffsetStatus == 2) {
                        back.setText("撤回");
                        back.setOnClickListener(view -> {
                            // Withdraw sends this row's id and current status (2) to the server.
                            cancelReq(bean.id, bean.workOffsetStatus, finalText, back, finalName, bean.workDate);
                        });
                    } else if (bean.workOffsetStatus == 10) {
                        back.setText("");
                        // Clearing the listener keeps a recycled button from firing an earlier
                        // row's action.
                        back.setOnClickListener(null);
                    }

                    holder.setVisible(R.id.nameTxt1, true);
                    holder.setVisible(R.id.leaveDayTxt, false);
                    if (!TextUtils.isEmpty(bean.userName)) {
                        holder.setText(R.id.nameTxt1, "申请人：" + bean.userName);
                    } else {
                        holder.setText(R.id.nameTxt1, "申请人：");
                    }
                    // Audit text for the matching half of the day (end for early leave, start for
                    // late arrival) replaces the applicant's reason, but only when an applicant
                    // reason exists.
                    if (isLeaveEarly) {
                        if (!TextUtils.isEmpty(bean.workOffsetReason) && !TextUtils.isEmpty(bean.endWorkOffsetAuditContent)) {
                            holder.setText(R.id.startNameTxt, "理由：" + bean.endWorkOffsetAuditContent);
                        } else if (!TextUtils.isEmpty(bean.workOffsetReason) && TextUtils.isEmpty(bean.endWorkOffsetAuditContent)) {
                            holder.setText(R.id.startNameTxt, "理由：" + bean.workOffsetReason);
                        } else {
                            holder.setText(R.id.startNameTxt, "理由：");
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.workOffsetReason) && !TextUtils.isEmpty(bean.startWorkOffsetAuditContent)) {
                            holder.setText(R.id.startNameTxt, "理由：" + bean.startWorkOffsetAuditContent);
                        } else if (!TextUtils.isEmpty(bean.workOffsetReason) && TextUtils.isEmpty(bean.startWorkOffsetAuditContent)) {
                            holder.setText(R.id.startNameTxt, "理由：" + bean.workOffsetReason);
                        } else {
                            holder.setText(R.id.startNameTxt, "理由：");
                        }
                    }
                    // Leave-only views are hidden here, since the recycled holder may still show
                    // them from a leave row.
                    holder.setVisible(R.id.endNameTxt, false);
                    holder.setVisible(R.id.applyDateTxt, false);
                    holder.setGone(R.id.backTxt, false);
                }
                // Department line is bound for both row kinds, outside the branch.
                if (!TextUtils.isEmpty(bean.departmentName)) {
                    holder.setText(R.id.departmentTxt, "部门：" + bean.departmentName);
                } else {
                    holder.setText(R.id.departmentTxt, "部门：");
                }
            }
        };
        recycView.setLayoutManager(new LinearLayoutManager(context));
        recycView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        // Load-more moves to the next page before fetching; the chained attendance fetch uses the
        // same currPage, so both lists advance together.
        mAdapter.setOnLoadMoreListener(() -> {
            currPage++;
            getDataFromNet();
        }, recycView);
    }

    /**
     * Sends a new attendance-correction reason for workDate. The reason goes into the start field
     * for a late arrival and the end field for an early leave, and id and workOffsetStatus are
     * kept only to rewire the button.
     */
    private void clearLaterEndReq(int id, int workOffsetStatus, String text, String name, String workDate, String s, TextView back) {
        SubmitKpiReq req = new SubmitKpiReq();
        req.workDate = workDate;
        if (text.equals("上班迟到")) {
            req.startWorkOffsetReason = s;
        } else {
            req.endWorkOffsetReason = s;
        }
        HttpManager.instance().submitKpiReq(context, req, new HttpCallBack<SubmitKpiReq, ResultBean>() {
            @Override
            public void onStart(SubmitKpiReq requestBean) {
                showLoading();
            }

            @Override
            public void onResult(SubmitKpiReq requestBean, ResultBean respData) {
                if (respData != null) {
                    // The button is switched to withdraw right away, bound to the same row data,
                    // before the page-1 reload rebinds the list.
                    if (respData.result) {
                        back.setText("撤回");
                        back.setOnClickListener(view -> {
                            cancelReq(id, workOffsetStatus, text, back, name, workDate);
                        });
                        currPage = 1;
                        getDataFromNet();
                    } else {
                        showToast("未找到要撤回的考勤申请");
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(SubmitKpiReq requestBean, String errorCode, String errorMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(SubmitKpiReq requestBean) {
                dismissLoading();
            }
        });
    }

    //撤回
    private void cancelReq(int id, int workOffsetStatus, String text, TextView back, String name, String workDate) {
        // Withdraws an attendance request by id; the status is sent in the start or end field,
        // chosen by the same late-arrival text check as clearLaterEndReq.
        CancelReq req = new CancelReq();
        req.id = id;
        if (text.equals("上班迟到")) {
            req.startWorkOffsetStatus = workOffsetStatus;
        } else {
            req.endWorkOffsetStatus = workOffsetStatus;
        }
        HttpManager.instance().cancelReq(context, req, new HttpCallBack<CancelReq, ResultBean>() {
            @Override
            public void onStart(CancelReq requestBean) {
                showLoading();
            }

            @Override
            public void onResult(CancelReq requestBean, ResultBean respData) {
                // A non-null response reloads from page 1 whether or not the withdraw succeeded;
                // only success swaps the button back to resubmit.
                if (respData != null) {
                    if (respData.result) {
                        back.setText("重新提交");
                        back.setOnClickListener(view -> new ClockedDialog(getActivity(), getActivity(), name, workDate, text, s -> clearLaterEndReq(id, workOffsetStatus, text, name, workDate, s, back)).show());
                    }
                    currPage = 1;
                    getDataFromNet();
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(CancelReq requestBean, String errorCode, String errorMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(CancelReq requestBean) {
                dismissLoading();
            }
        });
    }

    //获取请假申请
    @Override
    protected void getDataFromNet() {
        // Fetches one page of leave rows; its onFinish then starts the attendance fetch for the
        // same page.
        OffWorkReq req = new OffWorkReq();
        super.logFilterInfo(req._URL);
        req.sord = "asc";
        // Keyword is empty with no filter; queryMonth is set only when a filter exists and is left
        // untouched otherwise.
        req.keyword = mFilterBean == null ? "" : mFilterBean.getKeyword();
        if (mFilterBean != null) {
            String year = mFilterBean.getQueryYear();
            String month = mFilterBean.getQueryMonth();
            // Builds "year-month", filling a missing half from the current date: with only a year
            // set, the month is the current two-digit month; with neither set, it is the current
            // "yyyy-MM".
            if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
                req.queryMonth = year + "-" + month;
            } else if (!TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
                req.queryMonth = year + "-" + TimeUtils.getNowString(new SimpleDateFormat("MM", Locale.getDefault()));
            } else if (TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
                req.queryMonth = TimeUtils.getNowString(new SimpleDateFormat("yyyy", Locale.getDefault())) + "-" + month;
            } else if (TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
                req.queryMonth = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM", Locale.getDefault()));
            }
        }
        req.page = currPage;
        req.rows = PAGE_SIZE;
        HttpManager.instance().clocked(context, req, new HttpCallBack<OffWorkReq, OffWork>() {
            @Override
            public void onStart(OffWorkReq requestBean) {
                // The loading indicator shows only when the list is empty or there is no swipe
                // layout, so reloading over shown rows does not cover them.
                if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
                    showLoading();
                }
            }

            @Override
            public void onResult(OffWorkReq requestBean, OffWork respData) {
                if (respData != null && respData.rows != null) {
                    ArrayList<OffWork.RowsBean> rows = respData.rows;
                    int size = rows.size();
                    // Marks every leave row 0 so convert takes the leave branch.
                    for (int i = 0; i < size; i++) {
                        rows.get(i).isOffWork = 0;
                    }
                    // On page 1 the whole list is cleared, including attendance rows from the last
                    // load; later pages append.
                    if (requestBean.page == 1) {
                        mItems.clear();
                    }
                    mItems.addAll(respData.rows);
                    mAdapter.notifyDataSetChanged();
                    // A full page means another page may exist; a shorter one ends load-more for
                    // now, though the attendance fetch may reopen it.
                    hasMoreData = respData.rows.size() == PAGE_SIZE;
                    if (hasMoreData) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    // An empty list shows the no-data status view and leaves the loading indicator
                    // to onFinish.
                    if (mItems.size() == 0) {
                        showStatusLayout("暂无相关数据!", true);
                    } else {
                        showStatusLayout("SUCCESS", false);
                        dismissLoading();
                    }
                } else {
                    showStatusLayout("", true);
                    dismissLoading();
                }
            }

            @Override
            public void onFail(OffWorkReq requestBean, String errorCode, String errorMsg) {
                showStatusLayout(errorMsg, true);
                dismissLoading();
            }

            @Override
            public void onFinish(OffWorkReq requestBean) {
                // Chains the attendance fetch after the leave fetch so both kinds fill the same
                // page before the next load-more.
                auditUserReq();
                dismissLoading();
            }
        });
    }

    //获取考勤申请
    protected void auditUserReq() {
        // Fetches the same page of attendance rows and merges them into mItems after the leave
        // rows.
        auditUserReq req = new auditUserReq();
        super.logFilterInfo("/v0/s/kpi/audit_for_user");
        req.sord = "asc";
        // Keyword is always empty for attendance; with no filter queryMonth is sent empty, not the
        // current month.
        req.keyword = "";
        if (mFilterBean == null) {
            req.queryMonth = "";
        } else {
            String year = mFilterBean.getQueryYear();
            String month = mFilterBean.getQueryMonth();
            if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
                req.queryMonth = year + "-" + month;
            } else if (!TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
                req.queryMonth = year + "-" + TimeUtils.getNowString(new SimpleDateFormat("MM", Locale.getDefault()));
            } else if (TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
                req.queryMonth = TimeUtils.getNowString(new SimpleDateFormat("yyyy", Locale.getDefault())) + "-" + month;
            } else if (TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
                req.queryMonth = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM", Locale.getDefault()));
            }
        }
        req.page = currPage;
        req.rows = PAGE_SIZE;
        HttpManager.instance().auditUserReq(context, req, new HttpCallBack<auditUserReq, OffWork>() {
            @Override
            public void onStart(auditUserReq requestBean) {
                if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
                    showLoading();
                }
            }

            @Override
            public void onResult(auditUserReq requestBean, OffWork respData) {
                if (respData != null && respData.rows != null) {
                    ArrayList<OffWork.RowsBean> rows = respData.rows;
                    int size = rows.size();
                    //考勤申请标记为2
                    for (int i = 0; i < size; i++) {
                        // Marks every attendance row 2 so convert takes the attendance branch and
                        // later page-1 loads can find and remove them.
                        rows.get(i).isOffWork = 2;
                    }
                    // Walks backward so removing an item does not shift the indexes still to be
                    // visited; removal happens only on page 1, where later pages just append.
                    for (int i = mItems.size() - 1; i >= 0; i--) {
                        if (mItems.get(i).isOffWork == 2) {
                            if (requestBean.page == 1) {
                                mItems.remove(i);
                            }
                        }
                    }
                    mItems.addAll(respData.rows);
                    mAdapter.notifyDataSetChanged();
                    hasMoreData = hasMoreData || respData.rows.size() == PAGE_SIZE; // 请假列表还有下一页时也继续加载
                    if (hasMoreData) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    // Empty after merging means neither fetch returned rows for this load.
                    if (mItems.size() == 0) {
                        showStatusLayout("暂无相关数据!", true);
                    } else {
                        showStatusLayout("SUCCESS", false);
                        dismissLoading();
                    }
                } else {
                    showStatusLayout("", true);
                    dismissLoading();
                }
            }

            @Override
            public void onFail(auditUserReq requestBean, String errorCode, String errorMsg) {
                showStatusLayout(errorMsg, true);
                dismissLoading();
            }

            @Override
            public void onFinish(auditUserReq requestBean) {
                dismissLoading();
            }
        });
    }

    //提交
    private void upload(TextView back, String id, boolean isUpload) {
        // Posts the leave id to one of two endpoints: submitting a draft when isUpload is true,
        // closing an approved leave otherwise.
        UploadReq req = new UploadReq();
        req._URL = isUpload ? "/v0/s/kpi/offwork/audit/upload" : "/v0/s/kpi/offwork/audit/upload_xj";
        // The id is sent as a string in localTempIds.
        req.localTempIds = id;
        HttpManager.instance().upload(context, req, new HttpCallBack<UploadReq, ResultBean>() {
            @Override
            public void onStart(UploadReq requestBean) {
                showLoading();
            }

            @Override
            public void onResult(UploadReq requestBean, ResultBean respData) {
                if (respData != null) {
                    if (respData.result) {
                        showToast("请假成功");
                        // The button text is updated at once, before the page-1 reload rebinds the
                        // row with its new status.
                        if (isUpload) {
                            back.setText("");
                        } else {
                            back.setText("已销假");
                        }
                        currPage = 1;
                        getDataFromNet();
                    } else {
                        showToast("请假失败");
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(UploadReq requestBean, String errorCode, String errorMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(UploadReq requestBean) {
                dismissLoading();
            }
        });
    }
}
