/*
 * Runs the daily attendance screen: it shows today's shift times and today's clock record from the
 * server, and it sends a sign-in or sign-out only when the current location is inside the circle
 * set by the login's work address and the time falls within the allowed window. Location arrives
 * later through the MapHelper callback onAddr, which fills mLocation and mAddrStr, and clock taps
 * are refused until that happens. getDayList sits at the centre: it runs at startup, after a
 * successful clock save and on return from the record screen, and it rewrites the labels that
 * decide what later taps do. The two side labels clearLater and clearToEnd act as a small state
 * machine keyed by their text: a clearing label opens a reason dialog and submits a request,
 * success turns the label into "撤销", and a successful cancel turns it back.
 */
package com.jalrelia.afic.ui.salary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.clocked.CancelReq;
import com.jalrelia.afic.http.req.comm.clocked.DayListReq;
import com.jalrelia.afic.http.req.comm.clocked.DayListRes;
import com.jalrelia.afic.http.req.comm.clocked.SaveReq;
import com.jalrelia.afic.http.req.comm.clocked.SubmitKpiReq;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.ui.salary.datepicker.DateFormatUtils;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.ClockedDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.a_clocked)
public class AClockingIn extends BaseActivity implements MapHelper.ILocation{

    /**
     * Shows the sign-in punch time, or "打卡" when the record has a time that cannot be formatted;
     * time_end does the same for sign-out.
     */
    @ViewById(R.id.time) TextView time; // 时间
    @ViewById(R.id.time_end) TextView time_end;
    @ViewById(R.id.timeTxt) TextView timeTxt; // 时间
    @ViewById(R.id.dateTxt) TextView dateTxt; // 日期
    @ViewById(R.id.bmapView) MapView mMapView;
    @ViewById(R.id.clock) TextView clock; // 打卡
    @ViewById(R.id.clocked_statTxt)  TextView clocked_statTxt; // 位置
    @ViewById(R.id.clocked_endTxt)  TextView clocked_endTxt; // 位置
    /**
     * The text of these two labels is the state the click handlers test, so setting their text
     * changes what a tap does.
     */
    @ViewById(R.id.clearLater)  TextView clearLater; // 消迟到
    @ViewById(R.id.clearToEnd)  TextView clearToEnd; // 消早退

    /**
     * The record captured the last time a listener from setClearListener fired; onClick and the
     * dialog rebuilt in cancelReq read its id, statuses and audit content from here.
     */
    private DayListRes mUser;
    /**
     * Filled only by onAddr; mAddrStr stays null until the first fix, and onClick checks that
     * before anything reads mLocation.
     */
    private BDLocation mLocation;
    private String mAddrStr;
    /**
     * workDate of today's record, set only when a start punch (mStartT) or an end punch (mEndT)
     * exists; onClick passes them to the clearing dialog.
     */
    private String mStartT;
    private String mEndT;

    /**
     * Runs once the views are bound; MapHelper needs the injected mMapView, and registering this
     * activity routes each location fix to onAddr.
     */
    @AfterViews
    public void init() {
        super.initViews();
        setTitle("考勤");
        setRightMenu(MenuConstant.MENU_LOCKED_RECORD);

        mMapHelper = new MapHelper(this, mMapView);
        mMapHelper.setLocation(this);

        initContent();
    }

    private MapHelper mMapHelper;
    @Override
    public void onAddr(BDLocation location) {
        mLocation = location;
        mAddrStr = mLocation.getAddrStr().substring(2);
    }

    private LoginRes mLogin;
    // 位置点是否在指定范围内
    private boolean isRange() {
        double lat = mLocation.getLatitude();
        double lng = mLocation.getLongitude();
        LatLng center = new LatLng(Double.parseDouble(mLogin.addressLatitude), Double.parseDouble(mLogin.addressLongitude));
        LatLng location = new LatLng(lat, lng);
        return SpatialRelationUtil.isCircleContainsPoint(center, mLogin.signRange, location);
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void initContent() {
        // The stored server time is split on its first space, and only the part before it is shown
        // as the date, followed by its weekday.
        String serviceTime = SharedUtils.getServiceTime();
        if (!serviceTime.equals("")) {
            String date = serviceTime.split(" ")[0];
            dateTxt.setText(date + " " + XtDateUtils.dateToWeek(date));
        }

        mLogin = SharedUtils.getLogin();
        // substring(0,5) keeps the first five characters of each shift time, so "08:30:00" and
        // "17:30:00" show as "08:30 - 17:30"; each value needs at least five characters.
        if (mLogin != null && !TextUtils.isEmpty(mLogin.startWorkTime) && !TextUtils.isEmpty(mLogin.endWorkTime)
                && mLogin.startWorkTime.length() > 0 && mLogin.endWorkTime.length() > 0) {
            timeTxt.setText(mLogin.startWorkTime.substring(0,5)+" - "+mLogin.endWorkTime.substring(0,5));
        } else {
            showToast("未排班次");
        }

        getDayList(); // 获取考勤列表
    }

    // 获取考勤列表
    private void getDayList() {
        // Asks for today's records; only the first record in the reply is used.
        DayListReq req = new DayListReq();
        req.queryDate = XtDateUtils.getDateDay();

        HttpManager.instance().dayListReq(context, req, new HttpCallBack<DayListReq, List<DayListRes>>() {
            @Override
            public void onStart(DayListReq req) {
                showLoading();// 显示动画
            }

            @Override
            public void onResult(DayListReq req, List<DayListRes> bean) {

                if (bean!=null && bean.size()>0) {

                    DayListRes mClocked = bean.get(0);
                    int startWorkOffsetStatus = mClocked.startWorkOffsetStatus; // 上班迟到
                    int endWorkOffsetStatus = mClocked.endWorkOffsetStatus; // 下班早退
                    // Only statuses below 30 update the clearing labels. Within that, status 1
                    // offers a clearing action and status 2 offers "撤销"; any other value leaves
                    // the label as it was.
                    if (startWorkOffsetStatus < 30) {
                        String startHsTime = mClocked.startWorkTimeHS;
                        if (startHsTime!=null) {
                            if (startHsTime.length()>0) {
                                // The punch time goes through dateToTm and the shift start through
                                // dateToTi, and the two results are compared as longs: a punch
                                // later than shift start counts as late.
                                long hsTm = XtDateUtils.dateToTm(startHsTime);
                                if (!TextUtils.isEmpty(mLogin.startWorkTime)) {
                                    long clockingTm = XtDateUtils.dateToTi(mLogin.startWorkTime); // 上班时间
                                    if (hsTm > clockingTm) {
                                        if (startWorkOffsetStatus == 2) {
                                            clearLater.setText("撤销");
                                            clearLater.setTextColor(Color.parseColor("#ec4758"));
                                            // flag 0 marks the start-of-day side; the listener
                                            // reads the label text when tapped, so it keeps
                                            // working after later text changes.
                                            setClearListener(clearLater, 0, mClocked);
                                        } else if (startWorkOffsetStatus == 1) {
                                            clearLater.setText("消迟到");
                                            clearLater.setTextColor(Color.parseColor("#2299ee"));
                                            setClearListener(clearLater, 0, mClocked);
                                        }
                                    } else {
                                        clearLater.setText("");
                                    }
                                }
                            } else if (startHsTime.equals("")){
                                if (startWorkOffsetStatus == 1) {
                                    clearLater.setText("消缺卡");
                                    clearLater.setTextColor(Color.parseColor("#2299ee"));
                                    setClearListener(clearLater, 0, mClocked);
                                } else if (startWorkOffsetStatus == 2) {
                                    clearLater.setText("撤销");
                                    clearLater.setTextColor(Color.parseColor("#ec4758"));
                                    setClearListener(clearLater, 0, mClocked);
                                }
                            }
                        }

                        // Mirrors the start-of-day block with the comparison reversed: an end
                        // punch earlier than shift end counts as leaving early, and flag 1 marks
                        // the end-of-day side.
                        String endHsTime = mClocked.endWorkTimeHS; // 下班打卡时间
                        if (endHsTime != null) {
                            if (endHsTime.length()>0) {
                                long hsTm = XtDateUtils.dateToTm(endHsTime);
                                if (!TextUtils.isEmpty(mLogin.endWorkTime)) {
                                    long clockingTm = XtDateUtils.dateToTi(mLogin.endWorkTime); // 下班时间
                                    if (hsTm < clockingTm) {
                                        // This colour is then replaced inside whichever status
                                        // branch runs.
                                        clearToEnd.setTextColor(Color.parseColor("#2299ee"));
                                        if (endWorkOffsetStatus == 2) {
                                            clearToEnd.setText("撤销");
                                            clearToEnd.setTextColor(Color.parseColor("#ec4758"));
                                            setClearListener(clearToEnd, 1, mClocked);
                                        } else if (endWorkOffsetStatus == 1) {
                                            clearToEnd.setText("消早退");
                                            clearToEnd.setTextColor(Color.parseColor("#2299ee"));
                                            setClearListener(clearToEnd, 1, mClocked);
                                        }
                                    } else {
                                        clearToEnd.setText("");
                                    }
                                }
                            } else if (endHsTime.equals("")) {
                                if (endWorkOffsetStatus == 1) {
                                    clearToEnd.setText("消缺卡");
                                    clearToEnd.setTextColor(Color.parseColor("#2299ee"));
                                    setClearListener(clearToEnd, 1, mClocked);
                                } else if (endWorkOffsetStatus == 2) {
                                    clearToEnd.setText("撤销");
                                    clearToEnd.setTextColor(Color.parseColor("#ec4758"));
                                    setClearListener(clearToEnd, 1, mClocked);
                                }
                            }
                        }

                    }

                    // Runs whatever the status was: it fills in the shown punch times and sets the
                    // main button. Once a start punch exists, the button reads "签退", so the next
                    // clock tap goes to the sign-out branch of onClick.
                    if (!TextUtils.isEmpty(mClocked.startWorkTimeHS)) { // 上班打卡时间记录
                        mStartT = mClocked.workDate;
                        long hsTm = XtDateUtils.dateToTm(mClocked.startWorkTimeHS);
                        if (!TextUtils.isEmpty(mLogin.startWorkTime)) {
                            long clockingTm = XtDateUtils.dateToTi(mLogin.startWorkTime); // 上班时间
                            // A late punch makes clearLater visible and shows the time in the
                            // colour also used for "撤销".
                            if (hsTm > clockingTm) {
                                clearLater.setVisibility(View.VISIBLE);
                                String dateStr = XtDateUtils.dateToTime(mClocked.startWorkTimeHS);
                                time.setText(TextUtils.isEmpty(dateStr) ? "打卡" : dateStr);
                                time.setTextColor(Color.parseColor("#ec4758"));
                                clocked_statTxt.setText(mClocked.startWorkAddress);
                            } else {
                                if (!TextUtils.isEmpty(mClocked.startWorkTimeHS)) {
                                    String dateStr = XtDateUtils.dateToTime(mClocked.startWorkTimeHS);
                                    time.setText(TextUtils.isEmpty(dateStr) ? "打卡" : dateStr);
                                }
                                if (!TextUtils.isEmpty(mClocked.startWorkAddress)) {
                                    clocked_statTxt.setText(mClocked.startWorkAddress);
                                }
                            }
                            // Switching the label here is what moves onClick from sign-in to
                            // sign-out.
                            clock.setBackground(getResources().getDrawable(R.drawable.bg_circle_solid_end));
                            clock.setText("签退");
                        } else {
                            showToast("未排班次");
                        }
                    } else {
                        clock.setBackground(getResources().getDrawable(R.drawable.bg_circle_solid_start));
                        clock.setText("签到");
                    }

                    // Same treatment for the end punch: early leaving shows clearToEnd and colours
                    // time_end, and otherwise the time and address are only filled in.
                    if (!TextUtils.isEmpty(mClocked.endWorkTimeHS)) { // 下班打卡时间记录
                        mEndT = mClocked.workDate;
                        long hsTm = XtDateUtils.dateToTm(mClocked.endWorkTimeHS);
                        if (!TextUtils.isEmpty(mLogin.endWorkTime)) {
                            long clockingTm = XtDateUtils.dateToTi(mLogin.endWorkTime); // 下班时间
                            if (hsTm < clockingTm) {
                                clearToEnd.setVisibility(View.VISIBLE);
                                String dateStr = XtDateUtils.dateToTime(mClocked.endWorkTimeHS);
                                time_end.setText(TextUtils.isEmpty(dateStr) ? "打卡" : dateStr);
                                time_end.setTextColor(Color.parseColor("#ec4758"));
                                clocked_endTxt.setText(mClocked.endWorkAddress);
                            } else {
                                if (!TextUtils.isEmpty(mClocked.endWorkTimeHS)) {
                                    String dateStr = XtDateUtils.dateToTime(mClocked.endWorkTimeHS);
                                    time_end.setText(TextUtils.isEmpty(dateStr) ? "打卡" : dateStr);
                                }
                                if (!TextUtils.isEmpty(mClocked.endWorkAddress)) {
                                    clocked_endTxt.setText(mClocked.endWorkAddress);
                                }
                            }
                        } else {
                            showToast("未排班次");
                        }
                    }

                } else { // 无考勤记录
                    clock.setBackground(getResources().getDrawable(R.drawable.bg_circle_solid_start));
                    clock.setText("签到");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(DayListReq req, String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(DayListReq req) {
                dismissLoading();
            }
        });
    }

    private void setClearListener(TextView textView, int flag, DayListRes user) {
        textView.setOnClickListener(view -> {
            mUser = user;
            if (textView.getText().equals("消迟到") || textView.getText().equals("消早退") || textView.getText().equals("消缺卡")) { // 消迟到
                String txt = textView.getText().toString(); // 消迟到
                // The dialog returns the typed reason, which is submitted with the side's current
                // status, so the "撤销" listener set on success can cancel with the same values.
                ClockedDialog dialog = new ClockedDialog(AClockingIn.this, this, txt, user.workDate, flag == 0 ? "上班迟到" : "下班早退", approvalReason -> {
                    clearLaterEndReq(user.workDate, approvalReason, flag, user.id, flag == 0 ? user.startWorkOffsetStatus : user.endWorkOffsetStatus, textView);
                });
                // Both sides' audit content goes to the dialog, whichever side was tapped.
                dialog.setOffsetAuditContent(user.startWorkOffsetAuditContent, user.endWorkOffsetAuditContent);
                dialog.show();

            } else if (textView.getText().equals("撤销")) { // 撤销
                cancelReq(user.workDate, flag, user.id, flag == 0 ? user.startWorkOffsetStatus : user.endWorkOffsetStatus, textView);
            }
        });
    }

    // 撤销
    private void cancelReq(String workDate, int flag, int id, int workOffsetStatus, TextView view) {
        // Only the status field for the chosen side is set; flag 0 sends startWorkOffsetStatus,
        // and any other flag sends endWorkOffsetStatus.
        CancelReq req = new CancelReq();
        req.id = id;
        if (flag == 0) req.startWorkOffsetStatus = workOffsetStatus;
        else req.endWorkOffsetStatus = workOffsetStatus;

        HttpManager.instance().cancelReq(context, req, new HttpCallBack<CancelReq, ResultBean>() {
            @Override
            public void onStart(CancelReq req) {
                showLoading();// 显示动画
            }

            @Override
            public void onResult(CancelReq req, ResultBean bean) {
                // Any non-null reply rebinds the label to open the reason dialog on every tap,
                // whatever its text. The label is reset to "消迟到" or "消早退" only when bean.result is
                // true.
                if (bean != null) {
                    view.setOnClickListener(new View.OnClickListener() { // 设置点击事件
                        @Override
                        public void onClick(View v) {
                            ClockedDialog dialog = new ClockedDialog(AClockingIn.this, AClockingIn.this, view.getText().toString(), workDate, flag == 0 ? "上班迟到" : "下班早退", approvalReason -> {
                                clearLaterEndReq(workDate, approvalReason, flag, id, workOffsetStatus, view);
                            });
                            // Reads audit content from mUser, the record captured by the last
                            // setClearListener tap, not from this call's arguments.
                            dialog.setOffsetAuditContent(mUser.startWorkOffsetAuditContent, mUser.endWorkOffsetAuditContent);
                            dialog.show();
                        }
                    });

                    if (flag == 0) {
                        if (bean.result) {
                            view.setText("消迟到");
                            view.setTextColor(Color.parseColor("#2299ee"));
                        }
                    } else {
                        if (bean.result) {
                            view.setText("消早退");
                            view.setTextColor(Color.parseColor("#2299ee"));
                        }
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(CancelReq req, String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(CancelReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * The two side labels reach this method only until setClearListener or a request callback
     * gives them their own listener.
     */
    @Click({R.id.clock,  R.id.clearLater, R.id.clearToEnd})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.clock:
                // No address yet means onAddr has not fired, so mLocation is still null and
                // isRange could not run.
                if (mAddrStr==null || mAddrStr.length()<=0) {
                    showToast("定位中...");
                    return;
                }
                if (mLogin == null || TextUtils.isEmpty(mLogin.addressLatitude)) {
                    showToast("未排班次");
                    return;
                }

                String signInTime = mLogin.signInTime;
                String signOutTime = mLogin.signOutTime;
                // Takes the text after the first space of the formatted current time and appends
                // ":00", e.g. "08:45" becomes "08:45:00", then converts it with the same dateToTi
                // used for signInTime and signOutTime so the values compare directly.
                long nowTi = XtDateUtils.dateToTi(DateFormatUtils.long2Str(System.currentTimeMillis(), true).split(" ")[1] + ":00"); // 当前时刻
                // The button label picks the side. Sign-in is refused before signInTime and
                // sign-out is refused after signOutTime, and a null limit skips its check.
                if (clock.getText().equals("签到")){ //start
                    if (signInTime!=null && nowTi < XtDateUtils.dateToTi(signInTime)) {
                        showToast("上班最早打卡时间为"+signInTime);
                        return;
                    }
                    clockedStartEndReq(0);
                } else{ // end
                    if (signOutTime!=null && nowTi > XtDateUtils.dateToTi(signOutTime)) {
                        showToast("下班最晚打卡时间为"+signOutTime);
                        return;
                    }
                    clockedStartEndReq(1);
                }
                break;
            // Only the exact text "消迟到" opens the dialog here; it uses mStartT and the id and
            // status from mUser.
            case R.id.clearLater: // 上班迟到
                if (clearLater.getText().equals("消迟到")) {
                    String txt = clearLater.getText().toString(); // 消迟到
                    new ClockedDialog(AClockingIn.this, this, txt, mStartT, "上班迟到", approvalReason -> {
                        clearLaterEndReq(mStartT, approvalReason, 0, mUser.id, mUser.startWorkOffsetStatus, clearLater);
                    }).show();
                }
                break;
            // Same as the clearLater case for the end side, using mEndT and mUser's end status.
            case R.id.clearToEnd: // 下班早退
                if (clearToEnd.getText().equals("消早退")) {
                    String txt = clearToEnd.getText().toString(); // 消早退
                    new ClockedDialog(AClockingIn.this, this, txt, mEndT, "下班早退", approvalReason -> {
                        clearLaterEndReq(mEndT, approvalReason, 1, mUser.id, mUser.endWorkOffsetStatus, clearToEnd);
                    }).show();
                }
                break;
        }
    }

    //打卡
    private void clockedStartEndReq(int flag) {
        // The range check runs before any request, so a tap from outside the circle only shows a
        // toast.
        SaveReq req = new SaveReq();
        if (!isRange()) {
            showToast("距离太远不能打卡");
            return;
        }
        // flag 0 sends the address as the start punch address and flag 1 as the end punch address;
        // no time is set in the request.
        if (flag == 0) {
            req.startWorkAddress = mAddrStr;
        } else {
            req.endWorkAddress = mAddrStr;
        }

        HttpManager.instance().saveReq(context, req, new HttpCallBack<SaveReq, ResultBean>() {
            @Override
            public void onStart(SaveReq req) {
                showLoading();// 显示动画
            }

            @Override
            public void onResult(SaveReq req, ResultBean bean) {
                if (bean != null) {
                    // A successful save reloads today's record, and that reload switches the
                    // button between "签到" and "签退".
                    getDayList();
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(SaveReq req, String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(SaveReq req) {
                dismissLoading();
            }
        });
    }

    // 消迟到|早退 请求
    private void clearLaterEndReq(String workDate, String approvalReason, int startEndFlag, int id, int workOffsetStatus, TextView btv) {
        // Sends the work date and the reason, putting the reason in the start field for
        // startEndFlag 0 and in the end field otherwise.
        SubmitKpiReq req = new SubmitKpiReq();
        req.workDate = workDate;
        if (startEndFlag == 0) {
            req.startWorkOffsetReason = approvalReason;
        }else {
            req.endWorkOffsetReason = approvalReason;
        }

        HttpManager.instance().submitKpiReq(context, req, new HttpCallBack<SubmitKpiReq, ResultBean>() {
            @Override
            public void onStart(SubmitKpiReq req) {
                showLoading();// 显示动画
            }

            @Override
            public void onResult(SubmitKpiReq req, ResultBean bean) {
                if (bean != null) {
                    // When bean.result is true, the label becomes "撤销" and its listener calls
                    // cancelReq with the same id and status, so submitting and cancelling
                    // alternate on the same view.
                    if (bean.result) {
                        btv.setText("撤销");
                        btv.setTextColor(Color.parseColor("#ec4758"));
                        btv.setOnClickListener(view -> {
                            cancelReq(workDate, startEndFlag, id, workOffsetStatus, btv);
                        });
                    } else {
                        showToast("未找到要撤回的考勤申请");
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(SubmitKpiReq req, String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(SubmitKpiReq req) {
                dismissLoading();
            }
        });
    }

    // 设置点击右侧按钮
    @Override
    protected void onMenuBtnClick(View view, int id) {
        // Opens the record screen with request code 1010, which onActivityResult matches to reload
        // today's record.
        startActivityForResult(new Intent(this, AClockedRecord_.class), 1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) { // 从考勤记录返回后刷新考勤列表
            getDayList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity's resume, pause and destroy calls to manage its own
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the location service stops, so no fix reaches onAddr
        // after the views are gone.
        mMapHelper.locService.unregisterListener(mMapHelper.listener); //注销掉监听
        mMapHelper.locService.stop(); //停止定位服务
        mMapView.onDestroy();
    }

}
