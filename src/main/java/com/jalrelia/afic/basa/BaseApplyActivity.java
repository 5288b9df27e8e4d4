/*
 * Shared base for the expense-application screens. It holds the form's views, the user's current
 * picks (department, budget, economic subject, paying company, asset, destination, trip mode,
 * vehicles, meeting type) and the lists behind each picker. Every picker follows one pattern: if
 * its cached list is present, a dialog opens at once. Otherwise a getXxxList request fills the
 * cache and, when no callback is given, calls the picker again so the dialog opens after loading.
 * Picks cascade downward: a new department resets the budget and paying company, and a new budget
 * resets the economic subject. Child screens report back through EventBus events handled on the
 * main thread, while subclasses supply validation and saving through the two abstract hooks.
 */
package com.jalrelia.afic.basa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.event.CheckUserResultEvent;
import com.jalrelia.afic.event.CompanyCheckedEvent;
import com.jalrelia.afic.event.CostDetailEvent;
import com.jalrelia.afic.event.CostDetailResultEvent;
import com.jalrelia.afic.event.HyfInputCompleteEvent;
import com.jalrelia.afic.event.UploadImgResultEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.CostTrainModel;
import com.jalrelia.afic.http.req.comm.AssetChoseReq;
import com.jalrelia.afic.http.req.comm.BudgetChoseReq;
import com.jalrelia.afic.http.req.comm.SubjectChoseReq;
import com.jalrelia.afic.http.req.comm.UploadInitReq;
import com.jalrelia.afic.http.req.cost.CommonApplyAuditRequest;
import com.jalrelia.afic.http.req.cost.CommonReplyAuditRequest;
import com.jalrelia.afic.http.req.cost.DestinationChoseReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;
import com.jalrelia.afic.http.res.asset.AssetListRes;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.BudgetChoseRes;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.MeetingTypeRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.http.res.comm.SubjectChoseRes;
import com.jalrelia.afic.http.res.comm.UploadInitRes;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.comm.UserChoseRes;
import com.jalrelia.afic.http.res.cost.DestinationChoseRes;
import com.jalrelia.afic.namerank.CheckUserActivity_;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.ui.comm.CompanyActivity;
import com.jalrelia.afic.ui.comm.CostDetailInputActivity;
import com.jalrelia.afic.ui.comm.CostListActivity_;
import com.jalrelia.afic.ui.comm.LecturerListActivity_;
import com.jalrelia.afic.ui.comm.UploadImgActivity;
import com.jalrelia.afic.widget.BudgetSingleDialog;
import com.jalrelia.afic.widget.DateDialog;
import com.jalrelia.afic.widget.MultiCheckDialog;
import com.jalrelia.afic.widget.SingleDialog;
import com.jalrelia.afic.widget.entity.SingleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view field is null until initViews runs, and stays null for any id the subclass layout
 * lacks. That is why most writes below check for null first.
 */
public abstract class BaseApplyActivity extends BaseActivity {

    protected EditText personCountEdit, contentEdit, destinationEdit;
    protected TextView applyDateTxt, departmentTxt, budgetTxt, econSubjectTxt,
            payCompanyTxt, assetTxt, costDetailTxt, accessoryTxt, togetherPersonTxt,
            destinationTxt, startDateTxt, endDateTxt, tripModeTxt, vehicleTxt, meetTypeTxt,
            teachersTxt, auditContentTxt;
    protected Button saveSubmitBtn, saveBtn;
    /**
     * The department in use. It is null until setDefaultValue takes the first entry of
     * roleDeptList or the user picks one. The asset, budget, paying-company and cost-list pickers
     * refuse to open while it is null.
     */
    protected RoleDeptRes roleDept;
    protected BudgetChoseRes budgetChose;
    protected CompanyChoseRes companyChose;
    protected SubjectChoseRes subjectChose;
    protected AssetListRes.AssetChoseBean assetChoseBean;
    protected View vehicleItem;
    /**
     * When setForDetail has set this, inputCostDetail sends type 3 to the cost input screen
     * instead of the caller's bizType.
     */
    private boolean forDetail = false;
    /**
     * Read once from the ApprovalModel intent extra in onCreate; false when the extra is missing.
     */
    protected boolean fromApproval = false;
    /**
     * Once setReadOnly sets this, every picker that checks it shows a no-permission toast and
     * returns. Loaders also stop toasting about empty results.
     */
    protected boolean readOnly = false;

    /**
     * Sent to UploadImgActivity as the bizCode extra; a subclass may assign another value before
     * opening attachments.
     */
    protected String bizCode = "expend_cost";

    /**
     * Pick-list caches. Null means not loaded yet, so the matching picker sends a request before
     * it can show a dialog.
     */
    protected List<SubjectChoseRes> subjectChoseList;
    protected List<AssetListRes.AssetChoseBean> assetChoseList;
    protected List<DestinationChoseRes> destinationList;

    /**
     * Result of uploadInit(). openAttachmentActivity requests it while it is null, and both
     * cost-detail handlers set it back to null when the cost list becomes empty.
     */
    protected UploadInitRes uploadInit;
    protected MeetingTypeRes mMeetingType;

    public void setForDetail()
    {
        forDetail = true;
    }

    /**
     * Taken from ConnServer when the activity object is constructed, so it holds whatever
     * ConnServer had at that moment. selectDept shows it and setDefaultValue picks its first
     * entry.
     */
    protected List<RoleDeptRes> roleDeptList = ConnServer.instance().getRoleDeptList();
    /**
     * Budget options keyed by year string, holding the current year and last year. budgetItem
     * opens its dialog only when both keys map to a non-null list.
     */
    protected HashMap<String, List<BudgetChoseRes>> budgetMap = new HashMap<>();

    /**
     * Finishes through super.finish(), so any subclass override of finish is skipped. On success
     * it first posts AutoRefreshEvent to EventBus subscribers.
     */
    public void killMySelf(boolean handleSuccess)
    {
        if (handleSuccess) {
            EventBus.getDefault().post(new AutoRefreshEvent());
        }
        super.finish();
    }

    /**
     * Only the three EditTexts are disabled here; the pickers honour readOnly by checking the flag
     * themselves. Call this after initViews, otherwise the null checks skip the fields and they
     * stay editable.
     */
    public void setReadOnly()
    {
        readOnly = true;
        if (destinationEdit != null)
            destinationEdit.setEnabled(false);
        if (contentEdit != null)
            contentEdit.setEnabled(false);
        if (personCountEdit != null)
            personCountEdit.setEnabled(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromApproval = intent.getBooleanExtra("ApprovalModel", false);
    }

    /**
     * Fills in today's date and preselects the first department. With a null or empty
     * roleDeptList, roleDept stays null and the department-dependent pickers will ask for a
     * department. The budget cache is not touched here.
     */
    protected void setDefaultValue()
    {
        if (applyDateTxt != null)
            applyDateTxt.setText(XtDateUtils.formatYMD(System.currentTimeMillis()));
        if (roleDeptList != null && roleDeptList.size() > 0) {
            roleDept = roleDeptList.get(0);
            if (departmentTxt != null)
                departmentTxt.setText(roleDept.getItemValue());
        }
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Some pickers, such as budgetItem, tripModeItem and the date pickers, write to their
        // views without a null check. A layout must therefore contain the view of every picker its
        // screen offers.
        applyDateTxt = findViewById(R.id.applyDateTxt);
        departmentTxt = findViewById(R.id.departmentTxt);
        budgetTxt = findViewById(R.id.budgetTxt);
        econSubjectTxt = findViewById(R.id.econSubjectTxt);
        payCompanyTxt = findViewById(R.id.payCompanyTxt);
        assetTxt = findViewById(R.id.assetTxt);
        costDetailTxt = findViewById(R.id.costDetailTxt);
        accessoryTxt = findViewById(R.id.accessoryTxt);
        togetherPersonTxt = findViewById(R.id.togetherPersonTxt);
        destinationTxt = findViewById(R.id.destinationTxt);
        startDateTxt = findViewById(R.id.startDateTxt);
        endDateTxt = findViewById(R.id.endDateTxt);
        tripModeTxt = findViewById(R.id.tripModeTxt);
        vehicleTxt = findViewById(R.id.vehicleTxt);
        meetTypeTxt = findViewById(R.id.meetTypeTxt);
        saveSubmitBtn = findViewById(R.id.saveSubmitBtn);
        saveBtn = findViewById(R.id.saveBtn);
        teachersTxt = findViewById(R.id.teachersTxt);
        auditContentTxt = findViewById(R.id.auditContentTxt);
        personCountEdit = findViewById(R.id.personCountEdit);
        contentEdit = findViewById(R.id.contentEdit);
        destinationEdit = findViewById(R.id.destinationEdit);
        vehicleItem = findViewById(R.id.vehicleItem);
    }

    @Override
    protected boolean useEventBus()
    {
        return true;
    }

    /**
     * Cost lines returned from CostDetailInputActivity. onHyfInputCompleteEvent replaces them, and
     * inputCostDetail sends them back as the data extra so the editor reopens with them.
     */
    protected ArrayList<CostInputResponse> costInputDetailList = new ArrayList<>();
    /**
     * Attachments returned by UploadImgActivity. openAttachmentActivity and convertAttachment read
     * the UploadRes.Obj inside each entry.
     */
    protected ArrayList<AttachmentUploadBean> mAttachmentUploadList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadImgResultEvent(UploadImgResultEvent event)
    {
        // Cleared before copying so the list mirrors the latest event exactly. An empty event
        // wipes all attachments and blanks the label; three attachments display as 3张.
        mAttachmentUploadList.clear();
        ArrayList<AttachmentUploadBean> attachmentList = event.getAttachmentList();
        mAttachmentUploadList.addAll(attachmentList);
        if (accessoryTxt != null) {
            if (mAttachmentUploadList.size() == 0)
                accessoryTxt.setText(null);
            else
                accessoryTxt.setText(String.format("%s张", mAttachmentUploadList.size()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHyfInputCompleteEvent(HyfInputCompleteEvent event)
    {
        ArrayList<CostInputResponse> recyclerList = event.getRecyclerList();
        // A null or empty list is ignored, so the previous lines and the shown total stay. This
        // event cannot clear the lines.
        if (recyclerList != null && recyclerList.size() > 0) {
            costInputDetailList.clear();
            costInputDetailList.addAll(recyclerList);

            // Null prices are skipped: 120.5, null and 30 sum to 150.5. String.valueOf keeps the
            // decimals, as for the cost rows below.
            double totalAmount = 0;
            for (CostInputResponse response : costInputDetailList) {
                if (response.getPrice() != null)
                    totalAmount += response.getPrice();
            }
            costDetailTxt.setText(String.valueOf(totalAmount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyCheckedEvent(CompanyCheckedEvent event)
    {
        // The event is expected to carry a company, whose name is written straight into
        // payCompanyTxt without a null check.
        companyChose = event.getCompanyChoseRes();
        payCompanyTxt.setText(companyChose.name);
    }

    /**
     * Fellow travellers chosen in CheckUserActivity_, sent back as the data extra so the chooser
     * reopens with them preselected.
     */
    protected ArrayList<UserChoseRes> userList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTogetherPersonEvent(CheckUserResultEvent event)
    {
        ArrayList<UserChoseRes> userList = event.getUserList();
        // An empty or null result leaves the previous selection in place, but the label is redrawn
        // either way.
        if (userList != null && userList.size() > 0) {
            this.userList.clear();
            this.userList.addAll(userList);
        }
        displayTogetherPerson();
    }

    /**
     * Joins the names with commas and drops the trailing one by taking one character less. For
     * example, users A and B build "A,B," and display "A,B". An empty list blanks the label.
     */
    protected void displayTogetherPerson()
    {
        if (userList != null && userList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (UserChoseRes user : userList) {
                stringBuilder.append(user.name);
                stringBuilder.append(",");
            }
            togetherPersonTxt.setText(stringBuilder.subSequence(0, stringBuilder.length() - 1));
        } else {
            togetherPersonTxt.setText(null);
        }
    }

    /**
     * Millisecond times from the date dialogs, with 0 meaning not chosen. The start dialog treats
     * an end of 0 as no limit, and the end dialog accepts anything when the start is 0.
     */
    protected long startDateTime = 0, endDateTime = 0;
    /**
     * Cost rows picked in CostListActivity_. costDetailItem sends them to that screen as JSON, and
     * the two cost-detail events replace them.
     */
    protected List<PtbxSaveRequest.ChildExpendCost> childExpendCostList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCostDetailEvent(CostDetailEvent event)
    {
        String detailString = event.getDetailString();
        // An empty detail string leaves the previous list unchanged, so the total below is
        // recomputed from the old rows.
        if (!TextUtils.isEmpty(detailString)) {
            childExpendCostList = JSON.parseArray(detailString, PtbxSaveRequest.ChildExpendCost.class);
        }
        if (childExpendCostList != null && childExpendCostList.size() > 0) {
            double totalAmount = 0;
            // costAmount is text. Blank amounts are skipped and the rest go through
            // Double.valueOf, which throws on non-numeric text. The total keeps its decimals
            // (the forms send this label as the claim's amount), so 12.5 and 30 show 42.5.
            for (PtbxSaveRequest.ChildExpendCost cost : childExpendCostList) {
                if (!TextUtils.isEmpty(cost.costAmount))
                    totalAmount += Double.valueOf(cost.costAmount);
            }
            costDetailTxt.setText(String.valueOf(totalAmount));
        } else {
            // 清空cost_detail字段
            uploadInit = null;
            costDetailTxt.setText(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCostDetailResultEvent(CostDetailResultEvent event)
    {
        // The existing list object is cleared and refilled in place rather than replaced. The
        // event's list must be non-null, because addAll throws on null.
        if (childExpendCostList != null)
            childExpendCostList.clear();
        else
            childExpendCostList = new ArrayList<>();
        childExpendCostList.addAll(event.getChildExpendCostList());
        if (childExpendCostList != null && childExpendCostList.size() > 0) {
            double totalAmount = 0;
            for (PtbxSaveRequest.ChildExpendCost cost : childExpendCostList) {
                if (!TextUtils.isEmpty(cost.costAmount))
                    totalAmount += Double.valueOf(cost.costAmount);
            }
            // Same total and formatting as onCostDetailEvent, so both ways of returning cost
            // rows display alike.
            costDetailTxt.setText(String.valueOf(totalAmount));
        } else {
            // 清空cost_detail字段
            uploadInit = null;
            costDetailTxt.setText(null);
        }
    }

    /// ---------------- 网络输入信息接收工作 ----------------- ///
    protected void submitApplyAudit(String localTempIds)
    {
        // Submits the records named by localTempIds, a string the subclass supplies, for audit.
        // The loading indicator runs from onStart to onFinish.
        CommonApplyAuditRequest request = new CommonApplyAuditRequest();
        request.localTempIds = localTempIds;
        HttpManager.instance().submitApplyAudit(context, request, new HttpCallBack<CommonApplyAuditRequest, BaseSaveResponse>() {
            @Override
            public void onStart(CommonApplyAuditRequest model)
            {
                showLoading();
            }

            @Override
            public void onResult(CommonApplyAuditRequest model, BaseSaveResponse response)
            {
                // A response with result false is still treated as handled: the server message is
                // shown and the screen closes with a refresh posted, just as on success. Only
                // onFail keeps the screen open.
                if (response.result) {
                    showToast("提交审核成功");
                } else {
                    // 输出详细的错误信息
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(CommonApplyAuditRequest model, String code, String msg)
            {
                // Falls back to a fixed message when the failure carries no text.
                if (TextUtils.isEmpty(msg))
                    showToast("报销申请提交审核失败，请稍后重试。");
                else
                    showToast(msg);
            }

            @Override
            public void onFinish(CommonApplyAuditRequest model)
            {
                dismissLoading();
            }
        });
    }

    protected void submitReplyAudit(String localTempIds)
    {
        // Same flow as submitApplyAudit, but through the reply-audit request, and with a shorter
        // fallback failure message.
        CommonReplyAuditRequest request = new CommonReplyAuditRequest();
        request.localTempIds = localTempIds;
        HttpManager.instance().submitReplyAudit(context, request, new HttpCallBack<CommonReplyAuditRequest, BaseSaveResponse>() {
            @Override
            public void onStart(CommonReplyAuditRequest model)
            {
                showLoading();
            }

            @Override
            public void onResult(CommonReplyAuditRequest model, BaseSaveResponse response)
            {
                if (response.result) {
                    showToast("提交审核成功");
                } else {
                    // 输出详细的错误信息
                    showToast(response.msg);
                }
                killMySelf(true);
            }

            @Override
            public void onFail(CommonReplyAuditRequest model, String code, String msg)
            {
                if (TextUtils.isEmpty(msg))
                    showToast("提交审核失败，请稍后重试。");
                else
                    showToast(msg);
            }

            @Override
            public void onFinish(CommonReplyAuditRequest model)
            {
                dismissLoading();
            }
        });
    }

    /**
     * Optional argument of the getXxxList loaders. When it is given, a successful non-empty load
     * calls onSuccess instead of reopening the picker, so a list can be loaded without a dialog
     * appearing.
     */
    public interface LoadResultCallback
    {
        void onSuccess();
    }

    /// ---------------- 数据选择 ----------------- ///
    protected void selectApplyDate()
    {
        // Writes the chosen values into applyDateTxt as zero-padded year-month-day, so 5, 3, 7
        // becomes 0005-03-07; cancelling leaves the text unchanged.
        new DateDialog(context, "选择申请日期", applyDateTxt.getText().toString(), new DateDialog.OnCallback() {
            @Override
            public void onEnter(int year, int month, int day, long dateMillis)
            {
                applyDateTxt.setText(String.format("%04d-%02d-%02d", year, month, day));
            }

            @Override
            public void onCancel()
            {
            }
        }) {
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                // Limits the picker to 365 days either side of the moment the dialog is created.
                // 1000L * 60 * 60 * 24 * 365 = 31,536,000,000 ms, which overflows int, so the long
                // literal must stay first.
                datePicker.setMaxDate(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
                datePicker.setMinDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365);
            }
        }.show();
    }

    protected void assetItem()
    {
        // Read-only forms get a no-permission toast and stop here; the same guard opens most
        // pickers below.
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        if (roleDept == null) {
            showToast("请先选择部门");
            return;
        }
        // With a cached list the dialog opens now. Otherwise getAssetList loads the list and,
        // having no callback, calls assetItem again so the dialog shows once data arrives.
        if (assetChoseList != null && assetChoseList.size() > 0) {
            new SingleDialog<AssetListRes.AssetChoseBean>(context, "选择入库单", assetChoseList) {
                @Override
                public boolean isCheck(BaseViewHolder holder, AssetListRes.AssetChoseBean entity)
                {
                    // The check mark uses object identity, so the selected bean must be the very
                    // object held in assetChoseList. An equal bean from another list shows
                    // unchecked.
                    return assetChoseBean == entity;
                }

                @Override
                public void onChecked(int position, AssetListRes.AssetChoseBean assetChoseBean)
                {
                    // Picking the already selected entry changes nothing.
                    if (BaseApplyActivity.this.assetChoseBean != assetChoseBean) {
                        BaseApplyActivity.this.assetChoseBean = assetChoseBean;
                        if (assetTxt != null)
                            assetTxt.setText(BaseApplyActivity.this.assetChoseBean.getItemValue());
                    }
                }
            }.show();
        } else {
            getAssetList(null);
        }
    }

    protected void getAssetList(final LoadResultCallback resultCallback)
    {
        AssetChoseReq request = new AssetChoseReq();
        // Reads roleDept.id, so roleDept must be set; assetItem checks this before calling.
        request.departmentId = String.valueOf(roleDept.id);
        HttpManager.instance().assetChose(this, request, new HttpCallBack<AssetChoseReq, AssetListRes>() {
            @Override
            public void onStart(AssetChoseReq model)
            {
                showLoading();
            }

            @Override
            public void onResult(AssetChoseReq model, AssetListRes assetListRes)
            {
                List<AssetListRes.AssetChoseBean> rows = assetListRes.rows;
                // Only a non-empty result replaces the cache and re-enters the picker. An empty
                // result keeps the old cache (null on a first load) and calls neither assetItem
                // nor the callback, so the picker does not reload in a loop.
                if (rows != null && rows.size() > 0) {
                    assetChoseList = rows;
                    if (resultCallback == null)
                        assetItem();
                    else
                        resultCallback.onSuccess();
                } else {
                    if (!readOnly)
                        showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(AssetChoseReq model, String code, String msg)
            {
                showToast(msg);
            }

            @Override
            public void onFinish(AssetChoseReq model)
            {
                dismissLoading();
            }
        });
    }

    protected void selectDept()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        new SingleDialog<RoleDeptRes>(context, "选择部门", roleDeptList) {
            @Override
            public boolean isCheck(BaseViewHolder holder, RoleDeptRes entity)
            {
                // Identity comparison again: the marked row is the object currently held in
                // roleDept.
                return entity == roleDept;
            }

            @Override
            public void onChecked(int position, RoleDeptRes roleDeptRes)
            {
                // A new department invalidates the picks that depend on it. resetBudget swaps in
                // ConnServer's cached budgets for that department and clears the budget and
                // subject. The paying company is cleared because CompanyActivity is opened per
                // department, and the asset receipts because getAssetList loads them per department.
                if (roleDept != roleDeptRes) {
                    departmentTxt.setText(roleDeptRes.getItemValue());
                    roleDept = roleDeptRes;
                    resetBudget();
                    companyChose = null;
                    if (payCompanyTxt != null)
                        payCompanyTxt.setText(null);
                    assetChoseList = null;
                    assetChoseBean = null;
                    if (assetTxt != null)
                        assetTxt.setText(null);
                }
            }
        }.show();
    }

    protected void selectBudget()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // budgetItem's loading path reads roleDept.id without a check, so the department has to be
        // chosen before entering it.
        if (roleDept == null) {
            showToast("请先选择部门");
            return;
        }
        budgetItem();
    }

    protected void budgetItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // The dialog needs both year keys to map to a list, even an empty one. A missing or null
        // entry starts getBudgetList for the current year, which chains on to last year.
        List<BudgetChoseRes> currYearList = budgetMap.get(XtDateUtils.currYear());
        List<BudgetChoseRes> lastYearList = budgetMap.get(XtDateUtils.lastYear());
        boolean bothYearsLoaded = (currYearList != null && lastYearList != null);
        if (bothYearsLoaded) {
            new BudgetSingleDialog<BudgetChoseRes>(context, "选择预算", budgetMap) {
                @Override
                public boolean isCheck(BaseViewHolder holder, BudgetChoseRes entity)
                {
                    return BaseApplyActivity.this.budgetChose == entity;
                }

                @Override
                public void onChecked(int position, BudgetChoseRes budgetChose)
                {
                    if (BaseApplyActivity.this.budgetChose != budgetChose) {
                        // A new budget clears the economic subject and reloads its list from
                        // ConnServer's cache for this budget's subjectId.
                        BaseApplyActivity.this.budgetChose = budgetChose;
                        budgetTxt.setText(BaseApplyActivity.this.budgetChose.name);
                        resetEconSubject();
                    }
                }
            }.show();
        } else {
            getBudgetList(XtDateUtils.currYear(), String.valueOf(roleDept.id), null);
        }
    }

    /**
     * Loads one year of budgets for a department, stamps each row with that year, and stores the
     * rows in budgetMap and in ConnServer under departmentId_year. A call for the current year
     * ends by calling itself for lastYear. That second call is not the current year, so it
     * finishes the chain by reopening budgetItem or calling resultCallback.
     */
    protected void getBudgetList(final String queryYear, final String queryDeptId, final LoadResultCallback resultCallback)
    {
        BudgetChoseReq request = new BudgetChoseReq();
        request.queryDepartmentId = queryDeptId;
        request.queryYear = queryYear;
        HttpManager.instance().budgetChose(context, request, new HttpCallBack<BudgetChoseReq, List<BudgetChoseRes>>() {
            @Override
            public void onStart(BudgetChoseReq model)
            {
                showLoading();
            }

            @Override
            public void onResult(BudgetChoseReq model, List<BudgetChoseRes> list)
            {
                // 填充数据
                if (list != null && list.size() > 0) {
                    for (BudgetChoseRes budgetChoseRes : list) {
                        // Each row records the year it was queried for, as budgetMap mixes two
                        // years in one dialog.
                        budgetChoseRes.year = model.queryYear;
                    }
                }
                // 处理内存
                List<BudgetChoseRes> tempBudgetList = budgetMap.get(model.queryYear);
                // An existing list for the year is reused and refilled in place. An empty result
                // still stores an empty list, so budgetItem later finds the key and opens the
                // dialog instead of fetching again. The same list object is also handed to
                // ConnServer.
                if (tempBudgetList == null)
                    tempBudgetList = new ArrayList<BudgetChoseRes>();
                tempBudgetList.clear();
                if (list != null && list.size() > 0) {
                    tempBudgetList.addAll(list);
                }
                budgetMap.put(model.queryYear, tempBudgetList);
                ConnServer.instance().addBudgetChoseList(model.queryDepartmentId + "_" + model.queryYear, tempBudgetList);
                // 判断当前年份并选择显示
                if (model.queryYear.equals(XtDateUtils.currYear())) {
                    getBudgetList(XtDateUtils.lastYear(), queryDeptId, resultCallback);
                } else {
                    // With no budgetTxt in the layout, the chain ends silently, even when a
                    // callback was supplied.
                    if (budgetTxt != null) {
                        if (resultCallback == null)
                            budgetItem();
                        else
                            resultCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFail(BudgetChoseReq model, String code, String msg)
            {
                showToast(msg);
            }

            @Override
            public void onFinish(BudgetChoseReq model)
            {
                dismissLoading();
            }
        });
    }

    protected void econSubjectItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        if (subjectChoseList != null && subjectChoseList.size() > 0) {
            new SingleDialog<SubjectChoseRes>(context, "选择经济科目", subjectChoseList) {
                @Override
                public boolean isCheck(BaseViewHolder holder, SubjectChoseRes entity)
                {
                    return BaseApplyActivity.this.subjectChose == entity;
                }

                @Override
                public void onChecked(int position, SubjectChoseRes subjectChoseRes)
                {
                    if (BaseApplyActivity.this.subjectChose != subjectChoseRes) {
                        BaseApplyActivity.this.subjectChose = subjectChoseRes;
                        econSubjectTxt.setText(BaseApplyActivity.this.subjectChose.getItemValue());
                    }
                }
            }.show();
        } else {
            if (budgetChose == null) {
                showToast("请先选择预算");
                return;
            }
            // 判断subCode的等级
            String subjectCode = budgetChose.subjectCode;
            int subjectId = budgetChose.subjectId;
            getEconSubjectList(TextUtils.isEmpty(subjectCode) || subjectCode.length() == 3 ? subjectId : budgetChose.subjectParentId, null);
        }
    }

    protected void getEconSubjectList(final int queryParentId, final LoadResultCallback resultCallback)
    {
        SubjectChoseReq request = new SubjectChoseReq();
        request.parentId = String.valueOf(queryParentId);
        HttpManager.instance().subjectChose(context, request, new HttpCallBack<SubjectChoseReq, List<SubjectChoseRes>>() {
            @Override
            public void onStart(SubjectChoseReq model)
            {
                showLoading();
            }

            @Override
            public void onResult(SubjectChoseReq model, List<SubjectChoseRes> list)
            {
                if (list != null && list.size() > 0) {
                    // A non-empty list becomes the local cache and is also stored in ConnServer
                    // under the parentId that was actually queried.
                    subjectChoseList = list;
                    // 存入内存
                    ConnServer.instance().addSubjectChoseList(model.parentId, list);
                    if (resultCallback == null)
                        econSubjectItem();
                    else
                        resultCallback.onSuccess();
                } else {
                    // Empty results toast only on editable forms and leave the cache unchanged, so
                    // the next tap asks the server again.
                    if (!readOnly)
                        showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(SubjectChoseReq model, String code, String msg)
            {
                showToast(msg);
            }

            @Override
            public void onFinish(SubjectChoseReq model)
            {
                dismissLoading();
            }
        });
    }

    protected void selectPayCompany()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        if (roleDept == null) {
            showToast("请先选择部门");
            return;
        }
        // CompanyActivity receives the department id as a string and the current company as data.
        // The choice returns through CompanyCheckedEvent, not as an activity result.
        Intent intent = new Intent(context, CompanyActivity.class);
        intent.putExtra("departmentId", Integer.toString(roleDept.id));
        intent.putExtra("data", companyChose);
        startActivity(intent);
    }

    protected void inputCostDetail(int bizType)
    {
        Intent intent = new Intent(context, CostDetailInputActivity.class);
        // Previous lines are sent only when some exist, so the editor otherwise starts empty. Its
        // result comes back through HyfInputCompleteEvent.
        if (costInputDetailList != null && costInputDetailList.size() > 0)
            intent.putExtra("data", costInputDetailList);
        // Detail mode overrides the caller's bizType with type 3.
        if (forDetail)
            intent.putExtra("type", CostDetailInputActivity.TYPE_DETAIL);
        else
            intent.putExtra("type", bizType);
        intent.putExtra("readOnly", readOnly);
        startActivity(intent);
    }

    protected void openAttachmentActivity()
    {
        // uploadInit must be loaded first. uploadInit() fetches it and then calls this method
        // again, which by then takes the else branch because a successful response always leaves
        // uploadInit non-null.
        if (uploadInit == null) {
            uploadInit();
        } else {
            Intent uploadImg = new Intent(context, UploadImgActivity.class);
            uploadImg.putExtra("readOnly", readOnly);
            uploadImg.putExtra("bizCode", bizCode);
            if (mAttachmentUploadList != null) {
                // Attachments are rebuilt as new AttachmentUploadBean objects around their
                // UploadRes.Obj, skipping beans that have none. The data extra is added only when
                // at least one remains, and the edited set comes back through
                // UploadImgResultEvent.
                List<UploadRes.Obj> tempList = new ArrayList<>();
                if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
                    for (AttachmentUploadBean attachmentUploadBean : mAttachmentUploadList) {
                        UploadRes.Obj obj = attachmentUploadBean.getObj();
                        if (obj != null)
                            tempList.add(obj);
                    }
                }
                if (tempList.size() > 0) {
                    List<AttachmentUploadBean> list = new ArrayList<>();
                    for (UploadRes.Obj obj : tempList) {
                        list.add(new AttachmentUploadBean(obj));
                    }
                    uploadImg.putExtra("data", (ArrayList) list);
                }
            }
            startActivity(uploadImg);
        }
    }

    protected void uploadInit()
    {
        UploadInitReq request = new UploadInitReq();
        // Sends mAmount, which stays 0 unless a subclass assigns it, together with fixed parentId
        // and type values.
        request.amount = String.valueOf(mAmount);
        request.parentId = "2";
        request.type = "4";
        HttpManager.instance().uploadInit(context, request, new HttpCallBack<UploadInitReq, List<UploadInitRes>>() {
            @Override
            public void onStart(UploadInitReq model)
            {
                showLoading();
            }

            @Override
            public void onResult(UploadInitReq model, List<UploadInitRes> objs)
            {
                // Only the first returned entry is used. With none, a local entry named 公用附件 is
                // created, so the recursive openAttachmentActivity call cannot loop back here.
                if (objs != null && objs.size() > 0)
                    uploadInit = objs.get(0);
                if (uploadInit == null) {
                    // 手动添加一个元素
                    uploadInit = new UploadInitRes();
                    uploadInit.name = "公用附件";
                }
                openAttachmentActivity();
            }

            @Override
            public void onFail(UploadInitReq model, String code, String msg)
            {
                // A failed request leaves uploadInit null and does not open the attachment screen;
                // the next tap retries.
                showToast(msg);
            }

            @Override
            public void onFinish(UploadInitReq model)
            {
                dismissLoading();
            }
        });
    }

    private void resetBudget()
    {
        // The budget is cleared first, so resetEconSubject drops the subject and its cache and no
        // stale subject outlives a department change. Both year slots are then overwritten with
        // ConnServer's lists for the new department. A slot that is null there makes budgetItem
        // fetch both years from the server.
        budgetChose = null;
        resetEconSubject();
        if (roleDept == null) {
            budgetMap.clear();
        } else {
            List<BudgetChoseRes> currYearList = ConnServer.instance().getBudgetChoseList(roleDept.id + "_" + XtDateUtils.currYear());
            List<BudgetChoseRes> lastYearList = ConnServer.instance().getBudgetChoseList(roleDept.id + "_" + XtDateUtils.lastYear());
            budgetMap.put(XtDateUtils.currYear(), currYearList);
            budgetMap.put(XtDateUtils.lastYear(), lastYearList);
        }
        if (budgetTxt != null)
            budgetTxt.setText(null);
    }

    private void resetEconSubject()
    {
        // With no budget the subject cache is dropped, so econSubjectItem asks for a budget first.
        // Otherwise ConnServer's list for budgetChose.subjectId is used, and a null entry there
        // causes a fresh server load on the next tap.
        if (budgetChose == null) {
            subjectChoseList = null;
        } else {
            subjectChoseList = ConnServer.instance().getSubjectChoseList(Integer.toString(budgetChose.subjectId));
        }
        if (econSubjectTxt != null)
            econSubjectTxt.setText(null);
        subjectChose = null;
    }

    protected void togetherPersonItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // Passes the current travellers so the chooser can preselect them; the result returns
        // through CheckUserResultEvent.
        if (userList != null && userList.size() > 0)
            startActivity(new Intent(context, CheckUserActivity_.class)
                    .putExtra("data", userList));
        else
            startActivity(new Intent(context, CheckUserActivity_.class));
    }

    protected void destinationItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // Any non-null list opens the dialog. getDestinationList stores only non-empty results, so
        // null here means not loaded yet.
        if (destinationList != null) {
            new SingleDialog<DestinationChoseRes>(context, "选择目的地", destinationList) {
                @Override
                public boolean isCheck(BaseViewHolder holder, DestinationChoseRes entity)
                {
                    return destinationRes == entity;
                }

                @Override
                public void onChecked(int position, DestinationChoseRes destinationRes)
                {
                    if (BaseApplyActivity.this.destinationRes != destinationRes) {
                        BaseApplyActivity.this.destinationRes = destinationRes;
                        destinationTxt.setText(BaseApplyActivity.this.destinationRes.name);
                    }
                }
            }.show();
        } else {
            getDestinationList(null);
        }
    }

    /**
     * Destination picked in destinationItem; the dialog marks it by object identity.
     */
    protected DestinationChoseRes destinationRes;

    protected void getDestinationList(final LoadResultCallback resultCallback)
    {
        DestinationChoseReq request = new DestinationChoseReq();
        HttpManager.instance().destination(context, request, new HttpCallBack<DestinationChoseReq, List<DestinationChoseRes>>() {
            @Override
            public void onStart(DestinationChoseReq model)
            {
                showLoading();
            }

            @Override
            public void onResult(DestinationChoseReq model, List<DestinationChoseRes> list)
            {
                if (list != null && list.size() != 0) {
                    destinationList = list;
                    if (resultCallback == null)
                        destinationItem();
                    else
                        resultCallback.onSuccess();
                } else {
                    if (!readOnly)
                        showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(DestinationChoseReq model, String code, String msg)
            {
                showToast(msg);
            }

            @Override
            public void onFinish(DestinationChoseReq model)
            {
                dismissLoading();
            }
        });
    }

    protected void startDateItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // The label's current text seeds the dialog. A start later than a chosen end shows a toast
        // and reopens this picker. An end of 0 means no end date is chosen yet, so any start is
        // accepted.
        new DateDialog(context, "选择起始日期", startDateTxt.getText().toString(), new DateDialog.OnCallback() {
            @Override
            public void onEnter(int year, int month, int day, long time)
            {
                if (endDateTime != 0 && time > endDateTime) {
                    showToast("开始时间不得晚于结束时间");
                    startDateItem();
                } else {
                    startDateTime = time;
                    startDateTxt.setText(String.format("%04d-%02d-%02d", year, month, day));
                }
            }

            @Override
            public void onCancel()
            {
            }
        }) {
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                // Selectable dates span one year either side of now. The span is 1000*60*60*24*365
                // = 31,536,000,000 ms, computed in long because the 1000L literal keeps the
                // product from overflowing int.
                datePicker.setMaxDate(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
                datePicker.setMinDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365);
            }
        }.show();
    }

    protected String calcCostDays()
    {
        // Counts whole days by integer division. Two midnights three days apart give 259,200,000 /
        // 86,400,000 = 3, and partial days are dropped. With no dates chosen both times are 0 and
        // the result is "0".
        int days = (int) ((endDateTime - startDateTime) / (1000L * 60 * 60 * 24));
        return String.valueOf(days);
    }

    protected void endDateItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        new DateDialog(context, "选择结束日期", endDateTxt.getText().toString(), new DateDialog.OnCallback() {
            @Override
            public void onEnter(int year, int month, int day, long time)
            {
                // An end before the start is rejected and the dialog reopens. An end equal to the
                // start passes and gives 0 days.
                if (time < startDateTime) {
                    showToast("结束时间不得早于开始时间");
                    endDateItem();
                } else {
                    endDateTime = time;
                    endDateTxt.setText(String.format("%04d-%02d-%02d", year, month, day));
                }
            }

            @Override
            public void onCancel()
            {
            }
        }) {
            @Override
            protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                datePicker.setMaxDate(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
                datePicker.setMinDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365);
            }
        }.show();
    }

    /**
     * Amount sent in the uploadInit request; stays 0 here unless a subclass sets it.
     */
    protected double mAmount = 0;
    /**
     * Trip mode chosen from ConnServer's trip list, marked by object identity in the dialog.
     */
    protected SingleData tripData;

    protected void tripModeItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        new SingleDialog<SingleData>(context, "选择出行方式", ConnServer.instance().getTripList()) {
            @Override
            public boolean isCheck(BaseViewHolder holder, SingleData entity)
            {
                return tripData == entity;
            }

            @Override
            public void onChecked(int position, SingleData data)
            {
                if (tripData != data) {
                    tripData = data;
                    tripModeTxt.setText(tripData.name);
                }
                // 公车出行时不需选择交通工具
                if ("公车出行".equals(tripData.name)) {
                    vehicleItem.setVisibility(View.GONE);
                    vehicleTxt.setText(null);
                } else {
                    vehicleItem.setVisibility(View.VISIBLE);
                    displayVehicle();
                }
            }
        }.show();
    }

    /**
     * Vehicles chosen in the multi-check dialog. They are matched back to dialog rows by name
     * rather than identity.
     */
    protected List<SingleData> vehicleDataList = new ArrayList<>();

    protected void vehicleItem()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        List<SingleData> vehicleList = ConnServer.instance().getVehicleList();
        // Every checked flag on the list from ConnServer is reset first. isCheck then sets the
        // flag again for each row whose name appears in vehicleDataList, so the dialog opens
        // showing the current selection; any other row bound again shows the flag the user set.
        for (SingleData data : vehicleList) {
            data.checked = false;
        }
        new MultiCheckDialog<SingleData>(context, "选择出行交通工具", vehicleList) {
            @Override
            public boolean isCheck(BaseViewHolder holder, SingleData data)
            {
                for (SingleData temp : vehicleDataList) {
                    if (data.name.equals(temp.name)) {
                        data.checked = true;
                        return true;
                    }
                }
                return data.checked;
            }

            @Override
            public void onChecked(List<SingleData> sourceList)
            {
                // The selection is rebuilt from rows whose checked flag is set; a null or empty
                // list clears it. The label is refreshed afterwards.
                vehicleDataList.clear();
                if (sourceList != null && sourceList.size() > 0) {
                    for (SingleData data : sourceList) {
                        if (data.checked) {
                            vehicleDataList.add(data);
                        }
                    }
                }
                displayVehicle();
            }
        }.show();
    }

    private void displayVehicle()
    {
        if (vehicleDataList != null && vehicleDataList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (SingleData singleData : vehicleDataList) {
                builder.append(singleData.getItemValue());
                builder.append(",");
            }
            // Joins each getItemValue with commas and cuts off the final comma, so vehicles X and
            // Y display as "X,Y". An empty selection blanks the label.
            String str = builder.toString();
            vehicleTxt.setText(str.substring(0, str.length() - 1));
        } else {
            vehicleTxt.setText(null);
        }
    }

    protected void costDetailItem()
    {
        // A department is required. The existing rows go to CostListActivity_ as JSON with the
        // department id, and the result returns through CostDetailEvent or CostDetailResultEvent.
        if (roleDept == null) {
            showToast("请先选择部门");
        } else {
            Intent intent = new Intent(context, CostListActivity_.class);
            // 传入已有的childExpendCostList页面的数据
            intent.putExtra("data", JSON.toJSONString(childExpendCostList));
            intent.putExtra("departmentId", String.valueOf(roleDept.id));
            intent.putExtra("readOnly", readOnly);
            startActivity(intent);
        }
    }

    protected List<UploadRes.Obj> convertAttachment()
    {
        // Always returns a new list holding each attachment's UploadRes.Obj and skipping beans
        // without one; it is empty when there are no attachments.
        List<UploadRes.Obj> objs = new ArrayList<>();
        if (mAttachmentUploadList != null && mAttachmentUploadList.size() > 0) {
            for (AttachmentUploadBean attachmentUploadBean : mAttachmentUploadList) {
                UploadRes.Obj obj = attachmentUploadBean.getObj();
                if (obj != null)
                    objs.add(obj);
            }
        }
        return objs;
    }

    /**
     * Lecturer entries that lecturerItem sends to LecturerListActivity_ as JSON.
     */
    protected List<CostTrainModel> mTrainModelList = new ArrayList<>();

    protected void selectMeetingType()
    {
        if (readOnly) {
            showToast("你没有权限修改。");
            return;
        }
        // Meeting types come only from ConnServer; a null or empty list shows a load-failure toast
        // instead of starting a request.
        List<MeetingTypeRes> meetingTypeList = ConnServer.instance().getMeetingTypeList();
        if (meetingTypeList == null || meetingTypeList.size() == 0) {
            showToast("会议类型加载失败。");
        } else {
            new SingleDialog<MeetingTypeRes>(context, "选择会议类型", meetingTypeList) {
                @Override
                public boolean isCheck(BaseViewHolder holder, MeetingTypeRes entity)
                {
                    return mMeetingType == entity;
                }

                @Override
                public void onChecked(int position, MeetingTypeRes meetingType)
                {
                    if (mMeetingType != meetingType) {
                        mMeetingType = meetingType;
                        meetTypeTxt.setText(mMeetingType.getItemValue());
                    }
                }
            }.show();
        }
    }

    protected void lecturerItem()
    {
        // Unlike the other pickers it does not stop on read-only forms; it passes readOnly on to
        // LecturerListActivity_ instead.
        Intent intent = new Intent(context, LecturerListActivity_.class);
        intent.putExtra("data", JSON.toJSONString(mTrainModelList));
        intent.putExtra("readOnly", readOnly);
        startActivity(intent);
    }

    /**
     * Both abstract hooks are left to each form; nothing in this class calls them.
     */
    protected abstract boolean checkFormVal();

    protected abstract void onSave(boolean bSubmit);
}
