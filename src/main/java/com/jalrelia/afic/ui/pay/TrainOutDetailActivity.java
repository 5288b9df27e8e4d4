/*
 * Shows and edits the training record carried in mRowBean and saves it through
 * HttpManager.pxfReplySave. init runs once the views are bound: it closes the screen when no bean
 * was passed; otherwise it sets the title and defaults, loads data for the bean's id and shows
 * lecturer names parsed from the bean's children JSON. Lecturer edits arrive later as a
 * CostDetailEvent on the main thread and replace mTrainModelList. onSave checks the form, copies
 * the form fields, selections, lecturers, cost lines and attachments into the shared req, and on a
 * successful response either submits the record for audit or closes the screen.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseOutDetailActivity;
import com.jalrelia.afic.event.CostDetailEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.CostTrainModel;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.reply.PxfReplySaveReq;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_train_reply)
public class TrainOutDetailActivity extends BaseOutDetailActivity {

    /**
     * Filled from the "BaseRowBean" Intent extra before init runs; init treats null as an error
     * and closes the screen.
     */
    @Extra("BaseRowBean")
    public ApplyRowBean mRowBean;

    /**
     * Title set on the screen in init.
     */
    private static final String CURR_TITLE = "培训申请明细";

    /**
     * A single request object reused across saves; each onSave call sets its fields again on this
     * same instance before sending.
     */
    private PxfReplySaveReq req = new PxfReplySaveReq();


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCostDetailEvent(CostDetailEvent event) {
        // A null or empty detail string leaves the current list in place, but the label is still
        // redrawn from that list.
        String costDetailStr = event.getDetailString();
        if(!TextUtils.isEmpty(costDetailStr)){
            // parseArray builds a new list that replaces the old one as a whole; nothing is
            // merged.
            mTrainModelList = JSON.parseArray(costDetailStr, CostTrainModel.class);
        }
        displayLectureInfo();
    }

    private void displayLectureInfo(){
        // Example: lecturers named A and B build "A,B," and the substring drops the final comma to
        // show "A,B"; the size check guarantees at least one comma, so length-1 never goes
        // negative.
        if(mTrainModelList != null && mTrainModelList.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(CostTrainModel trainModel:mTrainModelList){
                sb.append(trainModel.getName()).append(",");
            }
            String names = sb.toString();
            teachersTxt.setText(names.substring(0,names.length()-1));
        }else{
            // With no lecturers the label is cleared rather than left showing older names.
            teachersTxt.setText(null);
        }
    }

    @AfterViews
    void init() {
        // Without a bean there is no id to load or save under, so the screen is closed before any
        // other setup.
        if(mRowBean == null){
            finishOnError();
            return;
        }
        setApplyRowBean(mRowBean);
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
        // Data is requested by the bean's numeric id turned into a string; the same id is later
        // used for saving and for submitting for audit.
        getDataFromNet(String.valueOf(mRowBean.getId()));
        String childrenJson = mRowBean.getChildrenJson();
        // When the bean has no children JSON, the lecturer label is left untouched until a
        // CostDetailEvent arrives.
        if(!TextUtils.isEmpty(childrenJson)){
            mTrainModelList = JSON.parseArray(childrenJson, CostTrainModel.class);
            displayLectureInfo();
        }
    }



    /**
     * The same ten ids are bound to this method by the subclass; any other id reaching it falls
     * through to default and does nothing.
     */
    @Click({R.id.applyDateItem, R.id.departmentItem,R.id.budgetItem,R.id.econSubjectItem,R.id.payCompanyItem,R.id.costDetailItem,R.id.accessoryItem,R.id.teachersItem,R.id.saveBtn,R.id.saveSubmitBtn})
    public void onClick(View view){
        switch (view.getId()){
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
            case R.id.costDetailItem:
                inputCostDetail(1);
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.teachersItem:
                lecturerItem();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.saveBtn:
                // false only saves; true saves first and submits for audit only when the save
                // response reports success.
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSave(boolean saveAndSubmit){
        // checkFormVal shows its own toast on failure, so nothing is sent and no further message
        // is needed here.
        if(!checkFormVal()){
            return;
        }
        req.setType(TypeManager.TYPE_APPLY_PXF);
        req.setId(String.valueOf(mRowBean.getId()));
        // roleDept is known to be non-null here because checkFormVal rejects a missing department.
        req.setDepartmentId(String.valueOf(roleDept.id));
        // Subject and paying company are optional; when they are null, their fields on req are
        // left as they are.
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
        // Project and contract fields are always sent blank, with the project id given as "0".
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");
        req.setContent(contentEdit.getText().toString());
        // An empty person count is sent as "0"; any other text is sent unchanged, without checking
        // that it is a number.
        req.setPeoplesCount(TextUtils.isEmpty(personCountEdit.getText()) ? "0" : String.valueOf(personCountEdit.getText()));
        // Example: three lecturers get ids "1", "2" and "3" in list order, overwriting any ids
        // they had; these are the same objects held in mTrainModelList. A null or empty list is
        // sent as an empty list, not null.
        if(mTrainModelList != null && mTrainModelList.size() > 0){
            int id = 1;
            for(CostTrainModel trainModel:mTrainModelList){
                trainModel.setId(String.valueOf(id++));
            }
            req.setReplyTrainModels(mTrainModelList);
        }else{
            req.setReplyTrainModels(new ArrayList<CostTrainModel>());
        }

        // One ExpendCostDetail is built per entry in costInputDetailList, with its realPrice as
        // the amount; the list has to be non-null at this point.
        List<ExpendCostDetail> expendCostDetailList = new ArrayList<>();
        for(CostInputResponse inputResponse:costInputDetailList){
            ExpendCostDetail expendCostDetail = new ExpendCostDetail();
            expendCostDetail.setId(String.valueOf(inputResponse.getId()));
            expendCostDetail.setStandardCode(inputResponse.getCode());
            expendCostDetail.setStandardName(inputResponse.getName());
            expendCostDetail.setAmount(String.valueOf(inputResponse.getRealPrice()));
            expendCostDetailList.add(expendCostDetail);
        }

        req.setExpendReplyDetails(expendCostDetailList);
        // Attachments start from an empty list on each save, so repeated saves do not pile up
        // entries.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());

        //附件
        if(mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            // A single attachment entry wraps all the uploaded files.
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> uploadList = convertAttachment();
            // If convertAttachment returns nothing, the entry is still added, with only bizCode,
            // name and isUpdate set.
            if(uploadList != null && uploadList.size() > 0) {
                attachment.childrenCount = uploadList.size();
                attachment.childAttachments = uploadList;
                req.setAttacount(String.valueOf(uploadList.size()));
                attachment.accessUrl = uploadList.get(0).accessUrl;
                StringBuilder sb = new StringBuilder();
                for(UploadRes.Obj obj:uploadList) {
                    // Example: uploads with fileUrl a and b give childrens "a,b,", with the last
                    // comma kept.
                    sb.append(obj.fileUrl).append(",");
                }
                attachment.childrens = sb.toString();
            }
            attachment.bizCode = bizCode;
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart shows the loading indicator and onFinish hides it.
        HttpManager.instance().pxfReplySave(context, req, new HttpCallBack<PxfReplySaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(PxfReplySaveReq request) {
                showLoading();
            }

            @Override
            public void onResult(PxfReplySaveReq request, BaseSaveResponse response) {
                // When result is false, the server's message is shown and the screen stays open so
                // the user can retry.
                if(response.result){
                    if(saveAndSubmit){
                        // On the submit path the screen is not closed and no saved toast is shown
                        // here.
                        submitReplyAudit(String.valueOf(mRowBean.getId()));
                    }else{
                        showToast("保存成功");
                        killMySelf(true);
                    }
                }else{
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(PxfReplySaveReq request, String errCode, String errorMsg) {
                // A generic failure message is used only when the error carries no text.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("报销申请保存失败，请稍后重试。");
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onFinish(PxfReplySaveReq request) {
                dismissLoading();
            }
        });
    }

    @Override
    protected boolean checkFormVal(){
        // Department, budget and date are checked in that order, and only the first missing one is
        // reported; subject and paying company are not required.
        if(roleDept == null){
            showToast("请选择部门");
            return false;
        }
        if(budgetChose == null){
            showToast("请选择预算");
            return false;
        }
        if(TextUtils.isEmpty(applyDateTxt.getText())){
            showToast("请选择申请日期");
            return false;
        }
        return true;
    }
}
