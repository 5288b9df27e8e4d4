/*
 * Base for the app's activities, which fill in hook methods and let onCreate drive setup. onCreate
 * locks the screen to portrait, inflates the layout named by getContentView, binds the shared
 * title-bar views, and then checks the permissions from getCheckSelfPermission. Once permissions
 * are satisfied, onSelfCreate runs, either at once or after onRequestPermissionsResult; any
 * denial goes to onDeniedPermissions instead. EventBus registration in onCreate and removal in
 * onDestroy are both gated by useEventBus, so that hook must return the same value for the whole
 * lifetime. One ProgressDialog is created lazily, reused and shown or dismissed on the UI thread,
 * and onDestroy always dismisses it.
 */
package com.belrofen.android.comm.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belrofen.android.comm.R;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.utils.XtLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Uses the runtime subclass name, so lifecycle logs identify the concrete screen; TAG is
     * always the base class name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * Self reference kept so lambdas can hand the activity to the ProgressDialog constructor.
     */
    protected BaseActivity context;
    protected InputMethodManager inputMethodManager;
    /**
     * True only between onResume and onPause.
     */
    protected boolean isResume;
    protected TextView titleTxt;
    protected Button mBackBtn;
    protected View mMenuContainer;
    protected TextView mMenuTv;
    protected ImageView mMenuIv;
    protected ProgressDialog progressDialog;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * results for other codes are not routed to the hooks.
     */
    protected final int WHAT_PERMISSION = 99999;// 动态权限申请

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Setup View
        if (getContentView() != 0) {
            setContentView(getContentView());
            initViews();
        }
        // Check permission
        if (!checkSelfPermission(getCheckSelfPermission()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(getCheckSelfPermission(), WHAT_PERMISSION);
        } else {
            onSelfCreate();
        }
        // Regist
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected void finishOnError() {
        showToast("数据错误");
        finish();
    }

    /**
     * Looks up the shared title-bar ids; any id missing from the subclass layout yields null and
     * is skipped here and in every setter. The menu starts invisible, and until setRightMenu is
     * called its clicks report index 0.
     */
    protected void initViews() {
        titleTxt = findViewById(R.id.id_tv_title_center);
        mBackBtn = findViewById(R.id.id_tv_title_left_back);
        mMenuContainer = findViewById(R.id.id_btn_title_right_menu);
        mMenuTv = findViewById(R.id.id_tv_title_right_menu);
        mMenuIv = findViewById(R.id.id_iv_title_right_menu);

        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(this::onBackBtnClick);
        }
        if (mMenuContainer != null) {
            mMenuContainer.setVisibility(View.INVISIBLE);
            mMenuContainer.setOnClickListener((view) -> {
                onMenuBtnClick(view, 0);
            });
        }
    }

    /**
     * Check the given permissions
     *
     * @param permissions
     * @return
     */
    protected boolean checkSelfPermission(String... permissions) {
        // A null or empty array counts as granted; otherwise the result is false as soon as one
        // permission is denied.
        if (null != permissions) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(BaseActivity.this,
                        permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WHAT_PERMISSION:
                String[] deniedPermissions = checkDeniedPermissions(permissions, grantResults);
                // A single denial is enough to skip onSelfCreate entirely. For example, two
                // requested permissions with one denied pass a one-element array to
                // onDeniedPermissions.
                if (deniedPermissions.length > 0) {
                    onDeniedPermissions(deniedPermissions);
                } else {
                    onSelfCreate();
                }
                break;
        }
    }

    /**
     * Pairs the two arrays by index. For example, permissions [A, B] with results [GRANTED,
     * DENIED] return [B].
     */
    protected String[] checkDeniedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> list = new ArrayList<>();
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                list.add(permissions[i]);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Hook methods: useEventBus, onDeniedPermissions, getContentView, getCheckSelfPermission and
     * onSelfCreate default to no EventBus, no layout, no permissions and no-op callbacks.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected void onDeniedPermissions(String[] deniedPermissions) {
    }

    protected int getContentView() {
        return 0;
    }

    protected String[] getCheckSelfPermission() {
        return null;
    }

    protected void onSelfCreate() {
    }

    protected void onBackBtnClick(View v) {
        onBackPressed();
    }

    /**
     * Receives 0 from the listener installed in initViews, or the index most recently passed to
     * setRightMenu.
     */
    protected void onMenuBtnClick(View v, int menuIndex) {
    }

    /**
     * Null or empty text hides the button with INVISIBLE, which keeps its space in the bar.
     * Returns this, so calls can be chained.
     */
    public BaseActivity setBackBtn(String btnName) {
        if (mBackBtn != null) {
            if (TextUtils.isEmpty(btnName)) {
                mBackBtn.setVisibility(View.INVISIBLE);
            } else {
                mBackBtn.setText(btnName);
                mBackBtn.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Icon 0 hides the button. Otherwise the text is cleared and the icon is placed on the left.
     * setBounds is required because setCompoundDrawables draws with the drawable's own bounds,
     * here a square of menu_ico_size.
     */
    public BaseActivity setBackBtn(int backBtnIcon) {
        if (mBackBtn != null) {
            if (backBtnIcon == 0) {
                mBackBtn.setVisibility(View.INVISIBLE);
            } else {
                mBackBtn.setText("");
                mBackBtn.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(backBtnIcon);
                drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.menu_ico_size),
                        getResources().getDimensionPixelOffset(R.dimen.menu_ico_size));
                mBackBtn.setCompoundDrawables(drawable, null, null, null);
            }
        }
        return this;
    }

    /**
     * Index 0 hides the menu. Any other index replaces the click listener so clicks report it, and
     * it is looked up in both MENU_NAMES and MENU_RES_IDS, so it must be valid in both arrays.
     */
    protected void setRightMenu(int menuIndex) {
        if (mMenuContainer != null) {
            if (menuIndex == 0) {
                mMenuContainer.setVisibility(View.INVISIBLE);
            } else {
                mMenuContainer.setOnClickListener((view) -> {
                    onMenuBtnClick(view, menuIndex);
                });
                mMenuContainer.setVisibility(View.VISIBLE);
                if (mMenuTv != null) {
                    mMenuTv.setText(MenuConstant.MENU_NAMES[menuIndex]);
                }
                if (mMenuIv != null) {
                    mMenuIv.setImageResource(MenuConstant.MENU_RES_IDS[menuIndex]);
                }
            }
        }
    }

    /**
     * Besides setting the text, makes the title focusable and moves focus onto it.
     */
    public BaseActivity setTitle(String titleName) {
        if (titleTxt != null) {
            titleTxt.setText(titleName);
            titleTxt.setFocusable(true);
            titleTxt.setFocusableInTouchMode(true);
            titleTxt.requestFocus();
        }
        return this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XtLog.d(tag, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        XtLog.d(tag, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        XtLog.d(tag, "onResume()");
        isResume = true;
        // Paired with MobclickAgent.onPause in onPause, so each visible period is reported to
        // analytics as one session.
        MobclickAgent.onResume(this);// 友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        XtLog.d(tag, "onPause()");
        isResume = false;
        MobclickAgent.onPause(this);// 友盟统计
    }

    @Override
    protected void onStop() {
        super.onStop();
        XtLog.d(tag, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the activity's window.
        dismissLoading();
        XtLog.d(tag, "onDestroy()");
        // UnRegist
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are silently ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showLong(msg);
    }

    public void showLoading() {
        showLoading(null, "数据加载中...");
    }

    public void showLoading(String msg) {
        showLoading(null, msg);
    }

    /**
     * Does nothing once the activity is destroyed, and posts to the UI thread so background
     * callers may use it. The dialog can be dismissed neither by back nor by an outside touch.
     * Title and message are reapplied on every call, so a null clears the previous value;
     * showLoading("x") followed by showLoading() ends with the default text.
     */
    public void showLoading(String title, String msg) {
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("数据加载中...");// Default message
            }
            if (title == null) {
                progressDialog.setTitle(null);
            } else {
                progressDialog.setTitle(title);
            }
            if (msg == null) {
                progressDialog.setMessage(null);
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        });
    }

    /**
     * Posted to the UI thread. It is a no-op when the dialog was never created or is already
     * hidden.
     */
    public void dismissLoading() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    protected void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hide the soft keyboard after a short delay
     */
    protected void hideSoftInput() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread; the hide runs 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> KeyboardUtils.hideSoftInput(BaseActivity.this), 200);
    }

}
