/*
 * Tests the filter drawer of the main screen and the lists it filters. press taps a button and
 * then draws frames so the drawer really slides open or shut. names, shown and checked read the
 * CheckedTextView cells of a condition grid: names and checked give null for a hidden grid, while
 * shown gives an empty list. pick taps the cell with a given text, and filterLabel reads the
 * list's filter summary, or null while that summary is hidden. Confirming sends one cost-audit
 * request and shows only the matching rows, a pull-to-refresh drops the filter, and each list
 * keeps its own picks when the tab changes.
 */
package com.jalrelia.afic.lists;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.fragment.MyApplyFragment;
import com.jalrelia.afic.ui.fragment.MyApprovalFragment;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.lists.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The filter drawer of the main screen (menu 筛选) and the list it filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The approval 支出 list's request path, counted around confirming the drawer.
     */
    private static final String COST_AUDIT = "/v0/s/expend/cost/audit";

    @ClassRule
    public static final StandInServer server = new StandInServer();
    /**
     * Set by each test and closed after it; it stays null if login throws before the assignment.
     */
    private AppHost host;

    @After
    public void closeApp() {
        if (host != null) host.close();
    }

    @Test
    public void theDrawerFiltersTheListOnShowAndPullToRefreshDropsTheFilter() {
        host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_approval);
        Fragment pay = list(page(host, MyApprovalFragment.class), "支出");
        // Six rows before any filter; the filtered and reset counts below are compared against
        // this.
        assertEquals(6, rows(pay));

        // Frames are drawn inside press, so the drawer has finished opening before drawerOpen is
        // checked.
        press(R.id.id_btn_title_right_menu);
        assertTrue(drawerOpen());
        assertEquals(Arrays.asList("综合办公室", "人力资源部", "财务部", "业务一部"), names(R.id.id_rv_query_dept));
        // The department grid starts with four names; this button shows all six and changes its
        // own label.
        host.click(R.id.showAllDeptBtn);
        assertEquals("显示部分部门", text(R.id.showAllDeptBtn));
        assertEquals(Arrays.asList("综合办公室", "人力资源部", "财务部", "业务一部", "业务二部", "信息中心"),
                names(R.id.id_rv_query_dept));
        // The status grid is hidden on an approval list, so names returns null rather than an
        // empty list.
        assertNull("no status for an approval list", names(R.id.id_rv_query_state));
        assertEquals(Arrays.asList("普通报销", "会议费", "培训费", "差旅费", "转移支付"), names(R.id.id_rv_query_type));
        assertEquals(Arrays.asList(YEAR + "年", (YEAR - 1) + "年"), names(R.id.id_rv_query_year));
        assertEquals(12, names(R.id.id_rv_query_month).size());

        ((TextView) host.top().findViewById(R.id.id_et_query_keyword)).setText("成都");
        pick(R.id.id_rv_query_dept, "综合办公室");
        pick(R.id.id_rv_query_year, YEAR + "年");
        int calls = calls(server.paths(), COST_AUDIT);
        press(R.id.id_btn_query_confirm);
        assertFalse(drawerOpen());
        // One confirm sends exactly one request, and only one row matches keyword, department and
        // year.
        assertEquals(calls + 1, calls(server.paths(), COST_AUDIT));
        assertEquals(1, rows(pay));
        assertEquals("[待财务审核] 差旅费用报销：赴成都项目现场调研", title(pay, 0));
        // The summary joins keyword, department and year with "  |  ".
        assertEquals("关键字:成都  |  部门:综合办公室  |  " + YEAR + "年", filterLabel(pay));

        // The pull brings back all six rows and hides the summary, so the filter is gone.
        pull(host, pay);
        assertEquals(6, rows(pay));
        assertNull(filterLabel(pay));
    }

    @Test
    public void resetClearsThePicksAndTheKeyword() {
        host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_approval);
        Fragment pay = list(page(host, MyApprovalFragment.class), "支出");
        press(R.id.id_btn_title_right_menu);
        ((TextView) host.top().findViewById(R.id.id_et_query_keyword)).setText("培训");
        pick(R.id.id_rv_query_type, "培训费");
        pick(R.id.id_rv_query_dept, "综合办公室");
        press(R.id.id_btn_query_confirm);
        // When a type is picked, the summary ends with the type followed by two spaces.
        assertEquals("关键字:培训  |  部门:综合办公室  |  类型:培训费  ", filterLabel(pay));
        assertEquals(1, rows(pay));

        press(R.id.id_btn_title_right_menu);
        // Reopening the drawer shows the earlier picks still checked.
        assertEquals(Collections.singletonList("培训费"), checked(R.id.id_rv_query_type));
        assertEquals(Collections.singletonList("综合办公室"), checked(R.id.id_rv_query_dept));
        // Reset unchecks every cell and empties the keyword; the confirm after it removes the
        // summary and restores six rows.
        host.click(R.id.id_btn_query_reset);
        assertEquals(Collections.emptyList(), checked(R.id.id_rv_query_type));
        assertEquals(Collections.emptyList(), checked(R.id.id_rv_query_dept));
        assertEquals("", text(R.id.id_et_query_keyword));
        press(R.id.id_btn_query_confirm);
        assertNull(filterLabel(pay));
        assertEquals(6, rows(pay));
    }

    @Test
    public void aListKeepsItsPicksAfterAnotherListsFilter() {
        host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_approval);
        Fragment page = page(host, MyApprovalFragment.class);
        Fragment pay = list(page, "支出");
        press(R.id.id_btn_title_right_menu);
        pick(R.id.id_rv_query_type, "差旅费");
        press(R.id.id_btn_query_confirm);
        // Three of the six rows are travel claims.
        assertEquals(3, rows(pay));

        tab(host, page, "采购");
        press(R.id.id_btn_title_right_menu);
        // The purchase list shows its own type names and a two-entry status grid; confirming there
        // with no pick must not clear the 支出 list's pick.
        assertEquals(Arrays.asList("不采购", "集中采购", "一般采购", "分散采购"), names(R.id.id_rv_query_type));
        assertEquals(Arrays.asList("审核中", "审核通过"), names(R.id.id_rv_query_state));
        press(R.id.id_btn_query_confirm);

        tab(host, page, "支出");
        press(R.id.id_btn_title_right_menu);
        // Back on 支出, its travel pick is still checked, and the summary shows only the type.
        assertEquals(Collections.singletonList("差旅费"), checked(R.id.id_rv_query_type));
        press(R.id.id_btn_query_confirm);
        assertEquals("类型:差旅费  ", filterLabel(pay));
        assertEquals(3, rows(pay));
    }

    @Test
    public void theAttendanceFilterShowsNoTypesOrStatusesOfAnotherList() {
        host = AppHost.login("liuer", "123456");
        host.click(R.id.main_menu_apply);
        Fragment page = page(host, MyApplyFragment.class);
        press(R.id.id_btn_title_right_menu);
        // On this account's application page, the 外出 list's drawer shows three statuses and three
        // types.
        assertEquals(Arrays.asList("待上报", "审核中", "审核通过"), names(R.id.id_rv_query_state));
        assertEquals(Arrays.asList("会议费", "培训费", "差旅费"), names(R.id.id_rv_query_type));
        press(R.id.id_btn_query_confirm);

        tab(host, page, "考勤");
        press(R.id.id_btn_title_right_menu);
        // The attendance list hides both headings and both grids: shown turns the hidden grids
        // into empty lists, names returns null, and the year grid still shows.
        assertEquals(View.GONE, host.top().findViewById(R.id.id_tv_query_status).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.id_tv_query_type).getVisibility());
        assertEquals(Collections.emptyList(), shown(R.id.id_rv_query_state));
        assertEquals(Collections.emptyList(), shown(R.id.id_rv_query_type));
        assertNull("the grids are hidden with their headings", names(R.id.id_rv_query_state));
        assertNull(names(R.id.id_rv_query_type));
        assertEquals(Arrays.asList(YEAR + "年", (YEAR - 1) + "年"), names(R.id.id_rv_query_year));
    }

    /** Presses a button that opens or shuts the drawer, and watches it slide. */
    private void press(int id) {
        host.click(id);
        // Without these frames the drawer would not move, because it slides only as it is drawn.
        drawFrames(host);
    }

    private boolean drawerOpen() {
        // The drawer is checked at the END edge, the side it opens from.
        return ((DrawerLayout) host.top().findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.END);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** The names a condition grid shows, or null while the grid is hidden. */
    private List<String> names(int grid) {
        return cells(grid, false);
    }

    /** The names a condition grid shows, none while it is hidden. */
    private List<String> shown(int grid) {
        List<String> names = cells(grid, false);
        return names == null ? Collections.emptyList() : names;
    }

    private List<String> checked(int grid) {
        return cells(grid, true);
    }

    /**
     * Reads only the children the RecyclerView has laid out, since getChildCount counts attached
     * views and not adapter items; it returns null when the grid is not VISIBLE.
     */
    private List<String> cells(int grid, boolean checkedOnly) {
        RecyclerView rv = host.top().findViewById(grid);
        if (rv.getVisibility() != View.VISIBLE) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckedTextView cell = rv.getChildAt(i).findViewById(R.id.nameTxt);
            // With checkedOnly false, every laid-out cell's text is kept, whatever its checked
            // state.
            if (!checkedOnly || cell.isChecked()) names.add(cell.getText().toString());
        }
        return names;
    }

    private void pick(int grid, String name) {
        RecyclerView rv = host.top().findViewById(grid);
        // Clicks the first laid-out cell whose text matches exactly, then settles so the click
        // takes effect before the next step.
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckedTextView cell = rv.getChildAt(i).findViewById(R.id.nameTxt);
            if (name.equals(cell.getText().toString())) {
                cell.performClick();
                host.settle();
                return;
            }
        }
        // No cell on screen matches, so the test fails here instead of confirming without the
        // pick.
        throw new AssertionError("no " + name + " to pick");
    }

    private static String filterLabel(Fragment list) {
        TextView label = list.getView().findViewById(R.id.id_tv_filter_info);
        // A hidden summary reads as null, which is how the tests assert that no filter applies.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }
}
