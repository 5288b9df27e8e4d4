/*
 * Drives the cost detail screens of existing claims through Robolectric against one server shared
 * by the whole class, logging in as different users to see each role. Every test reaches a claim
 * through the claims lists of the main screen with Claims.openRow and acts on it as a person
 * would. It then reads the list rows through listed and row to check what the server stored. The
 * approval test switches users with Claims.loginAgain, so the state a claim reaches under one user
 * is read back under another.
 */
package com.jalrelia.afic.pay;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.ui.comm.CostDetailInputActivity;
import com.jalrelia.afic.ui.pay.MeetingCostDetailActivity_;
import com.jalrelia.afic.ui.pay.NormalCostDetailActivity_;
import com.jalrelia.afic.ui.pay.ShiftCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TravelCostActivity_;
import com.jalrelia.afic.ui.pay.TravelCostDetailActivity_;
import com.jalrelia.afic.widget.AuditDialog;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cost detail screens opened from the claims lists: fields, the creator's edit, save, submit, delete, approval. */
@RunWith(RobolectricTestRunner.class)
public class ClaimDetailTest {

    /**
     * Declared as a class rule, so one server runs around the whole class and every test talks to
     * it; request counts from server.paths() are compared against a count taken before the action
     * under test.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /**
     * Linear scan of the rows the list adapter holds now; a missing id gives false, whereas row
     * throws, so this is the one used to assert that a claim left a list.
     */
    private static boolean listed(AppHost host, boolean approval, int claimId) {
        for (ApplyRowBean row : Claims.rows(host, approval)) {
            if (row.getId() == claimId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first row with this id from my applications (approval false) or my approvals
     * (true), or fails the test with an AssertionError naming the id.
     */
    private static ApplyRowBean row(AppHost host, boolean approval, int claimId) {
        for (ApplyRowBean row : Claims.rows(host, approval)) {
            if (row.getId() == claimId) {
                return row;
            }
        }
        throw new AssertionError("no row " + claimId);
    }

    /** Taps each item and expects the read-only refusal. */
    private static void refused(AppHost host, int... items) {
        // Each item is tapped in turn and must raise the refusal toast; with no items nothing is
        // checked.
        for (int item : items) {
            host.click(item);
            assertEquals("你没有权限修改。", toast());
        }
    }

    @Test
    public void theCreatorEditsAndSubmitsAnUnsubmittedClaim() {
        // As lisi, claim 10044 opens on the shift detail screen with 删除 in the title menu and the
        // save-and-submit button visible.
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10044);
        ShiftCostDetailActivity_ detail = host.top(ShiftCostDetailActivity_.class);
        assertEquals(YEAR + "-06-19", text(detail, R.id.applyDateTxt));
        assertEquals("综合办公室", text(detail, R.id.departmentTxt));
        assertEquals("33262.8", text(detail, R.id.costDetailTxt));
        assertEquals("1张", text(detail, R.id.accessoryTxt));
        assertEquals("删除", text(detail, R.id.id_tv_title_right_menu));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.saveSubmitBtn).getVisibility());

        // Changes company, date and content before submitting; the list row afterwards must carry
        // all three and the status 待部门审批.
        Claims.company(host, "会展服务", "恒信会展服务有限公司");
        date(host, R.id.applyDateItem, YEAR, 6, 20);
        type(detail, R.id.contentEdit, "转付协作单位活动经费（二期）");
        host.click(R.id.saveSubmitBtn);
        assertEquals("提交审核成功", toast());
        ApplyRowBean claim = row(host, false, 10044);
        assertEquals("待部门审批", claim.getStatusName());
        // Only the start of the stored cost date is checked, so any time part after the day still
        // passes.
        assertTrue(claim.getCostDate().startsWith(YEAR + "-06-20"));
        assertEquals("转付协作单位活动经费（二期）", claim.getContent());
        // The picked company 恒信会展服务有限公司 comes back in the row as its id, 605.
        assertEquals("605", claim.getCompanyId());

        // Reopened after submission, the claim has no save button, and department and paying
        // company refuse changes.
        Claims.openRow(host, false, 10044);
        assertEquals(View.GONE, host.top().findViewById(R.id.saveBtn).getVisibility());
        refused(host, R.id.departmentItem, R.id.payCompanyItem);
    }

    @Test
    public void theCreatorDeletesAnUnsubmittedClaim() {
        AppHost host = AppHost.login("lihua", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10085);
        host.top(NormalCostDetailActivity_.class);
        // The title menu opens a confirmation; the negative button must leave the detail screen in
        // place, and the positive one deletes, returns to MainActivity_ and drops 10085 from the
        // list.
        menu(host);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertEquals("NormalCostDetailActivity_", host.screen());
        menu(host);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("申请删除成功", toast());
        assertEquals("MainActivity_", host.screen());
        assertFalse(listed(host, false, 10085));
    }

    @Test
    public void aMeetingClaimOfADepartmentWithoutBudgetsShowsItsFields() {
        // Counted before login, so the difference below covers only the budget requests sent while
        // opening claim 10086: exactly two, and the budget label stays empty.
        int asked = Collections.frequency(server.paths(), "/v0/s/common/budget/chose");
        AppHost host = AppHost.login("lihua", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10086);
        MeetingCostDetailActivity_ detail = host.top(MeetingCostDetailActivity_.class);
        assertEquals(asked + 2, Collections.frequency(server.paths(), "/v0/s/common/budget/chose"));
        assertEquals("", text(detail, R.id.budgetTxt));
        assertEquals("公司内部会议", text(detail, R.id.meetTypeTxt));
        assertEquals("12", text(detail, R.id.personCountEdit));
        assertEquals("总部季度工作会", text(detail, R.id.contentEdit));
        assertEquals("3200.0", text(detail, R.id.costDetailTxt));
        // With no budget on the claim, save is refused with 请选择预算 even though the claim already
        // exists.
        host.click(R.id.saveBtn);
        assertEquals("请选择预算", toast());
    }

    @Test
    public void anApproverPassesOneClaimAndSendsAnotherBackWithAReason() {
        // zhangsan finds 10029 in my approvals; its title menu reads 审批 rather than 删除.
        AppHost host = AppHost.login("zhangsan", "123456");
        assertTrue(listed(host, true, 10029));
        Claims.openRow(host, true, 10029);
        MeetingCostDetailActivity_ detail = host.top(MeetingCostDetailActivity_.class);
        assertEquals(YEAR + "年综合办公室专项业务经费", text(detail, R.id.budgetTxt));
        assertEquals("30215 会议费", text(detail, R.id.econSubjectTxt));
        assertEquals("恒信会展服务有限公司", text(detail, R.id.payCompanyTxt));
        assertEquals("行业交流会议", text(detail, R.id.meetTypeTxt));
        assertEquals("49830.0", text(detail, R.id.costDetailTxt));
        assertEquals("2张", text(detail, R.id.accessoryTxt));
        assertEquals("审批", text(detail, R.id.id_tv_title_right_menu));
        // The approver edits the content and saves before approving; the row in my approvals shows
        // the new text.
        type(detail, R.id.contentEdit, "行业交流会议（改期）");
        host.click(R.id.saveBtn);
        assertEquals("保存成功", toast());
        assertEquals("行业交流会议（改期）", row(host, true, 10029).getContent());
        Claims.openRow(host, true, 10029);
        // From the approver's view the cost lines open with 完成 on the submit button, which is then
        // tapped before the approval.
        host.click(R.id.costDetailItem);
        assertEquals("完成", text(host.top(CostDetailInputActivity.class), R.id.submitBtn));
        host.click(R.id.submitBtn);

        // The confirm button of the AuditDialog approves; the screen goes back to MainActivity_
        // and 10029 leaves the approval list.
        menu(host);
        AuditDialog audit = (AuditDialog) dialog();
        audit.findViewById(R.id.confirmBtn).performClick();
        host.settle();
        assertEquals("审批成功", toast());
        assertEquals("MainActivity_", host.screen());
        assertFalse(listed(host, true, 10029));

        Claims.openRow(host, true, 10040);
        menu(host);
        // The cancel button rejects: with an empty reason it only toasts and the dialog must still
        // be showing, since dialog() fails otherwise; with a reason typed it rejects 10040.
        dialog().findViewById(R.id.cancelBtn).performClick();
        host.settle();
        assertEquals("请输入驳回理由。", toast());
        ((android.widget.TextView) dialog().findViewById(R.id.etBackReason)).setText("缺少合同附件");
        dialog().findViewById(R.id.cancelBtn).performClick();
        host.settle();
        assertEquals("驳回申请成功", toast());
        assertFalse(listed(host, true, 10040));

        // Both claims are read from the other sides: finance sees 10029 as 待财务审核, and lisi gets
        // 10040 back as 待上报 with the approver's name and reason, editable again.
        AppHost finance = Claims.loginAgain("wangwu");
        finance.click(R.id.main_menu_approval);
        assertEquals("待财务审核", row(finance, true, 10029).getStatusName());
        AppHost creator = Claims.loginAgain("lisi");
        creator.click(R.id.main_menu_apply);
        ApplyRowBean back = row(creator, false, 10040);
        assertEquals("待上报", back.getStatusName());
        assertEquals("被张三驳回，理由：缺少合同附件", back.getAuditContent());
        Claims.openRow(creator, false, 10040);
        assertEquals("被张三驳回，理由：缺少合同附件", text(creator.top(), R.id.auditContentTxt));
        assertEquals(View.VISIBLE, creator.top().findViewById(R.id.saveBtn).getVisibility());
    }

    @Test
    public void aTravelClaimOpensEditableToItsApprover() {
        // As approver, zhangsan opens travel claim 10054 and can still change its end date, which
        // the label shows at once.
        AppHost host = AppHost.login("zhangsan", "123456");
        Claims.openRow(host, true, 10054);
        TravelCostDetailActivity_ detail = host.top(TravelCostDetailActivity_.class);
        assertEquals(YEAR + "年人力资源部办公经费", text(detail, R.id.budgetTxt));
        assertEquals(YEAR + "-11-18", text(detail, R.id.startDateTxt));
        assertEquals("非公车出行", text(detail, R.id.tripModeTxt));
        assertEquals("乘坐飞机", text(detail, R.id.vehicleTxt));
        assertEquals("13632.8", text(detail, R.id.costDetailTxt));
        date(host, R.id.endDateItem, YEAR, 11, 22);
        assertEquals(YEAR + "-11-22", text(detail, R.id.endDateTxt));
    }

    @Test
    public void changingOnlyTheEndDateOfATravelClaimCountsItsDaysFromTheStoredStart() {
        // A travel claim is first created from 2 Nov to 4 Nov, which stores 2 days (4 minus 2).
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        Claims.open(host, TravelCostActivity_.class);
        Claims.budget(host, YEAR + "年综合办公室办公经费");
        Claims.lines(host, "住宿费", "800");
        Claims.company(host, "旅行服务", "鸿达旅行社");
        host.click(R.id.togetherPersonItem);
        tap(host, R.id.nameBox, "张三");
        menu(host);
        host.click(R.id.destinationItem);
        pick(host, R.id.nameRadio, "北京");
        date(host, R.id.startDateItem, YEAR, 11, 2);
        date(host, R.id.endDateItem, YEAR, 11, 4);
        Claims.attachPicture(host);
        host.click(R.id.saveBtn);
        // The claim just saved is taken as the row with the highest id.
        ApplyRowBean saved = Collections.max(Claims.rows(host, false), Comparator.comparingInt(ApplyRowBean::getId));
        assertEquals(2, saved.getCostDays());

        // Only the end date moves, to 6 Nov; the stored day count becomes 4 (6 minus 2), so the
        // start kept from the stored claim is used although its picker was never touched.
        Claims.openRow(host, false, saved.getId());
        TravelCostDetailActivity_ detail = host.top(TravelCostDetailActivity_.class);
        assertEquals("北京", text(detail, R.id.destinationTxt));
        assertEquals("张三", text(detail, R.id.togetherPersonTxt));
        date(host, R.id.endDateItem, YEAR, 11, 6);
        host.click(R.id.saveBtn);
        assertEquals("保存成功", toast());
        ApplyRowBean changed = row(host, false, saved.getId());
        assertEquals(YEAR + "-11-06", changed.getCostEnd());
        assertEquals(4, changed.getCostDays());
    }

    /**
     * DatePicker months start at 0, so the 1-based month given here is lowered by one: June passed
     * as 6 becomes 5. The item must open a date dialog, since dialog() fails when none is showing.
     */
    private static void date(AppHost host, int item, int year, int month, int day) {
        host.click(item);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog().findViewById(R.id.enterBtn).performClick();
        host.settle();
    }
}
