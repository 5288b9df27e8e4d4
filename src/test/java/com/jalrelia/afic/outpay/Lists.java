package com.jalrelia.afic.outpay;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.row.BaseRowBean;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What a person does on the lists of the main screen and on the detail screens' title menu and audit dialog. */
public final class Lists {

    private Lists() {
    }

    /** The list fragment of this type on the page of the main screen on show. */
    public static <T extends Fragment> T fragment(AppHost host, Class<T> type) {
        for (Fragment page : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                T found = find(page, type);
                if (found != null) return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + host.screen());
    }

    private static <T extends Fragment> T find(Fragment f, Class<T> type) {
        if (type.isInstance(f)) return type.cast(f);
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the tab with this title on the page of the main screen on show. */
    public static void tab(AppHost host, String title) {
        for (Fragment page : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            TabLayout tabs = page.isHidden() || page.getView() == null ? null : page.getView().findViewById(R.id.tabs);
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                if (title.contentEquals(tabs.getTabAt(i).getText())) {
                    tabs.getTabAt(i).select();
                    host.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no tab " + title + " on " + host.screen());
    }

    /** The rows the list shows. */
    public static <B extends BaseRowBean> List<B> rows(AppHost host, Class<? extends Fragment> list) {
        RecyclerView view = fragment(host, list).getView().findViewById(R.id.id_rv_common_list);
        return ReflectionHelpers.getField(view.getAdapter(), "mData");
    }

    /** The row created last (the highest id). */
    public static <B extends BaseRowBean> B newest(AppHost host, Class<? extends Fragment> list) {
        B newest = null;
        for (BaseRowBean row : rows(host, list)) {
            if (newest == null || row.getId() > newest.getId()) newest = (B) row;
        }
        return newest;
    }

    /** The row with this id, or null. */
    public static <B extends BaseRowBean> B row(AppHost host, Class<? extends Fragment> list, int id) {
        for (BaseRowBean row : rows(host, list)) {
            if (row.getId() == id) return (B) row;
        }
        return null;
    }

    /** Scrolls the list to the row with this id and taps it; answers the title the row shows. */
    public static String open(AppHost host, Class<? extends Fragment> list, int id) {
        RecyclerView view = fragment(host, list).getView().findViewById(R.id.id_rv_common_list);
        List<BaseRowBean> rows = rows(host, list);
        int position = rows.indexOf(row(host, list, id));
        if (position < 0) throw new AssertionError("no row " + id + " in " + list.getSimpleName());
        view.scrollToPosition(position);
        host.settle();
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        String title = ((TextView) holder.itemView.findViewById(R.id.id_tv_name)).getText().toString();
        holder.itemView.findViewById(R.id.itemView).performClick();
        host.settle();
        return title;
    }

    /** Logs out through the profile menu and logs in again as another user on the login screen. */
    public static void relogin(AppHost host, String loginName) {
        host.click(R.id.id_tv_title_left_back);
        ReflectionHelpers.<PopupWindow>getField(host.top(), "mProfilePopupWindow").getContentView().findViewById(R.id.id_btn_logout).performClick();
        host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        ((TextView) host.top().findViewById(R.id.nameEdit)).setText(loginName);
        ((TextView) host.top().findViewById(R.id.passwordEdit)).setText("123456");
        host.click(R.id.loginBtn);
    }

    /** Pulls the list down to reload it, as a person does. */
    public static void refresh(AppHost host, Class<? extends Fragment> list) {
        SwipeRefreshLayout swipe = fragment(host, list).getView().findViewById(R.id.id_swipe_common);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        host.settle();
    }

    /** The title bar's menu text, or null while it is hidden. */
    public static String menu(AppHost host) {
        boolean shown = host.top().findViewById(R.id.id_btn_title_right_menu).getVisibility() == android.view.View.VISIBLE;
        return shown ? ((TextView) host.top().findViewById(R.id.id_tv_title_right_menu)).getText().toString() : null;
    }

    /** Opens 审批 from the title menu and passes, or sends back with the reason when one is given. */
    public static void audit(AppHost host, String backReason) {
        host.click(R.id.id_btn_title_right_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (backReason == null) {
            dialog.findViewById(R.id.confirmBtn).performClick();
        } else {
            ((TextView) dialog.findViewById(R.id.etBackReason)).setText(backReason);
            dialog.findViewById(R.id.cancelBtn).performClick();
        }
        host.settle();
    }
}
