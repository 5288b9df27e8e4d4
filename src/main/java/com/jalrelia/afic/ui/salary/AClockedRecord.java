/*
 * Shows one month of the user's attendance records in a list and lets the user clear or undo late,
 * early-leave and missed-punch marks. The shown month lives only in the clockedDate text: init,
 * the arrow clicks and computeDate write it, and every fetch passes that text as the query month.
 * Fetched rows replace the contents of mItems, which is the list the adapter draws from. convert
 * picks each row's texts, colors and action label from its offset status and the login's work
 * hours. Clicking a label sends a clear request through a reason dialog, or a cancel request, and
 * each reply rewrites that label and its listener in place without a refetch.
 */
package com.jalrelia.afic.ui.salary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.clocked.CancelReq;
import com.jalrelia.afic.http.req.comm.clocked.QueryKpiListOfUserReq;
import com.jalrelia.afic.http.req.comm.clocked.SubmitKpiReq;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.ui.salary.bean.QueryKpiListOfUser;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.ClockedDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 考勤记录
 */
@EActivity(R.layout.a_clockedrecord)
public class AClockedRecord extends BaseActivity {

    @ViewById(R.id.clockedDate)
    TextView clockedDate;

    @ViewById(R.id.rightDate)
    AppCompatImageButton rightDate;

    @ViewById(R.id.rv_clockedRecord)
    RecyclerView recyclerView;

    /**
     * Built once in initRecyclerView around mItems; queryKpiListOfUser only notifies it after
     * changing the list.
     */
    private CommonRecyclerAdapter recyclerAdapter;
    /**
     * The adapter holds this exact list object, so results are cleared and added in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<QueryKpiListOfUser> mItems = new ArrayList<>();
    /**
     * Login data read once in init; convert compares punch times with its startWorkTime and
     * endWorkTime, and the row dialog receives it as well.
     */
    private LoginRes mLogin;
    /**
     * Record last acted on: set when a label is clicked, and looked up again by id in cancelReq to
     * feed the dialog its audit content.
     */
    private QueryKpiListOfUser mUser;


    /**
     * Runs once the views are bound; the month text must be set before the first query because the
     * query reads it back, and the adapter must exist before any result arrives to be notified.
     */
    @AfterViews
    void init() {
        super.initViews();
        setTitle("考勤记录");
        clockedDate.setText(XtDateUtils.getDate());
        mLogin = SharedUtils.getLogin();
        initRecyclerView();
        queryKpiListOfUser(clockedDate.getText().toString());
    }

    @Click({R.id.leftDate,R.id.rightDate})
    public void onClick(View v) {
        switch (v.getId()){
            // Stepping back has no lower bound; a tap for which isFastClick reports true is
            // ignored, so neither the month nor the list changes.
            case R.id.leftDate:
                if (!XtDateUtils.isFastClick()) {
                    computeDate(-1);
                    queryKpiListOfUser(clockedDate.getText().toString());
                }
                break;
            case R.id.rightDate:
                // The value of getDate and the shown month both go through date2TimeStamp and are
                // compared as integers; when the shown one is not smaller the tap is dropped, so
                // the list cannot move past the month getDate returns.
                String date = XtDateUtils.date2TimeStamp(XtDateUtils.getDate());
                String shownDate = XtDateUtils.date2TimeStamp(clockedDate.getText().toString());
                int thisMonth = Integer.parseInt(date);
                int shownMonth = Integer.parseInt(shownDate);
                if(thisMonth<=shownMonth){
                    return;
                }
                // The upper limit is checked before isFastClick, so a tap at the limit returns
                // without any further check.
                if (!XtDateUtils.isFastClick()) {
                    computeDate(+1);//下个月
                    queryKpiListOfUser(clockedDate.getText().toString());
                }
                break;
        }
    }
    /**
     * Fetches the records of one month; queryMonth is the clockedDate text, so its format must
     * match what init and computeDate write there.
     */
    private void queryKpiListOfUser(String queryMonth) {
        QueryKpiListOfUserReq req = new QueryKpiListOfUserReq();
        req.queryMonth = queryMonth;
        HttpManager.instance().queryKpiListOfUserReq(context, req, new HttpCallBack<QueryKpiListOfUserReq,
                List<QueryKpiListOfUser>>() {
            @Override
            public void onStart(QueryKpiListOfUserReq req) {
                showLoading();
            }
            @Override
            public void onResult(QueryKpiListOfUserReq req, List<QueryKpiListOfUser> res) {
                // A null list keeps the previous month's rows on screen and only shows a toast; a
                // non-null list, even an empty one, replaces all rows.
                if (res != null) {
                    if(mItems.size()>0){
                        mItems.clear();
                    }
                        mItems.addAll(res);
                        // Full refresh, since after a month change every row may differ.
                        recyclerAdapter.notifyDataSetChanged();
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }

            }
            @Override
            public void onFail(QueryKpiListOfUserReq req, String code, String msg) {
                dismissLoading();
            }
            // The loading indicator is dismissed from onFail, onFinish and the null branch alike.
            @Override
            public void onFinish(QueryKpiListOfUserReq req) {
                dismissLoading();
            }
        });
    }
    /**
     * Sets up the list once; convert then runs for every bound row, including views recycled from
     * other dates, which is why it resets the action labels first.
     */
    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);//提高RecyclerView的效率
        recyclerView.setItemViewCacheSize(30);//设置缓存30个
        recyclerView.setDrawingCacheEnabled(true);//开启RecyclerView绘制缓存
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);//设置RecyclerView绘制缓存质量
        recyclerAdapter = new CommonRecyclerAdapter<QueryKpiListOfUser>(R.layout.item_cloke_record, mItems) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder holder, QueryKpiListOfUser queryKpiListOfUser) {
                // The row index is the last two characters of workDate, so workDate must be
                // non-null and at least two characters long or substring throws.
                String workDate = queryKpiListOfUser.workDate;
                holder.setText(R.id.index, workDate.substring(workDate.length() - 2));
                // Tapping anywhere on the row opens a detail dialog for that record together with
                // the login data.
                holder.getView(R.id.itemView).setOnClickListener((View v) -> {
                    new ClockedDialog(AClockedRecord.this, AClockedRecord.this, queryKpiListOfUser, mLogin).show();
                });
                TextView clearLaterView = holder.getView(R.id.clearLater);
                TextView clearToEndView = holder.getView(R.id.clearToEnd);
                // 复用的行：先清掉上一行的按钮和点击事件
                clearLaterView.setText("");
                clearToEndView.setText("");
                clearLaterView.setOnClickListener(null);
                clearToEndView.setOnClickListener(null);
                // Only startWorkOffsetStatus picks the row's mode: below 30 the punches are
                // judged, exactly 30 shows raw times, above 30 names a leave type in both cells;
                // endWorkOffsetStatus only decides the end-side label.
                int startWorkOffsetStatus = queryKpiListOfUser.startWorkOffsetStatus;
                int endWorkOffsetStatus = queryKpiListOfUser.endWorkOffsetStatus;
                // In this mode each side follows one scheme: a null time gives an empty cell, an
                // empty string shows a red 缺卡, and a time turns red only when outside the login's
                // hours; status 1 offers the clear action, 2 offers 撤销, any other value shows no
                // label.
                if (startWorkOffsetStatus < 30) {
                    if (queryKpiListOfUser.startWorkTimeHS != null) {
                        if (queryKpiListOfUser.startWorkTimeHS.length() > 0) {
                            // dateToTm and dateToTi turn the punch time and the configured start
                            // time into longs compared directly; a later punch counts as late.
                            // When the login has no start time, nothing is written to the start
                            // cell.
                            long startWorkTimeHStm = XtDateUtils.dateToTm(queryKpiListOfUser.startWorkTimeHS);
                            if (!TextUtils.isEmpty(mLogin.startWorkTime)) {
                                if (startWorkTimeHStm > XtDateUtils.dateToTi(mLogin.startWorkTime)) {//迟到
                                    holder.setText(R.id.timeStart, queryKpiListOfUser.startWorkTimeHS);
                                    holder.setTextColor(R.id.timeStart, Color.parseColor("#ec4758"));
                                    if (startWorkOffsetStatus == 2) {
                                        clearLaterView.setText("撤销");
                                        clearLaterView.setTextColor(Color.parseColor("#ec4758"));
                                        // Flag 0 marks the start side; setClearListener carries it
                                        // into the dialog title and the start-side request fields.
                                        setClearListener(clearLaterView, 0, queryKpiListOfUser);
                                    } else if (startWorkOffsetStatus == 1) {
                                        clearLaterView.setText("消迟到");
                                        clearLaterView.setTextColor(Color.parseColor("#2299ee"));
                                        setClearListener(clearLaterView, 0, queryKpiListOfUser);
                                    }
                                } else {
                                    // On time: grey text, and the label stays empty.
                                    holder.setText(R.id.timeStart, queryKpiListOfUser.startWorkTimeHS);
                                    holder.setTextColor(R.id.timeStart, Color.parseColor("#333333"));
                                    clearLaterView.setText("");
                                }
                            }
                        } else {
                            // Length is 0 here, so this check always holds and an empty string
                            // always reads as a missed punch.
                            if (queryKpiListOfUser.startWorkTimeHS.equals("")){
                                holder.setTextColor(R.id.timeStart, Color.parseColor("#ec4758"));
                                holder.setText(R.id.timeStart, "缺卡");
                                if (startWorkOffsetStatus == 1) {
                                    clearLaterView.setText("消缺卡");
                                    clearLaterView.setTextColor(Color.parseColor("#2299ee"));
                                    setClearListener(clearLaterView, 0, queryKpiListOfUser);
                                } else if (startWorkOffsetStatus == 2) {
                                    clearLaterView.setText("撤销");
                                    clearLaterView.setTextColor(Color.parseColor("#ec4758"));
                                    setClearListener(clearLaterView, 0, queryKpiListOfUser);
                                }

                            }

                        }

                    } else {
                        // A null start time gives an empty cell and no label.
                        holder.setText(R.id.timeStart, "");
                    }
                    if (queryKpiListOfUser.endWorkTimeHS != null) {
                        if (queryKpiListOfUser.endWorkTimeHS.length() > 0) {
                            // Mirror of the start side: a punch earlier than the login's end time
                            // counts as leaving early, and flag 1 routes the action to the
                            // end-side request fields.
                            long endWorkTimeHStm = XtDateUtils.dateToTm(queryKpiListOfUser.endWorkTimeHS);
                            if (!TextUtils.isEmpty(mLogin.endWorkTime)) {
                                if (endWorkTimeHStm < XtDateUtils.dateToTi(mLogin.endWorkTime)) {//早退
                                    holder.setText(R.id.timeEnd, queryKpiListOfUser.endWorkTimeHS);
                                    holder.setTextColor(R.id.timeEnd, Color.parseColor("#ec4758"));
                                    if (endWorkOffsetStatus == 2) {
                                        clearToEndView.setText("撤销");
                                        clearToEndView.setTextColor(Color.parseColor("#ec4758"));
                                        setClearListener(clearToEndView, 1, queryKpiListOfUser);
                                    } else if (endWorkOffsetStatus == 1) {
                                        clearToEndView.setText("消早退");
                                        clearToEndView.setTextColor(Color.parseColor("#2299ee"));
                                        setClearListener(clearToEndView, 1, queryKpiListOfUser);
                                    }
                                } else {
                                    holder.setText(R.id.timeEnd, queryKpiListOfUser.endWorkTimeHS);
                                    holder.setTextColor(R.id.timeEnd, Color.parseColor("#333333"));
                                    clearToEndView.setText("");
                                }
                            }
                        } else {
                                if (queryKpiListOfUser.endWorkTimeHS.equals("")){
                                    holder.setTextColor(R.id.timeEnd, Color.parseColor("#ec4758"));
                                    holder.setText(R.id.timeEnd, "缺卡");
                                    if (endWorkOffsetStatus == 1) {
                                        clearToEndView.setText("消缺卡");
                                        clearToEndView.setTextColor(Color.parseColor("#2299ee"));
                                        setClearListener(clearToEndView, 1, queryKpiListOfUser);
                                    } else if (endWorkOffsetStatus == 2) {
                                        clearToEndView.setText("撤销");
                                        clearToEndView.setTextColor(Color.parseColor("#ec4758"));
                                        setClearListener(clearToEndView, 1, queryKpiListOfUser);
                                    }
                                }

                        }
                    } else {
                        holder.setText(R.id.timeEnd, "");
                    }
                } else if (startWorkOffsetStatus == 30) {
                        if (!TextUtils.isEmpty(queryKpiListOfUser.startWorkTimeHS)) {
                            holder.setText(R.id.timeStart, queryKpiListOfUser.startWorkTimeHS);
                            holder.setTextColor(R.id.timeStart, Color.parseColor("#333333"));
                        } else {
                            holder.setText(R.id.timeStart, "");
                            holder.setTextColor(R.id.timeStart, Color.parseColor("#333333"));
                        }
                        if (!TextUtils.isEmpty(queryKpiListOfUser.endWorkTimeHS)) {
                            holder.setTextColor(R.id.timeEnd, Color.parseColor("#333333"));
                            holder.setText(R.id.timeEnd, queryKpiListOfUser.endWorkTimeHS);
                        } else {
                            holder.setTextColor(R.id.timeEnd, Color.parseColor("#333333"));
                            holder.setText(R.id.timeEnd, "");
                        }
                } else if (startWorkOffsetStatus > 30) {
                    holder.setTextColor(R.id.timeStart, Color.parseColor("#333333"));
                    holder.setTextColor(R.id.timeEnd, Color.parseColor("#333333"));
                    if (startWorkOffsetStatus == 41) {
                        holder.setText(R.id.timeStart, "事假");
                        holder.setText(R.id.timeEnd, "事假");
                    } else if (startWorkOffsetStatus == 42) {
                        holder.setText(R.id.timeStart, "病假");
                        holder.setText(R.id.timeEnd, "病假");
                    } else if (startWorkOffsetStatus == 43) {
                        holder.setText(R.id.timeStart, "年假");
                        holder.setText(R.id.timeEnd, "年假");
                    } else if (startWorkOffsetStatus == 44) {
                        holder.setText(R.id.timeStart, "婚假");
                        holder.setText(R.id.timeEnd, "婚假");
                    } else if (startWorkOffsetStatus == 45) {
                        holder.setText(R.id.timeStart, "丧假");
                        holder.setText(R.id.timeEnd, "丧假");
                    } else if (startWorkOffsetStatus == 46) {
                        holder.setText(R.id.timeStart, "产假");
                        holder.setText(R.id.timeEnd, "产假");
                    } else if (startWorkOffsetStatus == 47) {
                        holder.setText(R.id.timeStart, "陪产假");
                        holder.setText(R.id.timeEnd, "陪产假");
                    } else if (startWorkOffsetStatus == 48) {
                        holder.setText(R.id.timeStart, "调休假");
                        holder.setText(R.id.timeEnd, "调休假");
                    }

                }
            }

        };
        // Attached after the adapter is built, so the first layout already draws from mItems.
        recyclerView.setAdapter(recyclerAdapter);

    }
    /**
     * The action is chosen at click time from the label's current text, not at bind time. Flag 0
     * maps to the late and start fields, flag 1 to the early-leave and end fields.
     */
    private void setClearListener(TextView textView, int flag, QueryKpiListOfUser queryKpiListOfUser) {
        textView.setOnClickListener(v -> {
            // Remembers the clicked record before either request is sent.
            this.mUser = queryKpiListOfUser;
            if (textView.getText().equals("消迟到") || textView.getText().equals("消早退") || textView.getText().equals("消缺卡")) {
                // The three clear labels open a reason dialog whose callback calls
                // clearLaterEndReq with the status of the side named by flag; the dialog also gets
                // both sides' audit content.
                ClockedDialog dialog = new ClockedDialog(AClockedRecord.this,this,
                        textView.getText().toString(), queryKpiListOfUser.workDate, flag == 0 ? "上班迟到" : "下班早退",
                        (String reason) -> clearLaterEndReq(queryKpiListOfUser.workDate, reason, flag, queryKpiListOfUser.id, flag == 0 ? queryKpiListOfUser.startWorkOffsetStatus : queryKpiListOfUser.endWorkOffsetStatus, textView));
                dialog.setOffsetAuditContent(queryKpiListOfUser.startWorkOffsetAuditContent, queryKpiListOfUser.endWorkOffsetAuditContent);
                dialog.show();
            }else if (textView.getText().equals("撤销")) {
                // 撤销 sends the cancel at once, with no dialog.
                cancelReq(queryKpiListOfUser.workDate,flag, queryKpiListOfUser.id, flag == 0 ? queryKpiListOfUser.startWorkOffsetStatus : queryKpiListOfUser.endWorkOffsetStatus, textView);

            }
        });
    }
    /**
     * Submits a clear with the work date and the reason in the start or end field chosen by flag;
     * id and workOffsetStatus are not sent here but kept so a later 撤销 click cancels the same
     * record.
     */
    private void clearLaterEndReq(String time, String reason, int flag, int id, int workOffsetStatus, TextView textView) {
        SubmitKpiReq submitKpiReq = new SubmitKpiReq();
        submitKpiReq.workDate = time;
        if (flag == 0) {
            submitKpiReq.startWorkOffsetReason = reason;
        } else {
            submitKpiReq.endWorkOffsetReason = reason;
        }
        HttpManager.instance().submitKpiReq(context, submitKpiReq, new HttpCallBack<SubmitKpiReq, ResultBean>() {
            @Override
            public void onStart(SubmitKpiReq req) {
                showLoading();
            }

            @Override
            public void onResult(SubmitKpiReq req, ResultBean res) {
                // On a true result the label becomes a red 撤销 and its listener is replaced so the
                // next click cancels directly; a false result keeps label and listener and only
                // shows a toast.
                if (res != null) {
                    if (res.result){
                        textView.setText("撤销");
                        textView.setTextColor(Color.parseColor("#ec4758"));
                        textView.setOnClickListener((View view)  ->{
                            cancelReq(time, flag, id, workOffsetStatus, textView);
                        });
                    }else{
                        showToast("未找到要撤回的考勤申请");
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }
            }
            @Override
            public void onFail(SubmitKpiReq req, String code, String msg) {
                dismissLoading();
            }
            @Override
            public void onFinish(SubmitKpiReq req) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the cancel with the record id and the side's status in the start or end field, chosen
     * by flag as in clearLaterEndReq.
     */
    private void cancelReq(String time, int flag, int id, int workOffsetStatus, TextView textView) {
        CancelReq cancelReq = new CancelReq();
        cancelReq.id = id;
        if (flag == 0) {
            cancelReq.startWorkOffsetStatus = workOffsetStatus;
        } else {
            cancelReq.endWorkOffsetStatus = workOffsetStatus;
        }
        HttpManager.instance().cancelReq(context, cancelReq, new HttpCallBack<CancelReq, ResultBean>() {
            @Override
            public void onStart(CancelReq req) {
                showLoading();
            }
            @Override
            public void onResult(CancelReq req, ResultBean res) {
                if (res != null) {
                    // Any non-null reply rebinds the label to reopen the reason dialog, whose
                    // callback submits again through clearLaterEndReq, so clear and cancel can
                    // alternate on one row without a refetch.
                    textView.setOnClickListener(v -> {
                        ClockedDialog dialog = new ClockedDialog(AClockedRecord.this,AClockedRecord.this,
                                textView.getText().toString(),
                                time, flag == 0 ? "上班迟到" : "下班早退",
                                (String reason) -> clearLaterEndReq(time, reason, flag, id, workOffsetStatus, textView));
                        // The dialog's audit content comes from the last mItems entry with the
                        // same id; if none matches, mUser keeps its earlier value.
                        for (QueryKpiListOfUser item : mItems) if (item.id == id) mUser = item;
                        dialog.setOffsetAuditContent(mUser.startWorkOffsetAuditContent, mUser.endWorkOffsetAuditContent);
                        dialog.show();
                    });
                    // The new label depends only on flag, 消迟到 for 0 and 消早退 for 1, and is set only
                    // when result is true; otherwise the text stays as it was.
                    if (flag == 0) {
                        if (res.result) {
                            textView.setText("消迟到");
                            textView.setTextColor(Color.parseColor("#2299ee"));
                        }
                    } else {
                        if (res.result) {
                            textView.setText("消早退");
                            textView.setTextColor(Color.parseColor("#2299ee"));
                        }
                    }
                } else {
                    showToast("获取不到数据");
                    dismissLoading();
                }

            }

            @Override
            public void onFail(CancelReq req, String code, String msg) {
                dismissLoading();
            }

            @Override
            public void onFinish(CancelReq req) {
                dismissLoading();
            }

        });
    }
    /**
     * Every exit reports RESULT_OK to a caller that started this screen for a result, whether or
     * not anything changed.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 计算日期
     */
    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    public void computeDate(int monthData) {
        // Reads the shown text as yyyy-MM and moves it by monthData months with Calendar, which
        // rolls the year: month 12 plus 1 becomes month 1 of the next year, Calendar.MONTH gives 0
        // there, and adding 1 with %02d writes 01.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String date = clockedDate.getText().toString();
        Date day = null;
        try {
            day = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(day);
        //monthData根据传入的参数增加或减少多少个月
        instance.add(Calendar.MONTH, monthData);
        //获取计算后的年，月
        String dateFormat = String.format("%d-%02d", instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1);
        // The month is kept only in this text, which onClick passes to queryKpiListOfUser right
        // after this call.
        clockedDate.setText(dateFormat);
    }

}
