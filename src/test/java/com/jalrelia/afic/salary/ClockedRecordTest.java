/*
 * Checks the monthly attendance records reached from the clocking screen's title menu. Each test
 * fixes the device time and place through Attendance, logs in, signs in once and opens
 * AClockedRecord_. Rows of rv_clockedRecord are read through row. Excuses go through the shared
 * reason dialog in excuse, and leftDate and rightDate step between months. Counts of request paths
 * from server.paths() show when the month list is fetched and when a withdrawal reaches the
 * server. Attendance.reset runs after each test.
 */
package com.jalrelia.afic.salary;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.salary.AClockedRecord_;
import com.jalrelia.afic.ui.salary.AClockingIn_;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrelia.afic.salary.Attendance.INSIDE;
import static com.jalrelia.afic.salary.Attendance.clockAt;
import static com.jalrelia.afic.salary.Attendance.count;
import static com.jalrelia.afic.salary.Attendance.dialog;
import static com.jalrelia.afic.salary.Attendance.locationAt;
import static com.jalrelia.afic.salary.Attendance.month;
import static com.jalrelia.afic.salary.Attendance.openFromHome;
import static com.jalrelia.afic.salary.Attendance.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The attendance records (AClockedRecord_ from the clocking screen's 查看记录). */
@RunWith(RobolectricTestRunner.class)
public class ClockedRecordTest {

    /**
     * Counted in the first test to show that pressing rightDate at the current month fetches
     * nothing, and that going back to the clocking screen fetches the list once more.
     */
    private static final String LIST = "/v0/s/kpi/queryKpiListOfUser";
    @ClassRule
    public static final StandInServer server = new StandInServer();

    @After
    public void resetDevice() {
        Attendance.reset();
    }

    /** Logs in, signs in at the time given, and opens the records from the clocking screen. */
    private static AppHost signInAndOpenRecords(String user, int hour, int minute) {
        // Time and place are set before login so the clocking screen sees them. INSIDE lets the
        // press on R.id.clock sign in, and the title menu then opens the records.
        clockAt(hour, minute);
        locationAt(INSIDE);
        AppHost host = AppHost.login(user, "123456");
        openFromHome(host, 0);
        host.click(R.id.clock);
        host.click(R.id.id_btn_title_right_menu);
        host.top(AClockedRecord_.class);
        return host;
    }

    private static View row(AppHost host, int position) {
        // Reads the list from whichever activity is on top, so it still works after the records
        // are closed and reopened.
        return Attendance.row(host, (RecyclerView) host.top().findViewById(R.id.rv_clockedRecord), position);
    }

    private static void excuse(AppHost host, View button, String reason) {
        // Unlike ClockedApprovalTest.sendBack, the reason is typed at once and no toast is
        // checked; callers read the row's button text afterwards.
        button.performClick();
        host.settle();
        Dialog excuse = dialog();
        ((TextView) excuse.findViewById(R.id.etClearReason)).setText(reason);
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
    }

    @Test
    public void showsTheMonthsDaysTheirDetailAndExcusesAMissingPunch() {
        // Signing in at 09:40 against a 09:00 start makes today late, so the row shows 09:40 and
        // offers 消迟到.
        AppHost host = signInAndOpenRecords("lisi", 9, 40);
        AClockedRecord_ records = host.top(AClockedRecord_.class);
        assertEquals(month(0), text(records, R.id.clockedDate));
        View today = row(host, 0);
        // Attendance.today() is yyyy-MM-dd shaped, so substring(8) is the day of month shown in
        // the index column.
        assertEquals(Attendance.today().substring(8), text(today, R.id.index));
        assertEquals("09:40", text(today, R.id.timeStart));
        assertEquals("消迟到", text(today, R.id.clearLater));

        today.findViewById(R.id.itemView).performClick();
        host.settle();
        Dialog detail = dialog();
        assertEquals("09:00 - 17:30", text(detail, R.id.workTime));
        assertEquals("09:40 迟到", text(detail, R.id.clockedTime));
        // There is no sign-out yet, so the end time is empty.
        assertEquals("", text(detail, R.id.clockedEndTime));
        detail.findViewById(R.id.CD_cancel).performClick();

        // The previous month's first row is a missed punch. Excusing it turns the button to 撤销,
        // and pressing that withdraws the excuse.
        host.click(R.id.leftDate);
        assertEquals(month(-1), text(records, R.id.clockedDate));
        View lastWorkday = row(host, 0);
        assertEquals("缺卡", text(lastWorkday, R.id.timeStart));
        assertEquals("消缺卡", text(lastWorkday, R.id.clearLater));
        excuse(host, lastWorkday.findViewById(R.id.clearLater), "忘记打卡");
        assertEquals("撤销", text(row(host, 0), R.id.clearLater));
        row(host, 0).findViewById(R.id.clearLater).performClick();
        host.settle();

        // Leaving the month and coming back must show the withdrawal, with the row back to 消缺卡.
        host.click(R.id.rightDate);
        assertEquals(month(0), text(records, R.id.clockedDate));
        host.click(R.id.leftDate);
        assertEquals("消缺卡", text(row(host, 0), R.id.clearLater));
        host.click(R.id.rightDate);
        int lists = count(server.paths(), LIST);
        // At the current month rightDate changes neither the month nor the request count.
        host.click(R.id.rightDate);
        assertEquals(month(0), text(records, R.id.clockedDate));
        assertEquals(lists, count(server.paths(), LIST));

        // Back on the clocking screen the list request count rises by exactly one.
        host.back();
        host.top(AClockingIn_.class);
        assertEquals(lists + 1, count(server.paths(), LIST));
    }

    @Test
    public void aDaysRowKeepsOnlyItsOwnActionsWhenTheMonthChanges() {
        // Signing in at 08:50 is on time, so today offers no action. After an excuse on last
        // month's row, coming back to today must not show 撤销 on the reused view, and pressing the
        // empty button sends no cancel.
        AppHost host = signInAndOpenRecords("wujiu", 8, 50);
        assertEquals("", text(row(host, 0), R.id.clearLater));
        host.click(R.id.leftDate);
        excuse(host, row(host, 0).findViewById(R.id.clearLater), "忘记打卡");
        assertEquals("撤销", text(row(host, 0), R.id.clearLater));

        host.click(R.id.rightDate);
        View today = row(host, 0);
        assertEquals("08:50", text(today, R.id.timeStart));
        assertEquals("", text(today, R.id.clearLater));
        int cancels = count(server.paths(), "/v0/s/kpi/cancel");
        today.findViewById(R.id.clearLater).performClick();
        host.settle();
        assertEquals(cancels, count(server.paths(), "/v0/s/kpi/cancel"));
    }

    @Test
    public void showsTheDetailOfADaySignedOutWithoutASignIn() {
        AppHost host = signInAndOpenRecords("zhouba", 8, 50);
        // Back on the clocking screen, the clock moves past midnight while the button still reads
        // 签退.
        host.back();
        clockAt(24, 10); // 00:10 of the next day, the screen still showing 签退
        host.click(R.id.clock);
        host.click(R.id.id_btn_title_right_menu);
        // This row has no sign-in time, yet its detail dialog still opens and shows the 00:10
        // sign-out as early.
        View day = row(host, 0);
        assertEquals("", text(day, R.id.timeStart));
        day.findViewById(R.id.itemView).performClick();
        host.settle();
        assertTrue(dialog().isShowing());
        assertEquals("00:10 早退", text(dialog(), R.id.clockedEndTime));
    }

    @Test
    public void withdrawsAnEarlyLeaveExcuseFromTheRecords() {
        // Signing in at 08:45 and out at 16:00, before the 17:30 end, leaves an early leave for
        // the records to excuse.
        AppHost host = signInAndOpenRecords("liuer", 8, 45);
        host.back();
        clockAt(16, 0);
        host.click(R.id.clock);
        host.click(R.id.id_btn_title_right_menu);
        excuse(host, row(host, 0).findViewById(R.id.clearToEnd), "提前去客户处");
        assertEquals("撤销", text(row(host, 0), R.id.clearToEnd));
        row(host, 0).findViewById(R.id.clearToEnd).performClick();
        host.settle();
        assertEquals("消早退", text(row(host, 0), R.id.clearToEnd));

        excuse(host, row(host, 0).findViewById(R.id.clearToEnd), "提前去客户处");
        // The excuse must survive closing and reopening the records. Withdrawing it there must
        // restore 消早退 and reach the cancel path.
        host.back();
        host.click(R.id.id_btn_title_right_menu);
        assertEquals("撤销", text(row(host, 0), R.id.clearToEnd));
        row(host, 0).findViewById(R.id.clearToEnd).performClick();
        host.settle();
        assertEquals("消早退", text(row(host, 0), R.id.clearToEnd));
        assertTrue(server.paths().contains("/v0/s/kpi/cancel"));
    }
}
