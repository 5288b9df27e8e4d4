/*
 * Base for the app's fragments. It builds the whole view in onCreate rather than onCreateView:
 * onCreate inflates the layout from the abstract getContentView and binds the title bar, and
 * onCreateView only returns that prebuilt rootView. Every lookup goes through findViewById on
 * rootView, so views can be found only after onCreate and only when the layout id is non-zero.
 * EventBus registration is paired between onCreate and onDestroy through useEventBus. A lazily
 * created ProgressDialog is shown and dismissed on the host activity's UI thread.
 */
package com.belrofen.android.comm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belrofen.android.comm.R;
import com.belrofen.android.comm.utils.XtLog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    protected String tag = getClass().getSimpleName();
    /**
     * Written only through setApproval.
     */
    protected boolean isApproval = false;
    protected View rootView;
    /**
     * Captured from getActivity in onCreate and used later to create the dialog and to reach the
     * UI thread.
     */
    protected Activity context;
    protected TextView titleTxt;
    protected Button backBtn;
    protected TextView menuBtn;
    protected ProgressDialog progressDialog;

    public void setApproval(boolean mApproval) {
        this.isApproval = mApproval;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getContentView() != 0) {
            // Inflated with no parent, so layout params are set explicitly to fill the container;
            // without a parent none would be generated.
            rootView = getLayoutInflater().inflate(getContentView(), null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            /** 顶部工具栏 */
            titleTxt = findViewById(R.id.id_tv_title_center);
            backBtn = findViewById(R.id.id_tv_title_left_back);
            menuBtn = findViewById(R.id.id_tv_title_right_menu);

            if (backBtn != null) {
                backBtn.setOnClickListener(this::onBackBtnClick);
            }
            if (menuBtn != null) {
                // Starts invisible; setMenuBtn makes it visible.
                menuBtn.setVisibility(View.INVISIBLE);
                menuBtn.setOnClickListener(this::onMenuBtnClick);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);// 注册EventBus
        }
        XtLog.d(tag, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);// 取消注册EventBus
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delegates to rootView, with the return type inferred at the call site. rootView is null when
     * getContentView returns 0, so this must not be used then.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        XtLog.d(tag, "onActivityCreated()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        XtLog.d(tag, "onCreateView()");
        // Returns the same view built in onCreate on every call; inflater and container are not
        // used.
        return rootView;
    }

    protected abstract int getContentView();

    /**********************************
     * 顶部工具栏
     ************************************************/
    protected void onBackBtnClick(View v) {
        // Finishes the whole host activity rather than only leaving this fragment.
        getActivity().finish();
    }

    /**
     * Null or empty text hides the button with INVISIBLE; returns this for chaining.
     */
    public BaseFragment setBackBtn(String btnName) {
        if (backBtn != null) {
            if (TextUtils.isEmpty(btnName)) {
                backBtn.setVisibility(View.INVISIBLE);
            } else {
                backBtn.setText(btnName);
                backBtn.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Icon 0 hides the button. Otherwise the text is cleared and a bounded icon of menu_ico_size
     * is set on the left.
     */
    public BaseFragment setBackBtn(int backBtnIcon) {
        if (backBtn != null) {
            if (backBtnIcon == 0) {
                backBtn.setVisibility(View.INVISIBLE);
            } else {
                backBtn.setText("");
                backBtn.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(backBtnIcon);
                drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.menu_ico_size),
                        getResources().getDimensionPixelOffset(R.dimen.menu_ico_size));
                backBtn.setCompoundDrawables(drawable, null, null, null);
            }
        }
        return this;
    }

    public BaseFragment setMenuBtn(String menuName) {
        if (menuBtn != null) {
            if (TextUtils.isEmpty(menuName)) {
                menuBtn.setVisibility(View.INVISIBLE);
            } else {
                menuBtn.setText(menuName);
                menuBtn.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Same as the back icon setter, but the drawable goes on the right side of the text view.
     */
    public BaseFragment setMenuBtn(int menuIcon) {
        if (menuBtn != null) {
            if (menuIcon == 0) {
                menuBtn.setVisibility(View.INVISIBLE);
            } else {
                menuBtn.setText("");
                menuBtn.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(menuIcon);
                drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.menu_ico_size),
                        getResources().getDimensionPixelOffset(R.dimen.menu_ico_size));
                menuBtn.setCompoundDrawables(null, null, drawable, null);
            }
        }
        return this;
    }

    protected void onMenuBtnClick(View v) {
    }

    public BaseFragment setTitle(String titleName) {
        if (titleTxt != null) {
            titleTxt.setText(titleName);
        }
        return this;
    }

    /******************************
     * Interface -> Override
     *****************************************************/
    protected boolean useEventBus() {
        return false;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onDateChanged(Object obj) {
    }

    /****************************
     * ToastAndProgress
     *******************************************************/
    public void showToast(String msg) {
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
     * Does nothing while the fragment is detached. Unlike the activity version it never calls
     * setCancelable(false), so the back key can still cancel the dialog; only outside touches are
     * blocked. A null title or message clears the previous one.
     */
    public void showLoading(String title, String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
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
     * Runs through the context captured in onCreate, so it relies on that activity reference. It
     * is a no-op when the dialog was never shown.
     */
    public void dismissLoading() {
        context.runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

}
