/*
 * Training-application form: it collects department, budget, subject, paying company, date,
 * headcount, lecturers, cost lines and attachments, and saves them as a PxfReplySaveReq through
 * HttpManager. Lecturer details arrive on the main thread as a JSON CostDetailEvent and are kept
 * in the inherited mTrainModelList, with their names shown in teachersTxt. onClick routes each row
 * or button either to a picker or to onSave. onSave validates with checkFormVal, fills the reused
 * req field and posts it. On success it either submits the record for audit or closes the screen.
 */
package com.jalrelia.afic.ui.outpay;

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
import com.jalrelia.afic.http.req.reply.PxfReplySaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.CostInputKeysManager;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_train_reply)
public class TrainReplyActivity extends BaseApplyActivity {
    private static final String CURR_TITLE = "培训申请";
    /**
     * Reused across saves. onSave rewrites most fields each time, but subject, budget and company
     * are written only when chosen, and attachments are reset to an empty list first.
     */
    private PxfReplySaveReq req = new PxfReplySaveReq();

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCostDetailEvent(CostDetailEvent event) {
        // An empty detail string leaves the current list as it was instead of clearing it.
        String detailStr = event.getDetailString();
        if (!TextUtils.isEmpty(detailStr)) {
            mTrainModelList = JSON.parseArray(detailStr, CostTrainModel.class);
        }

        // Names are joined with commas and the last comma is cut off: for lecturers A and B the
        // builder holds "A,B," and the text shows "A,B".
        if (mTrainModelList != null && mTrainModelList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CostTrainModel item : mTrainModelList) {
                sb.append(item.getName()).append(",");
            }
            String str = sb.toString();
            teachersTxt.setText(str.substring(0, str.length() - 1));
        }else {
            // With no lecturers, the upload state and the shown names are both cleared.
            uploadInit = null;
            teachersTxt.setText(null);
        }
    }

    /**
     * Runs after the views are bound. bizCode is assigned before initViews, and onSave later
     * copies it onto the attachment record.
     */
    @AfterViews
    void init() {
        bizCode = "expend_reply";
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * One handler for every listed row and button, told apart by view id. Any other id falls to
     * the empty default.
     */
    @Click({R.id.applyDateItem, R.id.departmentItem, R.id.budgetItem,
        R.id.econSubjectItem, R.id.payCompanyItem,
        R.id.costDetailItem,
        R.id.accessoryItem, R.id.teachersItem,
        R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.econSubjectItem:
                econSubjectItem();
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.costDetailItem:
                inputCostDetail(5);
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.teachersItem:
                lecturerItem();
                break;
            // saveBtn saves and closes; saveSubmitBtn saves and then sends the saved record for
            // audit.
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
     * Checks department, budget and a non-empty apply date, in that order. The first one missing
     * shows a toast and blocks the save. Subject, company, lecturers and cost lines are not
     * required.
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
        return true;
    }

    @Override
    protected void onSave(final boolean autoSubmit) {
        if (!checkFormVal()) {
            return;
        }

        req.setType(TypeManager.TYPE_APPLY_PXF);
        // Id, project and contract are sent as fixed values ("0" or empty) and are not read from
        // the form.
        req.setId("0");
        req.setDepartmentId(String.valueOf(roleDept.id));
        if (subjectChose !=null) {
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
        // An empty headcount is sent as "0"; any other text is sent as typed, without parsing.
        req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));

        // Lecturer ids are renumbered from 1 on every save, so three lecturers get 1, 2 and 3
        // whatever ids they had. With no lecturers, an empty list is sent instead of null.
        if (mTrainModelList != null && mTrainModelList.size() > 0) {
            int index = 1;
            for (CostTrainModel item : mTrainModelList) {
                item.setId(String.valueOf(index++));
            }
            req.setReplyTrainModels(mTrainModelList);
        }else {
            req.setReplyTrainModels(new ArrayList<CostTrainModel>());
        }

        List<ExpendCostDetail> detailList = new ArrayList<>();
        // Each entered cost line becomes an ExpendCostDetail with its code, name and real price as
        // a string. If none were entered, the default training cost keys from CostInputKeysManager
        // are sent instead.
        if (costInputDetailList != null && costInputDetailList.size() > 0) {
            for (CostInputResponse item : costInputDetailList) {
                ExpendCostDetail model = new ExpendCostDetail();
                model.setStandardCode(item.getCode());
                model.setStandardName(item.getName());
                model.setAmount(String.valueOf(item.getRealPrice()));
                detailList.add(model);
            }
        }else {
            detailList = CostInputKeysManager.getTrainCostInputKeys();
        }

        req.setExpendReplyDetails(detailList);

        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        // All uploaded files share one attachment record. Its children, count and attacount come
        // from convertAttachment, and accessUrl comes from the first file. childrens joins the
        // file URLs, each followed by a comma, for example "a,b,".
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();

            List<UploadRes.Obj> list = convertAttachment();
            if (list != null && list.size() > 0) {
                attachment.childrenCount = list.size();
                attachment.childAttachments = list;
                req.setAttacount(String.valueOf(list.size()));
                attachment.accessUrl = list.get(0).accessUrl;

                StringBuilder sb = new StringBuilder();
                for (UploadRes.Obj obj : list) {
                    sb.append(obj.fileUrl).append(",");
                }
                attachment.childrens = sb.toString();
            }

            // The record is added even when convertAttachment returns nothing; it then carries
            // only bizCode, the name and the update flag.
            attachment.bizCode = bizCode;
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart and onFinish wrap the request with the loading indicator, whatever the outcome.
        HttpManager.instance().pxfReplySave(context, req, new HttpCallBack<PxfReplySaveReq, BaseSaveResponse>() {

            @Override
            public void onStart(PxfReplySaveReq req) {
                showLoading();
            }

            @Override 
            public void onResult(PxfReplySaveReq req, BaseSaveResponse response) {
                // On success, autoSubmit passes the returned obj to submitReplyAudit; otherwise a
                // toast is shown and the screen closes through killMySelf(true). A false result
                // shows the server's message.
                if (response.result) {
                    if (autoSubmit) {
                        submitReplyAudit(response.obj);
                    }else {
                        showToast("保存成功");
                        killMySelf(true);
                    }
                }else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(PxfReplySaveReq req, String errorNo, String errorMsg) {
                // A failure without text falls back to a fixed retry message.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("培训申请保存失败，请稍后重试。");
                }else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onFinish(PxfReplySaveReq req) {
                dismissLoading();
            }
        });
    }
}
