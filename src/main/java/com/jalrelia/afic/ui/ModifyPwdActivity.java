/*
 * Lets the user change their password through three password fields, each with a toggle button
 * that switches its text between masked and visible. The confirm button runs checkValue, which
 * checks the inputs in a fixed order and shows the first failure as a toast. Only when every check
 * passes does modifyPwd send the old, new and confirmation values through HttpManager. On success
 * the cached password is cleared and a dialog is shown; acknowledging it logs the user out
 * completely and opens the login screen.
 */
package com.jalrelia.afic.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.XtAppUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.ModifyPwdReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.utils.SharedUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 */
@EActivity(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity {
    /**
     * These fields are assigned by ModifyPwdActivity_ once the layout is set, so they stay null
     * until then.
     */
    @ViewById(R.id.passwordEdit)
    EditText passwordEdit;
    @ViewById(R.id.passwordEditNew)
    EditText passwordEditNew;
    @ViewById(R.id.passwordEditNew2)
    EditText passwordEditNew2;

    @ViewById(R.id.showPwdBtn)
    ImageButton showPwdBtn;
    @ViewById(R.id.showPwdBtnNew)
    ImageButton showPwdBtnNew;
    @ViewById(R.id.showPwdBtnNew2)
    ImageButton showPwdBtnNew2;

    /**
     * Runs only after the fields are bound, so initViews and setTitle can use the views.
     */
    @AfterViews
    void init() {
        initViews();
        setTitle("修改密码");
    }

    @Click({R.id.confirmBtn, R.id.showPwdBtn,R.id.showPwdBtnNew,R.id.showPwdBtnNew2})
    public void onClick(View view) {
        // The tag holds the button's current state: true means the field is masked and false means
        // it is visible.
        Object objBool = view.getTag();//是否加密
        switch (view.getId()) {
            case R.id.confirmBtn: {   // 确定
                checkValue();
                break;
            }

            case R.id.showPwdBtn: {
                // A null tag takes the else branch, the same as true. With no tag set, the first
                // tap therefore reveals the password and stores false; the next tap masks it again
                // and stores true.
                if (objBool != null && !(boolean) objBool) {
                    view.setTag(true);
                    showPwdBtn.setImageResource(R.mipmap.password_hide);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置加密
                }else{
                    view.setTag(false);
                    showPwdBtn.setImageResource(R.mipmap.password_show);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//密码可见
                }
                break;
            }
            case R.id.showPwdBtnNew: {
                if (objBool != null && !(boolean) objBool) {
                    view.setTag(true);
                    showPwdBtnNew.setImageResource(R.mipmap.password_hide);
                    passwordEditNew.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置加密
                }else{
                    view.setTag(false);
                    showPwdBtnNew.setImageResource(R.mipmap.password_show);
                    passwordEditNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//密码可见
                }
                break;
            }
            case R.id.showPwdBtnNew2: {
                if (objBool != null && !(boolean) objBool) {
                    view.setTag(true);
                    showPwdBtnNew2.setImageResource(R.mipmap.password_hide);
                    passwordEditNew2.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置加密
                }else{
                    view.setTag(false);
                    showPwdBtnNew2.setImageResource(R.mipmap.password_show);
                    passwordEditNew2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//密码可见
                }
                break;
            }

        }
    }
    /**
     * Checks run in order and stop at the first failure. Example: old "abc123" with new "abc123"
     * shows only the "same as old" message. Old "abc" with new "12345" fails the length check at 5
     * characters. The confirmation field is looked at only after the new password has passed.
     */
    private void checkValue(){
        String oldPwd = passwordEdit.getText().toString();
        String newPwd = passwordEditNew.getText().toString();
        String newPwdConfirm = passwordEditNew2.getText().toString();
        if (TextUtils.isEmpty(oldPwd)){
            showToast("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)){
            showToast("请输入新密码");
            return;
        }
        if (newPwd.equals(oldPwd)){
            showToast("新密码不得与旧密码相同");
            return;
        }else if (newPwd.length() < 6 || newPwd.length() > 20){
            showToast("密码必须是6-20位的数字、字符、或组合");
            return;
        }
        if (TextUtils.isEmpty(newPwdConfirm)){
            showToast("请再次输入新密码");
            return;
        }
        if (!newPwd.equals(newPwdConfirm)) {
            showToast("两次输入的密码不一致，请重新输入。");
            return ;
        }
        modifyPwd();
    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        // The values are read again from the fields; they are the same strings checkValue just
        // validated, because both run in one click.
        ModifyPwdReq req = new ModifyPwdReq();
        req.oldPassword = passwordEdit.getText().toString();
        req.newPassword = passwordEditNew.getText().toString();
        req.newPasswordConfirm = passwordEditNew2.getText().toString();
        HttpManager.instance().modifyPwd(this, req, new HttpCallBack<ModifyPwdReq, BaseSaveResponse>() {
            @Override
            public void onStart(ModifyPwdReq request) {
                showLoading();
            }

            @Override
            public void onResult(ModifyPwdReq request, BaseSaveResponse response) {
                // A response with result false is sent through onFail with status "0", so the
                // server's msg reaches the same toast and the same fallback text.
                if (response.result) {
                    SharedUtils.clearCachePwd();
                    showSuccessDialog();
                } else {
                    onFail(request, "0", response.msg);
                }
            }

            @Override
            public void onFail(ModifyPwdReq request, String status, String msg) {
                // Supplies a generic failure message when the server or transport gives none.
                if (TextUtils.isEmpty(msg)){
                    msg = "密码修改失败，请稍后再试。";
                }
                showToast(msg);
            }

            @Override
            public void onFinish(ModifyPwdReq request) {
                dismissLoading();
            }


        });
    }
    /**
     * Confirming the dialog closes every activity, turns off auto-login, clears the HTTP header
     * tokens, saved login data and ConnServer state, and then starts LoginActivity_. The user must
     * therefore sign in again with the new password.
     */
    private void showSuccessDialog(){
        new AlertDialog.Builder(context)
                .setMessage("密码已修改成功，请牢记新密码。")
                .setPositiveButton("我知道了", (d, i) -> {
                    XtAppUtils.finishAllActivity();
                    SharedUtils.putAutoLogin(false);
                    HttpManager.instance().setHeader(null, null);
                    SharedUtils.putLogin(null);//清除用户数据
                    ConnServer.instance().clear();
                    startActivity(new Intent(context, LoginActivity_.class));
                }).show();
    }
}
