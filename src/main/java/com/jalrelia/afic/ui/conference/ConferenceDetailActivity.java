/*
 * Shows one conference passed in as an extra: its header details, its list of issues, and a drawer
 * catalog of the same issues. It also lets the user check in and vote on each issue. On start it
 * fills the header and builds both adapters over the shared mItems list. It then loads the issues
 * and tries a silent check-in. Voting stays blocked until a check-in succeeds or the
 * already-checked menu is tapped. Each issue load restores cached votes from SharedPreferences and
 * fetches every issue's attachments, and a CountDownLatch wait on a background thread repaints the
 * list when those calls end. Votes go from IssueVoteDialog's callback to the server and are cached
 * on success or rolled back to the cached state on failure.
 */
package com.jalrelia.afic.ui.conference;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JColors;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.SharedPreferencesUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.AttachmentDetailReq;
import com.jalrelia.afic.http.req.conference.ConferenceCheckinReq;
import com.jalrelia.afic.http.req.conference.ConferenceDetailReq;
import com.jalrelia.afic.http.req.conference.ConferenceIssueConfirmReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.conference.ConferenceDetailResponse;
import com.jalrelia.afic.http.res.conference.ConferenceRowBean;
import com.jalrelia.afic.ui.comm.UploadImgActivity;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.IssueVoteDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_conference_detail)
public class ConferenceDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, IssueVoteDialog.Callback {

    private static final String CURR_TITLE = "会议详情";

    @ViewById(R.id.conferenceName)
    TextView conferenceName;
    @ViewById(R.id.conferenceDate)
    TextView conferenceDate;
    @ViewById(R.id.conferenceStatus)
    TextView conferenceStatus;
    @ViewById(R.id.conferenceStatusLine)
    View conferenceStatusLine;
    @ViewById(R.id.creatorName)
    TextView creatorName;
    @ViewById(R.id.memoTxt)
    TextView memoTxt;
    @ViewById(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @ViewById(R.id.id_swipe_common)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.id_rv_issue_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.emptyIssueView)
    TextView emptyIssueView;
    @ViewById(R.id.catalogBtn)
    TextView catalogBtn;

    /**
     * Required input: init() finishes the activity when it is absent, and every request built here
     * reads its id.
     */
    @Extra("ConferenceRowBean")
    ConferenceRowBean mConferenceRowBean;

    /**
     * Both adapters wrap the same mItems list, so index n in the catalog is the same issue as
     * index n in the main list; the catalog click relies on this.
     */
    private CommonRecyclerAdapter<ConferenceDetailResponse> mAdapter;//项目列表

    private CommonRecyclerAdapter<ConferenceDetailResponse> mCatalogAdapter;//目录列表
    /**
     * Replaced on each non-empty issue load with a count equal to the number of issues; each
     * attachment request captures the latch that is current when it starts.
     */
    private CountDownLatch countDownLatch;

    /**
     * Set by a successful check-in or by tapping the menu while it shows the checked state; while
     * false, the vote button shows a toast instead of opening the dialog.
     */
    private boolean hasChecked = false;
    /**
     * Taken from the conference's getOpenIssue() == 1 in init(); decides whether each issue row
     * shows its vote button and split line.
     */
    private boolean openIssue = false;

    /**
     * Never reassigned, only cleared and refilled, which keeps both adapters pointing at the same
     * contents.
     */
    private List<ConferenceDetailResponse> mItems = new ArrayList<>();

    @Override
    protected void onMenuBtnClick(View v, int menuId) {
        // A manual check-in (autoCheckIn false) reports success and a false server result with
        // toasts.
        if (menuId == MenuConstant.MENU_CHECKIN) {
            checkIn(false);
        } else if (menuId == MenuConstant.MENU_CHECKED) {
            showToast("已签到,无需再签到.");
            // Tapping the checked menu also unlocks voting, besides repeating that check-in is
            // already done.
            hasChecked = true;
        }
    }

    @AfterViews
    void init() {
        // Without the conference bean nothing here can build a request, so the activity closes
        // before any view setup.
        if (mConferenceRowBean == null) {
            showToast("内部数据错误");
            finish();
            return;
        }
        super.initViews();
        setTitle(CURR_TITLE);
        setRightMenu(MenuConstant.MENU_CHECKIN);

        mSwipeRefreshLayout.setColorSchemeColors(JColors.colorPrimary, JColors.red);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //是否开放表决
        openIssue = mConferenceRowBean.getOpenIssue() == 1;

        // The adapters must exist before getIssueList(), because its onResult calls setNewData and
        // notifyDataSetChanged on both.
        initConferenceInfo();
        initAdapter();
        initCatalogAdapter();

        getIssueList();
        // Silent check-in: success switches the menu and unlocks voting, and a false result shows
        // nothing, but a request failure still toasts through onFail.
        checkIn(true);

        // Locked closed, the drawer can't be swiped open; catalogBtn and drawerLayoutMenu still
        // open and close it in code, which DrawerLayout allows under this lock mode.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Click({R.id.catalogBtn, R.id.drawerLayoutMenu, R.id.emptyIssueView})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.catalogBtn:
                mDrawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.drawerLayoutMenu:
                mDrawerLayout.closeDrawer(GravityCompat.END);
                break;
            // The empty-state text doubles as a retry button for loading issues.
            case R.id.emptyIssueView:
                getIssueList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open catalog drawer and leaves the activity only when the drawer is
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    private void initCatalogAdapter() {
        RecyclerView catalogRecyclerView = findViewById(R.id.id_rv_catalog);
        mCatalogAdapter = new CommonRecyclerAdapter<ConferenceDetailResponse>(R.layout.item_conference_catalog, mItems) {
            @Override
            protected void convert(final BaseViewHolder holder, ConferenceDetailResponse item) {
                // Rank and name are joined with a dot, e.g. rank 3 and name "Budget" give
                // "3.Budget".
                holder.setText(R.id.issueName,String.format("%s.%s",item.getRank(),item.getName()));

                // Only vote types -1 to 2 set the label, color and icon; any other value sets none
                // of them, so the row keeps whatever its view last showed.
                switch (item.getVoteType()) {
                    case -1:
                        holder.setText(R.id.voteTypeName, "未表决");
                        holder.setTextColor(R.id.voteTypeName, JColors.colorPrimary);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_edit);
                        break;
                    case 0:
                        holder.setText(R.id.voteTypeName, "已放弃");
                        holder.setTextColor(R.id.voteTypeName, JColors.colorPrimary);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_edit);
                        break;
                    case 1:
                        holder.setText(R.id.voteTypeName, "同意");
                        holder.setTextColor(R.id.voteTypeName, JColors.greenDark);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_agree);
                        break;
                    case 2:
                        holder.setText(R.id.voteTypeName, "不同意");
                        holder.setTextColor(R.id.voteTypeName, JColors.red);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_forbidden);
                        break;
                }
                // getAdapterPosition() is negative when the holder has no bound position, so such
                // clicks are ignored. Because the lists share data, the same index scrolls the
                // main list to that issue.
                holder.getView(R.id.itemView).setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        mRecyclerView.scrollToPosition(position);
                        mDrawerLayout.closeDrawer(GravityCompat.END);
                    }
                });
            }
        };
        catalogRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        catalogRecyclerView.setAdapter(mCatalogAdapter);
    }

    private void initAdapter() {
        mAdapter = new CommonRecyclerAdapter<ConferenceDetailResponse>(R.layout.item_conference_issue, mItems) {
            @Override
            protected void convert(final BaseViewHolder holder, ConferenceDetailResponse item) {
                // BaseViewHolder.setGone shows the view when the flag is true and hides it as GONE
                // otherwise, so the vote controls appear only when voting is open.
                holder.setGone(R.id.voteBtn, openIssue);
                holder.setGone(R.id.voteSplitLine, openIssue);
                holder.setText(R.id.issueName,String.format("%s.%s",item.getRank(),item.getName()));
                holder.setText(R.id.typeName, String.format("议题类型：%s", item.getTypeName()));
                holder.setText(R.id.voteContent, String.format("说明：%s", item.getVoteContent()));
                // The explanation text is hidden when the issue has no vote content.
                holder.setGone(R.id.voteContent, !TextUtils.isEmpty(item.getVoteContent()));

                // Attachments arrive asynchronously from getAttachmentList, so a row may first
                // bind with zero and a disabled button, then show e.g. "附件(2)" after the latch
                // thread rebinds it.
                int size = item.getAttachmentList().size();
                if (size == 0) {
                    holder.setText(R.id.viewAttachBtn, "无附件");
                    holder.getView(R.id.viewAttachBtn).setEnabled(false);
                } else {
                    holder.setText(R.id.viewAttachBtn, String.format("附件(%s)",
                            size
                    ));
                    holder.getView(R.id.viewAttachBtn).setEnabled(true);
                }

                // Same mapping as the catalog, but the explanation text also takes the vote color.
                switch (item.getVoteType()) {
                    case -1:
                        holder.setText(R.id.voteTypeName, "请对议题进行表决");
                        holder.setTextColor(R.id.voteTypeName, JColors.colorPrimary);
                        holder.setTextColor(R.id.voteContent, JColors.colorPrimary);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_edit);
                        break;
                    case 0:
                        holder.setText(R.id.voteTypeName, "已放弃表决");
                        holder.setTextColor(R.id.voteTypeName, JColors.colorPrimary);
                        holder.setTextColor(R.id.voteContent, JColors.colorPrimary);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_edit);
                        break;
                    case 1:
                        holder.setText(R.id.voteTypeName, "同意议题");
                        holder.setTextColor(R.id.voteTypeName, JColors.greenDark);
                        holder.setTextColor(R.id.voteContent, JColors.greenDark);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_agree);
                        break;
                    case 2:
                        holder.setText(R.id.voteTypeName, "不同意议题");
                        holder.setTextColor(R.id.voteTypeName, JColors.red);
                        holder.setTextColor(R.id.voteContent, JColors.red);
                        holder.setImageResource(R.id.voteTypeIcon, R.mipmap.ic_forbidden);
                        break;
                }

                // The item is looked up by the holder's current position rather than the bound
                // item, so a recycled holder acts on the issue it now shows.
                holder.getView(R.id.viewAttachBtn).setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        previewAttachment(mItems.get(position));
                    }
                });

                holder.getView(R.id.voteBtn).setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        // Voting requires a completed check-in; hasChecked is set by checkIn() or
                        // the checked menu.
                        if (!hasChecked) {
                            showToast("您还没有签到哦，请先签到。");
                            return;
                        }
                        showAuditDialog(mItems.get(position));
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetches one issue's attachments, using bizCode "conference" and the issue id as bizId, and
     * rebuilds item's attachment list in place from the result.
     */
    private void getAttachmentList(ConferenceDetailResponse item) {
        AttachmentDetailReq attachmentDetailReq = new AttachmentDetailReq();
        attachmentDetailReq.setBizCode("conference");
        attachmentDetailReq.setBizId(String.valueOf(item.getIssueId()));
        final CountDownLatch latch = countDownLatch;//本次加载的计数，之前未完成的请求不计入
        HttpManager.instance().attachmentList(context, attachmentDetailReq, new HttpCallBack<AttachmentDetailReq,
                List<UploadRes.Obj>>() {
            @Override
            public void onStart(AttachmentDetailReq req) {

            }

            @Override
            public void onResult(AttachmentDetailReq attachmentDetailReq, List<UploadRes.Obj> res) {
                // A null or empty response leaves the existing attachment list untouched; the list
                // is cleared only when there is data to replace it.
                if (res != null && res.size() > 0) {
                    try {
                        JLogUtil.d("getAttachmentList --> " + JSON.toJSONString(res));
                        item.getAttachmentList().clear();
                        for (UploadRes.Obj obj : res) {
                            // Each returned record carries a comma-separated childrens string, and
                            // each entry becomes its own attachment, e.g. "a1,b2" yields two
                            // entries named a1 and b2. Records with empty childrens add nothing.
                            if (TextUtils.isEmpty(obj.childrens))
                                continue;
                            for (String childId : obj.childrens.split(",")) {
                                UploadRes.Obj itemObj = new UploadRes.Obj();
                                itemObj.id = -1;
                                itemObj.bizCode = "conference";
                                itemObj.bizId = 0;
                                itemObj.status = "1";
                                itemObj.name = childId;
                                itemObj.originName = childId;
                                // The child id is used as name, original name and file URL alike,
                                // while the MIME type and memo come from the parent record.
                                itemObj.fileUrl = childId;
                                itemObj.mimeType = obj.mimeType;
                                // For conferences whose flag is 1, a non-empty localUrl is
                                // preferred over accessUrl; otherwise accessUrl is always used.
                                if (mConferenceRowBean.getFlag() == 1) {
                                    if (!TextUtils.isEmpty(obj.localUrl)) {
                                        itemObj.accessUrl = obj.localUrl;
                                    } else {
                                        itemObj.accessUrl = obj.accessUrl;
                                    }
                                } else {
                                    itemObj.accessUrl = obj.accessUrl;
                                }
                                itemObj.memo = obj.memo;
                                itemObj.parentId = -2;
                                AttachmentUploadBean childBean = new AttachmentUploadBean(itemObj);
                                item.getAttachmentList().add(childBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(AttachmentDetailReq attachmentDetailReq, String errorCode, String errorMsg) {
                showToast(TextUtils.isEmpty(errorMsg) ? "附件加载失败" : errorMsg);
            }

            @Override
            public void onFinish(AttachmentDetailReq attachmentDetailReq) {
                // Counts down the latch captured at request time, not the field, so a request from
                // an earlier load can't count toward a newer load's latch.
                latch.countDown();
            }
        });
    }

    /**
     * Opens UploadImgActivity on this issue's attachments with readOnly and bizCode extras and the
     * list under "data".
     */
    private void previewAttachment(ConferenceDetailResponse item) {
        ArrayList<AttachmentUploadBean> attachmentList = item.getAttachmentList();
        // An issue with no attachments shows a toast instead of opening the viewer.
        if (attachmentList.size() == 0) {
            showToast("没有附件");
            return;
        }

        Intent intent = new Intent(context, UploadImgActivity.class);
        intent.putExtra("readOnly", true);
        intent.putExtra("bizCode", "conference");
        List<UploadRes.Obj> arr = new ArrayList<>();
        // Beans without an underlying Obj are skipped, so the viewer receives only real records.
        for (AttachmentUploadBean bean : attachmentList) {
            UploadRes.Obj obj = bean.getObj();
            if (obj != null) {
                arr.add(obj);
            }
        }

        // Each record is wrapped in a new AttachmentUploadBean for the extra rather than passing
        // the issue's own list.
        ArrayList<AttachmentUploadBean> data = new ArrayList<>();
        for (UploadRes.Obj obj : arr) {
            data.add(new AttachmentUploadBean(obj));
        }
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Loads the conference's issues, using its id as parentId, and then starts the cache restore
     * and attachment loading for each issue.
     */
    private void getIssueList() {
        ConferenceDetailReq req = new ConferenceDetailReq();
        req.parentId = mConferenceRowBean.getId();
        HttpManager.instance().conferenceDetail(
                ConferenceDetailActivity.this,
                req, new HttpCallBack<ConferenceDetailReq, List<ConferenceDetailResponse>>() {
                    @Override
                    public void onStart(ConferenceDetailReq conferenceDetailReq) {
                        // The full-screen loader appears only when there is nothing on screen; a
                        // refresh with data shows only the swipe spinner.
                        if (mItems == null || mItems.size() == 0) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onResult(ConferenceDetailReq req, List<ConferenceDetailResponse> res) {
                        if (res != null && res.size() != 0) {
                            emptyIssueView.setVisibility(View.GONE);
                            // The list is refilled in place, not replaced, so both adapters keep
                            // sharing the same contents.
                            mItems.clear();
                            mItems.addAll(res);
                            mAdapter.setNewData(mItems);
                            mCatalogAdapter.setNewData(mItems);
                            // The latch holds one count per issue, e.g. 4 issues give a count of
                            // 4, and each getAttachmentList call releases one count when it
                            // finishes.
                            countDownLatch = new CountDownLatch(mItems.size());
                            for (ConferenceDetailResponse item : mItems) {
                                //从缓存获取
                                String voteResultJsonStr = SharedPreferencesUtil.getString(ConferenceDetailActivity.this, getCacheKey(item.getId()), "");
                                if (!TextUtils.isEmpty(voteResultJsonStr)) {
                                    ConferenceDetailResponse cacheItem = JSON.parseObject(voteResultJsonStr,
                                            ConferenceDetailResponse.class);
                                    item.setVoteType(cacheItem.getVoteType());
                                    item.setVoteContent(cacheItem.getVoteContent());
                                }

                                getAttachmentList(item);
                            }
                            // await blocks, so it runs off the UI thread. It returns when all
                            // counts are released or after 10 seconds, and in either case the main
                            // list rebinds on the UI thread to show attachment counts.
                            Thread thread = new Thread(() -> {
                                try {
                                    countDownLatch.await(10, TimeUnit.SECONDS);
                                    runOnUiThread(() -> {
                                        mAdapter.notifyDataSetChanged();
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            });
                            thread.start();
                        } else {
                            // An empty result shows the tappable empty view only when nothing is
                            // listed; otherwise the old issues stay and a toast reports no data.
                            if (mItems == null || mItems.size() == 0) {
                                emptyIssueView.setVisibility(View.VISIBLE);
                                emptyIssueView.setText("暂无议题，点击刷新。");
                            }
                            else {
                                showToast("未获取到数据");
                            }
                        }
                    }

                    @Override
                    public void onFail(ConferenceDetailReq req, String errorCode, String errorMsg) {
                        // A failure shows a toast, and it shows the tappable empty view only when
                        // nothing is listed yet.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "议题加载失败";
                        }
                        showToast(errorMsg);

                        if (mItems == null || mItems.size() == 0) {
                            emptyIssueView.setVisibility(View.VISIBLE);
                            emptyIssueView.setText(String.format("%s，点击刷新。", errorMsg));
                        }
                    }

                    @Override
                    public void onFinish(ConferenceDetailReq conferenceDetailReq) {
                        // The overridden dismissLoading also stops the swipe spinner, whichever
                        // loader was shown.
                        dismissLoading();
                        // Slides the catalog button from its current horizontal offset back to 0
                        // over 200 ms after each load.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(
                                catalogBtn,
                                "translationX",
                                catalogBtn.getTranslationX(),
                                0);
                        animator.setDuration(200);
                        animator.start();
                    }
                }
        );
    }

    /**
     * Fills the header from the conference bean; it is called once from init().
     */
    private void initConferenceInfo() {
        conferenceName.setText(mConferenceRowBean.getName());
        conferenceDate.setText(String.format("会议时间：%s %s",
                mConferenceRowBean.getConfDate(), mConferenceRowBean.getConfTime()));
        creatorName.setText(String.format("发起人：%s", mConferenceRowBean.getCreateUserName()));

        // Status "1" and "2" get their own label and color; any other value falls to the gray
        // unknown state.
        switch (mConferenceRowBean.getStatus()) {
            case "1":
                conferenceStatus.setText("● 预览中");
                conferenceStatusLine.setBackgroundColor(JColors.yellowDark);
                conferenceStatus.setTextColor(JColors.yellowDark);
                break;
            case "2":
                conferenceStatus.setText("● 进行中");
                conferenceStatusLine.setBackgroundColor(JColors.green);
                conferenceStatus.setTextColor(JColors.green);
                break;
            default:
                conferenceStatus.setText("● 未知状态");
                conferenceStatusLine.setBackgroundColor(JColors.gray);
                conferenceStatus.setTextColor(JColors.gray);
                break;
        }

        // The memo row is hidden when the conference has no memo.
        if (!TextUtils.isEmpty(mConferenceRowBean.getMemo())) {
            memoTxt.setVisibility(View.VISIBLE);
            memoTxt.setText(String.format("备注：%s", mConferenceRowBean.getMemo()));
        } else {
            memoTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        getIssueList();
    }

    @Override
    public void dismissLoading() {
        // The null check lets dismissLoading run even when the swipe layout is not bound.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.dismissLoading();
    }

    /**
     * Opens the vote dialog for one issue, with this activity as its callback, so the result comes
     * back through onVoteResult.
     */
    private void showAuditDialog(ConferenceDetailResponse item) {
        IssueVoteDialog dialog = new IssueVoteDialog(ConferenceDetailActivity.this, this);
        dialog.setConferenceDetailResponse(item);
        dialog.show();

        // Runs 300 ms after show(), when the dialog is on screen, then forces its window to accept
        // focus and the keyboard.
        new Handler().postDelayed(() -> {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window
                // take focus and talk to the input method; SOFT_INPUT_STATE_VISIBLE asks for the
                // keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            KeyboardUtils.showSoftInput(ConferenceDetailActivity.this);
        }, 300);
    }

    @Override
    public void onVoteResult(ConferenceDetailResponse item) {
        submitVote(item);
    }

    private String getCacheKey(int issueId) {
        // The key is scoped to the logged-in user and the issue's id, e.g. user 42 and issue 7
        // give "KEY_ISSUE_VOTE_UID_42_1_IID_7", so each user keeps separate cached votes.
        return "KEY_ISSUE_VOTE_UID_" + SharedUtils.getLogin().getUserId() + "_" + "1" + "_IID_" + issueId;
    }

    /**
     * Checks the user into this conference; autoCheckIn only decides whether success and a false
     * server result are announced.
     */
    private void checkIn(boolean autoCheckIn) {
        ConferenceCheckinReq req = new ConferenceCheckinReq();
        req.conferenceId = mConferenceRowBean.getId();
        HttpManager.instance().conferenceCheckIn(this, req, new HttpCallBack<ConferenceCheckinReq, BaseSaveResponse>() {
            @Override
            public void onStart(ConferenceCheckinReq req) {

            }

            @Override
            public void onResult(ConferenceCheckinReq req, BaseSaveResponse response) {
                // On success the menu switches to the checked state and voting is unlocked,
                // whether the check-in was automatic or manual.
                if (response.result) {
                    if (!autoCheckIn) {
                        showToast("签到成功");
                    }
                    setRightMenu(MenuConstant.MENU_CHECKED);
                    hasChecked = true;
                } else {
                    if (!autoCheckIn) {
                        // A manual check-in routes a false result through onFail, so the server
                        // message or the default text is toasted.
                        onFail(req, "", response.msg);
                    }
                }
            }

            @Override
            public void onFail(ConferenceCheckinReq req, String errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "签到失败";
                }
                showToast(errorMsg);
            }

            @Override
            public void onFinish(ConferenceCheckinReq req) {

            }
        });
    }

    /**
     * Sends one vote for an issue, caches the whole item locally on success, and on failure
     * restores the issue's vote fields from that cache.
     */
    private void submitVote(ConferenceDetailResponse item) {
        ConferenceIssueConfirmReq req = new ConferenceIssueConfirmReq();
        req.conferenceId = mConferenceRowBean.getId();
        // The request uses getIssueId(), while the cache key uses getId(), the same key
        // getIssueList reads back.
        req.issueId = item.getIssueId();
        req.status = item.getVoteType();
        req.memo = item.getVoteContent();

        HttpManager.instance().conferenceIssueConfirm(this, req, new HttpCallBack<ConferenceIssueConfirmReq, BaseSaveResponse>() {
            @Override
            public void onStart(ConferenceIssueConfirmReq req) {
                showLoading("正在提交表决内容...");
            }

            @Override
            public void onResult(ConferenceIssueConfirmReq req, BaseSaveResponse response) {
                if (response.result) {
                    showToast("表决成功");
                    //保存到本地
                    SharedPreferencesUtil.setParam(ConferenceDetailActivity.this, getCacheKey(item.getId()), JSON.toJSONString(item));
                    // Both lists are repainted because each shows the vote label, color and icon.
                    mAdapter.notifyDataSetChanged();
                    mCatalogAdapter.notifyDataSetChanged();
                } else {
                    // A false result goes through onFail, so it also triggers the rollback and the
                    // error toast.
                    onFail(req, "", response.msg);
                }
            }

            @Override
            public void onFail(ConferenceIssueConfirmReq req, String errorCode, String errorMsg) {
                //未表决成功：恢复为本地保存的表决
                ConferenceDetailResponse saved = JSON.parseObject(SharedPreferencesUtil.getString(ConferenceDetailActivity.this,
                        getCacheKey(item.getId()), "{}"), ConferenceDetailResponse.class);
                // Rolls the vote fields back to the last cached vote; with no cache, "{}" parses
                // to a bean whose fields keep their defaults.
                item.setVoteType(saved.getVoteType());
                item.setVoteContent(saved.getVoteContent());
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "提交表决内容失败";
                }
                showToast(errorMsg);
            }

            @Override
            public void onFinish(ConferenceIssueConfirmReq req) {
                // dismissLoading also stops the swipe spinner.
                dismissLoading();
            }
        });
    }
}
