/*
 * Exercises the pickers of the claim forms through Robolectric and a class-wide server, with forms
 * reached from the home grid (Claims.home) or by intent (Claims.open). Each test taps a form item
 * and picks in the dialog or list screen that opens, through Claims.pick, tap and tapRow. It then
 * reads the form's label to see what was written back. Date dialogs go through pickDate, which
 * needs the dialog already showing. Several tests also check refusals shown as toasts and fields
 * cleared or hidden by a later pick.
 */
package com.jalrelia.afic.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.namerank.CheckUserActivity_;
import com.jalrelia.afic.ui.comm.CompanyActivity;
import com.jalrelia.afic.ui.comm.CreateCompanyActivity_;
import com.jalrelia.afic.ui.outpay.MeetingReplyActivity_;
import com.jalrelia.afic.ui.pay.MeetingCostActivity_;
import com.jalrelia.afic.ui.pay.NormalCostActivity_;
import com.jalrelia.afic.ui.pay.TrainCostActivity_;
import com.jalrelia.afic.ui.pay.TravelCostActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.pay.Claims.dialog;
import static com.jalrelia.afic.pay.Claims.menu;
import static com.jalrelia.afic.pay.Claims.pick;
import static com.jalrelia.afic.pay.Claims.tap;
import static com.jalrelia.afic.pay.Claims.tapRow;
import static com.jalrelia.afic.pay.Claims.text;
import static com.jalrelia.afic.pay.Claims.texts;
import static com.jalrelia.afic.pay.Claims.toast;
import static com.jalrelia.afic.pay.Claims.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pickers of the claim forms (BaseApplyActivity), from the home grid or the form's own start. */
@RunWith(RobolectricTestRunner.class)
public class ClaimPickersTest {

    /**
     * Class rule, so all tests of the class share one running server.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /**
     * Sets and confirms the date on the dialog already showing; months are 1-based here but
     * 0-based in DatePicker, so November, 11, becomes 10.
     */
    private static void pickDate(AppHost host, int year, int month, int day) {
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog().findViewById(R.id.enterBtn).performClick();
        host.settle();
    }

    @Test
    public void applyDateIsPickedWithinAYearOfToday() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);

        host.click(R.id.applyDateItem);
        DatePicker picker = dialog().findViewById(R.id.datePicker);
        // One year in milliseconds, 1000 × 60 × 60 × 24 × 365 = 31,536,000,000, leap days ignored;
        // both picker bounds must lie within a minute (60000 ms) of now plus or minus that span.
        long year = 1000L * 60 * 60 * 24 * 365;
        assertTrue(Math.abs(picker.getMaxDate() - (System.currentTimeMillis() + year)) < 60000);
        assertTrue(Math.abs(picker.getMinDate() - (System.currentTimeMillis() - year)) < 60000);
        pickDate(host, YEAR, 11, 5);
        assertEquals(YEAR + "-11-05", text(form, R.id.applyDateTxt));

        // the pre-approval forms and the training claim take their apply date the same way
        AppHost reply = AppHost.open(MeetingReplyActivity_.intent(form).get());
        reply.click(R.id.applyDateItem);
        pickDate(reply, YEAR, 10, 9);
        assertEquals(YEAR + "-10-09", text(reply.top(), R.id.applyDateTxt));
        Claims.open(reply, TrainCostActivity_.class);
        reply.click(R.id.applyDateItem);
        pickDate(reply, YEAR, 9, 8);
        assertEquals(YEAR + "-09-08", text(reply.top(), R.id.applyDateTxt));
    }

    @Test
    public void normalClaimPicksDepartmentAssetAndACompanyItEdits() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);
        assertEquals("综合办公室", text(form, R.id.departmentTxt));

        // Department first, then a receipt: the asset label joins department, year and receipt,
        // e.g. 综合办公室 + YEAR + 年第3批办公设备入库单.
        host.click(R.id.departmentItem);
        pick(host, R.id.nameRadio, "综合办公室");
        host.click(R.id.assetItem);
        pick(host, R.id.nameRadio, "第3批办公设备入库单");
        assertEquals("综合办公室" + YEAR + "年第3批办公设备入库单", text(form, R.id.assetTxt));

        // Paying companies are grouped: tapRow opens the group row, then tap picks the company on
        // the same screen.
        host.click(R.id.payCompanyItem);
        host.top(CompanyActivity.class);
        tapRow(host, "办公用品供应商");
        tap(host, R.id.nameRadio, "华联办公用品有限公司");
        assertEquals("华联办公用品有限公司", text(form, R.id.payCompanyTxt));

        host.click(R.id.payCompanyItem);
        // The edit button opens CreateCompanyActivity_ filled with the company on the form; saving
        // returns to the form with the changed name, and the editor opened again shows the contact
        // added.
        tap(host, R.id.editBtn, "");
        CreateCompanyActivity_ edit = host.top(CreateCompanyActivity_.class);
        assertEquals("华联办公用品有限公司", text(edit, R.id.comNameTxt));
        assertEquals("办公用品供应商", text(edit, R.id.comTypeTxt));
        type(edit, R.id.comNameTxt, "华联办公用品有限责任公司");
        type(edit, R.id.linkNameTxt, "周经理");
        host.click(R.id.saveBtn);
        assertEquals("NormalCostActivity_", host.screen());
        assertEquals("华联办公用品有限责任公司", text(form, R.id.payCompanyTxt));

        host.click(R.id.payCompanyItem);
        tap(host, R.id.editBtn, "");
        assertEquals("周经理", text(host.top(), R.id.linkNameTxt));
    }

    @Test
    public void anotherDepartmentDropsTheAssetAndOffersItsOwnReceipts() {
        // zhangsan picks an asset of 综合办公室, then switches department: the asset label empties and
        // the asset dialog offers exactly one receipt of 人力资源部.
        AppHost host = AppHost.login("zhangsan", "123456");
        Claims.open(host, NormalCostActivity_.class);
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);
        host.click(R.id.departmentItem);
        pick(host, R.id.nameRadio, "综合办公室");
        host.click(R.id.assetItem);
        pick(host, R.id.nameRadio, "第3批办公设备入库单");

        host.click(R.id.departmentItem);
        pick(host, R.id.nameRadio, "人力资源部");
        assertEquals("", text(form, R.id.assetTxt));
        host.click(R.id.assetItem);
        assertEquals(Collections.singletonList("人力资源部" + YEAR + "年第1批培训器材入库单"),
                texts(dialog().getWindow().getDecorView(), R.id.nameRadio));
    }

    @Test
    public void theFirstCompanyOfADepartmentIsAddedAndChosen() {
        // lihua's department is 总部; the company screen's title menu opens the add screen with that
        // department already filled in.
        AppHost host = AppHost.login("lihua", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);
        assertEquals("总部", text(form, R.id.departmentTxt));

        host.click(R.id.payCompanyItem);
        menu(host);
        CreateCompanyActivity_ add = host.top(CreateCompanyActivity_.class);
        assertEquals("总部", text(add, R.id.departmentTxt));
        // Saving without a company type is refused first; with a type and a name it saves, returns
        // to the form and selects the new company.
        host.click(R.id.saveBtn);
        assertEquals("请选择单位类型", toast());
        host.click(R.id.comTypeItem);
        pick(host, R.id.nameRadio, "酒店宾馆");
        type(add, R.id.comNameTxt, "总部招待所");
        host.click(R.id.saveBtn);
        assertEquals("单位信息保存成功", toast());
        assertEquals("NormalCostActivity_", host.screen());
        assertEquals("总部招待所", text(form, R.id.payCompanyTxt));
    }

    @Test
    public void meetingClaimPicksBudgetOfEitherYearSubjectAndMeetingType() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.open(host, MeetingCostActivity_.class);
        MeetingCostActivity_ form = host.top(MeetingCostActivity_.class);

        // The subject picker refuses to open until a budget is chosen.
        host.click(R.id.econSubjectItem);
        assertEquals("请先选择预算", toast());
        host.click(R.id.budgetItem);
        // The budget dialog opens with this year's tab checked; picking last year's tab lists its
        // budgets, and reopening after a last-year pick starts on this year again.
        assertTrue(((CheckedTextView) Claims.find(dialog().getWindow().getDecorView(), R.id.nameTxt, YEAR + "年")).isChecked());
        pick(host, R.id.nameTxt, (YEAR - 1) + "年");
        pick(host, R.id.nameRadio, (YEAR - 1) + "年综合办公室专项业务经费");
        assertEquals((YEAR - 1) + "年综合办公室专项业务经费", text(form, R.id.budgetTxt));

        host.click(R.id.budgetItem);
        assertTrue(((CheckedTextView) Claims.find(dialog().getWindow().getDecorView(), R.id.nameTxt, YEAR + "年")).isChecked());
        pick(host, R.id.nameRadio, YEAR + "年综合办公室办公经费");
        assertEquals(YEAR + "年综合办公室办公经费", text(form, R.id.budgetTxt));

        // The subject label puts the code before the name, 30215 会议费.
        host.click(R.id.econSubjectItem);
        pick(host, R.id.nameRadio, "会议费");
        assertEquals("30215 会议费", text(form, R.id.econSubjectTxt));
        host.click(R.id.meetTypeItem);
        pick(host, R.id.nameRadio, "行业交流会议");
        assertEquals("行业交流会议", text(form, R.id.meetTypeTxt));
    }

    @Test
    public void travelClaimPicksDestinationDatesTripVehiclesAndTravellers() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.open(host, TravelCostActivity_.class);
        TravelCostActivity_ form = host.top(TravelCostActivity_.class);

        host.click(R.id.destinationItem);
        pick(host, R.id.nameRadio, "成都");
        assertEquals("成都", text(form, R.id.destinationTxt));
        // An end date before the start, 1 Nov after 2 Nov, is refused with a toast and the dialog
        // stays showing, so the next date is picked without tapping the item again.
        host.click(R.id.startDateItem);
        pickDate(host, YEAR, 11, 2);
        host.click(R.id.endDateItem);
        pickDate(host, YEAR, 11, 1);
        assertEquals("结束时间不得早于开始时间", toast());
        pickDate(host, YEAR, 11, 4);
        assertEquals(YEAR + "-11-02", text(form, R.id.startDateTxt));
        assertEquals(YEAR + "-11-04", text(form, R.id.endDateTxt));

        // 公车出行 hides the vehicle item and 非公车出行 shows it again.
        host.click(R.id.tripModeItem);
        pick(host, R.id.nameRadio, "公车出行");
        assertEquals(View.GONE, form.findViewById(R.id.vehicleItem).getVisibility());
        host.click(R.id.tripModeItem);
        pick(host, R.id.nameRadio, "非公车出行");
        assertEquals(View.VISIBLE, form.findViewById(R.id.vehicleItem).getVisibility());
        host.click(R.id.vehicleItem);
        // Two vehicles are checked in the multi-choice dialog.
        pick(host, R.id.nameCheck, "乘坐飞机");
        pick(host, R.id.nameCheck, "租车出行");
        // the row of 乘坐飞机 is reused for another vehicle, then bound to it again
        RecyclerView rows = dialog().findViewById(R.id.id_rv_common_list);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(2);
        // Binding position 0 into the holder and then position 2 again must restore the check from
        // the picks, not keep what the binding of position 0 set.
        rows.getAdapter().bindViewHolder(row, 0);
        rows.getAdapter().bindViewHolder(row, 2);
        assertTrue(((CheckBox) row.itemView.findViewById(R.id.nameCheck)).isChecked());
        // Confirming writes the checked names into the vehicle label, joined by a comma.
        dialog().findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("乘坐飞机,租车出行", text(form, R.id.vehicleTxt));

        // Travellers are picked on CheckUserActivity_ and confirmed by its title menu; the label
        // joins their names with a comma.
        host.click(R.id.togetherPersonItem);
        host.top(CheckUserActivity_.class);
        tap(host, R.id.nameBox, "张三");
        tap(host, R.id.nameBox, "李四");
        menu(host);
        assertEquals("张三,李四", text(form, R.id.togetherPersonTxt));
    }
}
