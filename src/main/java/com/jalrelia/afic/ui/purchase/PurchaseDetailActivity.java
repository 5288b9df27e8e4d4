/*
 * Shows one purchase request passed in as an extra, fills in its fields, counts its attachments,
 * and lets a permitted user approve or reject it. init drives startup: it stops if the row is
 * missing, then starts two independent network calls. One of them may enable the audit menu, and
 * the other fills mAttachmentUploadList and the attachment count. The audit menu opens
 * AuditDialog, whose callbacks go to audit or auditBack. Both send a request keyed by the row id
 * and close the screen through killMySelf, which tells other screens to refresh. Tapping the
 * attachment row opens a read-only image viewer, and tapping the item row opens
 * PurchaseItemActivity.
 */
package com.jalrelia.afic.ui.purchase;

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
import com.jalrelia.afic.http.bean.row.PurchaseRowBean;
import com.jalrelia.afic.http.req.comm.AttachmentDetailReq;
import com.jalrelia.afic.http.req.comm.FlowConfigReq;
import com.jalrelia.afic.http.req.cost.PurchaseAuditReq;
import com.jalrelia.afic.http.req.cost.PurchaseBackReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.FlowConfigRes;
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

@EActivity(R.layout.activity_purchase)
public class PurchaseDetailActivity extends BaseActivity implements AuditDialog.Callback{

    private static final String CURR_TITLE = "采购详情";

    /**
     * Filled only by getAttachmentList, with one entry per URL split out of a server record, and
     * read by openAttachmentActivity. Entries are appended and never removed here, so the list
     * holds the results of the single load that init starts.
     */
    protected ArrayList<AttachmentUploadBean> mAttachmentUploadList = new ArrayList<>();

    /**
     * Injected from the intent extra under the key "BaseRowBean". It stays null when the extra is
     * absent, and init checks for that before anything else reads it.
     */
    @Extra("BaseRowBean")
    PurchaseRowBean mRowBean;

    @ViewById(R.id.purchaseDeptTxt)
    TextView purchaseDept;

    @ViewById(R.id.projectNameTxt)
    TextView projectName;

    @ViewById(R.id.surveyPriceOneTxt)
    TextView surveyPriceOne;

    @ViewById(R.id.surveyPriceTwoTxt)
    TextView surveyPriceTwo;

    @ViewById(R.id.surveyPriceThreeTxt)
    TextView surveyPriceThree;

    @ViewById(R.id.responsiblePersonNameTxt)
    TextView responsiblePersonName;

    @ViewById(R.id.applyDateTxt)
    TextView applyDate;

    @ViewById(R.id.accessoryTxt)
    TextView accessory;

    @ViewById(R.id.purchaseItemCountTxt)
    TextView purchaseItemCount;

    /**
     * Business code sent with the attachment query and also passed to the image viewer, so both
     * refer to attachments under the same code.
     */
    private String bizCode = "purchase";

    @AfterViews
    void init() {
        // Every later step dereferences mRowBean, so a missing row ends the screen before any view
        // is filled or any request is sent.
        if (mRowBean == null) {
            finishOnError();
            return;
        }

        super.initViews();
        setTitle(CURR_TITLE);
        // canAudit and getAttachmentList are both asynchronous and touch separate state. Their
        // results can arrive in either order, and neither waits for the other.
        canAudit();
        setDefaultValue();
        getAttachmentList(String.valueOf(mRowBean.getId()));
    }

    @Click({R.id.accessoryItem, R.id.purchaseItem})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accessoryItem) {
            openAttachmentActivity();
        } else if (id == R.id.purchaseItem) {
            openPurchaseItemsActivity();
        }
    }

    protected void openPurchaseItemsActivity(){
        Intent intent = new Intent(context, PurchaseItemActivity.class);
        // The id is sent as a string because PurchaseItemActivity reads it back with
        // getStringExtra("bizId").
        intent.putExtra("bizId", String.valueOf(mRowBean.getId()));
        startActivity(intent);
    }

    protected void openAttachmentActivity() {
        Intent intent = new Intent(context, UploadImgActivity.class);
        // readOnly and bizCode tell the viewer to display, not edit, the attachments filed under
        // this business code.
        intent.putExtra("readOnly", true);
        intent.putExtra("bizCode", bizCode);

        if (mAttachmentUploadList != null) {
            List<UploadRes.Obj> attachmentUploadedList = new ArrayList<>();
            if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
                for (AttachmentUploadBean uploadBean : mAttachmentUploadList) {
                    // Beans without an uploaded object are dropped. For example, three beans of
                    // which one returns null from getObj give two viewer entries.
                    UploadRes.Obj attachmentUploaded = uploadBean.getObj();
                    if (attachmentUploaded != null) {
                        attachmentUploadedList.add(attachmentUploaded);
                    }
                }
            }

            if (attachmentUploadedList.size() > 0) {
                // Each object is wrapped in a new AttachmentUploadBean, so the viewer receives
                // bean instances distinct from those held in mAttachmentUploadList.
                ArrayList<AttachmentUploadBean> attachmentUploadBeans = new ArrayList<>();
                for (UploadRes.Obj u : attachmentUploadedList) {
                    AttachmentUploadBean uploadBean = new AttachmentUploadBean(u);
                    attachmentUploadBeans.add(uploadBean);
                }
                // The data extra is set only when at least one attachment exists. With none, the
                // viewer starts with no data extra at all.
                intent.putExtra("data", attachmentUploadBeans);
            }
        }
        startActivity(intent);
    }

    /**
     * Asks the server for the audit flow of PURCHASE records at this station and at the row's
     * status. The menu appears only when the returned flow equals the row's status and the user
     * holds the purchase audit permission. A failure or a mismatch leaves the menu hidden.
     */
    private void canAudit() {
        FlowConfigReq flowConfigReq = new FlowConfigReq();
        flowConfigReq.stationId = SharedUtils.getStationId();
        flowConfigReq.code = "PURCHASE";
        flowConfigReq.status = mRowBean.getStatus();
        HttpManager.instance().flowConfig(context, flowConfigReq, new HttpCallBack<FlowConfigReq, FlowConfigRes>() {

            @Override
            public void onStart(FlowConfigReq request) {

            }

            @Override
            public void onResult(FlowConfigReq request, FlowConfigRes response) {
                if (mRowBean.getStatus() == response.flow) {
                    if (AuthPermissionManager.canAuditPurchase()) {
                        // MENU_AUDIT is the value that onMenuBtnClick matches to open the audit
                        // dialog.
                        setRightMenu(MenuConstant.MENU_AUDIT);
                    }
                }
            }

            @Override
            public void onFinish(FlowConfigReq request) {

            }

            @Override
            public void onFail(FlowConfigReq request, String error, String msg) {

            }
        });
    }

    private void setDefaultValue() {
        purchaseDept.setText(mRowBean.getDepartmentName());
        projectName.setText(mRowBean.getProjectName());
        // Each price gets a currency sign and unit, so 120 becomes "¥ 120元". Because the value
        // goes through %s, a null price prints as "null".
        surveyPriceOne.setText(String.format("¥ %s元", mRowBean.getSurveyPriceOne()));
        surveyPriceTwo.setText(String.format("¥ %s元", mRowBean.getSurveyPriceTwo()));
        surveyPriceThree.setText(String.format("¥ %s元", mRowBean.getSurveyPriceThree()));
        responsiblePersonName.setText(mRowBean.getResponsiblePersonName());
        applyDate.setText(mRowBean.getApplyDate());
        purchaseItemCount.setText(String.format("%s条", mRowBean.getChildrenCount()));
    }

    /**
     * Loads the attachment records for the row and expands them. Each record's childrens field
     * holds comma-separated URLs, and every URL becomes its own entry with id -1, parentId -2, and
     * the record's mime type, access URL and memo. Records with empty childrens are skipped and
     * not counted.
     */
    private void getAttachmentList(String bizId) {
        AttachmentDetailReq request = new AttachmentDetailReq();
        request.setBizCode(bizCode);
        request.setBizId(bizId);

        HttpManager.instance().attachmentList(context, request, new HttpCallBack<AttachmentDetailReq, List<UploadRes.Obj>>() {
            @Override
            public void onStart(AttachmentDetailReq request) {
                showLoading();
            }

            @Override
            public void onResult(AttachmentDetailReq request, List<UploadRes.Obj> response) {
                if (response != null && response.size() > 0) {
                    try {
                        JLogUtil.d("getAttachmentList --> " + JSON.toJSONString(response));
                        // Running total of URLs across all records. For example, records with
                        // childrens "a,b" and "c", plus one with empty childrens, give three
                        // entries and the label "3张".
                        int size = 0;
                        for (UploadRes.Obj item : response) {

                            if (TextUtils.isEmpty(item.childrens)) {
                                continue;
                            }
                            String[] differentSizeImgUrls = item.childrens.split(",");
                            for (String differentSizeImgUrl : differentSizeImgUrls) {
                                UploadRes.Obj attachmentUploaded = new UploadRes.Obj();
                                attachmentUploaded.id = -1;
                                attachmentUploaded.bizCode = bizCode;
                                attachmentUploaded.bizId = 0;
                                attachmentUploaded.status = "1";
                                attachmentUploaded.name = differentSizeImgUrl;
                                attachmentUploaded.originName = differentSizeImgUrl;
                                attachmentUploaded.fileUrl = differentSizeImgUrl;
                                attachmentUploaded.mimeType = item.mimeType;
                                attachmentUploaded.accessUrl = item.accessUrl;
                                attachmentUploaded.memo = item.memo;
                                attachmentUploaded.parentId = -2;
                                AttachmentUploadBean childrenAttachmentUploadBean = new AttachmentUploadBean(attachmentUploaded);
                                mAttachmentUploadList.add(childrenAttachmentUploadBean);
                            }
                            size += differentSizeImgUrls.length;
                        }

                        // The label is set only after the loop, so a null or empty response leaves
                        // it unchanged.
                        if (accessory != null) {
                            accessory.setText(String.format("%s张", size));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish(AttachmentDetailReq request) {
                dismissLoading();
            }

            @Override
            public void onFail(AttachmentDetailReq request, String error, String msg) {

            }
        });

    }

    /**
     * Sends an approval for this row's id. Any response shows either a success toast or the
     * server's message, then closes the screen via killMySelf(true), whether result is true or
     * false. A network failure keeps the screen open and shows msg, or a default retry text when
     * msg is empty.
     */
    protected void audit(){
        PurchaseAuditReq request = new PurchaseAuditReq();
        request.localTempIds = String.valueOf(mRowBean.getId());
        HttpManager.instance().purchaseAudit(context, request,
                new HttpCallBack<PurchaseAuditReq, BaseSaveResponse>() {

                    @Override
                    public void onStart(PurchaseAuditReq request) {
                        showLoading();
                    }

                    @Override
                    public void onResult(PurchaseAuditReq request, BaseSaveResponse response) {
                        if (response.result) {
                            showToast("审批成功");
                        } else {
                            showToast(response.msg);
                        }
                        killMySelf(true);
                    }

                    @Override
                    public void onFinish(PurchaseAuditReq request) {
                        dismissLoading();
                    }

                    @Override
                    public void onFail(PurchaseAuditReq request, String error, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            showToast("审批失败，请稍后重试。");
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Sends a rejection for this single row with back set to 1 and an audit text built from the
     * logged-in user's name and the reason. For example, name "X" and reason "too high" give
     * "被X驳回，理由：too high". Response and failure handling match audit.
     */
    protected void auditBack(String reason){
        PurchaseBackReq request = new PurchaseBackReq();
        request.back = 1;
        request.auditContent = String.format("被%s驳回，理由：%s",
                SharedUtils.getLogin().getName(),
                reason);
        request.ids = new ArrayList<>();
        request.ids.add(String.valueOf(mRowBean.getId()));

        HttpManager.instance().purchaseBack(context, request, new HttpCallBack<PurchaseBackReq, BaseSaveResponse>() {
            @Override
            public void onStart(PurchaseBackReq request) {
                showLoading();
            }

            @Override
            public void onResult(PurchaseBackReq request, BaseSaveResponse response) {
                if (response.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFinish(PurchaseBackReq request) {
                dismissLoading();
            }

            @Override
            public void onFail(PurchaseBackReq request, String error, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }
        });
    }


    /**
     * Posts AutoRefreshEvent only when isSuccess is true, so subscribers can reload, and then
     * finishes. Both current callers pass true.
     */
    public void killMySelf(boolean isSuccess) {
        if (isSuccess) {
            EventBus.getDefault().post(new AutoRefreshEvent());
        }
        super.finish();
    }

    private void showAuditDialog() {
        // Passing this activity as the callback routes the dialog's choice to onAuditPass or
        // onAuditBack.
        AuditDialog dialog = new AuditDialog(this, this);

        dialog.show();

        // let the dialog take input focus and bring up the soft keyboard
        new Handler().postDelayed(() -> {
            // Runs 300 ms after show() on a Handler bound to the calling thread's looper. If the
            // window is still null, only showSoftInput is attempted.
            Window window = dialog.getWindow();
            if (window != null) {

                // Clearing these two flags lets the dialog window take focus and receive input
                // from the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            KeyboardUtils.showSoftInput(this);
        }, 300);
    }

    @Override
    protected void onMenuBtnClick(View v, int type) {
        // Only MENU_AUDIT, the menu that canAudit enables, has an action; other types are ignored.
        switch (type){
            case MenuConstant.MENU_AUDIT:
                showAuditDialog();
                break;

        }
    }

    @Override
    public void onAuditPass() {
        this.audit();
    }

    @Override
    public void onAuditBack(String reason) {
        this.auditBack(reason);
    }
}
