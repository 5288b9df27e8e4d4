/*
 * Creates a new transfer-payment expense claim: the base class supplies the form state and
 * pickers, and this class validates the fields, builds a ZyzfSaveReq from them, and posts it
 * through HttpManager. The generated ShiftCostActivity_ wires the seven clickable views to onClick
 * and calls init once the layout is set. A save sends id "0" and then has two outcomes. With
 * autoSubmit it passes the server's returned obj to submitApplyAudit; otherwise it shows a toast
 * and calls killMySelf(true).
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.cost.ZyzfSaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shift)
public class ShiftCostActivity extends BaseApplyActivity {
    private static final String CURR_TITLE = "转移支付报销申请";
    /**
     * One request object is reused for every save. Each call overwrites the fields it sets, but a
     * field whose setter is skipped on a later call, such as attacount when there are no uploads,
     * keeps whatever an earlier save put there.
     */
    private ZyzfSaveReq req = new ZyzfSaveReq();

    /**
     * Runs from the generated subclass's onViewChanged, so all views are already bound. initViews
     * comes first, then the title and the base defaults.
     */
    @AfterViews
    void init(){
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    @Click({R.id.departmentItem, R.id.applyDateItem, R.id.costDetailItem, R.id.accessoryItem, R.id.payCompanyItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.departmentItem:
                selectDept();
                break;
            case R.id.applyDateItem:
                selectApplyDate();
                break;
            case R.id.costDetailItem:
                costDetailItem();
                break;
            case R.id.accessoryItem:
                openAttachmentActivity();
                break;
            case R.id.payCompanyItem:
                selectPayCompany();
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
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
     * time. The attachment check looks at the text shown in accessoryTxt, not at the upload list.
     */
    @Override
    protected boolean checkFormVal() {
        if (roleDept == null){
            showToast("请选择部门");
            return false;
        }
        if (TextUtils.isEmpty(applyDateTxt.getText())){
            showToast("请选择申请日期");
            return false;
        }
        if (childExpendCostList == null || childExpendCostList.size() == 0){
            showToast("请选添加费用明细");
            return false;
        }
        if (companyChose == null){
            showToast("请选择付给单位");
            return false;
        }
        if (TextUtils.isEmpty(accessoryTxt.getText())){
            showToast("请上传附件");
            return false;
        }
        return true;
    }

    @Override
    protected void onSave(final boolean autoSubmit) {
        // On failed validation no request is built or sent.
        if (!checkFormVal()){
            return;
        }
        req.setType(TypeManager.TYPE_APPLY_ZYZF); //固定
        // The id "0" is sent for a new claim, whereas the detail screen sends the existing row's
        // id.
        req.setId("0");
        // Safe to dereference because checkFormVal has rejected a null roleDept.
        req.setDepartmentId(String.valueOf(roleDept.id));
        req.setCostDate(applyDateTxt.getText().toString());
        if (companyChose != null){
            req.setCompanyId(Integer.toString(companyChose.id));
        }
        if (contentEdit != null){
            req.setContent(contentEdit.getText().toString());
        }
        req.setChildExpendCosts(childExpendCostList);

        // The amount is the displayed text of costDetailTxt, sent as is and not recomputed from
        // the cost list.
        req.setCostAmount(costDetailTxt.getText().toString());
        // Fresh lists on each save stop attachments from an earlier attempt piling up in the
        // reused request.
        req.setExpendCostDetails(new ArrayList<>());

        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());

        // All uploaded files go into one Attachment. For example, uploads with fileUrl a and b
        // give childrenCount 2, attacount "2", the first upload's accessUrl, and childrens "a,b,"
        // with a trailing comma.
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();

            List<UploadRes.Obj> uploadList = convertAttachment();
            // If the conversion yields nothing, the attachment is still added, carrying only the
            // fixed bizCode, name and isUpdate values.
            if (uploadList != null && uploadList.size() > 0) {
                attachment.childrenCount = uploadList.size();
                attachment.childAttachments = uploadList;
                req.setAttacount(String.valueOf(uploadList.size()));
                attachment.accessUrl = uploadList.get(0).accessUrl;
                StringBuilder stringBuilder = new StringBuilder();
                for (UploadRes.Obj upload : uploadList){
                    stringBuilder.append(upload.fileUrl).append(",");
                }
                attachment.childrens = stringBuilder.toString();
            }
            attachment.bizCode = "expend_cost"; //固定
            attachment.name = "附件"; //固定
            attachment.isUpdate = 1; //固定
            req.getAttachments().add(attachment);
        }

        // onStart shows the loading indicator and onFinish hides it; onResult and onFail decide
        // what the user sees in between.
        HttpManager.instance().zyzfSave(context, req, new HttpCallBack<ZyzfSaveReq, BaseSaveResponse>(){
            @Override
            public void onStart(ZyzfSaveReq request) {
                showLoading();
            }

            @Override
            public void onResult(ZyzfSaveReq request, BaseSaveResponse response) {
                if (response.result){
                    if (autoSubmit){
                        // With autoSubmit, the obj returned by the save is what gets submitted for
                        // audit, since the new record had no id before.
                        submitApplyAudit(response.obj);
                    }else {
                        showToast("保存成功");
                        killMySelf(true);
                    }
                }else {
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(ZyzfSaveReq request, String errCode, String errMsg) {
                // Falls back to a fixed message when the failure carries no text.
                if (TextUtils.isEmpty(errMsg)){
                    showToast("报销申请保存失败，请稍后重试。");
                }else {
                    showToast(errMsg);
                }
            }

            @Override
            public void onFinish(ZyzfSaveReq request) {
                dismissLoading();
            }
        });
    }
}
