/*
 * Wrap-content popup that shows the logged-in user's name from SharedUtils.getLogin() with logout
 * and change-password buttons. Each button calls the matching Callback method when a callback is
 * present, then dismisses the popup.
 */
package com.jalrelia.afic.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrelia.afic.R;
import com.jalrelia.afic.utils.SharedUtils;

public class ProfilePopupWindow extends PopupWindow {

    private Context mContext;

    private Callback mCallback;

    public ProfilePopupWindow(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        init();
    }

    public interface Callback {
        void onLogout();

        void onModifyPwd();
    }

    private void init() {
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_profile, null, false);
        setContentView(contentView);
        // Any exception while reading the name, for example when getLogin returns null, is only
        // printed, and the label keeps its layout text.
        try {
            ((TextView)contentView.findViewById(R.id.id_tv_user_name)).setText(SharedUtils.getLogin().getName());
        }catch (Exception e) {
            e.printStackTrace();
        }
        contentView.findViewById(R.id.id_btn_logout).setOnClickListener(v -> {
            if (null != mCallback) mCallback.onLogout();
            dismiss();
        });
        contentView.findViewById(R.id.id_btn_modify_pwd).setOnClickListener(v -> {
            if (null != mCallback) mCallback.onModifyPwd();
            dismiss();
        });
        // Focus plus a background drawable let back presses and outside touches close the popup.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }
}
