/*
 * Builds and sends a new meeting-expense reimbursement request, optionally submitting it for
 * approval right after a successful save. Clicks on the form rows go through onClick to the
 * selection and input helpers of BaseApplyActivity, which fill the shared fields read here
 * (roleDept, budgetChose, mMeetingType, costInputDetailList, companyChose, mAttachmentUploadList).
 * The save and save-and-submit buttons both call onSave. onSave runs checkFormVal first, then
 * copies those fields into the single HyfSaveReq and posts it through HttpManager. The callback
 * either closes the screen or passes the id carried in the response to submitApplyAudit.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.cost.HyfSaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_meeting)
public class MeetingCostActivity extends BaseApplyActivity {

    private static final String CURR_TITLE = "会议费报销申请";

    /**
     * A single request object serves the whole life of the activity and is refilled on every save.
     * A field set only under a condition (subject, budget, company or attachment count) keeps the
     * value from an earlier save when that condition is false on a later one.
     */
    private HyfSaveReq req = new HyfSaveReq();

    /**
     * Runs once the layout's click listeners are attached. The base view setup comes first, then
     * the title and the default values.
     */
    @AfterViews
    void init() {
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * Each listed id has a case. Both save buttons share onSave, and the flag decides whether a
     * successful save is followed by an approval submission. The 0 passed to inputCostDetail is
     * the argument for the cost-detail row.
     */
    @Click({R.id.departmentItem, R.id.applyDateItem, R.id.budgetItem, R.id.meetTypeItem, R.id.econSubjectItem, R.id.costDetailItem,
            R.id.payCompanyItem, R.id.accessoryItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.meetTypeItem:
                selectMeetingType();
                break;
            case R.id.econSubjectItem:
                econSubjectItem();
                break;
            case R.id.costDetailItem:
                inputCostDetail(0);
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;

        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first one missing, so the user
     * sees one toast at a time. Subject, content and person count are not required. onSave relies
     * on this method to guarantee that roleDept, mMeetingType and costInputDetailList are non-null
     * before it dereferences them.
     */
    @Override
    protected boolean checkFormVal() {
        if (roleDept == null) {
            showToast("请选择部门");
            return false;
        }
        if (budgetChose == null) {
            showToast("请选择预算");
            return false;
        }
        if (TextUtils.isEmpty(applyDateTxt.getText())) {
            showToast("请选择申请日期");
            return false;
        }
        if (mMeetingType == null) {
            showToast("请选择会议类型");
            return false;
        }
        // A null list and an empty list are both rejected, so the loop in onSave always has at
        // least one cost line.
        if (costInputDetailList == null || costInputDetailList.size() == 0) {
            showToast("请选添加费用明细");
            return false;
        }
        if (companyChose == null) {
            showToast("请选择付给单位");
            return false;
        }
        // The attachment requirement is judged by the label text, not by mAttachmentUploadList.
        if (TextUtils.isEmpty(accessoryTxt.getText())) {
            showToast("请上传附件");
            return false;
        }
        return true;
    }

    @Override
    protected void onSave(final boolean autoSubmit) {
        if (!checkFormVal()) {
            return;
        }
        req.setType(TypeManager.TYPE_APPLY_HYF);
        // Id "0" marks the record as new. The project fields are filled with fixed empty values
        // because this form has no project or contract input.
        req.setId("0");
        req.setDepartmentId(String.valueOf(roleDept.id));
        // The subject is the only selection that checkFormVal leaves optional, so it is the one
        // guard here that can actually be false.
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
        // An empty person-count field is sent as "0"; otherwise the typed text is sent as is, for
        // example "12" gives "12".
        req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));
        req.setCostConditions(mMeetingType.condition);
        // Each cost entry becomes one detail carrying its code, name and getRealPrice as a string.
        // No detail id is set, because every line is new.
        List<ExpendCostDetail> datas = new ArrayList<>();
        for (CostInputResponse it : costInputDetailList) {
            ExpendCostDetail detail = new ExpendCostDetail();
            detail.setStandardCode(it.getCode());
            detail.setStandardName(it.getName());
            detail.setAmount(String.valueOf(it.getRealPrice()));
            datas.add(detail);
        }
        req.setExpendCostDetails(datas);
        // A fresh list on every save stops attachments from an earlier tap being sent twice.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            // All uploaded files go into one attachment wrapper, with the individual files kept as
            // its children.
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            //解析成需要的格式
            List<UploadRes.Obj> upFiles = convertAttachment();
            if (upFiles != null && upFiles.size() > 0) {
                attachment.childrenCount = upFiles.size();
                attachment.childAttachments = upFiles;
                req.setAttacount(String.valueOf(upFiles.size()));
                attachment.accessUrl = upFiles.get(0).accessUrl;
                // The file URLs are joined with a trailing comma; files with URLs a and b give
                // "a,b,".
                StringBuilder urlStr = new StringBuilder();
                for (UploadRes.Obj it : upFiles) {
                    urlStr.append(it.fileUrl).append(",");
                }
                attachment.childrens = urlStr.toString();
            }
            attachment.bizCode = "expend_cost";
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart and onFinish bracket the request with the loading indicator, so it is dismissed
        // whether the call succeeds or fails.
        HttpManager.instance().hyfbxSave(context, req, new HttpCallBack<HyfSaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(HyfSaveReq request) {
                showLoading();
            }

            @Override
            public void onResult(HyfSaveReq request, BaseSaveResponse response) {
                // When result is false, the server's message is shown and the screen stays open so
                // the user can retry.
                if (response.result) {
                    if (autoSubmit) {
                        // The save response's obj is what identifies the new record for the
                        // approval submission.
                        submitApplyAudit(response.obj);
                    } else {
                        showToast("保存成功");
                        killMySelf(true);
                    }
                } else {
                    showToast(response.msg);
                }
            }


            @Override
            public void onFail(HyfSaveReq request, String errId, String errMsg) {
                // Falls back to a fixed message when the failure carries no text.
                if (TextUtils.isEmpty(errMsg)) {
                    showToast("报销申请保存失败，请稍后重试。");
                } else {
                    showToast(errMsg);
                }
            }

            @Override
            public void onFinish(HyfSaveReq request) {
                dismissLoading();
            }

        });
    }
}
