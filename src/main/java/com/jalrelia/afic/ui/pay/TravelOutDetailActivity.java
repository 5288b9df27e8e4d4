/*
 * Shows and edits one application row passed in by the caller, closing at once when no row was
 * given. Otherwise it hands the row to the inherited form, sets up views, title and defaults, and
 * loads server data for the row's id. Taps on form items go through one click switch to the
 * inherited pickers. Both save buttons enter onSave, which validates the form, copies every
 * selection, text field, traveller, cost line and attachment into one shared request, and posts
 * it. The reply either closes the screen, goes on to an audit submission, or shows the server's
 * message.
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
import com.jalrelia.afic.http.req.reply.ClfReplySaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.comm.UserChoseRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

//出差申请
@EActivity(R.layout.activity_business_trip)
public class TravelOutDetailActivity extends BaseOutDetailActivity {
    /**
     * Passed to setTitle in init after the inherited view setup has run.
     */
    private static final String CURR_TITLE = "出差申请明细";

    /**
     * Read from the intent extra keyed "BaseRowBean"; null when the screen is opened without that
     * extra, which init treats as an error.
     */
    @Extra("BaseRowBean") public ApplyRowBean mRowBean;

    /**
     * One request object serves every save on this screen, so a field that a later save skips
     * keeps the value an earlier save put there.
     */
    ClfReplySaveReq req = new ClfReplySaveReq();

    /**
     * Runs once the views are bound. The row id goes to the data load as text, so id 42 is
     * requested as "42".
     */
    @AfterViews
    void init() {
        // Every later step reads the row, so the screen closes before any of them can run on null.
        if (mRowBean == null) {
            finishOnError();
            return;
        }

        setApplyRowBean(mRowBean);
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
        getDataFromNet(String.valueOf(mRowBean.getId()));
    }


    @Click({R.id.applyDateItem, R.id.accessoryItem, R.id.budgetItem, R.id.costDetailItem,
            R.id.departmentItem, R.id.destinationItem, R.id.endDateItem, R.id.payCompanyItem,
            R.id.saveBtn, R.id.saveSubmitBtn, R.id.startDateItem, R.id.togetherPersonItem,
            R.id.tripModeItem, R.id.vehicleItem})
    public void onClick(View v) {
        // Each id in the Click list has its own case here. The costDetailItem case passes 2 to
        // inputCostDetail.
        switch (v.getId()) {
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.costDetailItem:
                inputCostDetail(2);
                break;
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.destinationItem:
                destinationItem();
                break;
            case R.id.endDateItem:
                endDateItem();
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;
            case R.id.startDateItem:
                startDateItem();
                break;
            case R.id.togetherPersonItem:
                togetherPersonItem();
                break;
            case R.id.tripModeItem:
                tripModeItem();
                break;
            case R.id.vehicleItem:
                vehicleItem();
                break;
            // The two buttons differ only in the flag: false closes the screen after saving, true
            // goes on to submit for audit.
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
        }
    }

    @Override
    protected void onSave(final boolean autoSubmit) {
        // Failing validation returns before any request field is written, so the previous contents
        // stay untouched.
        if (!checkFormVal()) {
            return;
        }

        req.setType(TypeManager.TYPE_APPLY_CLF);

        req.setId(String.valueOf(mRowBean.getId()));
        // roleDept cannot be null here, because checkFormVal rejects that case.
        req.setDepartmentId(String.valueOf(roleDept.id));

        // Subject is optional. When it is null, the subject fields keep whatever an earlier save
        // set on the shared request.
        if (subjectChose != null) {
            req.setSubjectParentId(String.valueOf(subjectChose.parentId));
            req.setSubjectId(String.valueOf(subjectChose.id));
            req.setSubjectName(subjectChose.name);
        }

        // checkFormVal already demands a budget, so this guard always passes when reached.
        if (budgetChose != null) {
            req.setBudgetId(String.valueOf(budgetChose.id));
            req.setBudgetName(budgetChose.name);
        }

        if (companyChose != null) {
            req.setCompanyId(Integer.toString(companyChose.id));
        }

        req.setCostDate(applyDateTxt.getText().toString());
        // Project and contract are always sent as "0" and empty strings, whatever the form shows.
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");
        req.setContent(contentEdit.getText().toString());
        req.setPeoplesCount(String.valueOf(userList.size()));

        StringBuilder names = new StringBuilder();
        StringBuilder ids   = new StringBuilder();

        // Every entry is followed by a comma, the last one included. Users A (id 1) and B (id 2)
        // give names "A,B," and ids "1,2,".
        for (UserChoseRes u: userList) {
            names.append(u.name);
            names.append(",");
            ids.append(u.id);
            ids.append(",");
        }
        req.setPeopleNames(names.toString());
        req.setPeoples(ids.toString());
        req.setCostBegin(startDateTxt.getText().toString());
        req.setCostEnd(endDateTxt.getText().toString());

        // With both times at zero, the day count stored in the row is sent again. If either time
        // is non-zero, calcCostDays supplies the value instead.
        if (startDateTime == 0 && endDateTime == 0) {
            req.setCostDays(String.valueOf(mRowBean.getCostDays()));
        } else {
            req.setCostDays(calcCostDays());
        }

        req.setTravelMode(tripModeTxt.getText().toString());
        req.setTravelVehicle(vehicleTxt.getText().toString());
        req.setCostAmount(costDetailTxt.getText().toString());
        // destinationRes is non-null here, because checkFormVal rejects a missing destination.
        req.setStandardId(String.valueOf(destinationRes.id));
        req.setCostZone(destinationEdit.getText().toString());

        List<ExpendCostDetail> expendCostDetailList = new ArrayList<>();

        // Each cost input becomes one detail line, with its id and real price turned into strings.
        for (CostInputResponse costInputResponse: costInputDetailList) {
            ExpendCostDetail expendCostDetail = new ExpendCostDetail();
            expendCostDetail.setId(String.valueOf(costInputResponse.getId()));
            expendCostDetail.setStandardCode(costInputResponse.getCode());
            expendCostDetail.setStandardName(costInputResponse.getName());
            expendCostDetail.setAmount(String.valueOf(costInputResponse.getRealPrice()));
            expendCostDetailList.add(expendCostDetail);
        }

        req.setExpendReplyDetails(expendCostDetailList);

        // A fresh list on each save, so attachments from an earlier save on the shared request are
        // not sent twice.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());

        // One attachment entry is added whenever the upload list is non-empty. If
        // convertAttachment returns nothing, the entry still goes out with only bizCode, name and
        // isUpdate set.
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> uploadResObjList = convertAttachment();
            if (uploadResObjList != null && uploadResObjList.size() > 0) {
                // Three uploaded files give childrenCount 3, attacount "3", accessUrl from the
                // first file, and childrens "u1,u2,u3," with a trailing comma.
                attachment.childrenCount = uploadResObjList.size();
                attachment.childAttachments = uploadResObjList;
                req.setAttacount(String.valueOf(uploadResObjList.size()));
                attachment.accessUrl = uploadResObjList.get(0).accessUrl;
                StringBuilder childrens = new StringBuilder();
                for (UploadRes.Obj obj : uploadResObjList) {
                    childrens.append(obj.fileUrl);
                    childrens.append(",");
                }
                attachment.childrens = childrens.toString();
            }
            attachment.bizCode = bizCode;
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        HttpManager.instance().clfReplySave(context, req, new HttpCallBack<ClfReplySaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(ClfReplySaveReq clfReplySaveReq) {
                // The loading indicator shown here is removed in onFinish.
                showLoading();
            }

            @Override
            public void onResult(ClfReplySaveReq clfReplySaveReq, BaseSaveResponse baseSaveResponse) {
                // On a false result the screen stays open with the server's message, so the user
                // can correct the form and save again.
                if (baseSaveResponse.result) {
                    if (autoSubmit) {
                        // Submission uses the row's own id; no success toast is shown on this
                        // path.
                        submitReplyAudit(String.valueOf(mRowBean.getId()));
                    } else {
                        showToast("保存成功");
                        killMySelf(true);
                    }

                } else {
                    showToast(baseSaveResponse.msg);
                }
            }

            @Override
            public void onFail(ClfReplySaveReq clfReplySaveReq, String errCode, String errMsg) {
                // An empty error message falls back to a generic "save failed, try again later"
                // text.
                if (TextUtils.isEmpty(errMsg)) {
                    showToast("保存失败，请稍后重试。");
                } else {
                    showToast(errMsg);
                }
            }

            @Override
            public void onFinish(ClfReplySaveReq clfReplySaveReq) {
                dismissLoading();
            }
        });
    }

    @Override
    protected boolean checkFormVal() {
        if (roleDept == null) {
            showToast("请选择部门");
            return false;
        } else if (budgetChose == null) {
            showToast("请选择预算");
            return false;
        } else if (TextUtils.isEmpty(applyDateTxt.getText())) {
            showToast("请选择申请日期");
            return false;
        } else if (userList == null || userList.size() == 0) {
            showToast("请选择所有出行人员");
            return false;
        } else if (destinationRes == null) {
            showToast("请选择目的地");
            return false;
        } else if (TextUtils.isEmpty(startDateTxt.getText())) {
            showToast("请选择起于日期");
            return false;
        } else if (TextUtils.isEmpty(endDateTxt.getText())) {
            showToast("请选择止于日期");
            return false;
        }
        return true;
    }
}
