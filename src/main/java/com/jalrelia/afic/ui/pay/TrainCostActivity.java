/*
 * Collects and saves a new training-cost reimbursement application. Clicks on the form rows and
 * the two buttons all go through onClick, which hands each one to a picker or entry method
 * inherited from BaseApplyActivity. The lecturer list comes back separately through
 * onCostDetailEvent. onSave runs checkFormVal first, then copies the selections and text fields
 * into the reused req object, renumbers the lecturers, converts the cost lines and attachments,
 * and posts the request with pxfbxSave. On success it either submits the saved application for
 * audit, using the id the server returns, or closes the screen.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.event.CostDetailEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.CostTrainModel;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.cost.PxfSaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_train)
public class TrainCostActivity extends BaseApplyActivity {
    private static final String CURR_TITLE = "培训费报销申请";

    /**
     * One request object is reused by every onSave call. Each save overwrites the fields it sets,
     * but fields set only under a condition (subject, budget, company, attachment count) keep
     * their values from an earlier save when the condition is false.
     */
    private PxfSaveReq req = new PxfSaveReq();

    /**
     * 处理讲师明细回传事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCostDetailEvent(CostDetailEvent event) {
        // Delivered on the main thread because it writes to teachersTxt. An empty JSON string
        // leaves the previous mTrainModelList in place, so the old names are shown again rather
        // than cleared.
        String json = event.getDetailString();
        if (!TextUtils.isEmpty(json)) {
            mTrainModelList = JSON.parseArray(json, CostTrainModel.class);
        }

        // Names are joined with a trailing comma and then the last character is cut: lecturers "A"
        // and "B" give "A,B," and then "A,B". The size check guarantees at least one comma, so the
        // substring end is never negative.
        if (mTrainModelList != null && mTrainModelList.size() > 0) {
            StringBuilder names = new StringBuilder();
            for (CostTrainModel model : mTrainModelList) {
                names.append(model.getName());
                names.append(",");
            }
            String data = names.toString();
            teachersTxt.setText(data.substring(0, data.length() - 1));
        } else {
            // With no lecturers left, uploadInit is reset as well as the text.
            uploadInit = null;
            teachersTxt.setText(null);
        }
    }

    /**
     * Runs after the layout's views are bound, so initViews, setTitle and setDefaultValue can all
     * write into the form.
     */
    @AfterViews
    void init() {
        super.initViews();

        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    @Click({R.id.departmentItem, R.id.applyDateItem, R.id.budgetItem, R.id.econSubjectItem,
            R.id.payCompanyItem, R.id.costDetailItem, R.id.accessoryItem,
            R.id.teachersItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View view) {
        // Routes every bound view to its handler. Both buttons share onSave and differ only in the
        // autoSubmit flag. Ids not listed fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.econSubjectItem: // 经济科目
                econSubjectItem();
                break;
            case R.id.payCompanyItem: // 付给单位
                selectPayCompany();
                break;
            case R.id.costDetailItem: // 费用明细
                inputCostDetail(1);
                break;
            case R.id.accessoryItem: // 附件
                openAttachmentActivity();
                break;
            case R.id.teachersItem: // 讲师费用
                lecturerItem();
                break;
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first gap, so the user sees one toast at a time:
     * department, budget, apply date, at least one cost line, payee company, then a non-empty
     * attachment label. The economic subject, content and head count are not required, which is
     * why onSave guards subjectChose for null.
     */
    @Override
    protected boolean checkFormVal() {
        //检查部门
        if (roleDept == null) {
            showToast("请选择部门");
            return false;
        }

        //是否选择预算项目
        if (budgetChose == null) {
            showToast("请选择预算");
            return false;
        }

        //检查申请日期
        if (TextUtils.isEmpty(applyDateTxt.getText())) {
            showToast("请选择申请日期");
            return false;
        }

        if (costInputDetailList == null || costInputDetailList.size() == 0) {
            showToast("请选添加费用明细");
            return false;
        }

        if (companyChose == null) {
            showToast("请选择付给单位");
            return false;
        }

        if (TextUtils.isEmpty(accessoryTxt.getText())) {
            showToast("请上传附件");
            return false;
        }

        return true;
    }

    /**
     * 保存
     */
    @Override
    protected void onSave(final boolean autoSubmit) {
        // Nothing is written to req when validation fails.
        if (!checkFormVal()) {
            return;
        }

        req.setType(TypeManager.TYPE_APPLY_PXF);
        // A fixed id "0" is sent here, whereas TrainCostDetailActivity sends the existing row id.
        req.setId("0");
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
        if (companyChose != null) req.setCompanyId(Integer.toString(companyChose.id));
        req.setCostDate(applyDateTxt.getText().toString());
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");
        req.setContent(contentEdit.getText().toString());
        // An empty head-count field is sent as "0" rather than as an empty string.
        req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));

        //讲师列表
        if (mTrainModelList != null && mTrainModelList.size() > 0) {
            // Lecturer ids are renumbered from 1 on each save, which changes the list's own items:
            // three lecturers get ids "1", "2" and "3" whatever ids they had before. An empty
            // list, not null, is sent when there are no lecturers.
            int i = 1;
            for (CostTrainModel item : mTrainModelList) {
                item.setId(String.valueOf(i));
                i++;
            }
            req.setCostTrainModels(mTrainModelList);
        } else {
            req.setCostTrainModels(new ArrayList<>());
        }

        //费用明细
        List<ExpendCostDetail> detailList = new ArrayList<>();
        ExpendCostDetail detail;
        // checkFormVal has already ensured this list is non-null and non-empty. Each entry keeps
        // only its code, its name and its real price, with the price turned into a string.
        for (CostInputResponse item : costInputDetailList) {
            detail = new ExpendCostDetail();
            detail.setStandardCode(item.getCode());
            detail.setStandardName(item.getName());
            detail.setAmount(String.valueOf(item.getRealPrice()));
            detailList.add(detail);
        }
        req.setExpendCostDetails(detailList);

        //附件列表
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            // All uploaded files go into one Attachment. With two uploads, childrenCount is 2,
            // accessUrl is the first upload's, and childrens is "url1,url2," with its trailing
            // comma kept. If convertAttachment returns nothing, the attachment is still added,
            // with only bizCode, name and isUpdate set.
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> uploadList = convertAttachment();
            if (uploadList != null && uploadList.size() > 0) {
                attachment.childrenCount = uploadList.size();
                attachment.childAttachments = uploadList;
                req.setAttacount(String.valueOf(uploadList.size()));
                attachment.accessUrl = uploadList.get(0).accessUrl;
                StringBuilder childrens = new StringBuilder();
                for (UploadRes.Obj item : uploadList) {
                    childrens.append(item.fileUrl);
                    childrens.append(",");
                }
                attachment.childrens = childrens.toString();
            }
            attachment.bizCode = "expend_cost";
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart and onFinish bracket the request with the loading indicator. A successful save
        // either submits for audit with the id in response.obj, or shows a toast and closes the
        // screen. A false result shows the server's msg.
        HttpManager.instance().pxfbxSave(context, req, new HttpCallBack<PxfSaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(PxfSaveReq request) {
                showLoading();
            }

            @Override
            public void onResult(PxfSaveReq request, BaseSaveResponse response) {
                if (response.result) {
                    if (autoSubmit) {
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
            public void onFail(PxfSaveReq request, String errCode, String errReason) {
                // Falls back to a fixed message when the failure carries no reason.
                if (TextUtils.isEmpty(errReason)) {
                    showToast("报销申请保存失败，请稍后重试。");
                } else {
                    showToast(errReason);
                }
            }

            @Override
            public void onFinish(PxfSaveReq request) {
                dismissLoading();
            }
        });
    }
}
