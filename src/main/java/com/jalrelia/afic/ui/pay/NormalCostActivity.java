/*
 * Builds a new ordinary expense claim from the form state held by the base activity and sends it
 * to the server, either only saving it or saving it and then submitting it for audit. The base
 * activity supplies the form fields and the pickers for department, date, cost details, asset,
 * attachments and pay company. init prepares the views, and each click goes either to a picker or
 * to onSave. onSave runs checkFormVal first, then copies the form into one reusable request and
 * posts it through HttpManager. The server's reply decides whether the screen closes or an audit
 * submission follows.
 */
package com.jalrelia.afic.ui.pay;

import android.text.TextUtils;
import android.view.View;

import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.cost.BaseSaveReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.manager.TypeManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shift)
public class NormalCostActivity extends BaseApplyActivity {

    /**
     * Passed to setTitle in init.
     */
    private static final String CURR_TITLE = "普通报销申请";

    /**
     * One request object is kept for the life of the screen and refilled on every save. Company,
     * content, asset and attachment count are set only when their source is present, so on a
     * repeated save they keep the values from the earlier save.
     */
    private PtbxSaveReq req = new PtbxSaveReq();

    /**
     * Runs once the views are bound. The base views are set up before the title and the default
     * values are applied.
     */
    @AfterViews
    void init() {
        super.initViews();
        setTitle(CURR_TITLE);
        setDefaultValue();
    }

    /**
     * Every listed id goes through the switch below. Both save buttons share onSave: saveBtn
     * passes false (save only) and saveSubmitBtn passes true (save, then submit for audit).
     */
    @Click({R.id.departmentItem, R.id.applyDateItem, R.id.costDetailItem, R.id.assetItem, R.id.accessoryItem, R.id.payCompanyItem, R.id.saveBtn, R.id.saveSubmitBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.departmentItem: //部门
                selectDept();
                break;
            case R.id.costDetailItem: //报销明细
                costDetailItem();
                break;
            case R.id.assetItem: //申请资产
                assetItem();
                break;
            case R.id.accessoryItem: //附件
                openAttachmentActivity();
                break;
            case R.id.payCompanyItem: //付给单位
                selectPayCompany();
                break;
            case R.id.applyDateItem://请申请日期
                selectApplyDate();
                break;
            case R.id.saveBtn: //保存
                onSave(false);
                break;
            case R.id.saveSubmitBtn: //提交
                onSave(true);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown at a
     * time. Content and asset are optional and are not checked.
     */
    @Override
    protected boolean checkFormVal() {

        if (roleDept == null) {
            showToast("请选择部门");
            return false;
        }
        if (TextUtils.isEmpty(applyDateTxt.getText())) {
            showToast("请选择申请日期");
            return false;
        }
        // A null list and an empty list both fail this check.
        if (childExpendCostList == null || childExpendCostList.size() == 0) {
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

    @Override
    protected void onSave(final boolean isSubmitAudit) {

        if (!checkFormVal()) {
            return;
        }

        // Id "0" is sent for a new claim, while the detail screen sends the existing row's id.
        req.setType(TypeManager.TYPE_APPLY_PTBX);
        req.setId("0");
        // roleDept is known to be non-null here because checkFormVal has already passed.
        req.setDepartmentId(String.valueOf(roleDept.id));
        req.setCostDate(applyDateTxt.getText().toString());

        if (companyChose != null) {
            req.setCompanyId(Integer.toString(companyChose.id));
        }

        if (contentEdit != null) {
            req.setContent(contentEdit.getText().toString());
        }

        if (assetChoseBean != null) {
            req.setAssetInId(String.valueOf(assetChoseBean.getId()));
            req.setAssetInName(assetChoseBean.getName());
        }

        req.setChildExpendCosts(childExpendCostList);
        // The amount is read from the text on the cost detail row and is not summed here.
        req.setCostAmount(costDetailTxt.getText().toString());

        // Both lists are rebuilt on every save, so saving twice does not add attachments twice.
        req.setExpendCostDetails(new ArrayList<>());
        req.setAttachments(new ArrayList<BaseSaveReq.Attachment>());
        // All uploaded files are packed into a single Attachment. For example, files with fileUrl
        // a and b give childrenCount 2, attacount "2", accessUrl taken from the first file, and
        // childrens "a,b," with a trailing comma.
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            BaseSaveReq.Attachment attachment = new BaseSaveReq.Attachment();
            List<UploadRes.Obj> newAttach = convertAttachment();
            if (newAttach != null && newAttach.size() > 0) {
                attachment.childrenCount = newAttach.size();
                attachment.childAttachments = newAttach;
                req.setAttacount(String.valueOf(newAttach.size()));
                attachment.accessUrl = newAttach.get(0).accessUrl;
                StringBuilder childrens = new StringBuilder();
                for (UploadRes.Obj attach : newAttach) {
                    childrens.append(attach.fileUrl).append(",");
                }
                attachment.childrens = childrens.toString();
            }
            // These fields are set even when convertAttachment returns nothing, so the attachment
            // is still added, just without children.
            attachment.bizCode = "expend_cost";
            attachment.name = "附件";
            attachment.isUpdate = 1;
            req.getAttachments().add(attachment);
        }

        // onStart shows the loading indicator and onFinish hides it, around both the result and
        // the failure paths.
        HttpManager.instance().ptbxSave2(context, req, new HttpCallBack<PtbxSaveReq, BaseSaveResponse>() {
            @Override
            public void onStart(PtbxSaveReq requestObj) {
                showLoading();
            }

            @Override
            public void onResult(final PtbxSaveReq request, BaseSaveResponse response) {
                // A submit uses response.obj from the server in place of a row id, since this
                // claim was sent with id "0".
                if (response.result) {
                    if (isSubmitAudit) {
                        submitApplyAudit(response.obj);
                    } else {
                        showToast("保存成功");
                        // Closes the screen after a plain save.
                        killMySelf(true);
                    }
                } else {
                    // The server answered but rejected the save, so its own message is shown.
                    showToast(response.msg);
                }
            }

            @Override
            public void onFail(final PtbxSaveReq request, String errcode, String errMsg) {
                // Falls back to a fixed message when the failure carries no text.
                if (TextUtils.isEmpty(errMsg)) {
                    showToast("报销申请保存失败，请稍后重试。");
                } else {
                    showToast(errMsg);
                }
            }

            @Override
            public void onFinish(PtbxSaveReq requestObj) {
                dismissLoading();
            }
        });

    }

}
