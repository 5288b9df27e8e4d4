/*
 * Lets a user fill in a meeting request form and save it to the server, with the option of
 * submitting it for approval right after the save. It follows the same flow as
 * BusinessTripActivity on top of BaseApplyActivity. init prepares the shared base views and
 * defaults, onClick sends row taps to inherited pickers, and checkFormVal guards the required
 * fields. onSave copies the shared selections and on-screen text into one req object and posts it
 * through HttpManager. A successful response either goes to submitReplyAudit or closes the screen;
 * a failure shows a toast.
 */
package com.jalrelia.afic.ui.outpay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.reply.HyfReplySaveReq;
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

@EActivity(R.layout.activity_meeting_reply)
public class MeetingReplyActivity extends BaseApplyActivity {

    private static final String CURR_TITLE = "会议申请";
    /**
     * Reused for every save on this screen. Each attempt reassigns its fields and replaces its
     * attachment list.
     */
    private HyfReplySaveReq req = new HyfReplySaveReq();

    @AfterViews
    void init(){
        // Set before the base setup runs. onSave stamps the same code on the attachment record.
        bizCode = "expend_reply";
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * Nine ids are bound here, and each has a case in the switch. A new row needs both the id and
     * a case.
     */
    @Click({R.id.applyDateItem, R.id.departmentItem, R.id.budgetItem, R.id.meetTypeItem, R.id.payCompanyItem, R.id.costDetailItem, R.id.accessoryItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.costDetailItem:
                inputCostDetail(4);
                break;
            case R.id.meetTypeItem:
                selectMeetingType();
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;

        }
    }

    /**
     * Stops at the first missing value and shows a toast. Meeting type is the only requirement
     * beyond department, budget and apply date; attendee count, content and pay company are
     * optional.
     */
    @Override
    protected boolean checkFormVal() {
        //部门
        if(roleDept == null){
            showToast("请选择部门");
            return false;
        }

        //预算科目
        if(budgetChose == null){
            showToast("请选择预算");
            return false;
        }

        if(TextUtils.isEmpty(applyDateTxt.getText())){
            showToast("请选择申请日期");
            return false;
        }


        // Ensures mMeetingType is non-null by the time onSave reads its condition.
        if(mMeetingType == null){
            showToast("请选择会议类型");
            return false;
        }
        return true;
    }

    @Override
    protected void onSave(final boolean autoSubmit) {
        //检查表单数据格式是否正确，是否可以进入下一流程
        if(!checkFormVal()){
            return;
        }
            // The id and the project and contract values are constants; only the form-driven
            // values differ between saves.
            req.setType(TypeManager.TYPE_APPLY_HYF);
            req.setId("0");
            req.setDepartmentId(String.valueOf(roleDept.id));

            // Subject and company are optional, so each is copied only when one has been chosen.
            if(subjectChose != null){
                req.setSubjectParentId(String.valueOf(subjectChose.parentId));
                req.setSubjectId(String.valueOf(subjectChose.id));
                req.setSubjectName(subjectChose.name);
            }

            if(budgetChose != null){
                req.setBudgetId(String.valueOf(budgetChose.id));
                req.setBudgetName(budgetChose.name);
            }

            if(companyChose != null){
                req.setCompanyId(Integer.toString(companyChose.id));
            }

            req.setCostDate(applyDateTxt.getText().toString());
            req.setProjectId("0");
            req.setProjectName("");
            req.setContractId("");
            req.setContractName("");
            req.setContent(contentEdit.getText().toString());
            // The attendee count is sent as typed, not parsed into a number, and empty input
            // becomes "0". For example, "12" is sent as "12" and a blank field as "0".
            req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));
            req.setCostConditions(mMeetingType.condition);
            List<ExpendCostDetail> details = new ArrayList<ExpendCostDetail>();
            // Entered cost items map one-to-one to detail rows. When none were entered, the
            // manager's meeting defaults are sent instead.
            if(costInputDetailList != null && costInputDetailList.size() > 0){
                for(CostInputResponse res:costInputDetailList){
                    ExpendCostDetail detail = new ExpendCostDetail();
                    detail.setStandardCode(res.getCode());
                    detail.setStandardName(res.getName());
                    detail.setAmount(String.valueOf(res.getRealPrice()));
                    details.add(detail);
                }
            }else{ //尝试获取默认值

                details = CostInputKeysManager.getMeetCostInputKeys();
            }
            req.setExpendReplyDetails(details);

            // Recreated on each save, so repeated attempts do not pile up attachment records.
            req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
            if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
                BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
                List<UploadRes.Obj> childrens = convertAttachment();
                // If conversion yields no files, the single parent record is still sent, but
                // without children, count or access URL. Otherwise the first file's access URL is
                // used and the file URLs are joined with trailing commas, e.g. "a.jpg,b.jpg,".
                if(childrens != null && childrens.size() > 0){
                    attachment.childrenCount = childrens.size();
                    attachment.childAttachments = childrens;
                    req.setAttacount(String.valueOf(childrens.size()));
                    attachment.accessUrl = childrens.get(0).accessUrl;
                    StringBuilder sb = new StringBuilder();
                    for(UploadRes.Obj o:childrens){
                        sb.append(o.fileUrl);
                        sb.append(",");
                    }
                    attachment.childrens = sb.toString();

                }
                attachment.bizCode = bizCode;
                attachment.name = "附件";
                attachment.isUpdate = 1;
                req.getAttachments().add(attachment);
            }

            // The loading indicator is shown in onStart and hidden in onFinish.
            HttpManager.instance().hyfReplySave(context, req, new HttpCallBack<HyfReplySaveReq, BaseSaveResponse>() {
                @Override
                public void onStart(HyfReplySaveReq hyfReplySaveReq) {
                    showLoading();
                }

                @Override
                public void onResult(HyfReplySaveReq hyfReplySaveReq, BaseSaveResponse baseSaveResponse) {
                    // On success with autoSubmit, the saved obj is passed to submitReplyAudit;
                    // without it, the screen closes after a toast. A false result shows the
                    // server's msg.
                    if(baseSaveResponse.result){
                        if(autoSubmit){
                            submitReplyAudit(baseSaveResponse.obj);
                        }else {
                            showToast("保存成功");
                            killMySelf(true);
                        }
                    }else {
                        showToast(baseSaveResponse.msg);
                    }
                }

                @Override
                public void onFail(HyfReplySaveReq hyfReplySaveReq, String errCode, String errMsg) {
                    // A generic save-failure message is used when no error text comes back.
                    if(TextUtils.isEmpty(errMsg)){
                        showToast("保存失败，请稍后重试。");
                    }else {
                        showToast(errMsg);
                    }
                }

                @Override
                public void onFinish(HyfReplySaveReq hyfReplySaveReq) {
                    dismissLoading();
                }
            });
    }
}
