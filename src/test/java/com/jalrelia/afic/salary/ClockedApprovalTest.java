/*
 * Drives the approvals screen's 考勤 tab under Robolectric, logging in as a user and checking that
 * user's pending leave requests, closings and excuses as rows are filtered by department, passed,
 * sent back and paged. openClockApprovals, list, rows and row find the ClockedApprovalFragment and
 * its RecyclerView. pass and sendBack press a row's buttons, call host.settle() so the queued work
 * runs, and check the toast that results. openClockApprovals and sendBack are package-visible so
 * MyClockApplyTest can send back a leave before checking the applicant's own list.
 */
package com.jalrelia.afic.salary;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.MainActivity_;
import com.jalrelia.afic.ui.fragment.MyApprovalFragment;
import com.jalrelia.afic.ui.fragment.approval.ClockedApprovalFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.salary.Attendance.dialog;
import static com.jalrelia.afic.salary.Attendance.fragment;
import static com.jalrelia.afic.salary.Attendance.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My approvals, 考勤 tab (ClockedApprovalFragment): leave requests, closings and excuses awaiting the user. */
@RunWith(RobolectricTestRunner.class)
public class ClockedApprovalTest {

    /**
     * JUnit creates a ClassRule once for the whole class, not once per test, so both tests talk to
     * the same server object.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /**
     * Expects MainActivity_ on top after login. The 考勤 tab must be shown before
     * ClockedApprovalFragment is looked up inside MyApprovalFragment.
     */
    static ClockedApprovalFragment openClockApprovals(AppHost host) {
        MainActivity_ main = host.top(MainActivity_.class);
        Attendance.showTab(host, fragment(main, MyApprovalFragment.class), "考勤");
        return fragment(main, ClockedApprovalFragment.class);
    }

    private static RecyclerView list(ClockedApprovalFragment approvals) {
        return approvals.getView().findViewById(R.id.id_rv_common_list);
    }

    private static int rows(ClockedApprovalFragment approvals) {
        // The adapter counts one item beyond the data rows, so one is subtracted. An emptied list
        // reports 0 items, which would give -1 here, so the first test checks getItemCount()
        // directly at the end.
        return list(approvals).getAdapter().getItemCount() - 1;
    }

    /**
     * Reaching a far position is enough to page: in the paging test, asking for row 20 raises the
     * count from 20 to 21.
     */
    private static View row(AppHost host, ClockedApprovalFragment approvals, int position) {
        return Attendance.row(host, list(approvals), position);
    }

    /** Presses 驳回 on the row and gives the reason, after trying without one. */
    static void sendBack(AppHost host, View row, String title, String reason) {
        row.findViewById(R.id.backTxt).performClick();
        host.settle();
        // Taken right after settle, so this is the dialog just opened. Its title names the kind of
        // item: 消异常驳回申请 for an excuse, 销假驳回申请 for a closing and 请假驳回申请 for a leave.
        Dialog back = dialog();
        assertEquals(title, Attendance.text(back, R.id.titleTxt));
        // The first confirm has no reason and must be refused with a toast. Only the second
        // confirm, after the reason is typed, sends the item back.
        back.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("请输入理由。", ShadowToast.getTextOfLatestToast());
        ((TextView) back.findViewById(R.id.etClearReason)).setText(reason);
        back.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("审核已驳回", ShadowToast.getTextOfLatestToast());
    }

    private static void pass(AppHost host, View row) {
        // Only the toast is checked here; callers count rows afterwards to see the item leave the
        // list.
        row.findViewById(R.id.passTxt).performClick();
        host.settle();
        assertEquals("审核已通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvesAndSendsBackLeavesClosingsAndExcusesByDepartment() {
        AppHost host = AppHost.login("zhangsan", "123456");
        ClockedApprovalFragment approvals = openClockApprovals(host);
        assertEquals(4, rows(approvals));

        // The title's right menu opens the department panel in MainActivity_. Row 1 of that panel
        // must be 人力资源部, and choosing it and confirming cuts the four items to three.
        host.click(R.id.id_btn_title_right_menu);
        MainActivity_ main = host.top(MainActivity_.class);
        View hr = Attendance.row(host, (RecyclerView) main.findViewById(R.id.id_rv_query_dept), 1);
        assertEquals("人力资源部", text(hr, R.id.nameTxt));
        hr.findViewById(R.id.nameTxt).performClick();
        host.click(R.id.id_btn_query_confirm);
        assertEquals(3, rows(approvals));
        assertEquals("部门：人力资源部", text(row(host, approvals, 0), R.id.departmentTxt));
        assertEquals("[待科长审核]" + (YEAR - 1) + "年11月08日事假请假申请", text(row(host, approvals, 1), R.id.id_tv_name));

        // Refreshing drops the department filter, so the count returns to four.
        approvals.onRefresh();
        host.settle();
        assertEquals(4, rows(approvals));
        View lateExcuse = row(host, approvals, 1);
        assertEquals("[待审核]" + (YEAR - 1) + "年11月05日上班迟到申请", text(lateExcuse, R.id.id_tv_name));
        assertEquals("理由：地铁故障晚到", text(lateExcuse, R.id.startNameTxt));
        assertFalse(lateExcuse.findViewById(R.id.endNameTxt).isShown()); // no leave's end time on an excuse's reused row
        // Passing the late excuse removes it (4 − 1 = 3), and the early excuse moves up to row 0.
        pass(host, lateExcuse);
        assertEquals(3, rows(approvals));

        View earlyExcuse = row(host, approvals, 0);
        assertEquals("[待审核]" + (YEAR - 1) + "年11月06日下班早退申请", text(earlyExcuse, R.id.id_tv_name));
        sendBack(host, earlyExcuse, "消异常驳回申请", "请附医院证明");
        assertEquals(2, rows(approvals));

        View leave = row(host, approvals, 0);
        assertEquals("请假天数：2天", text(leave, R.id.leaveDayTxt));
        pass(host, leave);
        assertEquals(1, rows(approvals));

        View closing = row(host, approvals, 0);
        assertEquals("[待科长审核]" + (YEAR - 1) + "年10月15日年假请假申请", text(closing, R.id.id_tv_name));
        // Once the last item is sent back the adapter holds no items at all, not even the extra
        // one, and the status layout shows the empty tip instead.
        sendBack(host, closing, "销假驳回申请", "请先补交年假审批单");
        assertEquals(0, list(approvals).getAdapter().getItemCount());
        assertEquals("暂无相关数据!", text(approvals.getView(), R.id.id_status_layout_tips));
    }

    @Test
    public void loadsMorePagesWhileEitherListHasMore() {
        // zhengshi has more than one page of items: 20 after the first load, and 21 once row 20 is
        // reached.
        AppHost host = AppHost.login("zhengshi", "123456");
        ClockedApprovalFragment approvals = openClockApprovals(host);
        assertEquals(20, rows(approvals));
        row(host, approvals, 20);
        assertEquals(21, rows(approvals));
        pass(host, row(host, approvals, 0)); // the list reloads from page one, without the row
        assertEquals(20, rows(approvals));
    }
}
