package com.jalrelia.afic.lists;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a person sees and does on the list pages of the main screen (shared by the list tests). */
final class ListScreen {

    private ListScreen() {
    }

    /** The main screen's page of this type (MyApplyFragment, MyApprovalFragment ...). */
    static Fragment page(AppHost host, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + host.screen());
    }

    /** The tab titles of a page with tabs. */
    static List<String> tabs(Fragment page) {
        TabLayout tabs = page.getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** Taps the tab with this title and returns the list fragment it shows. */
    static Fragment tab(AppHost host, Fragment page, String title) {
        TabLayout tabs = page.getView().findViewById(R.id.tabs);
        int index = tabs(page).indexOf(title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        host.settle();
        return list(page, title);
    }

    /** The list fragment under the tab with this title (without selecting it). */
    static Fragment list(Fragment page, String title) {
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        int index = tabs(page).indexOf(title);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static RecyclerView rv(Fragment list) {
        return list.getView().findViewById(R.id.id_rv_common_list);
    }

    /** Rows the adapter holds, without the load-more footer. */
    static int rows(Fragment list) {
        return ((BaseQuickAdapter<?, ?>) rv(list).getAdapter()).getData().size();
    }

    /** The view on screen for the row at this position (scrolled to). */
    static View row(Fragment list, int position) {
        RecyclerView rv = rv(list);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not on screen");
        return holder.itemView;
    }

    static String text(View view, int id) {
        TextView t = view.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? String.valueOf(t.getText()) : null;
    }

    /** The row's title line ([status] content). */
    static String title(Fragment list, int position) {
        return text(row(list, position), R.id.id_tv_name);
    }

    /** Scrolls to the end of the list (the footer) and waits for what that loads. */
    static void scrollToEnd(AppHost host, Fragment list) {
        RecyclerView rv = rv(list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.settle();
    }

    /** The footer's text at the end of the list. */
    static String footer(Fragment list) {
        RecyclerView rv = rv(list);
        return String.valueOf(((TextView) row(list, rv.getAdapter().getItemCount() - 1)).getText());
    }

    /** The status panel's text while it shows (null when hidden). */
    static String status(Fragment list) {
        View root = list.getView().findViewById(R.id.id_status_layout_root);
        return root.getVisibility() == View.VISIBLE ? text(root, R.id.id_status_layout_tips) : null;
    }

    static boolean reloadShown(Fragment list) {
        return list.getView().findViewById(R.id.id_status_layout_reload).getVisibility() == View.VISIBLE;
    }

    /** Pulls the list down with a finger until it refreshes. */
    static void pull(AppHost host, Fragment list) {
        View swipe = list.getView().findViewById(R.id.id_swipe_common);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, 810, 0));
        if (!((SwipeRefreshLayout) swipe).isRefreshing()) throw new AssertionError("the pull did not take");
        // The spinner then animates to its place; on a device the end of that view animation (seen
        // as the view is drawn) tells the layout to refresh. Robolectric runs view animations without
        // telling the view, so the end is told here.
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View child = ((ViewGroup) swipe).getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = child.getClass().getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        host.settle();
    }

    /**
     * Draws the screen on show for a while, a frame each 16 ms, as a device's display does: the
     * drawer slides open or shut only as it is drawn.
     */
    static void drawFrames(AppHost host) {
        View decor = host.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
        host.settle();
    }

    /** How many times the server was asked for this path. */
    static int calls(List<String> paths, String path) {
        int n = 0;
        for (String p : paths) if (p.equals(path)) n++;
        return n;
    }
}
