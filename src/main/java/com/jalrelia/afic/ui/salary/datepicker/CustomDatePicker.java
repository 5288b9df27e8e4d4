/*
 * Shows a wheel-style date picker dialog, with hour and minute wheels when enabled, and hands the
 * chosen moment to a Callback as epoch milliseconds. The constructor turns the begin and end
 * strings into bounds through DateFormatUtils.str2Long. The setters only store flags, so they take
 * effect only when called before show(). show() builds the pickers and passes both the initial
 * value and the confirmed value through clamp, which keeps them within the bounds. applyScrollLoop
 * walks each picker's view tree to set wrapping on its inner wheels.
 */
package com.jalrelia.afic.ui.salary.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期（可选时、分）选择对话框，可选范围为 [开始时间, 结束时间]
 */
public class CustomDatePicker {

    /**
     * 选中时间回调
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    /**
     * Bounds in epoch milliseconds; a string that fails to parse leaves 0 here.
     */
    private long mBeginTime;
    /**
     * An end of 0 removes the upper limit in clamp.
     */
    private long mEndTime;

    private boolean mCancelable = true;
    private boolean mCanShowPreciseTime;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    /**
     * @param beginDateStr 可选的最早时间，yyyy-MM-dd HH:mm
     * @param endDateStr   可选的最晚时间，yyyy-MM-dd HH:mm
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this.mContext = context;
        this.mCallback = callback;
        // Both bounds are always parsed with minutes, so a date-only string fails and gives 0.
        this.mBeginTime = DateFormatUtils.str2Long(beginDateStr, true);
        this.mEndTime = DateFormatUtils.str2Long(endDateStr, true);
    }

    /**
     * 是否允许点击屏幕或返回键关闭
     */
    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    /**
     * 是否显示时和分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.mCanShowPreciseTime = canShowPreciseTime;
    }

    /**
     * 是否循环滚动
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.mScrollLoop = scrollLoop;
    }

    /**
     * 是否显示弹出动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        this.mCanShowAnim = canShowAnim;
    }

    /**
     * 显示对话框，dateStr 为初始选中的时间（yyyy-MM-dd HH:mm 开头）
     */
    public void show(String dateStr) {
        // The initial string is parsed with minutes only when time wheels are shown. A null or
        // unparsable string gives 0 and falls back to the begin time.
        long time = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        if (time == 0) {
            time = mBeginTime;
        }
        // An initial value a day before the begin time makes the dialog open on the begin time.
        time = clamp(time);
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(time);

        // Holo 主题下 DatePicker / TimePicker 为滚轮样式
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        // The pickers are built with the builder's themed context, so they take the Holo spinner
        // look rather than the app theme.
        Context themed = builder.getContext();

        LinearLayout layout = new LinearLayout(themed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        // Min and max limit only which days the wheels offer, not the hour and minute, which is
        // why the confirm handler clamps again.
        datePicker.setMinDate(mBeginTime);
        datePicker.setMaxDate(mEndTime);
        // Calendar.MONTH is zero-based, the same as DatePicker's month argument. The listener runs
        // after every date change, so the wrap setting is applied to the wheels again.
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> applyScrollLoop(view));
        layout.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applied once up front, because init's listener fires only on later changes.
        applyScrollLoop(datePicker);

        // 最低支持 API 19，用 setCurrentHour / getCurrentHour
        TimePicker timePicker = null;
        if (mCanShowPreciseTime) {
            timePicker = new TimePicker(themed);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> applyScrollLoop(view));
            layout.addView(timePicker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyScrollLoop(timePicker);
        }

        // Copied to a final local so the confirm lambda can capture it.
        final TimePicker finalTimePicker = timePicker;
        AlertDialog dialog = builder
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar result = Calendar.getInstance();
                    // clear() zeroes every field. Seconds and milliseconds end up as 0, and
                    // without time wheels the result is midnight of the chosen day.
                    result.clear();
                    result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    if (finalTimePicker != null) {
                        result.set(Calendar.HOUR_OF_DAY, finalTimePicker.getCurrentHour());
                        result.set(Calendar.MINUTE, finalTimePicker.getCurrentMinute());
                    }
                    if (mCallback != null) {
                        // Clamped because midnight of the begin day, or an hour picked on the
                        // begin or end day, can fall outside the range. For example, a begin time
                        // of 09:00 with 08:00 picked on that day gives 09:00.
                        mCallback.onTimeSelected(clamp(result.getTimeInMillis()));
                    }
                })
                .create();
        // The same flag governs the back key and taps outside the dialog.
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelable);
        if (!mCanShowAnim && dialog.getWindow() != null) {
            // 0 turns off the window's show and hide animation.
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.show();
    }

    // 限定在可选范围内
    private long clamp(long time) {
        // A begin of 0 accepts every non-negative time.
        if (time < mBeginTime) {
            return mBeginTime;
        }
        // An end of 0, the value a failed parse leaves, means no upper limit.
        if (mEndTime > 0 && time > mEndTime) {
            return mEndTime;
        }
        return time;
    }

    // 滚轮是否循环滚动
    private void applyScrollLoop(View view) {
        // Recurses through children until it reaches the NumberPicker wheels inside DatePicker and
        // TimePicker; other views are left alone.
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(mScrollLoop);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyScrollLoop(group.getChildAt(i));
            }
        }
    }
}
