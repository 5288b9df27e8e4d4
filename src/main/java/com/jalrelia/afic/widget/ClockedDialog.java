/*
 * Builds one of two dialogs at 90% of the screen width, picked by which constructor ran. With
 * mType 0 it shows a read-only day record of clock-in and clock-out times, addresses and leave
 * status. With mType 1 it asks for a reason to clear a late or early record and passes that reason
 * to the Callback. In the reason form the typed text is kept through SharedUtils as a draft:
 * dismissing without confirming stores it, the next open restores it, and a confirmed submit
 * deletes it. Offset audit contents must be set with setOffsetAuditContent before the dialog is
 * first shown, because onCreate reads them once.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.ui.salary.bean.QueryKpiListOfUser;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.Objects;

public class ClockedDialog extends Dialog {
    private final Display mDefaultDisplay;
    private LoginRes mLogin;
    private QueryKpiListOfUser mItem;
    private String mTime;
    private String clearTitle;
    private EditText etClearReason;
    /**
     * Set only after a successful confirm; tells dismiss whether to drop or keep the draft reason.
     */
    private boolean isCommit;
    private String mApM;
    private ClockedDialog.Callback mCallback;
    /**
     * 0 for the day-record view, 1 for the reason form; fixed by the constructor used.
     */
    private final int mType;
    private String startWorkOffsetAuditContent;
    private String endWorkOffsetAuditContent;

    /**
     * Record-view constructor: leaves mCallback, mTime and mApM null, and the mType 0 branch of
     * onCreate does not read them.
     */
    public ClockedDialog(@NonNull Context context, Activity activity, QueryKpiListOfUser mItem, LoginRes mLogin) {
        super(context, R.style.Dialog_Default);
        mDefaultDisplay = activity.getWindowManager().getDefaultDisplay();
        this.mItem = mItem;
        mType = 0;
        this.mLogin = mLogin;
    }

    /**
     * Reason-form constructor: mItem and mLogin stay null, and the mType 1 branch of onCreate does
     * not read them.
     */
    public ClockedDialog(@NonNull Context context, Activity activity, String clearTitle, String mTime, String mApM, ClockedDialog.Callback callback) {
        super(context, R.style.Dialog_Default);
        mDefaultDisplay = activity.getWindowManager().getDefaultDisplay();
        mType = 1;
        this.mTime = mTime;
        this.clearTitle= clearTitle;
        this.mApM = mApM;
        this.mCallback = callback;
    }

    public void setOffsetAuditContent(String startWorkOffsetAuditContent, String endWorkOffsetAuditContent){
        this.startWorkOffsetAuditContent = startWorkOffsetAuditContent;
        this.endWorkOffsetAuditContent = endWorkOffsetAuditContent;
    }

    /**
     * 设置按钮点击事件
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(mType == 0 ? R.layout.d_clockedindetail : R.layout.d_clearlater);

        WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
        // The window width is recomputed from the display, e.g. a 1080-pixel-wide display gives
        // 972.
        lp.width = (int) (mDefaultDisplay.getWidth() * 0.9);
        getWindow().setAttributes(lp);

        if (mType == 0) {

            // 关闭按钮
            findViewById(R.id.CD_cancel).setOnClickListener(v -> dismiss());
            // 日期
            TextView clockedDate = findViewById(R.id.clockedDate);
            // 时间
            TextView workTime = findViewById(R.id.workTime);
            // 上班时间
            TextView clockedTime = findViewById(R.id.clockedTime);
            // 上班打卡地址
            TextView addr = findViewById(R.id.addr);


            // 下班时间
            TextView clockedEndTime = findViewById(R.id.clockedEndTime);
            // 下班打卡地址
            TextView addrEnd = findViewById(R.id.addrEnd);

            // 打卡时间的数据处理
            LoginRes user = mLogin;
            QueryKpiListOfUser item = mItem;
            int startWorkOffsetStatus = item.startWorkOffsetStatus;
            String dateStr = item.startWorkTimeHS;
            String dateEndStr = item.endWorkTimeHS;
            // The header shows the work date followed by its weekday from dateToWeek.
            clockedDate.setText(item.workDate + "  " + XtDateUtils.dateToWeek(item.workDate));

            // Keeps the first five characters of each scheduled time.
            workTime.setText(user.startWorkTime.substring(0, 5) + " - " + user.endWorkTime.substring(0, 5));

            // startWorkOffsetStatus picks the branch: below 30 compares punches with the schedule,
            // exactly 30 shows raw times, and above 30 shows a leave label.
            if (startWorkOffsetStatus < 30) {
                //  展示时间
                if (!TextUtils.isEmpty(dateStr)) {
                    long mDateLong = XtDateUtils.dateToTm(dateStr);
                    if (!TextUtils.isEmpty(user.startWorkTime)) {
                        // When the converted clock-in value exceeds the converted scheduled start,
                        // the time is labelled late and its two-character suffix is turned red by
                        // setTextColor.
                        if (mDateLong > XtDateUtils.dateToTi(user.startWorkTime)) {
                            clockedTime.setText(XtDateUtils.dateToTime(dateStr) + " 迟到");
                            // 设置字体颜色
                            setTextColor(clockedTime);
                            addr.setText(item.startWorkAddress);
                        } else {
                            clockedTime.setText(XtDateUtils.dateToTime(dateStr));
                            addr.setText(item.startWorkAddress);
                        }
                    }

                } else {
                    // The missing-punch text applies only to an empty string; a null dateStr sets
                    // neither time nor address.
                    if ("".equals(dateStr)) {
                        clockedTime.setText("缺卡");
                        setTextColor(clockedTime);
                        addr.setText("");
                    }
                }

                if (!TextUtils.isEmpty(dateEndStr)) {
                    long mDateEndLong = XtDateUtils.dateToTm(dateEndStr);
                    if (!TextUtils.isEmpty(user.endWorkTime)) {
                        // Mirrors the clock-in check: a converted clock-out below the converted
                        // scheduled end is labelled as leaving early.
                        if (mDateEndLong < XtDateUtils.dateToTi(user.endWorkTime)) {
                            clockedEndTime.setText(XtDateUtils.dateToTime(dateEndStr) + " 早退");
                            // 设置字体颜色
                            setTextColor(clockedEndTime);
                            addrEnd.setText(item.endWorkAddress);
                        } else {
                            clockedEndTime.setText(XtDateUtils.dateToTime(dateEndStr));
                            addrEnd.setText(item.endWorkAddress);
                        }
                    }
                } else {
                    if ("".equals(dateEndStr)) {
                        clockedEndTime.setText("缺卡");
                        setTextColor(clockedEndTime);
                        addrEnd.setText("");
                    }
                }
            } else if (startWorkOffsetStatus == 30) {
                if (!TextUtils.isEmpty(item.startWorkTimeHS)) {
                    clockedTime.setText(XtDateUtils.dateToTime(dateStr));
                    addr.setText(item.startWorkAddress);
                } else {
                    clockedTime.setText("");
                    addr.setText("");
                }
                if (!TextUtils.isEmpty(item.endWorkTimeHS)) {
                    clockedEndTime.setText(XtDateUtils.dateToTime(dateEndStr));
                    addrEnd.setText(item.endWorkAddress);
                } else {
                    clockedEndTime.setText("");
                    addrEnd.setText("");
                }
            } else if (startWorkOffsetStatus > 30) {
                // Leave codes 41 to 48 each write the same label to both time fields; any other
                // value above 30 leaves them as laid out.
                addrEnd.setText("");

                if (startWorkOffsetStatus == 41) {
                    clockedTime.setText("事假");
                    clockedEndTime.setText("事假");
                } else if (startWorkOffsetStatus == 42) {
                    clockedTime.setText("病假");
                    clockedEndTime.setText("病假");
                } else if (startWorkOffsetStatus == 43) {
                    clockedTime.setText("年假");
                    clockedEndTime.setText("年假");
                } else if (startWorkOffsetStatus == 44) {
                    clockedTime.setText("婚假");
                    clockedEndTime.setText("婚假");
                } else if (startWorkOffsetStatus == 45) {
                    clockedTime.setText("丧假");
                    clockedEndTime.setText("丧假");
                } else if (startWorkOffsetStatus == 46) {
                    clockedTime.setText("产假");
                    clockedEndTime.setText("产假");
                } else if (startWorkOffsetStatus == 47) {
                    clockedTime.setText("陪产假");
                    clockedEndTime.setText("陪产假");
                } else if (startWorkOffsetStatus == 48) {
                    clockedTime.setText("调休假");
                    clockedEndTime.setText("调休假");
                }

            }
        } else {
            // 迟到原因
            RelativeLayout rl_reason = findViewById(R.id.rl_reason);
            TextView tv_reason = findViewById(R.id.reason);
            // The reason row appears only when mApM is exactly the late-arrival or early-leave
            // label and the matching audit content is non-empty; otherwise it is hidden.
            if(!TextUtils.isEmpty(startWorkOffsetAuditContent) && mApM.equals("上班迟到")){
                rl_reason.setVisibility(View.VISIBLE);
                tv_reason.setText(startWorkOffsetAuditContent);
            }else if(!TextUtils.isEmpty(endWorkOffsetAuditContent) && mApM.equals("下班早退")){
                rl_reason.setVisibility(View.VISIBLE);
                tv_reason.setText(endWorkOffsetAuditContent);
            }else {
                rl_reason.setVisibility(View.GONE);
            }

            // 标题
            TextView titleTxt = findViewById(R.id.titleTxt);
            titleTxt.setText(String.format("%s申请", clearTitle));


            TextView clockedTime = findViewById(R.id.clockedTime);
            // A null or empty mTime becomes an empty string, so the line then starts with a space
            // before mApM.
            clockedTime.setText(String.format("%s %s记录", TextUtils.isEmpty(mTime) ? "" : mTime, mApM));

            // 迟到原因
            etClearReason = findViewById(R.id.etClearReason);
            // Restores the draft kept by a previous dismiss and puts the cursor at its end.
            String curText = SharedUtils.getLaterText();
            if (curText != null) {
                etClearReason.setText(curText);
                etClearReason.setSelection(curText.length());
            }

            // 确认按钮
            findViewById(R.id.confirmBtn).setOnClickListener(v -> onConfirmBack());

            // 取消按钮
            findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
        }
    }

    /**
     * The callback runs before isCommit is set, so the following dismiss deletes the draft instead
     * of saving it. A blank reason shows a toast and keeps the dialog and the draft as they are.
     */
    private void onConfirmBack() {
        String clearReason = etClearReason.getText().toString().trim();
        if (TextUtils.isEmpty(clearReason)) {
            ToastUtils.showLong("请输入消除迟到的原因。");
            return;
        }

        // 调用接口
        if (mCallback != null) mCallback.onConfirmBack(clearReason);

        isCommit = true;
        dismiss();
    }

    /**
     * Colours characters length-2 to length red. For a late time such as a clock time followed by
     * a space and the two-character late word, that is the status word. For the two-character
     * missing-punch label, it is the whole label. Empty text is left unchanged.
     */
    public void setTextColor(TextView tv) {
        CharSequence text = tv.getText();
        int length = text.length();
        if (length <= 0) return;

        SpannableString styledText = new SpannableString(text);

        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText);
    }

    /**
     * 隐藏
     */
    @Override
    public void dismiss() {
        // In the record view etClearReason is never assigned, so dismissing touches no draft. In
        // the form, an unconfirmed close saves the trimmed text, even when it is empty.
        if (isCommit) {
            SharedUtils.removeLaterText();
        } else if (etClearReason != null) {
            SharedUtils.putLaterText(etClearReason.getText().toString().trim());
        }

        super.dismiss();
    }

    /**
     * Receives the trimmed, non-empty reason from the confirm button.
     */
    public interface Callback {
        /**
         * 确认按钮点击
         *
         * @param content 内容
         */
        void onConfirmBack(String content);
    }
}
