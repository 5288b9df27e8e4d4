/*
 * Drives the cost-row list and row editor of normal and transfer claims, logged in against the
 * class's StandInServer. fillRow builds a row on CostDetailActivity in this order: budget,
 * optional subject and contract, amount, content, then the menu action. The tests check the
 * editor's validation toasts, the totals carried back to the form through id_btn_complete, and
 * what a stored row shows when it is reopened. They also check how often the budget list is
 * requested.
 */
package com.jalrelia.afic.pay;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.comm.CostDetailActivity;
import com.jalrelia.afic.ui.comm.CostListActivity_;
import com.jalrelia.afic.ui.pay.NormalCostActivity_;
import com.jalrelia.afic.ui.pay.NormalCostDetailActivity_;
import com.jalrelia.afic.ui.pay.ShiftCostDetailActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.pay.Claims.menu;
import static com.jalrelia.afic.pay.Claims.pick;
import static com.jalrelia.afic.pay.Claims.tapRow;
import static com.jalrelia.afic.pay.Claims.text;
import static com.jalrelia.afic.pay.Claims.toast;
import static com.jalrelia.afic.pay.Claims.type;
import static org.junit.Assert.assertEquals;

/** The cost rows of normal and transfer claims: CostListActivity_ and CostDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class CostRowsTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** On the row screen: a budget of this year, optionally a subject and a contract, the amount and the content. */
    private static void fillRow(AppHost host, String budget, String subject, String contract, String amount, String content) {
        CostDetailActivity row = host.top(CostDetailActivity.class);
        pick(host, R.id.nameRadio, budget);
        // A null subject or contract skips its picker, and the field keeps what the editor shows.
        if (subject != null) {
            host.click(R.id.econSubjectItem);
            pick(host, R.id.nameRadio, subject);
        }
        if (contract != null) {
            host.click(R.id.agreementItem);
            pick(host, R.id.nameRadio, contract);
        }
        type(row, R.id.moneyEdit, amount);
        type(row, R.id.contentEdit, content);
        // Afterwards the list is on top, since the callers tap rows on it next.
        menu(host);
    }

    @Test
    public void rowsAreAddedAndEditedAndTheirTotalComesBackToTheForm() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);

        host.click(R.id.costDetailItem);
        host.top(CostListActivity_.class);
        // The menu action on the list opens an empty row editor.
        menu(host);
        CostDetailActivity row = host.top(CostDetailActivity.class);
        pick(host, R.id.nameRadio, YEAR + "年综合办公室办公经费");
        menu(host);
        // Validation runs amount first, and a lone "." counts as no amount. Only then does it
        // check the content (请输入事由).
        assertEquals("请输入金额", toast());
        type(row, R.id.moneyEdit, ".");
        menu(host);
        assertEquals("请输入金额", toast());
        type(row, R.id.moneyEdit, "12.5");
        menu(host);
        assertEquals("请输入事由", toast());
        host.click(R.id.econSubjectItem);
        pick(host, R.id.nameRadio, "办公费");
        host.click(R.id.agreementItem);
        pick(host, R.id.nameRadio, "软件开发合同");
        // The chosen contract is shown with its department in parentheses.
        assertEquals("软件开发合同（综合办公室）", text(row, R.id.agreementTxt));
        type(row, R.id.contentEdit, "软件维护配件");
        menu(host);

        // Adds a second row of 20, then edits it to 30 through the list. The rows read 12.5 and
        // 30, and the form total becomes 42.5.
        menu(host);
        fillRow(host, YEAR + "年综合办公室专项业务经费", null, null, "20", "快递费");
        tapRow(host, "快递费");
        assertEquals(YEAR + "年综合办公室专项业务经费", text(host.top(), R.id.budgetTxt));
        type(host.top(), R.id.moneyEdit, "30");
        menu(host);
        assertEquals(Arrays.asList("12.5", "30"), Claims.texts(host.top().getWindow().getDecorView(), R.id.costTxt));
        host.click(R.id.id_btn_complete);
        assertEquals("42.5", text(form, R.id.costDetailTxt));

        host.click(R.id.costDetailItem);
        tapRow(host, "软件维护配件");
        // Changing the budget of a saved row clears its economic subject. The reopened row then
        // shows empty text.
        host.click(R.id.budgetItem);
        pick(host, R.id.nameRadio, YEAR + "年综合办公室专项业务经费");
        menu(host);
        tapRow(host, "软件维护配件");
        assertEquals("", text(host.top(), R.id.econSubjectTxt));
    }

    @Test
    public void aRowWithoutSubjectOpensAgain() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "转移支付");
        host.click(R.id.costDetailItem);
        menu(host);
        // A transfer row saved without subject or contract reopens with an empty subject and the
        // typed amount.
        fillRow(host, YEAR + "年综合办公室办公经费", null, null, "100", "资金转拨");
        tapRow(host, "资金转拨");
        CostDetailActivity row = host.top(CostDetailActivity.class);
        assertEquals("", text(row, R.id.econSubjectTxt));
        assertEquals("100", text(row, R.id.moneyEdit));
    }

    @Test
    public void editingAStoredRowKeepsItsContract() {
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10044);
        host.top(ShiftCostDetailActivity_.class);
        host.click(R.id.costDetailItem);
        tapRow(host, "软件开发合同分期款转付");
        CostDetailActivity row = host.top(CostDetailActivity.class);
        assertEquals("软件开发合同（综合办公室）", text(row, R.id.agreementTxt));
        // Editing only the amount keeps the stored contract and subject. With 29000 the form total
        // is 32262.8, so the claim's other rows come to 3262.8.
        assertEquals("30239 其他交通费用", text(row, R.id.econSubjectTxt));
        type(row, R.id.moneyEdit, "29000");
        menu(host);
        host.click(R.id.id_btn_complete);
        assertEquals("32262.8", text(host.top(), R.id.costDetailTxt));
        // A pay company is picked from the 会展服务 group before the save.
        host.click(R.id.payCompanyItem);
        tapRow(host, "会展服务");
        Claims.tap(host, R.id.nameRadio, "恒信会展服务有限公司");
        host.click(R.id.saveBtn);
        assertEquals("保存成功", toast());

        // Reopening the application after the save shows the kept contract and the new amount.
        Claims.openRow(host, false, 10044);
        host.click(R.id.costDetailItem);
        tapRow(host, "软件开发合同分期款转付");
        assertEquals("软件开发合同（综合办公室）", text(host.top(), R.id.agreementTxt));
        assertEquals("29000", text(host.top(), R.id.moneyEdit));
    }

    @Test
    public void aRowOfADepartmentWithoutBudgetsAsksForThemOnce() {
        // The count taken before the test, since the shared log also holds requests from other
        // tests.
        int asked = Collections.frequency(server.paths(), "/v0/s/common/budget/chose");
        AppHost host = AppHost.login("lihua", "123456");
        host.click(R.id.main_menu_apply);
        Claims.openRow(host, false, 10085);
        host.top(NormalCostDetailActivity_.class);
        host.click(R.id.costDetailItem);
        tapRow(host, "投影仪维修");
        assertEquals("1800", text(host.top(CostDetailActivity.class), R.id.moneyEdit));
        // Login, opening and tapping the row cost exactly two more budget-list requests.
        assertEquals(asked + 2, Collections.frequency(server.paths(), "/v0/s/common/budget/chose"));
    }
}
