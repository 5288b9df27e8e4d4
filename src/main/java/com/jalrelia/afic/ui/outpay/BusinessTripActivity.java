/*
 * Lets a user fill in a business-trip request form and send it to the server, with the option of
 * submitting it for approval in the same step. Once the views are bound, init sets the business
 * code, runs the shared base setup and fills default values. onClick routes taps on form rows to
 * picker and input helpers inherited from BaseApplyActivity, which hold selections in shared
 * fields such as roleDept, budgetChose, userList and costInputDetailList. onSave runs checkFormVal
 * first, then copies those fields and the on-screen text into the one req object and posts it
 * through HttpManager. The callback either passes the saved record's obj to submitReplyAudit or
 * closes the screen after a success toast.
 */
package com.jalrelia.afic.ui.outpay;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.reply.ClfReplySaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.comm.UserChoseRes;
import com.jalrelia.afic.manager.CostInputKeysManager;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_business_trip)
public class BusinessTripActivity extends BaseApplyActivity {

    /**
     * Bound by view id once the layout is set, and read only in onSave for the free-text content.
     */
    @ViewById(R.id.contentEdit)
    EditText contentEdit;

    /**
     * A single request instance is reused for every save attempt on this screen. onSave reassigns
     * most of its fields on each call and replaces its attachment list with a new empty list.
     */
    ClfReplySaveReq req = new ClfReplySaveReq();
    private static final String CURR_TITLE = "出差申请";

    @AfterViews
    void init(){
        // Assigned before the base setup runs. onSave also stamps this same value on the
        // attachment record.
        bizCode = "expend_reply";
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * Each of the fourteen ids bound here has a matching case in the switch below. A new row needs
     * both: without the id in this list the tap never arrives, and without a case it falls through
     * the switch and does nothing.
     */
    @Click({R.id.applyDateItem, R.id.departmentItem, R.id.budgetItem, R.id.payCompanyItem, R.id.costDetailItem, R.id.accessoryItem, R.id.togetherPersonItem, R.id.destinationItem, R.id.startDateItem, R.id.endDateItem, R.id.tripModeItem, R.id.vehicleItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.budgetItem:
                selectBudget();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.saveBtn:
                // Saves only. The save-and-submit case below passes true, so a successful save
                // goes on to audit.
                onSave(false);
                break;
            case R.id.saveSubmitBtn: //保存并提交审核
                onSave(true);
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
                break;
            case R.id.costDetailItem:
                inputCostDetail(6);
                break;
            case R.id.vehicleItem:
                vehicleItem();
                break;
            case R.id.tripModeItem:
                tripModeItem();
                break;
            case R.id.startDateItem:
                startDateItem();
                break;
            case R.id.endDateItem:
                endDateItem();
                break;
            case R.id.destinationItem:
                destinationItem();
                break;
            case R.id.togetherPersonItem:
                togetherPersonItem();
                break;
        }
    }

    /**
     * Validation runs first, so the values dereferenced below (roleDept, budgetChose,
     * destinationRes and the apply date) are known to be set. companyChose and subjectChose are
     * not validated, so each is guarded on its own.
     */
    @Override
    protected void onSave(final boolean autoSubmit) {
        //检查表单数据格式是否正确，是否可以进入下一流程
        if(!checkFormVal()){
            return;
        }
            // The id and the project and contract values are fixed constants; only the form-driven
            // fields below change from one save to the next.
            req.setType(TypeManager.TYPE_APPLY_CLF);
            req.setId("0");
            req.setDepartmentId(String.valueOf(roleDept.id));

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
            // The count and both joined strings come from the same userList, so they stay in step,
            // and each entry is followed by a comma. Example: users (3, "A") and (7, "B") give a
            // count of "2", names "A,B," and ids "3,7,".
            req.setPeoplesCount(String.valueOf(userList.size()));
            StringBuilder sb_names = new StringBuilder();
            StringBuilder sb_ids = new StringBuilder();
            for(UserChoseRes res:userList){
                sb_names.append(res.name);
                sb_names.append(",");
                sb_ids.append(res.id);
                sb_ids.append(",");
            }

            req.setPeopleNames(sb_names.toString());
            req.setPeoples(sb_ids.toString());
            req.setCostBegin(startDateTxt.getText().toString());
            req.setCostEnd(endDateTxt.getText().toString());
            req.setCostDays(calcCostDays());
            req.setTravelMode(tripModeTxt.getText().toString());
            req.setTravelVehicle(vehicleTxt.getText().toString());
            // The total is taken from the displayed text, not summed from the detail items built
            // below.
            req.setCostAmount(costDetailTxt.getText().toString());//总费用
            // destinationRes cannot be null here because checkFormVal rejects a missing
            // destination. Its id is sent as the standard id, while the zone comes from the
            // editable destination text.
            req.setStandardId(String.valueOf(destinationRes.id));
            req.setCostZone(destinationEdit.getText().toString());
            List<ExpendCostDetail> details = new ArrayList<ExpendCostDetail>();
            // Entered cost items map one-to-one to detail rows, with each amount being the string
            // form of the real price. When nothing was entered, the manager's travel defaults are
            // sent instead.
            if(costInputDetailList != null && costInputDetailList.size() > 0){
                for(CostInputResponse res:costInputDetailList){
                    ExpendCostDetail detail = new ExpendCostDetail();
                    detail.setStandardCode(res.getCode());
                    detail.setStandardName(res.getName());
                    detail.setAmount(String.valueOf(res.getRealPrice()));
                    details.add(detail);
                }
            }else {//尝试获取默认值
                details = CostInputKeysManager.getTravelCostInputKeys();
            }
            req.setExpendReplyDetails(details);

            // Recreated on every save, so repeating a save does not pile up attachment entries.
            req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
            // At most one parent attachment record is added, and the uploaded files become its
            // children. If convertAttachment yields nothing, the parent is still added, but
            // without children, count or URL.
            if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
                BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
                List<UploadRes.Obj> childrens = convertAttachment();
                if(childrens != null && childrens.size() > 0){
                    attachment.childrenCount = childrens.size();
                    attachment.childAttachments = childrens;
                    req.setAttacount(String.valueOf(childrens.size()));
                    // The first child's access URL stands for the group. File URLs are joined with
                    // a trailing comma, e.g. "a.jpg,b.jpg,".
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

            // showLoading in onStart is paired with dismissLoading in onFinish.
            HttpManager.instance().clfReplySave(context, req, new HttpCallBack<ClfReplySaveReq, BaseSaveResponse>() {
                @Override
                public void onStart(ClfReplySaveReq clfReplySaveReq) {
                    showLoading();
                }

                @Override
                public void onResult(ClfReplySaveReq clfReplySaveReq, BaseSaveResponse response) {
                    // A true result means the save succeeded. With autoSubmit, the saved obj goes
                    // to submitReplyAudit and the screen is not closed here; otherwise a toast is
                    // shown and the screen closes. A false result shows the server's msg.
                    if(response.result){
                        if(autoSubmit){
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
                public void onFail(ClfReplySaveReq clfReplySaveReq, String errCode, String errMsg) {
                    // Falls back to a fixed travel-specific message when the failure carries no
                    // text.
                    if(TextUtils.isEmpty(errMsg)){
                        showToast("出差申请保存失败，请稍后重试。");
                    }else {
                        showToast(errMsg);
                    }
                }

                @Override
                public void onFinish(ClfReplySaveReq clfReplySaveReq) {
                    dismissLoading();
                }
            });
    }

    /**
     * Checks run in a fixed order and stop at the first gap, so each attempt shows only one toast.
     * Pay company, subject, trip mode, vehicle and content are not required.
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

        // A null list is treated the same as an empty one.
        if(userList == null || userList.size()==0){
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
        return true;
    }
}
