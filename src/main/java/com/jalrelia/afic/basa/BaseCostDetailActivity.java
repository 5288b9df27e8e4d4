/*
 * Abstract cost-application detail screen that decides which actions the user gets and sends
 * delete, approve and reject requests. setVisibleBtns compares the record's creator with the
 * logged-in user and checks its status to choose an editable or read-only screen. It adds the
 * audit menu when fromApproval is set. Menu id 8 opens AuditDialog, whose pass and back callbacks
 * lead to audit and auditBack; id 10 asks for confirmation and then deletes. Every request shows
 * loading on start and hides it on finish. Any server answer closes the screen, while a transport
 * failure only shows a toast.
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
import com.jalrelia.afic.http.req.cost.CostDeleteReq;
import com.jalrelia.afic.http.req.cost.PayAudit2Req;
import com.jalrelia.afic.http.req.cost.PayAuditReq;
import com.jalrelia.afic.http.req.cost.PayBack2Req;
import com.jalrelia.afic.http.req.cost.PayBackReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.AuditDialog;

import java.util.ArrayList;

/**
 * 日常费用 审批详情界面抽象类
 */

public abstract class BaseCostDetailActivity extends BaseDetailActivity implements AuditDialog.Callback {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so code in the base onCreate runs before bizCode holds
        // this value.
        bizCode = "expend_cost";
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // Ids match those given to setRightMenu: 8 comes from showAuditMenu and 10 is shown to the
        // creator of a status-1 record; any other id does nothing.
        if (menuIndex == MenuConstant.MENU_AUDIT) {
            showAuditDialog();
        } else if (menuIndex == MenuConstant.MENU_DELETE_APPLY) {
            // Only the positive button sends the delete; the negative button just dismisses the
            // dialog.
            new AlertDialog.Builder(context)
                    .setMessage("您确定要删除当前申请吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", (dialogInterface, i) -> deleteApply())
                    .show();
        }
    }

    @Override
    protected void deleteApply() {
        // With no record loaded there is no id to send, so the method returns without a request.
        if (mApplyRowBean == null) {
            return;
        }
        CostDeleteReq req = new CostDeleteReq();
        req.id = mApplyRowBean.getId();
        HttpManager.instance().costDelete(context, req, new HttpCallBack<CostDeleteReq, BaseSaveResponse>() {
            @Override
            public void onStart(CostDeleteReq costDeleteReq) {
                showLoading();
            }

            @Override
            public void onResult(CostDeleteReq costDeleteReq, BaseSaveResponse baseSaveResponse) {
                // A result of false still reaches killMySelf below, showing the server's msg
                // instead of the success text.
                if (baseSaveResponse.result) {
                    showToast("申请删除成功");
                } else {
                    showToast(baseSaveResponse.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(CostDeleteReq costDeleteReq, String code, String msg) {
                // Fallback text for a failure that carries no message, so the user always sees a
                // toast.
                if (TextUtils.isEmpty(msg)) {
                    showToast("申请删除失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFinish(CostDeleteReq costDeleteReq) {
                // Pairs with showLoading in onStart, so the loading view is removed on success and
                // failure alike.
                dismissLoading();
            }
        });
    }

    private void showAuditDialog() {
        final AuditDialog auditDialog = new AuditDialog(BaseCostDetailActivity.this, this);
        auditDialog.show();
        // Deferred 300 ms after show(), and getWindow is null-checked before the flags are
        // changed.
        new Handler().postDelayed(() -> {
            Window window = auditDialog.getWindow();
            if (window != null) {
                // Clearing these flags lets the window take focus and use the input method, and
                // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when it gains focus.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            KeyboardUtils.showSoftInput(BaseCostDetailActivity.this);
        }, 300);
    }

    @Override
    protected void setVisibleBtns() {
        readOnly = false;
        // Requires mApplyRowBean to be loaded. Only the creator of a record with status 1 gets
        // menu 10 and the save buttons; status 2, or another user, gets neither and a read-only
        // screen, unless it is opened from approval.
        if (mApplyRowBean.getCreateUserId() == SharedUtils.getUserId()) {
            if (mApplyRowBean.getStatus() == 1) {
                setRightMenu(MenuConstant.MENU_DELETE_APPLY);
                // saveBtn and saveSubmitBtn may be null, so each is checked before its visibility
                // is set.
                if (saveBtn != null) saveBtn.setVisibility(View.VISIBLE);
                if (saveSubmitBtn != null) saveSubmitBtn.setVisibility(View.VISIBLE);
            } else {
                readOnly = true;
                if (saveBtn != null) saveBtn.setVisibility(View.GONE);
                if (saveSubmitBtn != null) saveSubmitBtn.setVisibility(View.GONE);
            }
        } else {
            readOnly = true;
            if (saveBtn != null) saveBtn.setVisibility(View.GONE);
            if (saveSubmitBtn != null) saveSubmitBtn.setVisibility(View.GONE);
        }
        // Runs after the owner check, so showAuditMenu can make saveBtn visible again after it was
        // set to GONE above, and clear readOnly so the approver's screen stays editable.
        if (fromApproval) {
            showAuditMenu();
        }

        // Called once at the end whenever either branch marked the screen read-only and
        // showAuditMenu did not clear it.
        if (readOnly) {
            setReadOnly();
        }
    }

    private void showAuditMenu() {
        // Menu 8 is the id onMenuBtnClick maps to showAuditDialog.
        setRightMenu(MenuConstant.MENU_AUDIT);
        if (saveBtn != null) saveBtn.setVisibility(View.VISIBLE);
        readOnly = false;
    }

    @Override
    public void onAuditPass() {
        // Approval always goes through audit, not audit2; a subclass can override audit to change
        // that.
        audit();
    }

    @Override
    public void onAuditBack(String reason) {
        // The dialog's reason is wrapped into auditContent by auditBack.
        auditBack(reason);
    }

    protected void audit() {
        PayAuditReq req = new PayAuditReq();
        // The single record id is sent as text, so id 42 becomes "42".
        req.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().payAudit(context, req, new HttpCallBack<PayAuditReq, BaseSaveResponse>() {
            @Override
            public void onStart(PayAuditReq payAuditReq) {
                showLoading();
            }

            @Override
            public void onResult(PayAuditReq payAuditReq, BaseSaveResponse baseSaveResponse) {
                if (baseSaveResponse.result) {
                    showToast("审批成功");
                } else {
                    showToast(baseSaveResponse.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(PayAuditReq payAuditReq, String code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showToast("审批失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFinish(PayAuditReq payAuditReq) {
                dismissLoading();
            }
        });
    }

    /**
     * Same flow as audit, but sends PayAudit2Req through payAudit2; toast texts and the
     * close-on-answer rule are identical.
     */
    protected void audit2() {
        PayAudit2Req req = new PayAudit2Req();
        req.localTempIds = String.valueOf(mApplyRowBean.getId());
        HttpManager.instance().payAudit2(context, req, new HttpCallBack<PayAudit2Req, BaseSaveResponse>() {
            @Override
            public void onStart(PayAudit2Req payAudit2Req) {
                showLoading();
            }

            @Override
            public void onResult(PayAudit2Req payAudit2Req, BaseSaveResponse baseSaveResponse) {
                if (baseSaveResponse.result) {
                    showToast("审批成功");
                } else {
                    showToast(baseSaveResponse.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(PayAudit2Req payAudit2Req, String code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showToast("审批失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFinish(PayAudit2Req payAudit2Req) {
                dismissLoading();
            }
        });
    }

    protected void auditBack(String reason) {
        PayBackReq req = new PayBackReq();
        // Rejection text from the logged-in name and the reason: name "A" with reason "B" gives
        // 被A驳回，理由：B, and a null reason prints as "null".
        req.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(), reason);
        // The request takes a list, but it always holds exactly one id, the current record's.
        req.ids = new ArrayList<>();
        req.ids.add(String.valueOf(mApplyRowBean.getId()));
        HttpManager.instance().payBack(context, req, new HttpCallBack<PayBackReq, BaseSaveResponse>() {
            @Override
            public void onStart(PayBackReq payBackReq) {
                showLoading();
            }

            @Override
            public void onResult(PayBackReq payBackReq, BaseSaveResponse baseSaveResponse) {
                if (baseSaveResponse.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(baseSaveResponse.msg);
                }
                // The screen closes after any server answer, even when result is false.
                killMySelf(true);
            }

            @Override
            public void onFail(PayBackReq payBackReq, String code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFinish(PayBackReq payBackReq) {
                dismissLoading();
            }
        });
    }

    /**
     * Mirrors auditBack using PayBack2Req and payBack2, with the same rejection text and single-id
     * list.
     */
    protected void auditBack2(String reason) {
        PayBack2Req req = new PayBack2Req();
        req.auditContent = String.format("被%s驳回，理由：%s", SharedUtils.getLogin().getName(), reason);
        req.ids = new ArrayList<>();
        req.ids.add(String.valueOf(mApplyRowBean.getId()));
        HttpManager.instance().payBack2(context, req, new HttpCallBack<PayBack2Req, BaseSaveResponse>() {
            @Override
            public void onStart(PayBack2Req payBack2Req) {
                showLoading();
            }

            @Override
            public void onResult(PayBack2Req payBack2Req, BaseSaveResponse baseSaveResponse) {
                if (baseSaveResponse.result) {
                    showToast("驳回申请成功");
                } else {
                    showToast(baseSaveResponse.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(PayBack2Req payBack2Req, String code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showToast("驳回申请失败，请稍后重试。");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFinish(PayBack2Req payBack2Req) {
                dismissLoading();
            }
        });
    }

}
