/*
 * Activity screen for entering and saving a travel expense claim, with the view wiring done by its
 * TravelCostActivity_ subclass. Taps on form items go through onClick to picker and input helpers
 * inherited from BaseApplyActivity, which fill shared fields such as roleDept, budgetChose,
 * userList and costInputDetailList. onSave first runs checkFormVal, then copies those fields and
 * the visible texts into the one reused ClfSaveRequest and sends it with HttpManager.clfbxSave. On
 * a successful result it either passes the returned object to submitApplyAudit or shows a toast
 * and closes the screen.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.bean.UserDetailBean;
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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_travel)
public class TravelCostActivity extends BaseApplyActivity {
    /**
     * Screen title, applied by init through setTitle.
     */
    private static final String CURR_TITLE = "差旅费用报销申请";
    @ViewById(R.id.contentEdit)
    EditText contentEdit;

    /**
     * One request object per screen, reused by every save. Its lists are replaced on each call,
     * but scalar fields that onSave skips keep whatever an earlier save put there.
     */
    ClfSaveRequest req = new ClfSaveRequest();

    /**
     * Runs once the view fields are bound; the subclass calls it at the end of onViewChanged. The
     * base views are set up before the title and default values are applied.
     */
    @AfterViews
    void init() {
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * Every listed view id goes to this single handler, which switches on the id. An id added here
     * also needs a case below, otherwise the tap does nothing.
     */
    @Click({R.id.costDetailItem, R.id.accessoryItem, R.id.departmentItem, R.id.applyDateItem, R.id.budgetItem, R.id.econSubjectItem, R.id.payCompanyItem,
            R.id.togetherPersonItem, R.id.destinationItem, R.id.startDateItem, R.id.endDateItem,
            R.id.tripModeItem, R.id.vehicleItem,
            R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.econSubjectItem:
                econSubjectItem();
                break;
            case R.id.saveBtn:
                //保存
                onSave(false);
                break;
            case R.id.saveSubmitBtn:
                //保存并提交
                onSave(true);
                break;
            case R.id.costDetailItem:
                //添加明细
                inputCostDetail(2);
                break;
            case R.id.budgetItem:
                //预算
                selectBudget();
                break;
            case R.id.payCompanyItem:
                //付给单位
                selectPayCompany();
                break;
            case R.id.accessoryItem:
                //附件
                openAttachmentActivity();
                break;
            case R.id.togetherPersonItem:
                //同行人员
                togetherPersonItem();
                break;
            case R.id.destinationItem:
                //目的地
                destinationItem();
                break;
            case R.id.startDateItem:
                //起始日期
                startDateItem();
                break;
            case R.id.endDateItem:
                //终止日期
                endDateItem();
                break;
            case R.id.tripModeItem:
                //出行方式
                tripModeItem();
                break;
            case R.id.vehicleItem:
                //选择交通工具
                vehicleItem();
                break;
        }
    }


    /**
     * Builds the whole request from the current form state and sends it. autoSubmit selects
     * between saving only and saving then submitting for audit.
     */
    @Override
    protected void onSave(final boolean autoSubmit) {
        // Validation must come first. It guarantees that roleDept, budgetChose, companyChose,
        // destinationRes, userList and costInputDetailList are set, so the dereferences below
        // cannot fail on those fields.
        if (!checkFormVal()) {
            return;
        }
        // The type constant routes the save as a travel claim, and the id is always sent as "0".
        req.setType(TypeManager.TYPE_APPLY_CLF);
        req.setId("0");
        req.setDepartmentId(String.valueOf(roleDept.id));
        // subjectChose is not checked by checkFormVal. When it is null the subject fields are not
        // touched and can still hold values from a previous save.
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
        // Project and contract fields are always sent with fixed values, "0" and empty strings.
        req.setProjectId("0");
        req.setProjectName("");
        req.setContractId("");
        req.setContractName("");

        req.setContent(contentEdit.getText().toString());
        req.setPeoplesCount(String.valueOf(userList.size()));

        // Joins names and ids with a trailing comma. For example, users (5, "A") and (7, "B") give
        // peopleNames "A,B,", peoples "5,7," and peoplesCount "2".
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbId = new StringBuilder();
        // A fresh list on every call keeps a second save from adding the same companions twice.
        req.setCostCompanyModels(new ArrayList<UserDetailBean>());
        for (UserChoseRes res : userList) {
            sbName.append(res.name).append(",");
            sbId.append(res.id).append(",");
            UserDetailBean userDetailBean = new UserDetailBean();
            userDetailBean.setId(String.valueOf(res.id));
            userDetailBean.setName(res.name);
            req.getCostCompanyModels().add(userDetailBean);
        }
        req.setPeopleNames(sbName.toString());
        req.setPeoples(sbId.toString());

        req.setCostBegin(startDateTxt.getText().toString());
        req.setCostEnd(endDateTxt.getText().toString());
        req.setCostDays(calcCostDays());

        req.setTravelMode(tripModeTxt.getText().toString());
        req.setTravelVehicle(vehicleTxt.getText().toString());
        // The amount is read from the displayed detail text, not added up from
        // costInputDetailList.
        req.setCostAmount(costDetailTxt.getText().toString());
        req.setStandardId(String.valueOf(destinationRes.id));
        req.setCostZone(destinationEdit.getText().toString());
        // Each entered cost line becomes one detail holding its code, name and real price
        // converted to text.
        List<ExpendCostDetail> expendCostDetailList = new ArrayList<ExpendCostDetail>();
        for (CostInputResponse costInputDetail : costInputDetailList) {
            ExpendCostDetail expendCostDetail = new ExpendCostDetail();
            expendCostDetail.setStandardCode(costInputDetail.getCode());
            expendCostDetail.setStandardName(costInputDetail.getName());
            expendCostDetail.setAmount(String.valueOf(costInputDetail.getRealPrice()));
            expendCostDetailList.add(expendCostDetail);
        }
        req.setExpendCostDetails(expendCostDetailList);

        // At most one attachment wrapper is added, and it groups every converted upload as a
        // child.
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> resList = convertAttachment();
            // When conversion yields nothing, the wrapper is still added with its biz code and
            // name but without children, count or URLs, and attacount keeps its earlier value.
            // Otherwise childrens is the comma-joined file URLs with a trailing comma, and
            // accessUrl comes from the first upload.
            if (resList != null && resList.size() > 0) {
                attachment.childrenCount = resList.size();
                attachment.childAttachments = resList;
                req.setAttacount(String.valueOf(resList.size()));
                attachment.accessUrl = resList.get(0).accessUrl;
                StringBuilder sb = new StringBuilder();
                for (UploadRes.Obj res : resList) {
                    sb.append(res.fileUrl).append(",");
                }
                attachment.childrens = sb.toString();
            }
            attachment.bizCode = "expend_cost";
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // The loading indicator is shown in onStart and hidden in onFinish, so it is cleared
        // whatever the outcome.
        HttpManager.instance().clfbxSave(context, req, new HttpCallBack<ClfSaveRequest, BaseSaveResponse>() {
            @Override
            public void onStart(ClfSaveRequest request) {
                showLoading();
            }

            @Override
            public void onResult(ClfSaveRequest request, BaseSaveResponse response) {
                // When the server reports success, the returned obj is handed to the audit submit,
                // or the screen closes with a toast. When it reports failure, the server's msg is
                // shown and the screen stays open for another try.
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
            public void onFail(ClfSaveRequest request, String failCode, String errorString) {
                // A generic failure text is shown when the transport gives no error message.
                if (TextUtils.isEmpty(errorString)) {
                    showToast("报销申请保存失败，请稍后重试。");
                } else {
                    showToast(errorString);
                }
            }

            @Override
            public void onFinish(ClfSaveRequest request) {
                dismissLoading();
            }
        });

    }

    /**
     * Checks the required fields in a fixed order and stops at the first one missing, so only one
     * toast appears per attempt. Subject and content text are not required.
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
        if (destinationRes == null) {
            showToast("请选择目的地");
            return false;
        }


        if (TextUtils.isEmpty(startDateTxt.getText())) {
            showToast("请选择起于日期");
            return false;
        }

        if (TextUtils.isEmpty(endDateTxt.getText())) {
            showToast("请选择止于日期");
            return false;
        }
        // The attachment check reads the displayed attachment text, not mAttachmentUploadList.
        if (TextUtils.isEmpty(accessoryTxt.getText())) {
            showToast("请上传附件");
            return false;
        }
        return true;
    }
}
