// Stand-in for the zcs dialog library (com.zcs.lib.dialog.CustomDialogHelper), written from this app's calls;
// builds and shows android.support.v7.app.AlertDialog dialogs on an activity that can still show them.
package com.zcs.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CustomDialogHelper {

    public interface NativeDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static class DialogParam {
        private final String message;
        private String title;
        private String positiveBtnText = "确定";
        private String negativeBtnText = "取消";
        private boolean centerContent = true;

        public DialogParam(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** Empty text = no positive button. */
        public void setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
        }

        /** Empty text = no negative button. */
        public void setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
        }

        public void setCenterContent(boolean centerContent) {
            this.centerContent = centerContent;
        }
    }

    /** True when the context is an activity that is neither finishing nor destroyed. */
    public static boolean canShowDialog(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A confirm dialog with the param's title, message and buttons; shown when the context can show it. */
    public static AlertDialog showCustomConfirmDialogWithBtn(Context context, DialogParam param,
                                                             final NativeDialogCallback callback) {
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        TextView content = new TextView(context);
        content.setText(param.message);
        content.setGravity(param.centerContent ? Gravity.CENTER : Gravity.START);
        content.setPadding(padding, padding, padding, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (!TextUtils.isEmpty(param.title)) {
            builder.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.positiveBtnText)) {
            builder.setPositiveButton(param.positiveBtnText, (dialog, which) -> callback.onConfirm());
        }
        if (!TextUtils.isEmpty(param.negativeBtnText)) {
            builder.setNegativeButton(param.negativeBtnText, (dialog, which) -> callback.onCancel());
        }
        builder.setOnCancelListener(dialog -> callback.onCancel());
        AlertDialog dialog = builder.create();
        if (canShowDialog(context)) {
            dialog.show();
        }
        return dialog;
    }

    /** A dialog around the given view; shown when the context can show it. */
    public static AlertDialog showCustomDialog(Context context, View view, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        if (canShowDialog(context)) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
