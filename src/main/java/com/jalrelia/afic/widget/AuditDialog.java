/*
 * Shows an approval dialog with a reason field. The confirm button reports a pass and the cancel
 * button reports a rejection carrying the typed reason. Both outcomes go to the optional Callback
 * given at construction, and the dialog dismisses itself only after the callback has run. A
 * rejection with a blank reason is refused with a toast, and the dialog stays open.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.jalrelia.afic.R;

public class AuditDialog extends AlertDialog {
    private EditText etBackReason;

    private AuditDialog.Callback callback;

    public AuditDialog(@NonNull Context context, AuditDialog.Callback callback) {
        super(context, R.style.Dialog_Default);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audit);

        // 取消按钮
        findViewById(R.id.cancelBtn).setOnClickListener(v -> onAuditBack());

        // 确认按钮
        findViewById(R.id.confirmBtn).setOnClickListener(v -> onAuditPass());


        // 退回原因
        etBackReason = findViewById(R.id.etBackReason);
    }

    private void onAuditPass() {
        if (callback != null) callback.onAuditPass();
        dismiss();
    }

    /**
     * The cancel button routes here, so rejecting needs a reason; whitespace-only input trims to
     * empty and is refused.
     */
    private void onAuditBack() {
        String backReason = etBackReason.getText().toString().trim();
        if (TextUtils.isEmpty(backReason)) {
            ToastUtils.showLong("请输入驳回理由。");
            return;
        }

        if (callback != null) callback.onAuditBack(backReason);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface Callback {
        /**
         * 审核通过
         */
        void onAuditPass();

        /**
         * 审核退回
         */
        void onAuditBack(String content);
    }


}
