/*
 * Lets the user edit vote text and pick one of three outcomes for a conference detail.
 * setConferenceDetailResponse must be called before the dialog is first shown, because onCreate
 * fills the text field from that response. Each button trims the text and refuses to close while
 * it is empty. Otherwise the button writes its vote type and the text into the same response
 * object, passes that object to Callback, and dismisses, hiding the soft keyboard first.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.res.conference.ConferenceDetailResponse;

public class IssueVoteDialog extends AlertDialog {
    private Callback callback;
    private ConferenceDetailResponse response;
    private EditText etVoteContent;

    /**
     * Must be set before onCreate runs, since onCreate reads getVoteContent from it without a null
     * check.
     */
    public void setConferenceDetailResponse(ConferenceDetailResponse response) {
        this.response = response;
    }

    public IssueVoteDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.Dialog_Default);
        this.callback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_issue_vote);
        findViewById(R.id.giveUpBtn).setOnClickListener(v -> onGiveUp());
        findViewById(R.id.cancelBtn).setOnClickListener(v -> onForbidden());
        findViewById(R.id.confirmBtn).setOnClickListener(v -> onPass());
        etVoteContent = findViewById(R.id.etBackReason);
        etVoteContent.setText(response.getVoteContent());
    }

    private void onGiveUp() {
        String content = etVoteContent.getText().toString().trim();
        // Blank input shows a toast and returns, leaving the dialog open for correction.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong("请输入表决内容。");
            return;
        }
        // The response is changed in place, and that same instance is handed back. The giveUpBtn
        // handler writes type 0, confirmBtn writes 1 and cancelBtn writes 2.
        if (callback != null && response != null) {
            response.setVoteType(0);
            response.setVoteContent(content);
            callback.onVoteResult(response);
        }
        dismiss();
    }


    private void onPass() {
        String content = etVoteContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong("请输入表决内容。");
            return;
        }
        if (callback != null && response != null) {
            response.setVoteType(1);
            response.setVoteContent(content);
            callback.onVoteResult(response);
        }
        dismiss();
    }


    private void onForbidden() {
        String content = etVoteContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong("请输入表决内容。");
            return;
        }
        if (callback != null && response != null) {
            response.setVoteType(2);
            response.setVoteContent(content);
            callback.onVoteResult(response);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the edit field before the window closes, while the field
        // is still attached.
        KeyboardUtils.hideSoftInput(etVoteContent);
        super.dismiss();
    }

    public interface Callback {
        void onVoteResult(ConferenceDetailResponse resultResponse);
    }
}
