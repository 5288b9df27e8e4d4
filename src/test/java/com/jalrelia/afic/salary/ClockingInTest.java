/*
 * Exercises the clocking screen opened from the first home-grid item. Each test sets the clock and
 * place through Attendance, logs in as a user with a known schedule, and presses R.id.clock to
 * sign in and out. It checks the date, work hours, map height, recorded times and addresses, and
 * the refusals shown as toasts. It also covers the excuse dialog for late and early punches, with
 * submit and withdraw. Paths and counts from server.paths() confirm which presses reached save,
 * submitKpi and cancel. Attendance.reset runs after each test because every test sets its own time
 * and place.
 */
package com.jalrelia.afic.salary;

import android.app.Dialog;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.salary.AClockingIn_;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.jalrelia.afic.salary.Attendance.INSIDE;
import static com.jalrelia.afic.salary.Attendance.OUTSIDE;
import static com.jalrelia.afic.salary.Attendance.clockAt;
import static com.jalrelia.afic.salary.Attendance.count;
import static com.jalrelia.afic.salary.Attendance.dialog;
import static com.jalrelia.afic.salary.Attendance.locationAt;
import static com.jalrelia.afic.salary.Attendance.openFromHome;
import static com.jalrelia.afic.salary.Attendance.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clocking in on the map (AClockingIn_ from the home grid) and the excuses of its punches. */
@RunWith(RobolectricTestRunner.class)
public class ClockingInTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    @After
    public void resetDevice() {
        Attendance.reset();
    }

    private static AClockingIn_ openClocking(AppHost host) {
        openFromHome(host, 0);
        return host.top(AClockingIn_.class);
    }

    @Test
    public void signsInAndOutWithinTheRangeOnTheMap() {
        clockAt(9, 40);
        locationAt(INSIDE);
        AppHost host = AppHost.login("lisi", "123456");
        AClockingIn_ screen = openClocking(host);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
        // indexes this Sunday-first array: on a Wednesday 4 − 1 = 3 gives 星期三.
        String weekday = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}
                [Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(Attendance.today() + " " + weekday, text(screen, R.id.dateTxt));
        assertEquals("09:00 - 17:30", text(screen, R.id.timeTxt));
        // The map is sized to 0.3 of the display height, truncated to int; on an 800-pixel display
        // that is 240.
        assertEquals((int) (screen.getWindowManager().getDefaultDisplay().getHeight() * 0.3),
                screen.findViewById(R.id.bmapView).getLayoutParams().height);
        assertEquals("签到", text(screen, R.id.clock));

        // A successful sign-in posts to the save path, turns the button into 签退 and fills in the
        // time and address. Since 09:40 is after 09:00, 消迟到 is offered.
        host.click(R.id.clock);
        assertTrue(server.paths().contains("/v0/s/kpi/save"));
        assertEquals("签退", text(screen, R.id.clock));
        assertEquals("09:40", text(screen, R.id.time));
        assertEquals("河南省郑州市金水区花园路1号", text(screen, R.id.clocked_statTxt));
        assertEquals("消迟到", text(screen, R.id.clearLater));

        // 17:45 is after the 17:30 end, so the sign-out offers no early-leave excuse and
        // clearToEnd stays empty.
        clockAt(17, 45);
        host.click(R.id.clock);
        assertEquals("17:45", text(screen, R.id.time_end));
        assertEquals("河南省郑州市金水区花园路1号", text(screen, R.id.clocked_endTxt));
        assertEquals("", text(screen, R.id.clearToEnd));
    }

    @Test
    public void excusesALatePunchWithAKeptDraftAndWithdrawsIt() {
        clockAt(9, 35);
        locationAt(INSIDE);
        AppHost host = AppHost.login("zhouba", "123456");
        AClockingIn_ screen = openClocking(host);
        host.click(R.id.clock);

        host.click(R.id.clearLater);
        Dialog excuse = dialog();
        assertEquals("消迟到申请", text(excuse, R.id.titleTxt));
        assertEquals(Attendance.today() + " 上班迟到记录", text(excuse, R.id.clockedTime));
        // Confirming with no reason is refused with its own toast. The reason typed and then
        // cancelled is kept, and it appears again when the dialog reopens.
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("请输入消除迟到的原因。", ShadowToast.getTextOfLatestToast());
        ((TextView) excuse.findViewById(R.id.etClearReason)).setText("地铁晚点");
        excuse.findViewById(R.id.cancelBtn).performClick();
        host.settle();
        assertFalse(excuse.isShowing());

        host.click(R.id.clearLater);
        excuse = dialog();
        assertEquals("地铁晚点", text(excuse, R.id.etClearReason));
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        // Submitting posts to submitKpi and turns the button into 撤销.
        assertTrue(server.paths().contains("/v0/s/kpi/submitKpi"));
        assertEquals("撤销", text(screen, R.id.clearLater));

        // Pressing 撤销 posts to cancel and restores 消迟到.
        host.click(R.id.clearLater);
        assertTrue(server.paths().contains("/v0/s/kpi/cancel"));
        assertEquals("消迟到", text(screen, R.id.clearLater));
    }

    @Test
    public void refusesWithoutAFixOutsideTheRangeAndOutsideTheSignTimes() {
        // No location is set in this test yet, so pressing clock only toasts 定位中....
        clockAt(6, 30);
        AppHost host = AppHost.login("wujiu", "123456");
        openClocking(host);
        host.click(R.id.clock);
        assertEquals("定位中...", ShadowToast.getTextOfLatestToast());
        host.back();

        locationAt(OUTSIDE);
        openClocking(host);
        // With a location outside the range, the time rule is checked first: at 06:30, before the
        // earliest 07:00. At 08:50 the distance rule then refuses.
        host.click(R.id.clock);
        assertEquals("上班最早打卡时间为07:00:00", ShadowToast.getTextOfLatestToast());
        clockAt(8, 50);
        host.click(R.id.clock);
        assertEquals("距离太远不能打卡", ShadowToast.getTextOfLatestToast());
        host.back();

        locationAt(INSIDE);
        AClockingIn_ screen = openClocking(host);
        // Inside the range at 08:50 the sign-in succeeds on time, so no late excuse is offered.
        host.click(R.id.clock);
        assertEquals("签退", text(screen, R.id.clock));
        assertEquals("", text(screen, R.id.clearLater));
        // At 23:30 the sign-out is refused as later than 23:00, and the unchanged save count shows
        // that no request was sent.
        int saves = count(server.paths(), "/v0/s/kpi/save");
        clockAt(23, 30);
        host.click(R.id.clock);
        assertEquals("下班最晚打卡时间为23:00:00", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, count(server.paths(), "/v0/s/kpi/save"));
    }

    @Test
    public void refusesToClockInWithoutASchedule() {
        clockAt(9, 0);
        locationAt(INSIDE);
        AppHost host = AppHost.login("fengsan", "123456");
        AClockingIn_ screen = openClocking(host);
        assertEquals("未排班次", ShadowToast.getTextOfLatestToast());
        // The toast shown on opening is cleared, so the same text after the press proves the press
        // raised a new one.
        ShadowToast.reset();
        host.click(R.id.clock);
        assertEquals("未排班次", ShadowToast.getTextOfLatestToast());
        assertEquals("签到", text(screen, R.id.clock));
    }

    @Test
    public void withdrawsAnEarlyLeaveExcuse() {
        clockAt(8, 45);
        locationAt(INSIDE);
        AppHost host = AppHost.login("liuer", "123456");
        AClockingIn_ screen = openClocking(host);
        host.click(R.id.clock);
        // Signing out at 16:00, before 17:30, offers 消早退.
        clockAt(16, 0);
        host.click(R.id.clock);
        assertEquals("消早退", text(screen, R.id.clearToEnd));

        host.click(R.id.clearToEnd);
        Dialog excuse = dialog();
        ((TextView) excuse.findViewById(R.id.etClearReason)).setText("提前去客户处");
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("撤销", text(screen, R.id.clearToEnd));
        // The first excuse is withdrawn straight away. The second is filed, then checked again
        // after the screen is closed and reopened.
        host.click(R.id.clearToEnd);
        assertEquals("消早退", text(screen, R.id.clearToEnd));

        host.click(R.id.clearToEnd);
        excuse = dialog();
        ((TextView) excuse.findViewById(R.id.etClearReason)).setText("提前去客户处");
        excuse.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        host.back();
        screen = openClocking(host);
        // A fresh clocking screen still shows the filed excuse as 撤销, and withdrawing it there
        // restores 消早退.
        assertEquals("撤销", text(screen, R.id.clearToEnd));
        host.click(R.id.clearToEnd);
        assertEquals("消早退", text(screen, R.id.clearToEnd));
    }
}
