/*
 * Login screen that, once its views are ready, fills in the saved account, may log in
 * automatically, registers the push SDK and checks for updates. A login sends the credentials plus
 * the cached push client id. On success it stores the session, token and account and installs the
 * auth headers. It then runs InitHttpServer and opens MainActivity_ only when that finishes,
 * offering retry or exit if it fails. The push client id arrives asynchronously as a PushEvent and
 * is kept in shared preferences, so later launches can send it before the event comes.
 */
package com.jalrelia.afic.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.igexin.sdk.PushManager;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.net.HttpRequestHelper;
import com.belrofen.android.comm.net.bean.LocalTokenCache;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.SharedPreferencesUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.PushEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.LoginReq;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.ser.InitHttpServer;
import com.jalrelia.afic.service.CommonPushService;
import com.jalrelia.afic.service.PushIntentService;
import com.jalrelia.afic.update.CheckUpdateUtil;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A login screen that offers login via user name/password.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.nameEdit)
    EditText nameEdit;

    @ViewById(R.id.passwordEdit)
    EditText passwordEdit;

    @ViewById(R.id.autoLoginBox)
    CheckBox autoLoginBox;

    @ViewById(R.id.showPwdBtn)
    ImageButton showPwdBtn;

    @ViewById(R.id.id_tv_version_name)
    TextView id_tv_version_name;

    /**
     * Starts null and is replaced in init by the cached value, which is an empty string when
     * nothing is stored. Every PushEvent overwrites it, and login sends whatever value it holds at
     * that moment.
     */
    private String mClientId = null; // 推送所用 --- 客户端 ID

    /**
     * 在主线程接收个推下发的 ClientId
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushEvent event){
        // Runs on the main thread, so it cannot interleave with init or login while they read
        // mClientId. The value persisted under PUSH_CLIENT_ID is what init reads on the next
        // launch.
        mClientId = event.getCid();
        // 将 mCid 缓存到本地
        SharedPreferencesUtil.setParam(this, "PUSH_CLIENT_ID", mClientId);
        JLogUtil.d("onMessageEvent() called with: mClientId = [" + mClientId + "]");
    }

    private InitHttpServer initHttpServer;

    @AfterViews
    void init() {
        initViews();
        setTitle("登录");
        setBackBtn(null);

        // 获取缓存的 mClientId
        mClientId = SharedPreferencesUtil.getString(this, "PUSH_CLIENT_ID", "");
        JLogUtil.d("mClientId = " + mClientId);

        // 初始化界面
        {
            // If the saved password equals the literal hasModify, the credentials changed after
            // login. The name is kept, the password field is cleared and auto-login is skipped, so
            // the user must type the new password.
            final LoginReq account = SharedUtils.getLoginAccount();
            if (account != null) {
                nameEdit.setText(account.loginName);
                passwordEdit.setText(account.password);
                if ("hasModify".equals(account.password)) { // 登录后修改登录名、密码的情况
                    passwordEdit.setText(null);
                } else {
                    // Auto-login fires here, before initPushServer below. It therefore sends the
                    // client id cached from an earlier run, or an empty string on a first run.
                    boolean autoLogin = SharedUtils.getAutoLogin();
                    if (autoLogin) {
                        autoLoginBox.setChecked(true);
                        login(account);
                    }
                }
            }
        }

        // 初始化版本号信息
        id_tv_version_name.setText("V1.1.8_release_build_1112");

        initPushServer();

        // 版本升级检测
        CheckUpdateUtil.getInstance().checkUpdateByPgy(this);
    }

    /**
     * 初始化推送服务
     */
    private void initPushServer() {
        // Without a connection the push SDK is neither initialized nor registered on this pass.
        // Nothing here retries it, so registration waits until init runs again.
        if (!NetworkUtils.isConnected()) return;
        JLogUtil.methodStep("【个推】正在注册客户端...");
        // 注册客服端
        PushManager.getInstance().initialize(this.getApplicationContext(), CommonPushService.class);
        // 注册 intentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
    }

    @Click({R.id.loginBtn,R.id.showPwdBtn,R.id.id_tv_version_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.showPwdBtn:
                // The tag tracks the hidden state: null or true means the next tap reveals the
                // text and stores false, while false means the tap hides it and stores true. From
                // a fresh view: the tag is null, so a tap reveals (tag false), the next tap hides
                // (tag true), and the one after reveals again.
                Object tag = v.getTag();
                if (tag != null && !(boolean)tag) {
                    v.setTag(true);
                    showPwdBtn.setImageResource(R.mipmap.password_hide);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setTag(false);
                    showPwdBtn.setImageResource(R.mipmap.password_show);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.id_tv_version_name:
                break;
        }
    }

    /**
     * Both fields are trimmed before the checks, so a value of only spaces counts as empty and
     * shows a toast instead of sending a request. The password that is sent is the trimmed one.
     */
    private void login() {
        String loginName = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(loginName)) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else {
            LoginReq account = new LoginReq();
            account.loginName = loginName;
            account.password = password;
            login(account);
        }
    }


    private void login(final LoginReq account) {

        // onFinish is empty, so dismissing the loading dialog falls to onFail directly and to the
        // InitHttpServer callbacks after a successful response.
        HttpManager.instance().login(this.context, account, mClientId, new HttpCallBack<LoginReq, LoginRes>() {
            @Override
            public void onStart(LoginReq account) {
                showLoading("正在登录...");
            }

            @Override
            public void onResult(LoginReq account, LoginRes result) {
                // The auto-login choice comes from the checkbox state when the response arrives.
                // The stored account is the one that was sent, so a later auto-login replays these
                // exact credentials.
                SharedUtils.putLogin(result);
                SharedUtils.putAutoLogin(LoginActivity.this.autoLoginBox.isChecked());
                SharedUtils.putLoginAccount(account.loginName, account.password);
                SharedUtils.putStationId(result.getStationId());
                // The same token and salt go to both request helpers and to LocalTokenCache. All
                // of this happens before InitHttpServer is created, so the session is in place
                // when it starts.
                HttpManager.instance().setHeader(result.authToken, result.authTokenSSL);
                HttpRequestHelper.getInstance().bindAuthInfo(result.authToken, result.authTokenSSL);

                // 缓存 token、salt
                LocalTokenCache.cacheLocalToken(result.authToken);
                LocalTokenCache.cacheLocalSalt(result.authTokenSSL);

                // 初始化 HttpServer
                LoginActivity.this.initHttpServer = new InitHttpServer(new InitHttpServer.OnCallBack() {
                    @Override
                    public void onFinish() {
                        // The dialog dismissal and activity start are posted to the main thread
                        // whichever thread calls onFinish.
                        runOnUiThread(() -> {
                            LoginActivity.this.dismissLoading();
                            // 重新拉取权限
                            AuthPermissionManager.refreshPermission();
                            // Permissions are refreshed just before leaving, pairing with
                            // onResume, which clears them whenever this screen shows again. finish
                            // removes the login screen so back does not return to it.
                            startActivity(new Intent(LoginActivity.this.context, MainActivity_.class));
                            LoginActivity.this.finish(); });
                    }

                    @Override
                    public void onFail(Set<String> names) {
                        // Failed names are numbered from 1, one per line, and followed by the
                        // retry question. For names A and B the message is 1.A and 2.B on separate
                        // lines, then 是否重试？. An empty set is reported as a timeout instead.
                        StringBuffer msg = new StringBuffer();
                        if (names.size() > 0) {
                            int i = 1;
                            for (String name : names) {
                                msg.append(i);msg.append(".");msg.append(name);msg.append("\n");i++;
                            }
                            msg.append("是否重试？");
                        } else {
                            msg.append("初始化超时，是否重试？");
                        }

                        runOnUiThread(() -> {
                            LoginActivity.this.dismissLoading(); // 取消 加载动画提示
                            // Cancelling the dialog or pressing 取消 closes the login screen. Only
                            // 重试 keeps it open.
                            new AlertDialog.Builder(LoginActivity.this.context)
                                  .setMessage(msg.toString())
                                  .setOnCancelListener(d -> LoginActivity.this.finish())
                                  .setNegativeButton("取消", (d, w) -> LoginActivity.this.finish())
                                  .setPositiveButton("重试", (d, w) -> {
                                      LoginActivity.this.showLoading(); // 显示 加载动画提示
                                      // Retry reuses the same InitHttpServer instance, so the
                                      // callbacks defined here still apply, and the login request
                                      // is not sent again.
                                      LoginActivity.this.initHttpServer.start();
                                        })
                                  .show();
                        });
                    }
                });
                LoginActivity.this.initHttpServer.start();
            }

            @Override
            public void onFail(LoginReq account, String errorCode, String errorMsg) {
                showToast(errorMsg);
                // A failed login turns auto-login off, so a rejected saved password does not
                // trigger a failing request on every launch.
                SharedUtils.putAutoLogin(false);
                dismissLoading();
            }

            @Override
            public void onFinish(LoginReq account) {

            }
        });
    }

    /**
     * 重回此页面时，清空权限记录
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this screen drops the permissions until the next successful login
        // refreshes them.
        AuthPermissionManager.clearPermission();
    }

    /**
     * 是否使用事件总线
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

}
