/*
 * Fills each of the five claim forms as lisi step by step, pressing save or save-and-submit after
 * each step so the next missing field is refused by toast, until the form is accepted. start logs
 * in and loads the claims list once, keeping in listed how many list requests the server has seen.
 * newest then requires a later list request and returns the highest-id row, whose stored type,
 * status, total and fields are checked. The helpers row and date fill one cost line and one date,
 * and the server's request log shows which save path was called.
 */
package com.jalrelia.afic.pay;

import android.widget.DatePicker;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.ui.comm.CostDetailActivity;
import com.jalrelia.afic.ui.pay.MeetingCostActivity_;
import com.jalrelia.afic.ui.pay.TrainCostActivity_;
import com.jalrelia.afic.ui.pay.TravelCostActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Comparator;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.pay.Claims.dialog;
import static com.jalrelia.afic.pay.Claims.menu;
import static com.jalrelia.afic.pay.Claims.pick;
import static com.jalrelia.afic.pay.Claims.tap;
import static com.jalrelia.afic.pay.Claims.text;
import static com.jalrelia.afic.pay.Claims.toast;
import static com.jalrelia.afic.pay.Claims.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Save and save-and-submit of the five claim forms: their checks, the stored claim, the list that reloads. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSaveTest {

    /**
     * One server for the whole class, whose request log start and newest compare.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** Presses a form's button and expects the toast. */
    private static void press(AppHost host, int button, String toast) {
        host.click(button);
        assertEquals(toast, toast());
    }

    /** Logs in and shows my applications once (the claims list loads), then the home page. */
    private static AppHost start() {
        // Opening my applications loads the claims list; going back home keeps it among the main
        // screen's fragments, where Claims.rows reads it.
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        host.click(R.id.main_menu_home);
        // Must run before newest in the same test, which compares against this count.
        listed = Collections.frequency(server.paths(), "/v0/s/expend/cost/list");
        return host;
    }

    /** The newest claim of my applications (the stand-in's data may hold claims dated later this year), after the list reloaded. */
    private static ApplyRowBean newest(AppHost host) {
        // After a successful save the form must have closed back to MainActivity_ and the list
        // request count must have grown since start.
        assertEquals("MainActivity_", host.screen());
        assertTrue(Collections.frequency(server.paths(), "/v0/s/expend/cost/list") > listed);
        return Collections.max(Claims.rows(host, false), Comparator.comparingInt(ApplyRowBean::getId));
    }

    /**
     * Set by start and read by newest; static so both static helpers share it.
     */
    private static int listed;

    private static void row(AppHost host, String budget, String amount, String content) {
        // Adds one cost line: open the lines, use the title menu, pick the budget, type amount and
        // content, use the title menu again, then complete.
        host.click(R.id.costDetailItem);
        menu(host);
        pick(host, R.id.nameRadio, budget);
        type(host.top(CostDetailActivity.class), R.id.moneyEdit, amount);
        type(host.top(), R.id.contentEdit, content);
        menu(host);
        host.click(R.id.id_btn_complete);
    }

    private static void date(AppHost host, int item, int year, int month, int day) {
        // Opens the date item and confirms the 1-based date in the picker dialog, lowering the
        // month by one for DatePicker.
        host.click(item);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog().findViewById(R.id.enterBtn).performClick();
        host.settle();
    }

    @Test
    public void normalClaimIsCheckedAndSaved() {
        AppHost host = start();
        Claims.home(host, "普通报销");
        // The checks come in a fixed order, cost lines, then paying company, then attachment; each
        // press shows only the first one still missing.
        press(host, R.id.saveBtn, "请选添加费用明细");
        row(host, YEAR + "年综合办公室办公经费", "12.5", "文件盒");
        row(host, YEAR + "年综合办公室办公经费", "30", "打印纸");
        press(host, R.id.saveBtn, "请选择付给单位");
        Claims.company(host, "办公用品供应商", "华联办公用品有限公司");
        press(host, R.id.saveBtn, "请上传附件");
        Claims.attachPicture(host);
        host.click(R.id.assetItem);
        pick(host, R.id.nameRadio, "第2批办公家具");
        type(host.top(), R.id.contentEdit, "办公用品采购");
        press(host, R.id.saveBtn, "保存成功");

        // Total 42.5 is 12.5 + 30; company and asset come back as the server's ids 601 and 902,
        // and the save went through the btbx path.
        ApplyRowBean claim = newest(host);
        assertEquals("D01", claim.getType());
        assertEquals("待上报", claim.getStatusName());
        assertEquals(42.5, claim.getCostTotal(), 0.001);
        assertEquals("办公用品采购", claim.getContent());
        assertEquals("601", claim.getCompanyId());
        assertEquals("902", claim.getAssetInId());
        assertTrue(server.paths().contains("/v0/s/expend/cost/btbx/save"));
    }

    @Test
    public void transferClaimIsSavedAndSubmitted() {
        AppHost host = start();
        Claims.home(host, "转移支付");
        // Save-and-submit of the transfer form asks for the same lines, company and attachment.
        press(host, R.id.saveSubmitBtn, "请选添加费用明细");
        row(host, YEAR + "年综合办公室专项业务经费", "5000", "协作单位经费");
        Claims.company(host, "会展服务", "恒信会展服务有限公司");
        press(host, R.id.saveSubmitBtn, "请上传附件");
        Claims.attachPicture(host);
        press(host, R.id.saveSubmitBtn, "提交审核成功");

        ApplyRowBean claim = newest(host);
        assertEquals("E01", claim.getType());
        assertEquals("待部门审批", claim.getStatusName());
        assertEquals(5000, claim.getCostTotal(), 0.001);
        // lastIndexOf takes the latest transfer save in the log; the request right after it must
        // be the audit upload, so submitting saves first and then sends for audit.
        int saved = server.paths().lastIndexOf("/v0/s/expend/cost/zyzf/save");
        assertEquals("/v0/s/expend/cost/audit/upload", server.paths().get(saved + 1));
    }

    @Test
    public void meetingClaimIsCheckedAndSubmitted() {
        AppHost host = start();
        Claims.open(host, MeetingCostActivity_.class);
        // The meeting form asks for budget, then meeting type, then cost lines, then company,
        // before the attachment.
        press(host, R.id.saveSubmitBtn, "请选择预算");
        Claims.budget(host, YEAR + "年综合办公室办公经费");
        press(host, R.id.saveSubmitBtn, "请选择会议类型");
        host.click(R.id.meetTypeItem);
        pick(host, R.id.nameRadio, "视频会议");
        press(host, R.id.saveSubmitBtn, "请选添加费用明细");
        Claims.lines(host, "会议室租金", "600", "交通费", "150");
        press(host, R.id.saveSubmitBtn, "请选择付给单位");
        Claims.company(host, "会展服务", "恒信会展服务有限公司");
        Claims.attachPicture(host);
        host.click(R.id.econSubjectItem);
        pick(host, R.id.nameRadio, "会议费");
        type(host.top(), R.id.personCountEdit, "25");
        type(host.top(), R.id.contentEdit, "季度视频会");
        press(host, R.id.saveSubmitBtn, "提交审核成功");

        // Total 750 is 600 + 150; the budget and subject picked are stored as ids 513 and 705, the
        // typed count as 25.
        ApplyRowBean claim = newest(host);
        assertEquals("B01", claim.getType());
        assertEquals("待部门审批", claim.getStatusName());
        assertEquals(750, claim.getCostTotal(), 0.001);
        assertEquals("400", claim.getCostConditions());
        assertEquals(25, claim.getPeoplesCount());
        assertEquals(513, claim.getBudgetId());
        assertEquals(705, claim.getSubjectId());
    }

    @Test
    public void trainingClaimIsSavedWithItsLecturers() {
        AppHost host = start();
        Claims.open(host, TrainCostActivity_.class);
        press(host, R.id.saveBtn, "请选择预算");
        Claims.budget(host, YEAR + "年综合办公室专项业务经费");
        press(host, R.id.saveBtn, "请选添加费用明细");
        Claims.lines(host, "住宿费", "1600");
        press(host, R.id.saveBtn, "请选择付给单位");
        Claims.company(host, "培训机构", "启明培训中心");
        press(host, R.id.saveBtn, "请上传附件");
        Claims.attachPicture(host);
        // A new lecturer opens with the top level preselected; without a teaching time the
        // lecturer save is refused with 请输入授课时长.
        host.click(R.id.teachersItem);
        menu(host);
        assertEquals("院士、全国知名专家", text(host.top(), R.id.levelTxt));
        host.click(R.id.levelItem);
        pick(host, R.id.nameRadio, "副高级");
        type(host.top(), R.id.nameEdit, "王教授");
        press(host, R.id.saveBtn, "请输入授课时长");
        type(host.top(), R.id.timeEdit, "4");
        type(host.top(), R.id.amountEdit, "2000");
        // Saves the lecturer, then completes the list, which puts the name on the form.
        host.click(R.id.saveBtn);
        host.click(R.id.id_btn_complete);
        assertEquals("王教授", text(host.top(), R.id.teachersTxt));
        type(host.top(), R.id.contentEdit, "财务制度培训");
        press(host, R.id.saveBtn, "保存成功");

        ApplyRowBean claim = newest(host);
        assertEquals("A01", claim.getType());
        assertEquals("待上报", claim.getStatusName());
        // The total is the 1600 of the cost line alone, without the lecturer's 2000, and the
        // lecturer is stored in the claim's children JSON.
        assertEquals(1600, claim.getCostTotal(), 0.001);
        assertTrue(claim.getChildrenJson().contains("王教授"));
    }

    @Test
    public void travelClaimIsCheckedAndSubmittedWithItsDayCount() {
        AppHost host = start();
        Claims.open(host, TravelCostActivity_.class);
        Claims.budget(host, YEAR + "年综合办公室办公经费");
        Claims.lines(host, "城市间交通费", "900", "住宿费", "800");
        Claims.company(host, "旅行服务", "鸿达旅行社");
        // Travel checks run in this order: travellers, destination, start date, end date,
        // attachment.
        press(host, R.id.saveSubmitBtn, "请选择所有出行人员");
        host.click(R.id.togetherPersonItem);
        tap(host, R.id.nameBox, "张三");
        menu(host);
        press(host, R.id.saveSubmitBtn, "请选择目的地");
        host.click(R.id.destinationItem);
        pick(host, R.id.nameRadio, "西安");
        press(host, R.id.saveSubmitBtn, "请选择起于日期");
        date(host, R.id.startDateItem, YEAR, 11, 2);
        press(host, R.id.saveSubmitBtn, "请选择止于日期");
        date(host, R.id.endDateItem, YEAR, 11, 5);
        press(host, R.id.saveSubmitBtn, "请上传附件");
        Claims.attachPicture(host);
        host.click(R.id.tripModeItem);
        pick(host, R.id.nameRadio, "公车出行");
        type(host.top(), R.id.destinationEdit, "西安市雁塔区");
        press(host, R.id.saveSubmitBtn, "提交审核成功");

        // Total 1700 is 900 + 800; 2 Nov to 5 Nov stores 3 days (5 minus 2), and the traveller
        // names are stored with a trailing comma.
        ApplyRowBean claim = newest(host);
        assertEquals("C01", claim.getType());
        assertEquals("待部门审批", claim.getStatusName());
        assertEquals(1700, claim.getCostTotal(), 0.001);
        assertEquals(3, claim.getCostDays());
        assertEquals(YEAR + "-11-02", claim.getCostBegin());
        assertEquals("公车出行", claim.getTravelMode());
        assertEquals("张三,", claim.getPeopleNames());
        assertEquals(805, claim.getStandardId());
        assertEquals("西安市雁塔区", claim.getCostZone());
    }
}
