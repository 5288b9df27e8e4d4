/*
 * Drives the three application forms on the main screen's home grid, one test each, through
 * Robolectric. openForm opens a form, and each test fills the required fields one at a time,
 * checking the toast that every early tap of save-and-submit raises. After the final save, each
 * test checks the toast and the return to MainActivity_. openNewest then reopens the newest 外出
 * row, so the test can compare the cost-line codes and the fields the detail screen shows. One
 * server rule is shared by every test in the class, so the meeting test reads requests relative to
 * a recorded count.
 */
package com.jalrelia.afic.outpay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.pay.Claims;
import com.jalrelia.afic.ui.fragment.apply.OutListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three application forms of the home grid: their checks, save, save-and-submit, the list after. */
@RunWith(RobolectricTestRunner.class)
public class ApplyFormsTest {

    /**
     * A class rule, so a single server instance is kept for all three tests and everything it
     * records is shared between them.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** lisi (no approval role) logs in, looks at his 外出 list once, and taps a form of the home grid. */
    private static AppHost openForm(int position, String screen) {
        AppHost host = AppHost.login("lisi", "123456");
        // Visiting the apply tab first and then returning to home leaves host.top() on the main
        // screen with the grid on show for the lookup below.
        host.click(R.id.main_menu_apply);
        host.click(R.id.main_menu_home);
        RecyclerView grid = host.top().findViewById(R.id.id_rv_main_2);
        // getChildAt takes the index among the grid's laid-out children: 0 opens the meeting form,
        // 1 the training form and 2 the business-trip form, as the three callers expect.
        grid.getChildAt(position).findViewById(R.id.itemView).performClick();
        // Settling lets the activity started by the click become the top screen before screen() is
        // compared.
        host.settle();
        assertEquals(screen, host.screen());
        return host;
    }

    /**
     * Sets the text directly with no key events; the trip test uses this for its date TextViews
     * too, skipping any picker.
     */
    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The newest row of lisi's 外出 list, opened; answers the codes of the cost lines the detail shows. */
    private static List<String> openNewest(AppHost host, String title) {
        // The form has returned to MainActivity_; the apply tab must be on show because Lists only
        // searches fragments that are not hidden.
        host.click(R.id.main_menu_apply);
        // newest picks the highest id, so the row just saved must carry an id above every other
        // row in the list.
        ApplyRowBean newest = Lists.<ApplyRowBean>newest(host, OutListFragment.class);
        assertEquals(title, Lists.open(host, OutListFragment.class, newest.getId()));
        List<String> codes = new ArrayList<>();
        // Reads the detail activity's costInputDetailList field by reflection; the codes keep list
        // order, and callers compare that order exactly.
        for (CostInputResponse line : ReflectionHelpers.<List<CostInputResponse>>getField(host.top(), "costInputDetailList")) {
            codes.add(line.getCode());
        }
        return codes;
    }

    @Test
    public void meetingIsCheckedThenSavedAndSubmittedWithTheDefaultCostLines() {
        AppHost host = openForm(0, "MeetingReplyActivity_");
        Activity form = host.top();
        // The first empty submit stops at the budget check, and the next stops at meeting type, so
        // the form checks fields in that order.
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择预算", ShadowToast.getTextOfLatestToast());
        Claims.budget(host, "综合办公室专项业务经费");
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择会议类型", ShadowToast.getTextOfLatestToast());
        host.click(R.id.meetTypeItem);
        Claims.pick(host, R.id.nameRadio, "行业交流会议");
        Claims.company(host, "会展服务", "恒信会展服务有限公司");
        assertEquals("恒信会展服务有限公司", text(form, R.id.payCompanyTxt));
        type(form, R.id.personCountEdit, "12");
        type(form, R.id.contentEdit, "季度业务交流会");
        // A snapshot of the request count, so only the requests caused by the submit below are
        // examined.
        int before = server.requestCount();

        host.click(R.id.saveSubmitBtn);

        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_", host.screen());
        // If, say, 20 requests came before, this holds paths 20 to the end; the save must be first
        // and the upload second, and a list reload must come somewhere later.
        List<String> paths = server.paths().subList(before, server.requestCount());
        assertEquals(Arrays.asList("/v0/s/expend/reply/hyf/save", "/v0/s/expend/reply/audit/upload"), paths.subList(0, 2));
        assertTrue(paths.contains("/v0/s/expend/reply/list"));
        // The meeting carries the three default cost lines B0101 to B0103 without the test adding
        // any, and submitting moves it straight to 待部门领导审批.
        assertEquals(Arrays.asList("B0101", "B0102", "B0103"), openNewest(host, "[待部门领导审批] 会议申请：季度业务交流会"));
        Activity detail = host.top();
        assertEquals("行业交流会议", text(detail, R.id.meetTypeTxt));
        assertEquals("12", text(detail, R.id.personCountEdit));
        // The company chosen earlier comes back as id 605 on the row bean passed to the detail
        // screen in the BaseRowBean extra.
        assertEquals("605", ((ApplyRowBean) detail.getIntent().getSerializableExtra("BaseRowBean")).getCompanyId());
    }

    @Test
    public void trainingIsSavedWithItsLecturers() {
        AppHost host = openForm(1, "TrainReplyActivity_");
        Activity form = host.top();
        Claims.budget(host, "综合办公室专项业务经费");
        host.click(R.id.teachersItem);
        // On the lecturer sub-screen, the title menu adds a lecturer, saveBtn stores it and
        // id_btn_complete returns to the form. The fields are typed on host.top() because that is
        // the sub-screen, not form.
        host.click(R.id.id_btn_title_right_menu);
        type(host.top(), R.id.nameEdit, "王教授");
        type(host.top(), R.id.timeEdit, "4");
        type(host.top(), R.id.amountEdit, "1500");
        host.click(R.id.saveBtn);
        host.click(R.id.id_btn_complete);
        type(form, R.id.contentEdit, "财务软件培训");

        // saveBtn saves without submitting, so the row is left in 待上报 rather than awaiting
        // approval.
        host.click(R.id.saveBtn);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_", host.screen());
        // A training application gets five default cost lines, A0101001 to A0101005.
        assertEquals(Arrays.asList("A0101001", "A0101002", "A0101003", "A0101004", "A0101005"),
                openNewest(host, "[待上报] 培训申请：财务软件培训"));
        assertEquals("王教授", text(host.top(), R.id.teachersTxt));
    }

    @Test
    public void businessTripChecksItsTravellersPlaceAndDatesThenIsSubmitted() {
        AppHost host = openForm(2, "BusinessTripActivity_");
        Activity form = host.top();
        Claims.budget(host, "综合办公室专项业务经费");
        // Each early submit names the next missing field in a fixed order: travellers,
        // destination, start date, then end date.
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择所有出行人员", ShadowToast.getTextOfLatestToast());
        host.click(R.id.togetherPersonItem);
        // Ticking the person's box and then tapping the title menu confirms the traveller choice
        // and returns to the form.
        Claims.tap(host, R.id.nameBox, "孙七");
        host.click(R.id.id_btn_title_right_menu);
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        host.click(R.id.destinationItem);
        Claims.pick(host, R.id.nameRadio, "上海");
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择起于日期", ShadowToast.getTextOfLatestToast());
        type(form, R.id.startDateTxt, "2026-06-01");
        host.click(R.id.saveSubmitBtn);
        assertEquals("请选择止于日期", ShadowToast.getTextOfLatestToast());
        type(form, R.id.endDateTxt, "2026-06-03");
        host.click(R.id.tripModeItem);
        Claims.pick(host, R.id.nameRadio, "非公车出行");
        type(form, R.id.destinationEdit, "上海浦东");
        type(form, R.id.contentEdit, "赴上海参加行业年会");

        host.click(R.id.saveSubmitBtn);

        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("C0101", "C0102", "C0103", "C0104", "C0105"),
                openNewest(host, "[待部门领导审批] 出差申请：赴上海参加行业年会"));
        Activity detail = host.top();
        assertEquals("孙七", text(detail, R.id.togetherPersonTxt));
        assertEquals("非公车出行", text(detail, R.id.tripModeTxt));
        assertEquals("上海浦东", text(detail, R.id.destinationEdit));
        // Both typed dates must survive the save-and-submit round trip unchanged.
        assertTrue(text(detail, R.id.startDateTxt).equals("2026-06-01") && text(detail, R.id.endDateTxt).equals("2026-06-03"));
    }
}
