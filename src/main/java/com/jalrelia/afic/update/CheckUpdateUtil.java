/*
 * Checks a Pgyer-hosted release for a newer build, asks the user whether to update, then downloads
 * and installs the APK while showing progress. checkUpdateByPgy registers the update and download
 * listeners. An available update goes to showUpdateConfirmDialog, whose confirm button calls
 * startDownloadByPgy; the download callbacks then move the progress ring, close the progress
 * dialog and install the file. The single shared instance keeps the dialogs, the progress view and
 * the skip flag across calls. startDownloadByPgy must run before progress callbacks can draw
 * anything, and declining once stops later checks on this instance.
 */
package com.jalrelia.afic.update;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.zcs.lib.dialog.CustomDialogHelper;

import java.io.File;

public class CheckUpdateUtil {

    //懒汉式单例类.在第一次调用的时候实例化自己
    private static CheckUpdateUtil sInstance;

    /**
     * Lazily creates the one instance, with a null check both before and inside the class lock, so
     * calls after the first skip the lock.
     */
    public static CheckUpdateUtil getInstance() {
        if (sInstance == null) {
            synchronized (CheckUpdateUtil.class) {
                if (sInstance == null) {
                    sInstance = new CheckUpdateUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set when the user taps the decline button of a non-forced prompt. Nothing here clears it, so
     * every later checkUpdateByPgy on the shared instance returns without checking.
     */
    private boolean hasIgnoreThisTime = false;

    private AlertDialog mDownloadDialog;
    private AlertDialog mConfirmDialog;
    private Context mConfirmContext;//mConfirmDialog 所在的界面
    private String mConfirmVersion;//mConfirmDialog 所示的版本
    private CircleProgress mCircleProgress;

    private void showUpdateConfirmDialog(final Context context, final AppBean appBean) {
        // An existing dialog is reused only when both the screen and the version name match the
        // last prompt. Otherwise any old dialog is dismissed and a new one is built for this
        // context and version.
        if (mConfirmDialog == null || mConfirmContext != context
                || !TextUtils.equals(mConfirmVersion, appBean.getVersionName())) {
            if (CustomDialogHelper.canShowDialog(mConfirmContext)) {
                CustomDialogHelper.dismissDialog(mConfirmDialog);
            }
            mConfirmContext = context;
            mConfirmVersion = appBean.getVersionName();
            String releaseNote = appBean.getReleaseNote();
            String message;
            if (TextUtils.isEmpty(releaseNote)) {
                message = "无版本更新说明。";
            } else {
                message = "版本更新说明：\n" + releaseNote;
            }

            // A release note containing the marker turns on forced mode, and the marker is
            // stripped from the shown text, e.g. "Fixes[ForceUpdate]" is shown as "Fixes".
            boolean canForce = false;
            if (message.contains("[ForceUpdate]")) {
                message = message.replace("[ForceUpdate]", "");
                canForce = true;
            }
            CustomDialogHelper.DialogParam dialogParam = new CustomDialogHelper.DialogParam(message);
            String versionName = appBean.getVersionName();
            try {
                // Keeps the part before the first underscore, so "2.1.0_release" becomes "2.1.0".
                // A name without an underscore stays whole, and a null name throws, is caught and
                // stays null.
                versionName = versionName.split("_")[0];

            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogParam.setTitle("发现新版本：" + versionName);
            // Forced mode passes an empty decline label, makes the dialog non-cancelable and
            // leaves onCancel empty, so it never sets the skip flag.
            if (canForce) {
                dialogParam.setPositiveBtnText("立即更新");
                dialogParam.setNegativeBtnText("");
                dialogParam.setCenterContent(false);
                mConfirmDialog = CustomDialogHelper.showCustomConfirmDialogWithBtn(context,
                        dialogParam, new CustomDialogHelper.NativeDialogCallback() {
                            @Override
                            public void onConfirm() {
                                startDownloadByPgy(context, appBean.getDownloadURL());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                if (mConfirmDialog != null && CustomDialogHelper.canShowDialog(context)) {
                    mConfirmDialog.setCancelable(false);
                    mConfirmDialog.show();
                }
            } else {
                // The optional prompt can be dismissed, and its decline button sets the skip flag.
                dialogParam.setPositiveBtnText("立即更新");
                dialogParam.setNegativeBtnText("暂不更新");
                dialogParam.setCenterContent(false);
                mConfirmDialog = CustomDialogHelper.showCustomConfirmDialogWithBtn(context,
                        dialogParam, new CustomDialogHelper.NativeDialogCallback() {
                            @Override
                            public void onConfirm() {
                                startDownloadByPgy(context, appBean.getDownloadURL());
                            }

                            @Override
                            public void onCancel() {
                                hasIgnoreThisTime = true;
                            }
                        });
                if (mConfirmDialog != null && CustomDialogHelper.canShowDialog(context)) {
                    mConfirmDialog.setCancelable(true);
                    mConfirmDialog.show();
                }
            }
        } else {
            // Same screen and same version: the existing dialog is shown again instead of building
            // a duplicate.
            if (CustomDialogHelper.canShowDialog(context)) {
                mConfirmDialog.show();
            }
        }
    }

    public void checkUpdateByPgy(final Context context) {
        if (hasIgnoreThisTime) {
            JLogUtil.d("已经选择暂不更新。");
            return;
        }
        // The update listener only logs, except when an update exists; then it hands the AppBean
        // to the confirm dialog. The download listener closes the progress dialog on both failure
        // and success, and installs the file on success.
        new PgyUpdateManager.Builder()
                .setForced(true)      //设置是否强制提示更新,非自定义回调更新接口此方法有用
                .setUserCanRetry(true)         //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                .setDeleteHistroyApk(true) //检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        JLogUtil.d("当前已经是最新版本");
                    }

                    @Override
                    public void onUpdateAvailable(AppBean versionJson) {
                        JLogUtil.d("pgyer", "there is new version can update new versionJson is " + JSON.toJSONString(versionJson));
                        showUpdateConfirmDialog(context, versionJson);
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        JLogUtil.e("pgyer", "check update failed ", e);
                    }
                }).setDownloadFileListener(new DownloadFileListener() {

            @Override
            public void downloadFailed() {
                //下载失败
                JLogUtil.e("安装包下载失败。");
                ToastUtils.showLong("安装包下载失败。");
                CustomDialogHelper.dismissDialog(mDownloadDialog);
            }

            @Override
            public void downloadSuccessful(File file) {
                //下载成功
                CustomDialogHelper.dismissDialog(mDownloadDialog);
                JLogUtil.e("安装包下载成功。");
                PgyUpdateManager.installApk(file);
            }

            @Override
            public void onProgressUpdate(Integer... integers) {
                //更新下载进度
                if (mCircleProgress != null) {
                    // The first vararg value is taken as the progress. It is drawn only after
                    // startDownloadByPgy has set the view.
                    mCircleProgress.setProgress(integers[0]);
                }
            }
        }).register();
    }

    /**
     * 使用蒲公英下载升级
     */
    private void startDownloadByPgy(Context context, String url) {
        // Inflates the progress layout, shows it through the helper and resets the ring to zero
        // before starting the download. This way the progress callbacks land on this view and the
        // download callbacks can dismiss this dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_apk_progress, null, false);
        mDownloadDialog = CustomDialogHelper.showCustomDialog(context, view, false);
        mCircleProgress = view.findViewById(R.id.circle_progress);
        mCircleProgress.setProgress(0);
        //使用 pgyersdk 内部提供的下载管理器下载，并提示用户更新。
        PgyUpdateManager.downLoadApk(url);
    }
}
