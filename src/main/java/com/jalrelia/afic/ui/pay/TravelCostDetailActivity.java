/*
 * Shows and edits the travel expense reimbursement form for one existing application row, then
 * saves it to the server and can submit it for audit. init checks the row passed in by intent,
 * hands it to the base class, seeds the trip dates from it and loads the saved data by the row id.
 * Field taps go through onClick to the base-class pickers. The two save buttons both call onSave,
 * which validates with checkFormVal, copies the shared form state into the reused req and posts it
 * with HttpManager.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseCostDetailActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.bean.UserDetailBean;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.cost.ClfSaveRequest;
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

@EActivity(R.layout.activity_travel)
public class TravelCostDetailActivity extends BaseCostDetailActivity {

    private static final String CURR_TITLE = "差旅费用报销明细";

    /**
     * One request object is kept for the life of the screen and refilled on every save, so a field
     * that a save does not set keeps the value from the previous save.
     */
    ClfSaveRequest req = new ClfSaveRequest();

    /**
     * The key "BaseRowBean" must match the key that the intent builder writes, or the row arrives
     * as null.
     */
    @Extra("BaseRowBean")
    public ApplyRowBean mRowBean;

    @AfterViews
    void init() {

        // Without a row there is no id to load or save against, so the screen closes at once.
        if(mRowBean == null){
            finishOnError();
            return;
        }

        // The row is handed to the base class before initViews runs.
        setApplyRowBean(mRowBean);

        super.initViews();

        setTitle(CURR_TITLE);

        setDefaultValue();
        // Both trip dates come from the row's stored cost range; onSave compares these values
        // against 0 to decide how to count the days.
        startDateTime = XtDateUtils.dateToTiD(mRowBean.getCostBegin());
        endDateTime = XtDateUtils.dateToTiD(mRowBean.getCostEnd());

        // The row id is sent as text to fetch the saved details of this application.
        getDataFromNet(String.valueOf(mRowBean.getId()));
    }

    /**
     * Every id in this list has a case below, so every registered tap reaches a handler.
     */
    @Click({R.id.departmentItem,R.id.applyDateItem,R.id.budgetItem,R.id.econSubjectItem,R.id.payCompanyItem,R.id.costDetailItem,
            R.id.accessoryItem,R.id.togetherPersonItem,R.id.destinationItem,R.id.startDateItem,R.id.endDateItem,
            R.id.tripModeItem,R.id.vehicleItem,R.id.saveBtn,R.id.saveSubmitBtn})
    public void onClick(View view) {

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
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.costDetailItem:
                inputCostDetail(2);
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.togetherPersonItem:
                togetherPersonItem();
                break;
            case R.id.destinationItem:
                destinationItem();
                break;
            case R.id.startDateItem:
                startDateItem();
                break;
            case R.id.endDateItem:
                endDateItem();
                break;
            case R.id.tripModeItem:
                tripModeItem();
                break;
            case R.id.vehicleItem:
                vehicleItem();
                break;
            // Save with false only stores the form; save with true stores it and then submits it
            // for audit once the save succeeds.
            case R.id.saveBtn:
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                onSave(true);
                break;
        }
    }


    /**
     * Nothing is sent unless checkFormVal passes. That check makes roleDept, budgetChose,
     * companyChose and destinationRes non-null, and makes userList and costInputDetailList
     * non-empty. Those guarantees are why roleDept.id and destinationRes.id are read here without
     * their own checks.
     */
    @Override
    protected void onSave(final boolean autoSubmit) {
        if (!checkFormVal()) {
            return;
        }

        req.setType(TypeManager.TYPE_APPLY_CLF);
        req.setId(String.valueOf(mRowBean.getId()));

        req.setDepartmentId(String.valueOf(roleDept.id));
        // The economic subject is not required by checkFormVal, so its three fields are filled
        // only when one was picked.
        if(subjectChose != null){
            req.setSubjectParentId(String.valueOf(subjectChose.parentId));
            req.setSubjectId(String.valueOf(subjectChose.id));
            req.setSubjectName(subjectChose.name);
        }

        if(budgetChose != null){
            req.setBudgetId(String.valueOf(budgetChose.id));
            req.setBudgetName(budgetChose.name);
        }

        if (companyChose != null) {
            req.setCompanyId(String.valueOf(companyChose.id));
        }

        req.setCostDate(applyDateTxt.getText().toString());

        // The project and contract fields are always sent with these fixed values for this travel
        // form.
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");
        req.setContent(contentEdit.getText().toString());


        //差旅信息
        StringBuilder names = new StringBuilder();
        // Each list gets a comma after every entry, trailing one included. For users A (id 3) and
        // B (id 7), the names become "A,B,", the ids become "3,7," and the people count is "2".
        StringBuilder ids = new StringBuilder();
        req.setPeoplesCount(String.valueOf(userList.size()));

        // The companion list is replaced with a new empty list before it is filled, so people from
        // an earlier save are not repeated.
        req.setCostCompanyModels(new ArrayList<UserDetailBean>());
        for (UserChoseRes user : userList) {
            names.append(user.name);
            names.append(",");
            ids.append(user.id);
            ids.append(",");

            UserDetailBean userDetailBean = new UserDetailBean();
            userDetailBean.setId(String.valueOf(user.id));
            userDetailBean.setName(user.name);
            req.getCostCompanyModels().add(userDetailBean);
        }
        req.setPeopleNames(names.toString());
        req.setPeoples(ids.toString());

        req.setCostBegin(startDateTxt.getText().toString());
        req.setCostEnd(endDateTxt.getText().toString());
        // Both trip times are 0 only when no date is set. In that case the row's stored day count
        // is sent; otherwise the count comes from calcCostDays.
        if(startDateTime == 0 && endDateTime == 0){
            req.setCostDays(String.valueOf(mRowBean.getCostDays()));
        }else {
            req.setCostDays(calcCostDays());
        }
        req.setTravelMode(tripModeTxt.getText().toString());
        req.setTravelVehicle(vehicleTxt.getText().toString());
        req.setCostAmount(costDetailTxt.getText().toString());
        req.setStandardId(String.valueOf(destinationRes.id));
        req.setCostZone(destinationEdit.getText().toString());

        //明细
        List<ExpendCostDetail> costDetailList = new ArrayList<>();
        // Each entered cost line becomes one detail. Its amount is the text form of getRealPrice.
        for(CostInputResponse input : costInputDetailList){
            ExpendCostDetail bean = new ExpendCostDetail();
            bean.setId(String.valueOf(input.getId()));
            bean.setStandardCode(input.getCode());
            bean.setStandardName(input.getName());
            bean.setAmount(String.valueOf(input.getRealPrice()));
            costDetailList.add(bean);
        }
        req.setExpendCostDetails(costDetailList);

        // The attachment list is reset on each save. If any uploads exist, exactly one Attachment
        // entry is added to wrap them all.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        if(mAttachmentUploadList != null && mAttachmentUploadList.size() > 0){
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();

            // If conversion gives an empty list, the entry is still added but has no children, no
            // accessUrl and no attacount.
            List<UploadRes.Obj> tempList = convertAttachment();
            if(tempList != null && tempList.size() > 0){

                attachment.childrenCount = tempList.size();
                attachment.childAttachments = tempList;

                req.setAttacount(String.valueOf(tempList.size()));

                // The access URL comes from the first file only. The childrens value is every
                // fileUrl joined with a trailing comma, such as "a,b,".
                attachment.accessUrl = tempList.get(0).accessUrl;
                StringBuilder childs = new StringBuilder();
                for (UploadRes.Obj obj : tempList){
                    childs.append(obj.fileUrl);
                    childs.append(",");
                }
                attachment.childrens = childs.toString();
            }
            attachment.bizCode = "expend_cost";
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart shows the loading view and onFinish hides it. Because of this, the loading view
        // is cleared on both the result path and the fail path.
        HttpManager.instance().clfbxSave(context, req, new HttpCallBack<ClfSaveRequest, BaseSaveResponse>() {

            @Override
            public void onStart(ClfSaveRequest request) {
                showLoading();
            }

            @Override
            public void onResult(ClfSaveRequest request, BaseSaveResponse response) {
                // The audit is submitted only after a successful save, and it uses the same row
                // id. A plain save shows a toast and closes the screen instead.
                if (response.result) {
                    if (autoSubmit) {
                        submitApplyAudit(String.valueOf(mRowBean.getId()));
                    } else {
                        showToast("保存成功");
                        killMySelf(true);
                    }
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(ClfSaveRequest request, String errorCode, String errorMsg) {
                // An empty error message is replaced with a fixed retry message, so the user
                // always sees some text.
                if(TextUtils.isEmpty(errorMsg)){
                    showToast("保存失败，请稍后重试。");
                }else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onFinish(ClfSaveRequest request) {
                dismissLoading();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one message shows at
     * a time. The attachment check passes whenever accessoryTxt shows any text.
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

        if (costInputDetailList == null || costInputDetailList.size() == 0) {
            showToast("请选添加费用明细");
            return false;
        }

        if (companyChose == null) {
            showToast("请选择付给单位");
            return false;
        }

        if (userList == null || userList.size() == 0) {
            showToast("请选择所有出行人员");
            return false;
        }

        if(destinationRes == null){
            showToast("请选择目的地");
            return false;
        }

        if(TextUtils.isEmpty(startDateTxt.getText())){
            showToast("请选择起于日期");
            return false;
        }

        if(TextUtils.isEmpty(endDateTxt.getText())){
            showToast("请选择止于日期");
            return false;
        }

        if(TextUtils.isEmpty(accessoryTxt.getText())){
            showToast("请上传附件");
            return false;
        }



        return true;
    }


}
