/*
 * Fills in the leave request form opened from the second home-grid item and checks both its submit
 * path and the checks made before a draft is saved. pick drives the date-and-time picker by
 * finding its DatePicker and TimePicker in the dialog's view tree with find. day builds the text
 * the form should show for the same day offset. The submit test expects one save and one audit
 * upload. The draft test expects a save with no upload. Both expect MainActivity_ on top
 * afterwards.
 */
package com.jalrelia.afic.salary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.namerank.CheckUserActivity_;
import com.jalrelia.afic.ui.salary.AAskForLeave_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.jalrelia.afic.salary.Attendance.count;
import static com.jalrelia.afic.salary.Attendance.dialog;
import static com.jalrelia.afic.salary.Attendance.openFromHome;
import static com.jalrelia.afic.salary.Attendance.text;
import static org.junit.Assert.assertEquals;

/** The leave request (AAskForLeave_ from the home grid). */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    private static AAskForLeave_ openLeave(AppHost host) {
        openFromHome(host, 1);
        return host.top(AAskForLeave_.class);
    }

    /** Picks days from today at hour:00 in the CustomDatePicker the item opens (or has reopened). */
    private static void pick(AppHost host, Integer item, int days, int hour) {
        // A null item skips the click and works on whatever picker dialog() returns, as after a
        // refused end time.
        if (item != null) host.click(item);
        AlertDialog picker = (AlertDialog) dialog();
        Calendar when = Calendar.getInstance();
        // Calendar rolls month and year over, so an offset of 1 on the last day of a year lands on
        // the first day of the next. day() adds days the same way, so the two agree.
        when.add(Calendar.DAY_OF_MONTH, days);
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        // Minutes are set to 0 to match the hh:00 text that day() is given.
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        // The form only shows the picked time after the positive button and a settle.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /**
     * Depth-first search: the view itself is tested before its children, the first match found is
     * returned, and null comes back when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String day(int days, String time) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        // For example, offset 1 and "09:00" give tomorrow's date as yyyy-MM-dd, a space, then
        // 09:00.
        return new SimpleDateFormat("yyyy-MM-dd").format(when.getTime()) + " " + time;
    }

    /**
     * Sets the text directly. On leaveDateTxt this overrides the day count the form computed.
     */
    private static void type(AAskForLeave_ screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void fillsInTheLeaveWithItsSubstituteAndSubmitsIt() {
        AppHost host = AppHost.login("lisi", "123456");
        AAskForLeave_ screen = openLeave(host);
        int saves = count(server.paths(), "/v0/s/kpi/offwork/save");
        int uploads = count(server.paths(), "/v0/s/kpi/offwork/audit/upload");

        // The type dialog lists leave types; pressing the radio on row 1 picks 病假.
        host.click(R.id.leaveType);
        RecyclerView types = dialog().findViewById(R.id.id_rv_common_list);
        Attendance.row(host, types, 1).findViewById(R.id.nameRadio).performClick();
        host.settle();
        assertEquals("病假", text(screen, R.id.leaveTypeTxt));

        pick(host, R.id.startDateItem, 1, 9);
        pick(host, R.id.endDateItem, 3, 18);
        assertEquals(day(1, "09:00"), text(screen, R.id.startDateTxt));
        assertEquals(day(3, "18:00"), text(screen, R.id.endDateTxt));
        // From day +1 at 09:00 to day +3 at 18:00 the form shows 2天, while the draft test's
        // same-day 09:00 to 18:00 shows 0天.
        assertEquals("2天", text(screen, R.id.leaveDateTxt));
        type(screen, R.id.etLeaveReason, "回老家办事");

        // The substitute is chosen in CheckUserActivity_: ticking row 0 and confirming through the
        // title menu returns 张三 to the form.
        host.click(R.id.forPost);
        CheckUserActivity_ people = host.top(CheckUserActivity_.class);
        assertEquals("选择替换岗位人员", ((TextView) people.findViewById(R.id.id_tv_title_center)).getText().toString());
        RecyclerView list = people.findViewById(R.id.id_rv_common_list);
        Attendance.row(host, list, 0).findViewById(R.id.nameBox).performClick();
        host.click(R.id.id_btn_title_right_menu);
        assertEquals("张三", text(screen, R.id.togetherPersonTxt));
        type(screen, R.id.connectionTxt, "13800000001");

        // One submit must add exactly one save and one audit upload.
        host.click(R.id.confirmBtn);
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertEquals(saves + 1, count(server.paths(), "/v0/s/kpi/offwork/save"));
        assertEquals(uploads + 1, count(server.paths(), "/v0/s/kpi/offwork/audit/upload"));
        assertEquals("MainActivity_", host.screen());
    }

    @Test
    public void checksTheFormBeforeSavingADraft() {
        AppHost host = AppHost.login("wujiu", "123456");
        AAskForLeave_ screen = openLeave(host);
        int saves = count(server.paths(), "/v0/s/kpi/offwork/save");
        int uploads = count(server.paths(), "/v0/s/kpi/offwork/audit/upload");

        // Each press of saveBtn stops at the first missing or wrong field, in this order: start
        // date, end date, reason, day count, phone.
        host.click(R.id.saveBtn);
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        pick(host, R.id.startDateItem, 1, 9);
        host.click(R.id.saveBtn);
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        // An 08:00 end before the 09:00 start is refused as soon as it is picked, and the end text
        // stays empty.
        pick(host, R.id.endDateItem, 1, 8);
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.endDateTxt));
        pick(host, null, 1, 18);
        assertEquals(day(1, "18:00"), text(screen, R.id.endDateTxt));
        assertEquals("0天", text(screen, R.id.leaveDateTxt));
        host.click(R.id.saveBtn);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etLeaveReason, "办理证件");
        // Clearing the day count shows that it is checked on its own, even after the dates have
        // filled it in.
        type(screen, R.id.leaveDateTxt, "");
        host.click(R.id.saveBtn);
        assertEquals("请填写请请假天数", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.leaveDateTxt, "0.5");
        // A seven-digit number is refused as a phone number. None of these refused presses sent a
        // save.
        type(screen, R.id.connectionTxt, "1380000");
        host.click(R.id.saveBtn);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, count(server.paths(), "/v0/s/kpi/offwork/save"));

        // An empty phone passes, so the draft is saved once, with no audit upload.
        type(screen, R.id.connectionTxt, "");
        host.click(R.id.saveBtn);
        assertEquals(saves + 1, count(server.paths(), "/v0/s/kpi/offwork/save"));
        assertEquals(uploads, count(server.paths(), "/v0/s/kpi/offwork/audit/upload"));
        assertEquals("MainActivity_", host.screen());
    }
}
