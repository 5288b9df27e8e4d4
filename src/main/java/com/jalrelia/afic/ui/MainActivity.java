/*
 * Runs the app's main screen: a bottom radio bar switches between pages, and which pages exist
 * depends on the user's role and on whether conferences are allowed; a right-hand drawer holds the
 * list filters. onCreate restores curIndex and asks for runtime permissions before any view
 * exists. Once the views are bound, init builds the mFragments array, wires the radio group so
 * that exactly one page is shown, and binds the filter views to a QueryConditionManager.
 * ListPageChangedEvent messages record which sub-tab each list is showing, so the menu button can
 * open the drawer with that list's cached FilterBean. The confirm button posts the chosen filter
 * as a FilterChangedEvent.
 */
package com.jalrelia.afic.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.ui.BaseFragment;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.XtAppUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.FilterChangedEvent;
import com.jalrelia.afic.event.ListPageChangedEvent;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.manager.QueryConditionManager;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.ui.fragment.ConferenceListFragment;
import com.jalrelia.afic.ui.fragment.HomeFragment;
import com.jalrelia.afic.ui.fragment.MyApplyFragment;
import com.jalrelia.afic.ui.fragment.MyApprovalFragment;
import com.jalrelia.afic.update.CheckUpdateUtil;
import com.jalrelia.afic.utils.SharedUtils;
import com.jalrelia.afic.widget.ProfilePopupWindow;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewById(R.id.main_menu_home)
    RadioButton main_menu_home;
    @ViewById(R.id.main_menu_apply)
    RadioButton main_menu_apply;
    @ViewById(R.id.main_menu_approval)
    RadioButton main_menu_approval;
    @ViewById(R.id.main_menu_conference)
    RadioButton main_menu_conference;
    @ViewById(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @ViewById(R.id.userIcoImg)
    ImageView userIcoImg;
    @ViewById(R.id.bottomRg)
    RadioGroup bottomRg;
    /**
     * Holds the pages in bottom-bar order, with the array size set in init by role; FragmentUtils
     * shows the entry at curIndex and hides every other entry.
     */
    private BaseFragment[] mFragments;
    /**
     * Created on the first tap of the back button and reused afterwards, so its callbacks are only
     * bound once.
     */
    private ProfilePopupWindow mProfilePopupWindow;
    /**
     * Index of the visible page in mFragments, which is not always the radio button's position: in
     * leader mode the approval button maps to 0 and the conference button to 1. It starts at 0,
     * and onCreate may restore it before init uses it to pick the first page shown.
     */
    private int curIndex;
    /**
     * Holds the last sub-tab names reported through ListPageChangedEvent. displayFilterInfo
     * compares them with literal tab names, so while a name is still empty or unknown the drawer
     * opens without a filter dialog.
     */
    private String mApplyTabName = "";
    private String mApprovalTabName = "";
    /**
     * Holds one FilterBean per filterable list, created lazily and then reused every time the
     * drawer opens for that list. The slot number and the constructor argument do not always
     * match; for example slot 1 holds FilterBean(0) and slot 6 holds FilterBean(7).
     */
    private FilterBean[] mFilterBeanArr = {
            null, null, null, null, null, null, null, null
    };

    /**
     * Assigned only at the end of init, so onClick and displayFilterInfo rely on init having
     * already run.
     */
    private QueryConditionManager mFilterManager;

    // 监听“外出”， “支出”选中的标签改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListPageChangedEvent(ListPageChangedEvent event) {
        // Type 0 updates the apply-page tab name and type 1 updates the approval-page tab name;
        // any other type is ignored.
        int type = event.getType();
        if (type == 0) {
            mApplyTabName = event.getTabName();
        } else if (type == 1) {
            mApprovalTabName = event.getTabName();
        }
    }

    @Override
    protected void onMenuBtnClick(View view, int menuType) {
        // In init, the apply and approval pages call setRightMenu(MenuConstant.MENU_FILTER), the
        // case here that opens the filter drawer; any other menu type does nothing.
        switch (menuType) {
            case MenuConstant.MENU_EXIT:   // Logout
                onLogout();
                break;
            case MenuConstant.MENU_FILTER:
                displayFilterInfo();
                break;
        }
    }

    @Click({R.id.id_btn_query_reset, R.id.id_btn_query_confirm})
    void onClick(View view) {

        // Reset keeps the drawer open and leaves the filter state to mFilterManager. Confirm
        // closes the drawer first, then posts whatever confirm() returns, then hides the soft
        // keyboard after a 100 ms delay through a Handler on the UI thread's looper.
        switch (view.getId()) {
            case R.id.id_btn_query_reset:
                mFilterManager.reset();
                break;
            case R.id.id_btn_query_confirm:
                mDrawerLayout.closeDrawer(Gravity.END);
                EventBus.getDefault().post(new FilterChangedEvent(mFilterManager.confirm()));
                new Handler().postDelayed(() -> KeyboardUtils.hideSoftInput(MainActivity.this), 100L);
                break;
        }
    }

    @ViewById(R.id.id_et_query_keyword)
    EditText etKeyword;
    @ViewById(R.id.id_ll_query_root)
    ViewGroup llRoot;
    @ViewById(R.id.id_rv_query_dept)
    RecyclerView rvDept;
    @ViewById(R.id.id_rv_query_state)
    RecyclerView rvState;
    @ViewById(R.id.id_rv_query_type)
    RecyclerView rvType;
    @ViewById(R.id.id_rv_query_year)
    RecyclerView rvYear;
    @ViewById(R.id.id_rv_query_month)
    RecyclerView rvMonth;
    @ViewById(R.id.showAllDeptBtn)
    TextView showAllDeptBtn;
    @ViewById(R.id.department)
    TextView department;

    @AfterViews
    void init() {
        super.initViews();
        setTitle("农林掌上内控");
        // Here the back button acts as a profile button: it drops the popup below userIcoImg. The
        // popup's logout callback runs the confirmation dialog and its password callback opens
        // ModifyPwdActivity_.
        mBackBtn.setOnClickListener(view -> {

            if (null == mProfilePopupWindow) {
                mProfilePopupWindow = new ProfilePopupWindow(this, new ProfilePopupWindow.Callback() {

                    @Override
                    public void onLogout() {
                        MainActivity.this.onLogout();
                    }

                    @Override
                    public void onModifyPwd() {
                        startActivity(new Intent(MainActivity.this, ModifyPwdActivity_.class));
                    }
                });
            }
            // 显示
            mProfilePopupWindow.showAsDropDown(userIcoImg);

        });
        // Skipped when no login is stored, for example after onLogout has stored null.
        if (null != SharedUtils.getLogin()) {
            setBackBtn(SharedUtils.getLogin().getName());
        }
        // 设置右边的滑出菜单无效
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 默认选首页
        bottomRg.getChildAt(0).performClick();

        // 是否允许看到农林掌上会议？
        int conferencePageCount = ConnServer.instance().isAllowConference() ? 1 : 0;

        // 领导模式用户？
        if (AuthPermissionManager.isLeaderModel()) {
            // In leader mode, the approval page sits at 0 and the conference page, when allowed,
            // at 1. For example, the array has length 2 when conferences are allowed and length 1
            // when they are not.
            mFragments = new BaseFragment[1 + conferencePageCount]; // 看到“审批”，和“农林掌上会议”两个页面
            mFragments[0] = new MyApprovalFragment();
            setRightMenu(MenuConstant.MENU_FILTER);
            main_menu_approval.setVisibility(View.VISIBLE);
            main_menu_approval.setChecked(true);
            main_menu_apply.setVisibility(View.GONE);
            main_menu_home.setVisibility(View.GONE);
        } else {
            // 普通职工用户：         第1个页面：“首页”，第2个页面：“申请”，
            // 审批角色用户：         第1个页面：“首页”，第2个页面：“申请”，第3个页面：“审批”

            // 审批角色？
            if (AuthPermissionManager.canAudit()) {
                // For an auditor, Home is at 0, Apply at 1 and Approval at 2, and the conference
                // page is at 3 when allowed; these match the curIndex values the radio listener
                // sets.
                mFragments = new BaseFragment[3 + conferencePageCount]; // 看到“首页”，“申请”和“审批”三个页面
                mFragments[2] = new MyApprovalFragment();
                main_menu_approval.setVisibility(View.VISIBLE);
            } else {
                // Without audit rights, only Home and Apply are created here; conferencePageCount
                // reserves one extra last slot for the conference page when it is allowed.
                mFragments = new BaseFragment[2 + conferencePageCount]; // 看到“首页”，和“申请”两个页面
                main_menu_approval.setVisibility(View.GONE);
            }

            // 首页
            mFragments[0] = new HomeFragment();
            // “申请”
            mFragments[1] = new MyApplyFragment();

            main_menu_apply.setVisibility(View.VISIBLE);
            main_menu_home.setVisibility(View.VISIBLE);
        }
        // 农林掌上会议
        if (ConnServer.instance().isAllowConference()) {
            main_menu_conference.setVisibility(View.VISIBLE);
            // The conference page always takes the last slot, which each role's size above
            // reserves by adding conferencePageCount.
            mFragments[mFragments.length - 1] = new ConferenceListFragment();
        } else {
            main_menu_conference.setVisibility(View.GONE);
        }
        // Adds every page to R.id.container and shows the one at curIndex, so a curIndex restored
        // in onCreate decides the first page shown.
        FragmentUtils.add(getSupportFragmentManager(), mFragments, R.id.container, curIndex);
        // Maps each radio button to an index in mFragments and a right-menu mode. Leader mode
        // moves approval and conference down to 0 and 1 because that array has no Home or Apply
        // pages.
        bottomRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.main_menu_home: // “首页”
                    curIndex = 0;
                    setRightMenu(MenuConstant.MENU_NONE);
                    break;
                case R.id.main_menu_apply: // “申请”
                    curIndex = 1;
                    setRightMenu(MenuConstant.MENU_FILTER);
                    break;
                case R.id.main_menu_approval: // “审批”
                    curIndex = 2;
                    if (AuthPermissionManager.isLeaderModel())
                        curIndex = 0;
                    setRightMenu(MenuConstant.MENU_FILTER);
                    break;
                case R.id.main_menu_conference: // 农林掌上会议
                    curIndex = mFragments.length - 1;
                    if (AuthPermissionManager.isLeaderModel())
                        curIndex = 1;
                    setRightMenu(MenuConstant.MENU_NONE);
                    break;
            }
            if (curIndex >= 0) {
                FragmentUtils.showHide(curIndex, mFragments);
            }
        });

        mFilterManager = new QueryConditionManager(this);
        mFilterManager.bindViews(llRoot, rvDept, rvState, rvType, rvYear, rvMonth,
                etKeyword, showAllDeptBtn);
        mFilterManager.department(department);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, because MainActivity_ sets the content view (which runs init and reads
        // curIndex) only after this onCreate returns; for the same reason, getPermissions runs
        // before any view is bound.
        if (null != savedInstanceState) {
            curIndex = savedInstanceState.getInt("curIndex");
        }
        // 加载必要权限
        getPermissions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curIndex", curIndex);
    }

    /**
     * Asks for confirmation first. On confirm it finishes every activity, turns auto-login off,
     * clears the HTTP header, the stored login and the ConnServer state, and only then starts
     * LoginActivity_.
     */
    private void onLogout() {
        new AlertDialog.Builder(context).setMessage("您确定要登出应用吗？").setNegativeButton("取消", null)
                .setPositiveButton("登出", (dialog, which) -> {
                    // 关闭其它所有Activity，直接跳转至登录界面
                    XtAppUtils.finishAllActivity();
                    SharedUtils.putAutoLogin(false);
                    HttpManager.instance().setHeader(null, null);
                    SharedUtils.putLogin(null);
                    ConnServer.instance().clear();
                    startActivity(new Intent(context, LoginActivity_.class));
                }).show();
    }

    /**
     * Opens the drawer first, then chooses a cached FilterBean from curIndex and the last reported
     * tab name and passes it to mFilterManager. When no branch matches, the drawer stays open and
     * displayFilterDialog is not called.
     */
    private void displayFilterInfo() {
        JLogUtil.d("-------------------------displayFilterInfo-------------------------");
        JLogUtil.d("displayFilterInfo, curIndex = " + curIndex);
        JLogUtil.d("displayFilterInfo, mApplyTabName = " + mApplyTabName);
        JLogUtil.d("displayFilterInfo, mApprovalTabName = " + mApprovalTabName);
        // 显示右边的滑出菜单
        mDrawerLayout.openDrawer(Gravity.END);
        // curIndex 1 is the apply page for users who are not in leader mode; its tabs "外出", "支出"
        // and "考勤" use slots 0, 1 and 7.
        if (curIndex == 1) { // 申请

            if ("外出".equals(mApplyTabName)) {
                FilterBean filterBean = mFilterBeanArr[0];   // 筛选外出申请
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPLY_OUT);
                    mFilterBeanArr[0] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            } else if ("支出".equals(mApplyTabName)) {
                FilterBean filterBean = mFilterBeanArr[1];  // 筛选支出申请
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPLY_PAY);
                    mFilterBeanArr[1] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            } else if ("考勤".equals(mApplyTabName)) {
                FilterBean filterBean = mFilterBeanArr[7];  // 筛选考勤申请
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPLY_CLOCKED);
                    mFilterBeanArr[7] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            }
        } else if (curIndex == 2 || AuthPermissionManager.isLeaderModel()) { // 审批

            // For this tab the first granted permission wins, checked in the order cost, reply,
            // contract. For example, a user with only reply and contract rights gets slot 3, and a
            // user with none of the three gets no dialog.
            if ("支出".equals(mApprovalTabName)) {

                if (AuthPermissionManager.canAuditCost()) {
                    FilterBean filterBean = mFilterBeanArr[2];  // 筛选支出审批
                    if (null == filterBean) {
                        filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_PAY);
                        mFilterBeanArr[2] = filterBean;
                    }
                    mFilterManager.displayFilterDialog(filterBean);
                } else if (AuthPermissionManager.canAuditReply()) {
                    FilterBean filterBean = mFilterBeanArr[3];  // 筛选批复审批
                    if (null == filterBean) {
                        filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_OUT);
                        mFilterBeanArr[3] = filterBean;
                    }
                    mFilterManager.displayFilterDialog(filterBean);
                } else if (AuthPermissionManager.canAuditContract()) {
                    FilterBean filterBean = mFilterBeanArr[5];  // 筛选合同审批
                    if (null == filterBean) {
                        filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_CONTRACT);
                        mFilterBeanArr[5] = filterBean;
                    }
                    mFilterManager.displayFilterDialog(filterBean);
                }
            } else if ("外出".equals(mApprovalTabName)) {
                if (AuthPermissionManager.canAuditReply()) {
                    FilterBean filterBean = mFilterBeanArr[3];  // 筛选批复审批
                    if (null == filterBean) {
                        filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_OUT);
                        mFilterBeanArr[3] = filterBean;
                    }
                    mFilterManager.displayFilterDialog(filterBean);
                } else if (AuthPermissionManager.canAuditContract()) {
                    FilterBean filterBean = mFilterBeanArr[5];  // 筛选合同审批
                    if (null == filterBean) {
                        filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_CONTRACT);
                        mFilterBeanArr[5] = filterBean;
                    }
                    mFilterManager.displayFilterDialog(filterBean);
                }
            } else if ("采购".equals(mApprovalTabName)) {
                FilterBean filterBean = mFilterBeanArr[4];  // 筛选采购审批
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_PURCHASE);
                    mFilterBeanArr[4] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            } else if ("合同".equals(mApprovalTabName)) {
                FilterBean filterBean = mFilterBeanArr[5];  // 筛选合同审批
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_CONTRACT);
                    mFilterBeanArr[5] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            } else if ("考勤".equals(mApprovalTabName)) {
                FilterBean filterBean = mFilterBeanArr[6];  // 筛选考勤审批
                if (null == filterBean) {
                    filterBean = new FilterBean(FilterBean.TYPE_APPROVAL_PAY_CLOCKED);
                    mFilterBeanArr[6] = filterBean;
                }
                mFilterManager.displayFilterDialog(filterBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open filter drawer takes the press and leaves lastBackTime unchanged, so closing the
        // drawer never counts toward the exit.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END); // 关闭右边的滑出菜单
            return;
        }
        // Exiting needs two presses within 1500 ms. lastBackTime starts at 0, so the first press
        // only shows the toast; a second press 1200 ms later exits. A press 2000 ms later shows
        // the toast again and restarts the window, because every press updates lastBackTime.
        if (System.currentTimeMillis() - lastBackTime < 1500) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出");
        }
        lastBackTime = System.currentTimeMillis();
    }

    long lastBackTime;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Hides the soft keyboard 100 ms after every resume, including a return from the drawer's
        // keyword field or from another screen.
        new Handler().postDelayed(() -> KeyboardUtils.hideSoftInput(MainActivity.this), 100L);

        //检查更新
        CheckUpdateUtil.getInstance().checkUpdateByPgy(MainActivity.this);
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }


    //***************************************************  _获取权限_  *******************************************************/
    private String permissionInfo;

    /**
     * On API 23 and above, collects the location permissions that are not yet granted and lets
     * addPermission decide whether storage joins them. It then requests the whole list in one call
     * under request code 127. Nothing is requested when the list ends up empty or when the API
     * level is below 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {

        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> permissions = new ArrayList<>();

            //检查当前的权限 定位
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }


            // addPermission returns true both when storage is already granted and when a rationale
            // should be shown; in neither case does it add storage to the list.
            if (addPermission(permissions)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }


            if ((permissions.size() > 0)) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[0]), 127);
            }
        }
    }


    /**
     * Adds WRITE_EXTERNAL_STORAGE to the list and returns false only when that permission is not
     * granted and no rationale is expected; otherwise it leaves the list untouched and returns
     * true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList) {


        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            } else {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Receives the result for request code 127 and passes it straight to the base class; this
     * override adds no handling of its own.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //***************************************************  _获取权限_  *******************************************************/

}
