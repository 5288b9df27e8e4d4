/*
 * Drives the meeting expense reply form. On start it checks the row it was passed, hands it to the
 * base screen, sets up views and defaults and loads that row's data from the server by id. Item
 * clicks are routed by view id to the base class's pickers and inputs, and the two buttons go to
 * onSave. onSave validates the form, copies the chosen values, cost lines and attachments into the
 * shared req object and posts it; on success it either submits the reply for audit or closes the
 * screen.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseOutDetailActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.reply.HyfReplySaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_meeting_reply)
public class MeetingOutDetailActivity extends BaseOutDetailActivity {

    private static final String CURR_TITLE = "会议申请明细";

    /**
     * Filled from the "BaseRowBean" extra before init runs; it stays null if the launcher supplied
     * none.
     */
    @Extra("BaseRowBean")
    public ApplyRowBean mRowBean;

    @AfterViews
    void init() {
        // Without a row there is no id to load or save, since getDataFromNet and onSave both read
        // mRowBean.getId(), so the screen ends through finishOnError.
        if (mRowBean == null) {
            finishOnError();
            return;
        }
        // The row goes to the base before views, title and defaults are set up. The query comes
        // last and is keyed by the row id as a string, e.g. id 42 is sent as "42".
        setApplyRowBean(mRowBean);
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
        // 查询数据
        getDataFromNet(String.valueOf(mRowBean.getId()));
    }

    @Click(value = {R.id.applyDateItem, R.id.departmentItem, R.id.budgetItem, R.id.econSubjectItem,
            R.id.meetTypeItem, R.id.payCompanyItem, R.id.costDetailItem,
            R.id.accessoryItem,
            R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v) {
        // Ids not listed fall through and do nothing. costDetailItem opens cost input with
        // argument 0. saveBtn only saves, while saveSubmitBtn saves and then submits.
        switch (v.getId()) {
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.meetTypeItem:
                selectMeetingType();
                break;
            case R.id.costDetailItem:
                inputCostDetail(0);
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.econSubjectItem:
                econSubjectItem();
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
        }
    }

    /**
     * One request object is reused for every save. A field set only under a condition, such as
     * subject or company, keeps its value from an earlier save when that choice is now null.
     */
    private HyfReplySaveReq req = new HyfReplySaveReq();

    @Override
    protected void onSave(final boolean autoSubmit) {
        // Returns before roleDept, budgetChose or mMeetingType are used below, because
        // checkFormVal rejects a null in any of them. Subject and company are not checked there,
        // hence their own null guards.
        if (!checkFormVal()) {
            return;
        }
        req.setType(TypeManager.TYPE_APPLY_HYF);
        req.setId(String.valueOf(mRowBean.getId()));
        req.setDepartmentId(String.valueOf(roleDept.id));

        if (subjectChose != null) {
            req.setSubjectParentId(String.valueOf(subjectChose.parentId));
            req.setSubjectId(String.valueOf(subjectChose.id));
            req.setSubjectName(subjectChose.name);
        }

        if (budgetChose != null) {
            req.setBudgetId(String.valueOf(budgetChose.id));
            req.setBudgetName(budgetChose.name);
        }
        if (companyChose != null) {
            req.setCompanyId(Integer.toString(companyChose.id));
        }

        req.setCostDate(applyDateTxt.getText().toString());
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");
        req.setContent(contentEdit.getText().toString());
        // An empty people-count field is sent as "0"; otherwise the text goes as typed, e.g. "12".
        req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));
        req.setCostConditions(mMeetingType.condition);

        // Each cost input becomes one detail line carrying its id, standard code, name and real
        // price as the amount. An empty cost list sends an empty list, not null.
        List<ExpendCostDetail> details = new ArrayList<>();
        for (CostInputResponse ci : costInputDetailList) {
            ExpendCostDetail detail = new ExpendCostDetail();
            detail.setId(String.valueOf(ci.getId()));
            detail.setStandardCode(ci.getCode());
            detail.setStandardName(ci.getName());
            detail.setAmount(String.valueOf(ci.getRealPrice()));
            details.add(detail);
        }
        req.setExpendReplyDetails(details);

        // Attachments are reset to a fresh list on every save, so an entry from an earlier attempt
        // is never sent twice.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        // All uploaded files go into a single Attachment entry. Its count and children come from
        // convertAttachment, and its accessUrl is the first file's.
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> objs = convertAttachment();
            if (objs != null && objs.size() > 0) {
                attachment.childrenCount = objs.size();
                attachment.childAttachments = objs;
                req.setAttacount(String.valueOf(objs.size()));

                attachment.accessUrl = objs.get(0).accessUrl;

                // Joins the file URLs with a trailing comma, e.g. files a and b give "a,b,".
                StringBuilder childrensBud = new StringBuilder();
                for (UploadRes.Obj obj : objs) {
                    childrensBud.append(obj.fileUrl);
                    childrensBud.append(",");
                }
                attachment.childrens = childrensBud.toString();
            }
            // Set even when convertAttachment returns null or empty. In that case the entry is
            // added with no children, and attacount keeps whatever req held before.
            attachment.bizCode = bizCode;
            attachment.name = "附件";
            attachment.isUpdate = 1;

            req.getAttachments().add(attachment);
        }

        // showLoading in onStart and dismissLoading in onFinish bracket the request.
        HttpManager.instance().hyfReplySave(context, req, new HttpCallBack<HyfReplySaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(HyfReplySaveReq request) {
                showLoading();
            }

            @Override
            public void onResult(HyfReplySaveReq request, BaseSaveResponse response) {
                // With autoSubmit the screen stays open and the submit step starts with the same
                // row id. A plain save shows a toast and closes through killMySelf(true). A false
                // result shows the server's msg instead.
                if (response.result == true) {
                    if (autoSubmit) {
                        submitReplyAudit(String.valueOf(mRowBean.getId()));
                    } else {
                        showToast("保存成功");
                        killMySelf(true);
                    }
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(HyfReplySaveReq request, String errCode, String message) {
                // Falls back to a generic retry message when the failure carries no text.
                if (TextUtils.isEmpty(message)) {
                    showToast("保存失败，请稍后重试。");
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish(HyfReplySaveReq request) {
                dismissLoading();
            }
        });
    }

    @Override
    protected boolean checkFormVal() {
        // Checks run in order and stop at the first gap, so only one toast shows; e.g. with
        // neither department nor budget chosen, only the department prompt appears.
        if (roleDept == null) {
            showToast("请选择部门");
            return false;
        } else if (budgetChose == null) {
            showToast("请选择预算");
            return false;
        } else if (TextUtils.isEmpty(applyDateTxt.getText())) {
            showToast("请选择申请日期");
            return false;
        } else if (mMeetingType == null) {
            showToast("请选择会议类型");
            return false;
        }
        return true;
    }
}
