/*
 * Checks the applicant's own 考勤 list on the 申请 page. openClockList shows that tab of
 * MyApplyFragment and returns its ClockListFragment, and row reads rows through Attendance.row.
 * Tests press a row's back button, whose label follows the item's state (提交, 销假, 重新提交, 撤回), then
 * read the row again to see the new state. They also cover paging, a row view reused for another
 * item, and the year and month filter. One test first sends back a leave as zhangsan through
 * ClockedApprovalTest, then logs in again as lisi through Lists.relogin.
 */
package com.jalrelia.afic.salary;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.outpay.Lists;
import com.jalrelia.afic.ui.MainActivity_;
import com.jalrelia.afic.ui.fragment.MyApplyFragment;
import com.jalrelia.afic.ui.fragment.apply.ClockListFragment;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.salary.Attendance.INSIDE;
import static com.jalrelia.afic.salary.Attendance.clockAt;
import static com.jalrelia.afic.salary.Attendance.dialog;
import static com.jalrelia.afic.salary.Attendance.fragment;
import static com.jalrelia.afic.salary.Attendance.locationAt;
import static com.jalrelia.afic.salary.Attendance.openFromHome;
import static com.jalrelia.afic.salary.Attendance.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My applications, 考勤 tab (ClockListFragment): own leave requests and excuses. */
@RunWith(RobolectricTestRunner.class)
public class MyClockApplyTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    @After
    public void resetDevice() {
        Attendance.reset();
    }

    /** From the main screen: the 申请 page, its 考勤 tab. */
    private static ClockListFragment openClockList(AppHost host) {
        // main_menu_apply switches MainActivity_ to the 申请 page. The 考勤 tab must be shown before
        // ClockListFragment is looked up.
        host.click(R.id.main_menu_apply);
        MainActivity_ main = host.top(MainActivity_.class);
        Attendance.showTab(host, fragment(main, MyApplyFragment.class), "考勤");
        return fragment(main, ClockListFragment.class);
    }

    private static RecyclerView list(ClockListFragment clocks) {
        return clocks.getView().findViewById(R.id.id_rv_common_list);
    }

    private static View row(AppHost host, ClockListFragment clocks, int position) {
        return Attendance.row(host, list(clocks), position);
    }

    @Test
    public void listsLeavesAndExcusesWithTheirActions() {
        AppHost host = AppHost.login("lisi", "123456");
        ClockListFragment clocks = openClockList(host);
        // lisi has six items; as with the approvals, the adapter's extra item is subtracted.
        assertEquals(6, list(clocks).getAdapter().getItemCount() - 1);

        View draft = row(host, clocks, 0);
        assertEquals("[待提交]" + (YEAR - 1) + "年12月02日病假请假申请", text(draft, R.id.id_tv_name));
        assertEquals("提交", text(draft, R.id.back));
        // Submitting a draft from the list shows the same 请假成功 toast as the leave form, and the
        // item moves on to 待科长审核.
        draft.findViewById(R.id.back).performClick();
        host.settle();
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[待科长审核]" + (YEAR - 1) + "年12月02日病假请假申请", text(row(host, clocks, 0), R.id.id_tv_name));

        View approved = row(host, clocks, 1);
        assertEquals("[待销假]" + (YEAR - 1) + "年11月25日调休假请假申请", text(approved, R.id.id_tv_name));
        assertEquals("销假", text(approved, R.id.back));
        // A closing posts to upload_xj and sends the leave back for review.
        approved.findViewById(R.id.back).performClick();
        host.settle();
        assertTrue(server.paths().contains("/v0/s/kpi/offwork/audit/upload_xj"));
        assertEquals("[待科长审核]" + (YEAR - 1) + "年11月25日调休假请假申请", text(row(host, clocks, 1), R.id.id_tv_name));

        View sentBack = row(host, clocks, 4);
        assertEquals("[待提交]" + (YEAR - 1) + "年11月12日上班迟到申请", text(sentBack, R.id.id_tv_name));
        assertEquals("理由：请写明到岗时间", text(sentBack, R.id.startNameTxt));
        assertEquals("重新提交", text(sentBack, R.id.back));
        // Resubmitting a sent-back excuse opens the reason dialog, and the new reason replaces the
        // old one under the row.
        sentBack.findViewById(R.id.back).performClick();
        host.settle();
        Dialog excuse = dialog();
        assertEquals("消缺卡申请", Attendance.text(excuse, R.id.titleTxt));
        ((TextView) excuse.findViewById(R.id.etClearReason)).setText("八点五十到岗，忘记签到");
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("[待审核]" + (YEAR - 1) + "年11月12日上班迟到申请", text(row(host, clocks, 4), R.id.id_tv_name));
        assertEquals("理由：八点五十到岗，忘记签到", text(row(host, clocks, 4), R.id.startNameTxt));

        View pending = row(host, clocks, 5);
        assertEquals("[待审核]" + (YEAR - 1) + "年11月05日上班迟到申请", text(pending, R.id.id_tv_name));
        assertEquals("撤回", text(pending, R.id.back));
        // 撤回 returns a pending excuse to 待提交 and offers 重新提交.
        pending.findViewById(R.id.back).performClick();
        host.settle();
        assertEquals("[待提交]" + (YEAR - 1) + "年11月05日上班迟到申请", text(row(host, clocks, 5), R.id.id_tv_name));
        assertEquals("重新提交", text(row(host, clocks, 5), R.id.back));
    }

    @Test
    public void loadsMorePagesWhileEitherListHasMore() {
        AppHost host = AppHost.login("zhouba", "123456");
        ClockListFragment clocks = openClockList(host);
        // zhouba starts with 22 items, beyond a single page of 20.
        assertEquals(22, list(clocks).getAdapter().getItemCount() - 1);
        // Stepping by four scrolls the list gradually, so rows 20 and 21 are bound into reused
        // views whose back buttons must still be visible.
        for (int position = 0; position < 20; position += 4) {
            row(host, clocks, position); // scrolled down row by row: the rows' views are reused
        }
        for (int position : new int[]{20, 21}) {
            View excuse = row(host, clocks, position);
            assertEquals(View.VISIBLE, excuse.findViewById(R.id.back).getVisibility());
        }
        // Reaching row 22 loads one more item: 22 + 1 = 23.
        row(host, clocks, 22);
        assertEquals(23, list(clocks).getAdapter().getItemCount() - 1);
        assertEquals("[已销假]" + (YEAR - 1) + "年01月01日事假请假申请", text(row(host, clocks, 22), R.id.id_tv_name));
        row(host, clocks, 21).findViewById(R.id.back).performClick(); // 撤回: the list reloads from page one
        host.settle();
        // After the reload, row 21 shows a 待提交 early-leave excuse.
        assertEquals("[待提交]" + (YEAR - 1) + "年11月06日下班早退申请", text(row(host, clocks, 21), R.id.id_tv_name));
    }

    @Test
    public void anExcuseRowTakingASentBackLeaveRowsViewShowsNoSendBackReason() {
        AppHost host = AppHost.login("zhangsan", "123456");
        // First, as zhangsan, the 11月08日 leave is found in the approvals and sent back with a
        // reason.
        RecyclerView approvals = ClockedApprovalTest.openClockApprovals(host).getView().findViewById(R.id.id_rv_common_list);
        View leave = Attendance.row(host, approvals, 0);
        // The loop only stops once that leave is found, so it must be in zhangsan's list.
        for (int position = 1; !text(leave, R.id.id_tv_name).endsWith("11月08日事假请假申请"); position++) {
            leave = Attendance.row(host, approvals, position);
        }
        ClockedApprovalTest.sendBack(host, leave, "请假驳回申请", "请补交病历");
        // Logging in again as lisi shows the applicant's side of the same item.
        Lists.relogin(host, "lisi");

        ClockListFragment clocks = openClockList(host);
        View sentBack = row(host, clocks, 2);
        // The sent-back leave at row 2 shows the send-back reason.
        assertEquals("驳回理由：请补交病历", text(sentBack, R.id.backTxt));
        list(clocks).getAdapter().bindViewHolder(list(clocks).getChildViewHolder(sentBack), 4); // as a scrolled list reuses it
        assertTrue(text(sentBack, R.id.id_tv_name).endsWith("11月12日上班迟到申请"));
        // Once the view is rebound to the excuse at position 4, the reason view must be GONE
        // rather than still showing the leave's text.
        assertEquals(View.GONE, sentBack.findViewById(R.id.backTxt).getVisibility());
        host.close(); // before the looper lays the rebound row out
    }

    @Test
    public void filtersByYearAndMonthAndRefreshesToAll() {
        // A late excuse filed today at 09:30 gives the current month exactly one item for the
        // filter to find.
        clockAt(9, 30);
        locationAt(INSIDE);
        AppHost host = AppHost.login("zhouba", "123456");
        openFromHome(host, 0);
        host.click(R.id.clock);
        host.click(R.id.clearLater);
        ((TextView) dialog().findViewById(R.id.etClearReason)).setText("堵车");
        dialog().findViewById(R.id.confirmBtn).performClick();
        host.settle();
        host.back();

        ClockListFragment clocks = openClockList(host);
        assertTrue(list(clocks).getAdapter().getItemCount() > 20);
        host.click(R.id.id_btn_title_right_menu);
        MainActivity_ main = host.top(MainActivity_.class);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the month row index is the month number minus one; in
        // March it is 2.
        Attendance.row(host, (RecyclerView) main.findViewById(R.id.id_rv_query_year), 0).findViewById(R.id.nameTxt).performClick();
        Attendance.row(host, (RecyclerView) main.findViewById(R.id.id_rv_query_month), now.get(Calendar.MONTH))
                .findViewById(R.id.nameTxt).performClick();
        host.click(R.id.id_btn_query_confirm);
        assertEquals(1, list(clocks).getAdapter().getItemCount() - 1);
        String today = Attendance.today();
        // today is yyyy-MM-dd shaped and split at fixed offsets: year from 0 to 4, month from 5 to
        // 7, day from 8.
        assertEquals("[待审核]" + today.substring(0, 4) + "年" + today.substring(5, 7) + "月" + today.substring(8) + "日上班迟到申请",
                text(row(host, clocks, 0), R.id.id_tv_name));

        // Refreshing drops the year and month filter and brings the full list back.
        clocks.onRefresh();
        host.settle();
        assertTrue(list(clocks).getAdapter().getItemCount() > 20);
    }
}
