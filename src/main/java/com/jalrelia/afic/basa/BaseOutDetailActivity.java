/*
 * Shows a detail screen for the record in mApplyRowBean, chooses which menu actions and save
 * buttons the current user sees, and sends delete, submit, approve and reject requests for that
 * record. Menu taps arrive in onMenuBtnClick and are routed by id to a delete confirmation, the
 * submit request, or the AuditDialog, whose pass and reject callbacks lead to audit() and
 * auditBack(). Every request uses the same HttpCallBack shape: show loading on start, toast the
 * server or fallback message, call killMySelf after any response, and hide loading on finish. All
 * requests read the record's id from mApplyRowBean, so it must be loaded before any action is
 * triggered.
 */
package com.jalrelia.afic.basa;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.reply.OutAudit2Req;
import com.jalrelia.afic.http.req.reply.OutAudit3Req;
import com.jalrelia.afic.http.req.reply.OutAuditReq;
import com.jalrelia.afic.http.req.reply.OutBack2Req;
import com.jalrelia.afic.http.req.reply.OutBack3Req;
import com.jalrelia.afic.http.req.reply.OutBackReq;
import com.jalrelia.afic.http.req.reply.OutReplyToReq;
import com.jalrelia.afic.http.req.reply.ReplyDeleteReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.AuditDialog;

import java.util.ArrayList;

/**
 * Abstract, so subclasses supply the rest of the screen; implementing AuditDialog.Callback lets
 * the dialog opened from menu id 8 report pass or reject straight back to this activity.
 */
public abstract class BaseOutDetailActivity extends BaseDetailActivity implements AuditDialog.Callback {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so bizCode holds this value for later reads but
        // not for reads made inside super.onCreate itself.
        bizCode = "expend_reply";
    }

    @Override
    protected void onMenuBtnClick(View view, int menuIndex) {
        // Ids 8, 9 and 10 are the values passed to setRightMenu in setVisibleBtns and
        // showAuditMenu, and any other id is ignored. Delete first asks for confirmation; the
        // negative button has no listener, so it only closes the dialog.
        if (menuIndex == MenuConstant.MENU_AUDIT) {
            //审批 按钮
            showAuditDialog();
        } else if (menuIndex == MenuConstant.MENU_SUBMIT_PAY) {
            //提交支出
            submitReplyTo();
        }else if (menuIndex == MenuConstant.MENU_DELETE_APPLY){
            //删除
            new AlertDialog.Builder(context)
                    .setMessage("您确定要删除当前申请吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", (dialogInterface, i) -> deleteApply())
                    .show();
        }
    }

    @Override
    protected void deleteApply() {
        // Returns without sending anything when no record is loaded, so a delete tapped before
        // data arrives is a no-op.
        if (mApplyRowBean == null) {
            return;
        }
        ReplyDeleteReq request = new ReplyDeleteReq();
        request.id = mApplyRowBean.getId();
        // onStart shows the loading indicator and onFinish hides it, so the pair brackets the
        // request whatever the outcome.
        HttpManager.instance().replyDelete(context, request, new HttpCallBack<ReplyDeleteReq, BaseSaveResponse>() {
            @Override
            public void onStart(ReplyDeleteReq requestBody) {
                showLoading();
            }

            @Override
            public void onResult(ReplyDeleteReq requestBody, BaseSaveResponse response) {
                // killMySelf(true) runs even when response.result is false, so a refused delete
                // still closes the screen after showing the server's msg.
                if (response.result) {
                    showToast("申请删除成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(ReplyDeleteReq requestBody, String errorCode, String errorMessage) {
                // onFail does not close the screen; it shows errorMessage, or a fixed retry
                // message when that text is null or empty.
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("申请删除失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(ReplyDeleteReq requestBody) {
                dismissLoading();
            }
        });
    }

    private void submitReplyTo() {
        OutReplyToReq request = new OutReplyToReq();
        // The id is sent as a single string, e.g. id 42 becomes "42".
        request.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().outReplyTo(context, request, new HttpCallBack<OutReplyToReq, BaseSaveResponse>() {
            @Override
            public void onStart(OutReplyToReq requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutReplyToReq requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("提交支出成功");
                } else {
                    showToast(response.msg);
                }
                // Unlike the delete, audit and reject callbacks, this one passes false to
                // killMySelf.
                killMySelf(false);
            }

            @Override
            public void onFail(OutReplyToReq requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("提交支出失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutReplyToReq requestBody) {
                dismissLoading();
            }
        });
    }

    private void showAuditDialog() {
        // The activity is both the owner and the Callback, so onAuditPass and onAuditBack below
        // receive the dialog's result.
        AuditDialog dialog = new AuditDialog(this, this);
        dialog.show();

        // The keyboard setup runs 300 ms after show() rather than at once; Handler() with no
        // arguments posts to the looper of the calling thread, here the UI thread.
        new Handler().postDelayed(() -> {
            Window window = dialog.getWindow();
            // With FLAG_NOT_FOCUSABLE set the dialog window cannot take input focus, and
            // FLAG_ALT_FOCUSABLE_IM changes how it interacts with the input method, so both are
            // cleared before asking for the keyboard.
            if (window != null) {
                // 清除 FLAG_ALT_FOCUSABLE_IM 和 FLAG_NOT_FOCUSABLE 标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when this window gets
                // focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            // Called with the activity, not the dialog, and it still runs when getWindow()
            // returned null.
            KeyboardUtils.showSoftInput(this);
        }, 300);
    }

    @Override
    protected void setVisibleBtns() {
        // Only the record's creator counts as the applier; isReadOnly starts true and can be
        // cleared only on the applier path below.
        boolean isApplier = mApplyRowBean.getCreateUserId() == SharedUtils.getUserId(); // 申请人
        boolean isReadOnly = true;

        if (isApplier) {
            boolean isEditable = false;
            // Status 1 is the only case that adds menu 10, shows the save buttons and marks the
            // record editable; the null checks allow layouts without those buttons.
            if (mApplyRowBean.getStatus() == 1) {
                setRightMenu(MenuConstant.MENU_DELETE_APPLY);
                isEditable = true;
                if (saveBtn != null) {
                    saveBtn.setVisibility(View.VISIBLE);
                }
                if (saveSubmitBtn != null) {
                    saveSubmitBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (saveBtn != null) {
                    saveBtn.setVisibility(View.GONE);
                }
                if (saveSubmitBtn != null) {
                    saveSubmitBtn.setVisibility(View.GONE);
                }
            }
            // Trace: applier, status 99, not from approval, toCost 0 gives menu 9 while isReadOnly
            // stays true, so the form is locked but submit is offered; toCost 1 gives no menu 9.
            // Applier, status 1, not from approval takes the else branch, isReadOnly = !true =
            // false, so the form stays editable. An applier with fromApproval true also takes the
            // else branch.
            if (!fromApproval && mApplyRowBean.getStatus() == 99) {
                if (mApplyRowBean.getToCost() != 1) {
                    setRightMenu(MenuConstant.MENU_SUBMIT_PAY);
                }
            } else {
                isReadOnly = !isEditable;
            }
        } else {
            // Non-appliers never get the save buttons here and keep isReadOnly true.
            if (saveBtn != null) {
                saveBtn.setVisibility(View.GONE);
            }
            if (saveSubmitBtn != null) {
                saveSubmitBtn.setVisibility(View.GONE);
            }
        }

        // Runs after the applier logic, so menu 8 and a visible saveBtn are added whoever created
        // the record.
        if (fromApproval) {
            showAuditMenu();
            isReadOnly = readOnly;
        }

        // Only the local isReadOnly decides this call; when fromApproval is true it takes the
        // readOnly field that showAuditMenu cleared, so the approver's screen stays editable.
        if (isReadOnly) {
            setReadOnly();
        }
    }


    /**
     * Reached only from setVisibleBtns when fromApproval is true; it writes the inherited readOnly
     * field, which setVisibleBtns then copies into its local isReadOnly.
     */
    private void showAuditMenu() {
        setRightMenu(MenuConstant.MENU_AUDIT);
        if (saveBtn != null) {
            saveBtn.setVisibility(View.VISIBLE);
        }
        readOnly = false;
    }

    /**
     * This callback calls audit() only; audit2() and audit3() are not reached from it.
     */
    @Override
    public void onAuditPass() {
        //审批通过
        audit();
    }

    /**
     * The dialog's reason text goes to auditBack(), which wraps it into auditContent.
     */
    @Override
    public void onAuditBack(String reason) {
        //审批驳回
        auditBack(reason);
    }

    /**
     * Sends the id as a single string in localTempIds; any server response closes the screen with
     * killMySelf(true), while a failure only shows a toast and leaves the screen open.
     */
    protected void audit() {
        OutAuditReq request = new OutAuditReq();
        request.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().outAudit(context, request, new HttpCallBack<OutAuditReq, BaseSaveResponse>() {
            @Override
            public void onStart(OutAuditReq requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutAuditReq requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("审批成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutAuditReq requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("审批失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutAuditReq requestBody) {
                dismissLoading();
            }
        });
    }

    /**
     * Same flow and messages as audit(), differing only in the OutAudit2Req body and the outAudit2
     * call.
     */
    protected void audit2() {
        OutAudit2Req request = new OutAudit2Req();
        request.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().outAudit2(context, request, new HttpCallBack<OutAudit2Req, BaseSaveResponse>() {
            @Override
            public void onStart(OutAudit2Req requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutAudit2Req requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("审批成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutAudit2Req requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("审批失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutAudit2Req requestBody) {
                dismissLoading();
            }
        });
    }

    /**
     * Same flow and messages as audit(), differing only in the OutAudit3Req body and the outAudit3
     * call.
     */
    protected void audit3() {
        OutAudit3Req request = new OutAudit3Req();
        request.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().outAudit3(context, request, new HttpCallBack<OutAudit3Req, BaseSaveResponse>() {
            @Override
            public void onStart(OutAudit3Req requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutAudit3Req requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("审批成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutAudit3Req requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("审批失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutAudit3Req requestBody) {
                dismissLoading();
            }
        });
    }

    /**
     * auditContent joins the logged-in user's name with the reason, e.g. name "N" and reason "x"
     * give "被N驳回，理由：x"; String.format renders a null reason as the text null. Unlike the pass
     * requests, ids is a list, here holding only this record's id as a string.
     */
    protected void auditBack(String reason) {
        OutBackReq request = new OutBackReq();
        request.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(), reason);
        request.ids = new ArrayList<>();
        request.ids.add(String.valueOf(mApplyRowBean.getId()));
        HttpManager.instance().outBack(context, request, new HttpCallBack<OutBackReq, BaseSaveResponse>() {
            @Override
            public void onStart(OutBackReq requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutBackReq requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutBackReq requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutBackReq requestBody) {
                dismissLoading();
            }
        });
    }

    /**
     * Same content format, id list and callbacks as auditBack(), differing only in the OutBack2Req
     * body and the outBack2 call.
     */
    protected void auditBack2(String reason) {
        OutBack2Req request = new OutBack2Req();
        request.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(), reason);
        request.ids = new ArrayList<>();
        request.ids.add(String.valueOf(mApplyRowBean.getId()));
        HttpManager.instance().outBack2(context, request, new HttpCallBack<OutBack2Req, BaseSaveResponse>() {
            @Override
            public void onStart(OutBack2Req requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutBack2Req requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutBack2Req requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutBack2Req requestBody) {
                dismissLoading();
            }
        });
    }

    /**
     * Same content format, id list and callbacks as auditBack(), differing only in the OutBack3Req
     * body and the outBack3 call.
     */
    protected void auditBack3(String reason) {
        OutBack3Req request = new OutBack3Req();
        request.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(), reason);
        request.ids = new ArrayList<>();
        request.ids.add(String.valueOf(mApplyRowBean.getId()));
        HttpManager.instance().outBack3(context, request, new HttpCallBack<OutBack3Req, BaseSaveResponse>() {
            @Override
            public void onStart(OutBack3Req requestBody) {
                showLoading();
            }

            @Override
            public void onResult(OutBack3Req requestBody, BaseSaveResponse response) {
                if (response.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(OutBack3Req requestBody, String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish(OutBack3Req requestBody) {
                dismissLoading();
            }
        });
    }
}
