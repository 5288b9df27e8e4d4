package com.jalrelia.afic.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.ui.fragment.MyApprovalFragment;
import com.jalrelia.afic.ui.fragment.apply.PayListFragment;
import com.jalrelia.afic.utils.SharedUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the claim screens: taps items by their text, picks in dialogs, reads labels. */
public final class Claims {

    private Claims() {
    }

    /**
     * As a new process would start: no cached lists (ConnServer) and no subscribers left on the
     * default EventBus by the screens of an earlier test.
     */
    static void freshProcess() {
        AppHost.newProcess();
    }

    /** Another person logs in on the device, as after a logout: no saved login, a fresh process. */
    static AppHost loginAgain(String loginName) {
        SharedUtils.putLogin(null);
        freshProcess();
        return AppHost.login(loginName, "123456");
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog on show (the latest one, still showing). */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows");
        }
        return dialog;
    }

    /** Taps, in the dialog on show, the view with this id whose text holds the given text. */
    public static void pick(AppHost host, int id, String text) {
        tap(host, dialog().getWindow().getDecorView(), id, text);
    }

    /** Taps, on the screen on show, the view with this id whose text holds the given text. */
    public static void tap(AppHost host, int id, String text) {
        tap(host, host.top().getWindow().getDecorView(), id, text);
    }

    static void tap(AppHost host, View root, int id, String text) {
        View view = find(root, id, text);
        if (view == null) {
            throw new AssertionError("no " + text + " among " + texts(root, id));
        }
        view.performClick();
        host.settle();
    }

    /** The first view with this id under root whose own or inner text holds text, or null. */
    static View find(View root, int id, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, id, hits);
        for (View v : hits) {
            if (textOf(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    static List<View> findAll(View root, int id) {
        List<View> hits = new ArrayList<>();
        collect(root, id, hits);
        return hits;
    }

    static List<String> texts(View root, int id) {
        List<View> hits = new ArrayList<>();
        collect(root, id, hits);
        List<String> texts = new ArrayList<>();
        for (View v : hits) {
            texts.add(textOf(v));
        }
        return texts;
    }

    private static void collect(View v, int id, List<View> hits) {
        if (v.getId() == id) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, hits);
            }
        }
    }

    static String textOf(View v) {
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return b.toString();
    }

    /** Opens a screen by its intent from the screen on show (the entry points no home item names). */
    static void open(AppHost host, Class<? extends Activity> screen) {
        host.top().startActivity(new Intent(host.top(), screen));
        host.settle();
    }

    /** Taps the list row (a direct child of a list) whose text holds the given text, on the screen on show. */
    static void tapRow(AppHost host, String text) {
        View row = findRow(host.top().getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row " + text + " on " + host.screen());
        }
        row.performClick();
        host.settle();
    }

    private static View findRow(View v, String text) {
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                View row = ((RecyclerView) v).getChildAt(i);
                if (textOf(row).contains(text)) {
                    return row;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = findRow(((ViewGroup) v).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps the title bar's right menu of the screen on show. */
    static void menu(AppHost host) {
        host.click(R.id.id_btn_title_right_menu);
    }

    /** A 2×2 PNG, the picture a person picks or takes. */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOQqzgBRAwQCgAjrgV5XtGN4QAAAABJRU5ErkJggg==");

    /** On a form: opens its attachments, adds a picture from the gallery and uploads it. */
    static void attachPicture(AppHost host) {
        host.click(R.id.accessoryItem);
        host.click(R.id.addImg);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(host, popup.getContentView(), R.id.itemView, "相册");
        Intent gallery = host.outside.get(host.outside.size() - 1);
        Uri picked = Uri.parse("content://media/external/images/media/" + host.outside.size());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PICTURE));
        host.answer(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        menu(host);
    }

    /** On a form: picks the paying company of a group. */
    public static void company(AppHost host, String group, String name) {
        host.click(R.id.payCompanyItem);
        tapRow(host, group);
        tap(host, R.id.nameRadio, name);
    }

    /** On a form: picks a budget of this year (the dialog opens on it). */
    public static void budget(AppHost host, String name) {
        host.click(R.id.budgetItem);
        pick(host, R.id.nameRadio, name);
    }

    /** On a form: opens the cost lines, types amounts (line, amount, line, amount…) and completes them. */
    static void lines(AppHost host, String... lineAmounts) {
        host.click(R.id.costDetailItem);
        for (int i = 0; i < lineAmounts.length; i += 2) {
            View row = (View) find(host.top().getWindow().getDecorView(), R.id.nameTxt, lineAmounts[i]).getParent();
            ((TextView) row.findViewById(R.id.costEdit)).setText(lineAmounts[i + 1]);
        }
        host.click(R.id.submitBtn);
    }

    /** Taps the home grid item with this name on the main screen. */
    static void home(AppHost host, String name) {
        tap(host, R.id.itemView, name);
    }

    /** The claims list (支出) of my applications or my approvals, on the main screen. */
    static PayListFragment payList(AppHost host, boolean approval) {
        for (Fragment page : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof PayListFragment && page instanceof MyApprovalFragment == approval) {
                    return (PayListFragment) f;
                }
            }
        }
        throw new AssertionError("no claims list on " + host.screen());
    }

    /** Opens the claim with this id from the claims list (its row). */
    static void openRow(AppHost host, boolean approval, int claimId) {
        PayListFragment list = payList(host, approval);
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.id_rv_common_list);
        List<ApplyRowBean> rows = rows(host, approval);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId() == claimId) {
                rv.scrollToPosition(i);
                host.settle();
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                holder.itemView.findViewById(R.id.itemView).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + claimId);
    }

    @SuppressWarnings("unchecked")
    static List<ApplyRowBean> rows(AppHost host, boolean approval) {
        PayListFragment list = payList(host, approval);
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.id_rv_common_list);
        return ((BaseQuickAdapter<ApplyRowBean, ?>) rv.getAdapter()).getData();
    }
}
