/*
 * Shows one contract's details for approval. init fills the text fields from the ContractRowBean
 * in the intent, adds an audit menu when the row's status and the user's permission allow it, and
 * loads the contract's attachments. The menu opens an AuditDialog whose callbacks either approve
 * (audit) or reject with a reason (auditBack). Each of these sends a request through HttpManager
 * and, on any server reply, closes the screen and posts an AutoRefreshEvent. Attachments fetched
 * by getAttachmentList are expanded into mAttachmentUploadList, which openAttachmentActivity later
 * hands to UploadImgActivity in read-only mode.
 */
package com.jalrelia.afic.ui.contract;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.ContractRowBean;
import com.jalrelia.afic.http.req.comm.AttachmentDetailReq;
import com.jalrelia.afic.http.req.cost.ContractAuditReq;
import com.jalrelia.afic.http.req.cost.ContractBackReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.ui.comm.UploadImgActivity;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.AuditDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 合同明细审批
 */
@EActivity(R.layout.activity_contract)
public class ContractDetailActivity extends BaseActivity implements  AuditDialog.Callback {
    private static final String CURR_TITLE = "合同明细";

    //单据信息
    @Extra("BaseRowBean")
    public ContractRowBean mRowBean;

    @ViewById(R.id.contractDept)
    TextView contractDept;
    @ViewById(R.id.contractBudget)
    TextView contractBudget;
    @ViewById(R.id.contractName)
    TextView contractName;
    @ViewById(R.id.contractAmount)
    TextView contractAmount;
    @ViewById(R.id.contractCom)
    TextView contractCom;
    @ViewById(R.id.contractDate)
    TextView contractDate;
    @ViewById(R.id.accessoryTxt)
    TextView accessoryTxt;

    /**
     * Business code used in three places: the attachment query, each expanded attachment entry,
     * and the viewer intent.
     */
    private String bizCode = "contract";
    /**
     * Appended to by getAttachmentList's callback and read by openAttachmentActivity; this class
     * never clears it.
     */
    protected ArrayList<AttachmentUploadBean> mAttachmentUploadList = new ArrayList<>();

    /**
     * When isrefresh is true, posts an AutoRefreshEvent on the default EventBus before finishing;
     * false just closes the screen.
     */
    public void killMySelf(boolean isrefresh) {
        if (isrefresh) {
            EventBus.getDefault().post(new AutoRefreshEvent());
        }
        super.finish();
    }

    @AfterViews
    void init() {
        // Bails out before initViews because setDefaultValue, canAudit and the attachment request
        // all dereference mRowBean.
        if (mRowBean == null) {
            finishOnError();
            return;
        }
        super.initViews();
        setTitle(CURR_TITLE);

        setDefaultValue();
        canAudit();
        // The id is sent as a string; for example, id 57 becomes bizId "57".
        getAttachmentList(String.valueOf(mRowBean.getId()));
    }

    @Click({R.id.accessoryItem})
    public void onClick(View v) {

        // Only accessoryItem is bound through @Click, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
        }
    }

    /**
     * 查看附件
     */
    protected void openAttachmentActivity() {
        Intent intent = new Intent(context, UploadImgActivity.class);
        // The viewer opens read-only and gets the same bizCode that was used for the query.
        intent.putExtra("readOnly", true);
        intent.putExtra("bizCode", bizCode);
        // The Obj of each bean is copied into a fresh AttachmentUploadBean, and beans whose
        // getObj() is null are dropped.
        if (mAttachmentUploadList != null) {
            List<UploadRes.Obj> attachments = new ArrayList<>();

            if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
                for (AttachmentUploadBean uploadBean : mAttachmentUploadList) {
                    UploadRes.Obj childObj = uploadBean.getObj();

                    if (childObj != null) {
                        attachments.add(childObj);
                    }
                }
            }

            // The data extra is added only when at least one attachment is left, so with none the
            // viewer receives no data key at all.
            if (attachments.size() > 0) {
                ArrayList<AttachmentUploadBean> data = new ArrayList<>();

                for (UploadRes.Obj attachmentObj : attachments) {
                    data.add(new AttachmentUploadBean(attachmentObj));
                }

                intent.putExtra("data", data);
            }
        }
        startActivity(intent);
    }

    /**
     * 获取合同附件列表
     * @param bizId
     */
    private void getAttachmentList(String bizId) {
        AttachmentDetailReq req = new AttachmentDetailReq();
        req.setBizCode(bizCode);
        req.setBizId(bizId);

        HttpManager.instance().attachmentList(context, req, new HttpCallBack<AttachmentDetailReq, List<UploadRes.Obj>>() {
            @Override
            public void onStart(AttachmentDetailReq request) {
                showLoading();
            }

            @Override
            public void onResult(AttachmentDetailReq request, List<UploadRes.Obj> attachments) {
                // A null or empty response leaves both the list and the count text untouched.
                if (attachments != null && attachments.size() > 0) {
                    try {
                        JLogUtil.d("getAttachmentList --> " + JSON.toJSONString(attachments));

                        int size = 0;
                        for (UploadRes.Obj attachmentObj : attachments) {
                            // Entries with an empty childrens string add nothing to the list or to
                            // the count.
                            if (TextUtils.isEmpty(attachmentObj.childrens)) {
                                continue;
                            }

                            // Each comma-separated childrens item becomes its own attachment. Its
                            // name, originName and fileUrl are that item, while mimeType,
                            // accessUrl and memo are copied from the parent entry. For example,
                            // "a.jpg,b.jpg" gives two entries and a count of 2. String.split drops
                            // trailing empty items, so "a.jpg," counts 1, but the empty middle
                            // item in "a,,b" is counted and added.
                            String[] childArray = attachmentObj.childrens.split(",");

                            for (String children : childArray) {
                                UploadRes.Obj obj = new UploadRes.Obj();
                                // Every expanded entry gets the same fixed id, bizId, status and
                                // parentId values, whichever parent it came from.
                                obj.id = -1;
                                obj.bizCode = bizCode;
                                obj.bizId = 0;
                                obj.status = "1";
                                obj.name = children;
                                obj.originName = children;
                                obj.fileUrl = children;
                                obj.mimeType = attachmentObj.mimeType;
                                obj.accessUrl = attachmentObj.accessUrl;
                                obj.memo = attachmentObj.memo;
                                obj.parentId = -2;

                                mAttachmentUploadList.add(new AttachmentUploadBean(obj));
                            }
                            size += childArray.length;

                        }

                        if (accessoryTxt != null) {
                            // The count is the total number of expanded items across all parents.
                            // An exception part-way through jumps to the catch, keeping the items
                            // already added but leaving the count text unchanged.
                            accessoryTxt.setText(String.format("%s张", size));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(AttachmentDetailReq request, String code, String msg) {
                // Falls back to a fixed message when the server sends none.
                ContractDetailActivity.this.showToast(TextUtils.isEmpty(msg) ? "附件加载失败，请稍后重试。" : msg);
            }

            @Override
            public void onFinish(AttachmentDetailReq request) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onMenuBtnClick(View v, int index) {
        // Only the audit item reacts, and canAudit adds that item only when approval is allowed.
        if (index == MenuConstant.MENU_AUDIT) {
            showAuditDialog();
        }
    }

    /**
     * 审核
     */
    private void showAuditDialog() {
        // This activity is passed in as the callback, so the dialog's pass and reject actions
        // arrive in onAuditPass and onAuditBack.
        final AuditDialog d = new AuditDialog(this, this);
        d.show();

        Handler dialogHandler = new Handler();
        // After 300 ms, the window flags that block focus and the input method are cleared and the
        // soft keyboard is requested; if getWindow returns null, only the keyboard call runs.
        dialogHandler.postDelayed(() -> {
            Window window = d.getWindow();
            if (window != null) {
                /*清除FLAG*/
                int flag = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                window.clearFlags(flag);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            KeyboardUtils.showSoftInput(ContractDetailActivity.this);
        }, 300);
    }

    /**
     * 判断：当前用户是否可审核
     */
    private void canAudit() {
        // The menu is added only when the row's status equals 2 and the permission check passes;
        // otherwise the screen has no audit action.
        if (mRowBean.getStatus() == 2 && AuthPermissionManager.canAuditContract()) {
            this.setRightMenu(MenuConstant.MENU_AUDIT);
        }
    }

    /**
     *  设置默认值
     */
    private void setDefaultValue() {
        contractDept.setText(mRowBean.getDepartmentName());
        contractBudget.setText(mRowBean.getBudgetName());
        contractName.setText(mRowBean.getName());
        // The amount is shown as-is between a currency sign and a unit; for example, 1200.5 reads
        // "¥ 1200.5元".
        contractAmount.setText(String.format("¥ %s元", mRowBean.getAmount()));
        contractCom.setText(mRowBean.getCompanyName());
        contractDate.setText(mRowBean.getSignedDate());
    }

    @Override
    public void onAuditPass() {
        audit();
    }

    @Override
    public void onAuditBack(String content) {
        auditBack(content);
    }

    /**
     * 审核通过
     */
    protected void audit() {
        ContractAuditReq req = new ContractAuditReq();
        // The approval request carries only this row's id, as a string, in localTempIds.
        req.localTempIds = String.valueOf(mRowBean.getId());

        HttpManager.instance().contractAudit(context, req, new HttpCallBack<ContractAuditReq, BaseSaveResponse>() {
            @Override
            public void onStart(ContractAuditReq request) {
                showLoading();
            }

            @Override
            public void onResult(ContractAuditReq request,
                                 BaseSaveResponse data) {
                // Any server reply, successful or not, shows a toast and then closes the screen
                // with a refresh event; onFail only shows a toast and leaves the screen open.
                if (data.result) {
                    ContractDetailActivity.this.showToast("审批成功");
                } else {
                    ContractDetailActivity.this.showToast(data.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(ContractAuditReq request, String code,
                               String msg) {
                if (TextUtils.isEmpty(msg)) {
                    ContractDetailActivity.this.showToast("审批失败，请稍后重试。");
                } else {
                    ContractDetailActivity.this.showToast(msg);
                }

            }

            @Override
            public void onFinish(ContractAuditReq request) {
                dismissLoading();
            }
        });
    }

    /**
     * 驳回
     */
    protected void auditBack(String memo) {
        ContractBackReq req = new ContractBackReq();
        // back is set to 1, the reason text combines the logged-in user's name with the memo typed
        // in the dialog, and ids holds only this row's id.
        req.back = 1;
        req.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(),memo);
        req.ids = new ArrayList<>();
        req.ids.add(String.valueOf(mRowBean.getId()));

        HttpManager.instance().contractBack(context, req, new HttpCallBack<ContractBackReq, BaseSaveResponse>() {
            @Override
            public void onStart(ContractBackReq request) {
                showLoading();
            }

            @Override
            public void onResult(ContractBackReq request,
                                 BaseSaveResponse data) {
                if (data.result) {
                    ContractDetailActivity.this.showToast("驳回申请成功");
                } else {
                    ContractDetailActivity.this.showToast(data.msg);
                }
                // As with approval, either kind of server reply closes the screen and posts
                // AutoRefreshEvent.
                killMySelf(true);
            }

            @Override
            public void onFail(ContractBackReq request, String code,
                               String msg) {
                if (TextUtils.isEmpty(msg)) {
                    ContractDetailActivity.this.showToast("驳回申请失败，请稍后重试。");
                } else {
                    ContractDetailActivity.this.showToast(msg);
                }
            }

            @Override
            public void onFinish(ContractBackReq request) {
                dismissLoading();
            }
        });
    }
}
