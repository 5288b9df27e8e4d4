/*
 * Dialog that asks for a reason under the title "<clearTitle>申请" and keeps an unfinished reason as
 * a draft in SharedUtils. onCreate restores the saved draft into the text box. Confirming with
 * non-empty text passes the trimmed text to Callback, marks the dialog committed and dismisses it.
 * dismiss() clears the draft when committed and otherwise saves the current trimmed text, so a
 * cancel keeps what was typed for the next dialog.
 */
package com.jalrelia.afic.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.Objects;

public class ClockedDialogOnlyReason extends Dialog {
    /**
     * Display of the given activity, read in onCreate to size the window.
     */
    private final Display mDefaultDisplay;
    private String clearTitle;
    private EditText etClearReason;
    /**
     * Set only after a confirmed reason; tells dismiss whether to drop the draft or keep it.
     */
    private boolean isCommit;
    private ClockedDialogOnlyReason.Callback mCallback;

    public ClockedDialogOnlyReason(@NonNull Context context, Activity activity,  String clearTitle, ClockedDialogOnlyReason.Callback callback) {
        super(context, R.style.Dialog_Default);
        mDefaultDisplay = activity.getWindowManager().getDefaultDisplay();
        this.clearTitle = clearTitle;
        this.mCallback = callback;
    }

    /**
     * 设置按钮点击事件
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside no longer close the dialog, but the back key still can, since setCancelable
        // is not changed here.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.d_clearlater_1);

        WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
        // 90% of the display width; for example, a display 1080 px wide gives 972 px.
        lp.width = (int) (mDefaultDisplay.getWidth() * 0.9);
        getWindow().setAttributes(lp);


        // 标题
        TextView titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText(String.format("%s申请", clearTitle));


        // 迟到原因
        etClearReason = findViewById(R.id.etClearReason);
        String curText = SharedUtils.getLaterText();
        if (curText != null) {
            etClearReason.setText(curText);
            // Puts the cursor at the end of the restored text.
            etClearReason.setSelection(curText.length());
        }

        // 确认按钮
        findViewById(R.id.confirmBtn).setOnClickListener(v -> onConfirmBack());

        // 取消按钮
        findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
    }

    private void onConfirmBack() {
        String clearReason = etClearReason.getText().toString().trim();
        if (TextUtils.isEmpty(clearReason)) {
            ToastUtils.showLong("请输入理由。");
            return;
        }

        // 调用接口
        if (mCallback != null) mCallback.onConfirmBack(clearReason);

        isCommit = true;
        // With isCommit set, dismiss now removes the stored draft.
        dismiss();
    }

    public void setTextColor(TextView tv) {
        CharSequence text = tv.getText();
        int length = text.length();
        if (length <= 0) return;

        SpannableString styledText = new SpannableString(text);

        // Colors the last two characters red, so "ABCD" shows "CD" in red. Math.max keeps the
        // start at 0, so a one-character text is colored whole.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), Math.max(length - 2, 0), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText);
    }

    /**
     * 隐藏
     */
    @Override
    public void dismiss() {
        if (isCommit) {
            SharedUtils.removeLaterText();
        } else if (etClearReason != null) {
            SharedUtils.putLaterText(etClearReason.getText().toString().trim());
        }

        super.dismiss();
    }

    public interface Callback {
        /**
         * 确认按钮点击
         *
         * @param content 内容
         */
        void onConfirmBack(String content);
    }
}
