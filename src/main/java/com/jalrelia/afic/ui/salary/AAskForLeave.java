/*
 * Leave request screen: the user picks a leave type from a string-array list, a start and an end
 * time from two date pickers, a reason, an optional substitute person and a contact number. The
 * two pickers check each other, and each accepted pick can recompute the day count shown in
 * leaveDateTxt. Saving or submitting first validates the form, then builds one request from the
 * widget texts and the stored login and sends it. A submit then passes the server's returned
 * message to a second upload call before the screen closes. Both pickers and mLogin are set up in
 * init, so the click handlers rely on it having run.
 */
package com.jalrelia.afic.ui.salary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.clocked.LeaveType;
import com.jalrelia.afic.http.req.comm.clocked.Save1Req;
import com.jalrelia.afic.http.req.comm.clocked.Save2Req;
import com.jalrelia.afic.http.req.comm.clocked.UploadReq;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.namerank.CheckUserActivity_;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.ui.salary.datepicker.CustomDatePicker;
import com.jalrelia.afic.ui.salary.datepicker.DateFormatUtils;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.SingleDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *
 * 请假页面
 *
 */
@EActivity(R.layout.a_askforleave)
public class AAskForLeave extends BaseApplyActivity {

    @ViewById(R.id.confirmBtn)
    Button confirmBtn;
    @ViewById(R.id.etLeaveReason)
    TextView etLeaveReason;
    @ViewById(R.id.leaveTypeTxt)
    TextView leaveTypeTxt;
    @ViewById(R.id.leaveDateTxt)
    TextView leaveDateTxt;
    @ViewById(R.id.togetherPersonTxt)
    TextView togetherPersonTxt;
    @ViewById(R.id.connectionTxt)
    TextView connectionTxt;

    /**
     * Logged-in user read in init; buildPermission dereferences it for the applicant name and
     * numeric id.
     */
    private LoginRes mLogin;
    /**
     * Leave types in string-array order; a type's position plus one is the code sent to the
     * server.
     */
    protected List<LeaveType> forLeaveList = new ArrayList<>();
    private CustomDatePicker mStartTimePicker;
    private CustomDatePicker mEndTimePicker;
    /**
     * Currently chosen entry of forLeaveList, compared by reference in the dialog; null until the
     * user picks one.
     */
    private LeaveType leaveType;

    @SuppressLint("SetTextI18n")
    @AfterViews
    public void init() {
        // Base view setup runs first so inherited widgets exist before defaults are applied.
        super.initViews();
        setTitle("请假");
        setDefaultValue();
        // The list must be filled before the leave-type dialog can be opened.
        addList();

        mLogin = SharedUtils.getLogin();
        // The pickers are created only here, so showStart and showEnd need init to have run.
        initStartTimePicker();
        initEndTimePicker();
    }

    @Click({R.id.leaveType, R.id.forPost, R.id.startDateItem, R.id.endDateItem, R.id.confirmBtn, R.id.saveBtn})
    void onClick(View v) {
        // Each id maps to one action; save and confirm share onSave and differ only in the submit
        // flag.
        switch (v.getId()) {
            case R.id.leaveType:
                selectLeave();
                break;
            case R.id.startDateItem://开始时间
                showStart();
                break;
            case R.id.endDateItem://结束时间
                showEnd();
                break;
            case R.id.forPost:// 替换人选
                togetherPersonItem();
                break;
            case R.id.saveBtn:// 保存
                onSave(false);
                break;
            case R.id.confirmBtn://提交
                onSave(true);
                break;
        }
    }

    private void showStart() {
        // With no time chosen yet, the picker opens at today 00:00: the date part of the current
        // time gets " 00:00", which is parsed back to millis and reformatted by TimeUtils in its
        // default pattern with seconds. Otherwise the field's text, which has no seconds, gets
        // ":00" appended, so both branches hand the picker the same shape.
        String oldVal = startDateTxt.getText().toString();
        if (TextUtils.isEmpty(oldVal)) {//初始化显示当前时间
            oldVal = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
            oldVal = oldVal.split(" ")[0] + " 00:00";
            oldVal = TimeUtils.millis2String(DateFormatUtils.str2Long(oldVal, true));
        } else
            oldVal += ":00";
        mStartTimePicker.show(oldVal);
    }

    private void showEnd() {
        // Same start-of-today default and seconds suffix as showStart, for the end picker.
        String oldVal = endDateTxt.getText().toString();
        if (TextUtils.isEmpty(oldVal)) {//初始化显示当前时间
            oldVal = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
            oldVal = oldVal.split(" ")[0] + " 00:00";
            oldVal = TimeUtils.millis2String(DateFormatUtils.str2Long(oldVal, true));
        } else
            oldVal += ":00";
        mEndTimePicker.show(oldVal);
    }

    /**
     * Builds the same data as a server save, then copies it into a Save2Req that also carries the
     * department and leave-type names and keeps only the date part of each time. It stores this
     * through SharedUtils, and the toast appears only if that store reports success.
     */
    private void onSaveReal() {
        Save1Req mPermission = buildPermission();
        Save2Req permission = new Save2Req();
        // roleDept is inherited state and is dereferenced here, so it must be set before this
        // runs.
        permission.departmentName = roleDept.name;
        permission.offworkTypeName = leaveTypeTxt.getText().toString();// 请假类型

        permission.id = mPermission.id;
        permission.userName = mPermission.userName;
        permission.userId = mPermission.userId;
        permission.offworkType = mPermission.offworkType;// 请假类型
        // Splitting on the space keeps the date part and drops the time and the appended seconds.
        permission.beginDate = mPermission.beginDate.split(" ")[0];// 开始时间
        permission.endDate = mPermission.endDate.split(" ")[0];// 结束时间
        permission.days = mPermission.days;//请假天数
        permission.reason = mPermission.reason;
        permission.assistantName = mPermission.assistantName;
        permission.assistantId = mPermission.assistantId;
        permission.assistantMobile = mPermission.assistantMobile;
        if (SharedUtils.putLeave(permission))
            showToast("保存成功");
    }

    @Override
    protected void togetherPersonItem() {
        // Opens the user chooser with a title extra; it is started with startActivity, so no
        // result returns here, and buildPermission reads the inherited userList instead.
        Intent intent = new Intent(context, CheckUserActivity_.class);
        intent.putExtra("title", "选择替换岗位人员");
        startActivity(intent);
    }

    private void initStartTimePicker() {
        // The selectable range starts at today 00:00 and ends on the date ONE_YEAR later, also at
        // 00:00.
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        beginTime = beginTime.split(" ")[0] + " 00:00";
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis() + XtDateUtils.ONE_YEAR, true);
        endTime = endTime.split(" ")[0] + " 00:00";
        mStartTimePicker = new CustomDatePicker(this, timestamp -> {
            // 回调接口，获得选中的时间
            if (endDateTime != 0 && timestamp > endDateTime) {
                showToast("开始时间不得晚于结束时间");
                startDateTxt.postDelayed(this::showStart, 200);
            } else {
                startDateTime = timestamp;
                startDateTxt.setText(DateFormatUtils.long2Str(timestamp, true));
                if (endDateTime != 0) computeDate();
            }
        }, beginTime, endTime);
        // 允许点击屏幕或物理返回键关闭
        mStartTimePicker.setCancelable(true);
        // 显示时和分
        mStartTimePicker.setCanShowPreciseTime(true);
        // 不允许循环滚动
        mStartTimePicker.setScrollLoop(false);
        // 不显示滚动动画
        mStartTimePicker.setCanShowAnim(false);
    }

    private void initEndTimePicker() {
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        beginTime = beginTime.split(" ")[0] + " 00:00";
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis() + XtDateUtils.ONE_YEAR, true);
        endTime = endTime.split(" ")[0] + " 00:00";
        mEndTimePicker = new CustomDatePicker(this, timestamp -> {
            // 回调接口，获得选中的时间
            if (timestamp < startDateTime) {
                showToast("结束时间不得早于开始时间");
                startDateTxt.postDelayed(this::showEnd, 200);
            } else {
                endDateTime = timestamp;
                endDateTxt.setText(DateFormatUtils.long2Str(timestamp, true));
                computeDate();
            }
        }, beginTime, endTime);
        // 允许点击屏幕或物理返回键关闭
        mEndTimePicker.setCancelable(true);
        // 显示时和分
        mEndTimePicker.setCanShowPreciseTime(true);
        // 不允许循环滚动
        mEndTimePicker.setScrollLoop(false);
        // 不显示滚动动画
        mEndTimePicker.setCanShowAnim(false);
    }

    @SuppressLint("SetTextI18n")
    private void computeDate() {
        // Days are the difference of the two parsed field texts divided by ONE_DAY with long
        // division, so partial days are dropped: a gap of one and a half ONE_DAY units shows "1天",
        // and a gap shorter than one unit shows "0天".
        String begin = startDateTxt.getText().toString();
        String end = endDateTxt.getText().toString();
        long timeBegin = XtDateUtils.dateToTiD(begin);
        long timeEnd = XtDateUtils.dateToTiD(end);
        long diffTime = timeEnd - timeBegin;
        long date = diffTime / XtDateUtils.ONE_DAY;//得出天数
        leaveDateTxt.setText(date + "天");
    }

    private void addList() {
        // Each string becomes a LeaveType that holds only its name.
        String[] strLeaveList = getResources().getStringArray(R.array.leaveTypeTxt);
        for (String value : strLeaveList) {
            LeaveType leaveType = new LeaveType();
            leaveType.name = value;
            forLeaveList.add(leaveType);
        }

    }

    protected void selectLeave() {
        SingleDialog<LeaveType> singleDialog = new SingleDialog<LeaveType>(context, "请假类型", forLeaveList) {
            @Override
            public boolean isCheck(BaseViewHolder holder, LeaveType item) {
                // Reference equality works because both the items and the stored selection come
                // from forLeaveList.
                return item == leaveType;
            }

            @Override
            public void onChecked(int position, LeaveType item) {
                // Reselecting the current item changes nothing.
                if (leaveType != item) {
                    leaveTypeTxt.setText(item.getItemValue());
                    leaveType = item;
                }
            }
        };
        singleDialog.show();
    }

    @Override
    protected void onSave(boolean submit) {
        // Nothing is sent unless every check passes.
        if (!checkFormVal())
            return;
        submitLeave(submit);
    }

    @Override
    protected boolean checkFormVal() {
        // Checks run in this order and stop at the first failure, each with its own toast. The
        // contact number is optional and is validated only when its trimmed text is non-empty.
        if (TextUtils.isEmpty(startDateTxt.getText())) {
            showToast("请选择开始日期");
            return false;
        }
        if (TextUtils.isEmpty(endDateTxt.getText())) {
            showToast("请选择结束日期");
            return false;
        }
        if (TextUtils.isEmpty(etLeaveReason.getText())) {
            showToast("请填写请假原因");
            return false;
        }
        // computeDate fills this field, so it stays empty until an end time has been accepted.
        if (TextUtils.isEmpty(leaveDateTxt.getText())) {
            showToast("请填写请请假天数");
            return false;
        }
        if (!TextUtils.isEmpty(connectionTxt.getText().toString().trim()) && !isMobileNO(connectionTxt.getText().toString().trim())) {
            showToast("手机号错误");
            return false;
        }

        return true;
    }

    // 获取请假类型
    private int getLeaveType() {
        CharSequence leaveType = leaveTypeTxt.getText();
        // The code defaults to 1 when no entry matches the shown text. Otherwise it is the 1-based
        // position, so the third array string gives 3. With duplicate strings the last match wins,
        // because the loop does not stop early.
        int type = 1;

        for (int i = 0; i < forLeaveList.size(); i++) {
            LeaveType item = forLeaveList.get(i);
            if (item.getItemValue().equals(leaveType))
                type = i + 1;
        }
        return type;
    }

    private Save1Req buildPermission() {
        Save1Req permission = new Save1Req();
        permission.id = "";
        permission.userName = mLogin.getName();// 申请人员姓名
        // parseInt throws NumberFormatException if the stored user id is not numeric.
        permission.userId = Integer.parseInt(mLogin.getUserId());// 申请人员id
        permission.offworkType = getLeaveType();// 请假类型
        // The field text has no seconds; ":00" completes it.
        permission.beginDate = startDateTxt.getText().toString() + ":00";//开始时间
        permission.endDate = endDateTxt.getText().toString() + ":00";//结束时间
        // Days come from the text before "天", so "2天" becomes 2.0. On the save path, checkFormVal
        // has already required this text to be non-empty.
        permission.days = Float.parseFloat(leaveDateTxt.getText().toString().split("天")[0]);//请假天数
        permission.reason = etLeaveReason.getText().toString();
        permission.assistantName = togetherPersonTxt.getText().toString();
        // Only the first selected user supplies the substitute id; with no selection, assistantId
        // keeps Save1Req's default.
        if (userList != null && userList.size() > 0)
            permission.assistantId = userList.get(0).id;
        permission.assistantMobile = connectionTxt.getText().toString();

        return permission;
    }

    private void submitLeave(boolean submit) {
        Save1Req permission = buildPermission();
        // On success, a submit goes on to upload with the returned msg, while a plain save closes
        // the screen after 500 ms. A false result shows the server message, and a null entity
        // shows a generic error.
        HttpManager.instance().save1Req(context, permission, new HttpCallBack<Save1Req, ResultBean>() {
            @Override
            public void onStart(Save1Req req) {
                showLoading();
            }

            @Override
            public void onResult(Save1Req req, ResultBean entity) {
                if (entity != null) {
                    if (entity.result) {
                        if (submit)// 提交
                            upload(entity.msg);
                        else {// 保存
                            connectionTxt.postDelayed(AAskForLeave.this::finish, 500);
                        }
                    } else
                        showToast(entity.msg);
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(Save1Req req, String errCode, String errMsg) {
                // Failures show no toast here; only the loading dialog is closed.
                dismissLoading();
            }

            @Override
            public void onFinish(Save1Req req) {
                dismissLoading();
            }
        });
    }

    private void upload(String ids) {
        UploadReq uploadReq = new UploadReq();
        // The message returned by the save call is passed on as the ids of the local records to
        // upload.
        uploadReq.localTempIds = ids;
        HttpManager.instance().upload(context, uploadReq, new HttpCallBack<UploadReq, ResultBean>() {
            @Override
            public void onStart(UploadReq req) {
                showLoading();
            }

            @Override
            public void onResult(UploadReq req, ResultBean entity) {
                if (entity != null) {
                    if (entity.result) {
                        showToast("请假成功");
                        // Closing is posted on a view 500 ms after the success toast, so it runs
                        // on the UI thread.
                        connectionTxt.postDelayed(AAskForLeave.this::finish, 500);
                    } else
                        showToast("请假失败");
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }

            @Override
            public void onFail(UploadReq req, String errCode, String errMsg) {
                dismissLoading();
            }

            @Override
            public void onFinish(UploadReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * Empty or null input returns false. Otherwise the whole string must be 11 digits whose first
     * three match one of the listed prefixes, such as 13x, 18x or any 15x except 154; an 11-digit
     * number starting with 154 fails.
     */
    public boolean isMobileNO(String mobiles) {
        boolean flag;
        if (!TextUtils.isEmpty(mobiles)) {
            String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
            flag = mobiles.matches(telRegex);
        } else
            flag = false;
        return flag;
    }
}
