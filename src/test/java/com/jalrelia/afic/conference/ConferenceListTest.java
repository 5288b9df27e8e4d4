/*
 * Drives the main screen's conference page under Robolectric and checks what the list shows and
 * when it asks the server for it. conferencePage opens the page through the menu and returns the
 * visible fragment's view, and text reads a TextView inside a row. listCalls counts recorded
 * requests to the list path, and the tests compare that count before and after an action rather
 * than checking absolute numbers. One server instance serves every test in the class; the last
 * test stops it and restarts it in a finally block.
 */
package com.jalrelia.afic.conference;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.MainActivity_;
import com.jalrelia.afic.ui.conference.ConferenceDetailActivity_;
import com.jalrelia.afic.ui.fragment.ConferenceListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.jalrelia.afic.StandInServer.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conference page of the main screen (ConferenceListFragment). */
@RunWith(RobolectricTestRunner.class)
public class ConferenceListTest {

    /**
     * The only path listCalls counts: paging, the timed refresh and the reload button all request
     * it.
     */
    private static final String LIST = "/v0/s/conference/list";
    /**
     * As a JUnit class rule, this single instance serves every test in the class.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** Logs in and shows the conference page; returns its view. */
    static View conferencePage(AppHost host) {
        host.top(MainActivity_.class);
        host.click(R.id.main_menu_conference);
        // The page is found by a tag equal to its class name, and the assertion below fails if the
        // menu tap did not show it.
        Fragment page = host.top(MainActivity_.class).getSupportFragmentManager()
                .findFragmentByTag(ConferenceListFragment.class.getName());
        assertTrue(page.isVisible());
        return page.getView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long listCalls() {
        // Counts exact matches only, so requests for login or other lists do not add to the total.
        return server.paths().stream().filter(LIST::equals).count();
    }

    @Test
    public void listShowsTheConferencesPageByPageAndOpensOne() {
        AppHost host = AppHost.login("zhangsan", "123456");
        RecyclerView list = conferencePage(host).findViewById(R.id.id_rv_common_list);
        // Page one holds 20 conferences, and the adapter adds one load-more footer row, giving 21
        // items.
        assertEquals(20 + 1, list.getAdapter().getItemCount()); // page 1 and the load-more row

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(YEAR + "年第二季度经营分析会", text(first, R.id.conferenceName));
        assertEquals("会议时间：" + YEAR + "-04-20 09:00", text(first, R.id.conferenceDate));
        assertEquals("发起人：孙七", text(first, R.id.creatorName));
        assertEquals("● 进行中", text(first, R.id.conferenceStatus));
        assertEquals("备注：请提前审阅议题材料", text(first, R.id.memoTxt));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("● 预览中", text(second, R.id.conferenceStatus));
        // The second conference has no memo, so its memo line is gone rather than empty.
        assertEquals(View.GONE, second.findViewById(R.id.memoTxt).getVisibility());

        long pageOne = listCalls();
        // Position 20 is the footer, and scrolling it on screen is what asks for the next page.
        list.scrollToPosition(20);
        host.settle();
        assertEquals(pageOne + 1, listCalls());
        // Page two adds two conferences: 20 + 2 rows plus the footer make 23 items.
        assertEquals(22 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(22);
        host.settle();
        assertEquals("没有更多数据", ((TextView) list.findViewHolderForAdapterPosition(22).itemView).getText().toString());

        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // back before row 0 is clicked.
        list.scrollToPosition(0);
        host.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        ConferenceDetailActivity_ detail = host.top(ConferenceDetailActivity_.class);
        assertEquals(YEAR + "年第二季度经营分析会", ((TextView) detail.findViewById(R.id.conferenceName)).getText().toString());
    }

    @Test
    public void pageOneRefreshesEveryMinuteWhileShownOnly() {
        AppHost host = AppHost.login("zhangsan", "123456");
        conferencePage(host);
        long before = listCalls();
        // Moves the main looper's clock 61 seconds, just past one minute, and runs the messages
        // due in that span; exactly one more list request is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.settle();
        assertEquals(before + 1, listCalls());

        // Once the home page hides this page, 130 more seconds, which would cover two more
        // minutes, must add no request.
        host.click(R.id.main_menu_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        host.settle();
        assertEquals(before + 1, listCalls());
    }

    @Test
    public void emptyAndFailedListsOfferReload() throws Exception {
        // This account has no conferences, so the status panel shows in place of rows.
        AppHost host = AppHost.login("zhengshi", "123456");
        View page = conferencePage(host);
        View status = page.findViewById(R.id.id_status_layout_root);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("暂无相关数据!", text(status, R.id.id_status_layout_tips));
        long before = listCalls();
        status.findViewById(R.id.id_status_layout_reload).performClick();
        host.settle();
        assertEquals(before + 1, listCalls());

        // With the server stopped, the refresh fails; the finally block restarts it whatever the
        // assertions do.
        server.stop();
        try {
            SwipeRefreshLayout swipe = page.findViewById(R.id.id_swipe_common);
            // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
            // fetches it to call onRefresh directly without a touch gesture.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            host.settle();
            assertEquals("访问服务器失败！", text(status, R.id.id_status_layout_tips));
            assertEquals(View.VISIBLE, status.findViewById(R.id.id_status_layout_reload).getVisibility());
        } finally {
            server.start();
        }
    }
}
