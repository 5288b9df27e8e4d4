/*
 * Exercises the application and approval pages of the main screen. The tests cover tab titles per
 * account, row contents, 20-row paging with its footer, retrying a failed page, empty and failed
 * states, the auto-refresh event, which detail screen a row asks for, and notices reaching
 * MyViewFlipper. They rely on the ListScreen helpers and count requests per path from
 * server.paths(), comparing before and after an action. One test stops and restarts the shared
 * server, and another points the HTTP client at a dead host; each undoes its change in a finally
 * block. host is closed after every test.
 */
package com.jalrelia.afic.lists;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.event.AutoRefreshEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.BaseRowBean;
import com.jalrelia.afic.http.req.comm.NoticeListReq;
import com.jalrelia.afic.http.res.notice.NoticeListRes;
import com.jalrelia.afic.ui.contract.ContractDetailActivity_;
import com.jalrelia.afic.ui.fragment.MyApplyFragment;
import com.jalrelia.afic.ui.fragment.MyApprovalFragment;
import com.jalrelia.afic.ui.pay.MeetingCostDetailActivity_;
import com.jalrelia.afic.ui.pay.MeetingOutDetailActivity_;
import com.jalrelia.afic.ui.pay.NormalCostDetailActivity_;
import com.jalrelia.afic.ui.pay.ShiftCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TrainCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TrainOutDetailActivity_;
import com.jalrelia.afic.ui.pay.TravelCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TravelOutDetailActivity_;
import com.jalrelia.afic.ui.purchase.PurchaseDetailActivity_;
import com.jalrelia.afic.widget.MyViewFlipper;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.http.XtHttpManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.jalrelia.afic.StandInServer.YEAR;
import static com.jalrelia.afic.lists.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My applications, my approvals and their lists, the rows' detail screens, and the notices. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Request path of the approval 外出 list, counted when paging and refreshing.
     */
    private static final String REPLY_AUDIT = "/v0/s/expend/reply/audit";
    /**
     * Request path of the approval 支出 list.
     */
    private static final String COST_AUDIT = "/v0/s/expend/cost/audit";

    @ClassRule
    public static final StandInServer server = new StandInServer();

    /**
     * Set by each test and closed after it by closeApp.
     */
    private AppHost host;

    @After
    public void closeApp() {
        if (host != null) host.close();
    }

    @Test
    public void myApplicationsListTheUsersOwnPreApprovalsAndClaims() {
        host = AppHost.login("liuer", "123456");
        host.click(R.id.main_menu_apply);
        Fragment page = page(host, MyApplyFragment.class);
        assertEquals(Arrays.asList("外出", "支出", "考勤"), tabs(page));

        Fragment out = list(page, "外出");
        assertEquals(5, rows(out));
        View first = row(out, 0);
        assertEquals("[待领导审批] 出差申请：赴成都参加上级部门会议", text(first, R.id.id_tv_name));
        assertEquals("申请人：刘二", text(first, R.id.nameTxt));
        assertEquals("申请日期：" + YEAR + "-09-21 14:30:24", text(first, R.id.applyDateTxt));
        assertEquals("¥ 19461.50元", text(first, R.id.moneyTxt));
        assertEquals("部门：业务二部", text(first, R.id.departmentTxt));
        // ListScreen.text returns null for a hidden view: the first row has neither a remark nor
        // an audit comment.
        assertNull(text(first, R.id.backupTxt));
        assertNull(text(first, R.id.auditContentTxt));
        View sentBack = row(out, 1);
        assertEquals("[被驳回] 会议申请：业务交流座谈会", text(sentBack, R.id.id_tv_name));
        assertEquals("备注：金额含税", text(sentBack, R.id.backupTxt));
        assertEquals("被郑十驳回，理由：请补充发票", text(sentBack, R.id.auditContentTxt));
        // Five rows fit on one page, so the footer already shows the end text.
        assertEquals("没有更多数据", footer(out));

        int before = server.requestCount();
        Fragment pay = tab(host, page, "支出");
        // requestCount must not change on selecting 支出, because its list was already loaded.
        assertEquals("a loaded tab is not loaded again", before, server.requestCount());
        assertEquals(6, rows(pay));
        View claim = row(pay, 0);
        assertEquals("[已完成] 差旅费用报销：赴武汉项目现场调研", text(claim, R.id.id_tv_name));
        assertEquals("¥ 12796.00元", text(claim, R.id.moneyTxt));
        assertEquals("[待部门审批] 培训费报销：公文写作培训", title(pay, 2));
    }

    @Test
    public void myApprovalsListWhatAwaitsALeader() {
        host = AppHost.login("zhangsan", "123456");
        // No menu click is made: right after this login, the approval page is already among the
        // main screen's fragments.
        Fragment page = page(host, MyApprovalFragment.class);
        assertEquals(Arrays.asList("外出", "支出", "合同", "考勤"), tabs(page));
        Fragment out = list(page, "外出");
        assertEquals("[待部门领导审批] 出差申请：赴杭州客户走访", title(out, 0));
        assertEquals("申请人：周八", text(row(out, 0), R.id.nameTxt));
        assertEquals("部门：人力资源部", text(row(out, 0), R.id.departmentTxt));
        // Each of the first 20 rows is scrolled to and read; none may be an application of the
        // logged-in user.
        for (int i = 0; i < 20; i++) {
            assertFalse("not the leader's own", "申请人：张三".equals(text(row(out, i), R.id.nameTxt)));
        }
        assertEquals("[待部门审批] 差旅费用报销：赴南京参加上级部门会议", title(tab(host, page, "支出"), 0));
    }

    @Test
    public void contractAndPurchaseApproversGetTheirTabsEachLoadedOnceAndPaged() {
        host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_approval);
        Fragment page = page(host, MyApprovalFragment.class);
        // The tabs and their order depend on the account, and this approver has 采购 in place of 外出.
        assertEquals(Arrays.asList("支出", "采购", "合同", "考勤"), tabs(page));
        assertEquals("[待财务审核] 培训费报销：财务制度培训", title(list(page, "支出"), 0));
        int purchaseCalls = calls(server.paths(), "/v0/s/purchase/audit");
        Fragment purchases = tab(host, page, "采购");
        // Selecting the purchase tab asks for it once.
        assertEquals(purchaseCalls + 1, calls(server.paths(), "/v0/s/purchase/audit"));
        View purchase = row(purchases, 0);
        assertEquals("[待审批] 服务器采购（3台）", text(purchase, R.id.id_tv_name));
        assertEquals("申请日期：" + YEAR + "-08-08", text(purchase, R.id.applyDateTxt));
        assertEquals("¥ 114000.00元", text(purchase, R.id.moneyTxt));
        scrollToEnd(host, purchases);
        // Scrolling to the footer loads page two: 20 + 2 make 22 rows.
        assertEquals(22, rows(purchases));
        assertEquals("[待审批] 会议平板采购（5台）", title(purchases, 20));
        assertEquals("[待审批] 空调采购（8台）", title(purchases, 21));

        Fragment contracts = tab(host, page, "合同");
        View contract = row(contracts, 0);
        assertEquals("[待审批] 培训服务合同（业务一部）", text(contract, R.id.id_tv_name));
        assertEquals("提交人：吴九", text(contract, R.id.nameTxt));
        assertEquals("签订日期：" + YEAR + "-12-10", text(contract, R.id.applyDateTxt));
        scrollToEnd(host, contracts);
        assertEquals(22, rows(contracts));
        assertEquals("[待审批] 车辆租赁合同（业务一部）", title(contracts, 20));
        assertEquals("没有更多数据", footer(contracts));

        tab(host, page, "采购");
        // The +2 counts the first load and the second page, so selecting the tab again adds no
        // request.
        assertEquals("selected again, not loaded again", purchaseCalls + 2, calls(server.paths(), "/v0/s/purchase/audit"));
    }

    @Test
    public void listsLoadTwentyRowsAPageUntilAShortPageAndAutoRefreshReloadsPageOne() {
        host = AppHost.login("zhangsan", "123456");
        Fragment page = page(host, MyApprovalFragment.class);
        Fragment out = list(page, "外出");
        assertEquals(20, rows(out));
        int outCalls = calls(server.paths(), REPLY_AUDIT);
        scrollToEnd(host, out);
        // Page two brings four rows: 20 + 4 make 24.
        assertEquals(24, rows(out));
        assertEquals("[待部门领导审批] 出差申请：赴广州客户走访", title(out, 21));
        assertEquals("[待部门领导审批] 培训申请：新员工入职培训", title(out, 23));
        assertEquals("没有更多数据", footer(out));
        scrollToEnd(host, out);
        // The second scroll to the end adds no request, because the four-row page already ended
        // the list.
        assertEquals("a short page ends it", outCalls + 1, calls(server.paths(), REPLY_AUDIT));

        Fragment pay = tab(host, page, "支出");
        scrollToEnd(host, pay);
        // The 支出 list gets six rows on page two: 20 + 6 make 26.
        assertEquals(26, rows(pay));
        assertEquals("[待部门审批] 普通报销：办公室饮用水费用", title(pay, 20));
        assertEquals("[待部门审批] 培训费报销：财务制度培训", title(pay, 25));

        int payCalls = calls(server.paths(), COST_AUDIT);
        // Posting AutoRefreshEvent on the default EventBus reloads page one of both lists: each
        // drops back to 20 rows with one more request, so 外出 is at +2 counting its earlier page
        // two.
        EventBus.getDefault().post(new AutoRefreshEvent());
        host.settle();
        assertEquals(20, rows(out));
        assertEquals(20, rows(pay));
        assertEquals("[待部门领导审批] 出差申请：赴杭州客户走访", title(out, 0));
        assertEquals(outCalls + 2, calls(server.paths(), REPLY_AUDIT));
        assertEquals(payCalls + 1, calls(server.paths(), COST_AUDIT));
    }

    @Test
    public void aFailedNextPageIsAskedAgainWhenItsFooterIsTapped() {
        host = AppHost.login("zhangsan", "123456");
        Fragment pay = tab(host, page(host, MyApprovalFragment.class), "支出");
        XtHttpManager http = HttpManager.instance().getHttpManager();
        // The finally block puts the host back from the afic.server system property even if the
        // scroll throws, so the retry below reaches the server.
        http.setHost("http://127.0.0.1:1"); // nothing listens there: page 2 fails
        try {
            scrollToEnd(host, pay);
        } finally {
            http.setHost(System.getProperty("afic.server"));
        }
        assertEquals(20, rows(pay));
        // The failed page leaves the 20 rows as they were and turns the footer into a retry
        // prompt.
        assertEquals("加载失败，请点我重试", footer(pay));
        // Position 20 is that footer; tapping it asks for page two again, giving 20 + 6 rows.
        row(pay, 20).performClick();
        host.settle();
        assertEquals(26, rows(pay));
        assertEquals("[待部门审批] 普通报销：办公室饮用水费用", title(pay, 20));
    }

    @Test
    public void anEmptyOrFailedListShowsWhyWithReload() {
        host = AppHost.login("zhangsan", "123456");
        Fragment page = page(host, MyApprovalFragment.class);
        Fragment contracts = tab(host, page, "合同");
        // This account's contract list is empty, so the status panel shows with a reload button.
        assertEquals("暂无相关数据!", status(contracts));
        assertTrue(reloadShown(contracts));
        int calls = calls(server.paths(), "/v0/s/contract/audit");
        contracts.getView().findViewById(R.id.id_status_layout_reload).performClick();
        host.settle();
        assertEquals(calls + 1, calls(server.paths(), "/v0/s/contract/audit"));
        // The reload asks once more and finds the list still empty.
        assertEquals("暂无相关数据!", status(contracts));

        Fragment out = tab(host, page, "外出");
        // With the server down, the pull fails and the panel shows the failure text; finally
        // restarts the server even if an assertion fails.
        server.stop();
        try {
            pull(host, out);
            assertEquals("访问服务器失败！", status(out));
            assertTrue(reloadShown(out));
        } finally {
            server.start();
        }
        // the server is back (without the session): the reload asks it again
        out.getView().findViewById(R.id.id_status_layout_reload).performClick();
        host.settle();
        // After the restart the recorded paths are expected to hold only this reload's request.
        assertEquals(Arrays.asList(REPLY_AUDIT), server.paths());
    }

    @Test
    public void aRowOpensItsDetailScreenByTypeWithApprovalModelOnTheApprovalPage() {
        host = AppHost.login("zhangsan", "123456");
        Fragment page = page(host, MyApprovalFragment.class);
        Fragment out = list(page, "外出");
        // The list positions are chosen so that each travel, training and meeting row opens its
        // own screen type.
        assertDetail(out, 0, TravelOutDetailActivity_.class, true);
        assertDetail(out, 5, TrainOutDetailActivity_.class, true);
        assertDetail(out, 9, MeetingOutDetailActivity_.class, true);
        Fragment pay = tab(host, page, "支出");
        assertDetail(pay, 0, TravelCostDetailActivity_.class, true);
        assertDetail(pay, 1, MeetingCostDetailActivity_.class, true);
        assertDetail(pay, 2, ShiftCostDetailActivity_.class, true);
        assertDetail(pay, 3, NormalCostDetailActivity_.class, true);
        assertDetail(pay, 4, TrainCostDetailActivity_.class, true);
    }

    @Test
    public void contractPurchaseAndOwnRowsOpenTheirDetailScreens() {
        host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_apply);
        // On the applications page the ApprovalModel extra is false.
        assertDetail(list(page(host, MyApplyFragment.class), "支出"), 0, NormalCostDetailActivity_.class, false);
        host.click(R.id.main_menu_approval);
        Fragment page = page(host, MyApprovalFragment.class);
        // Purchase and contract rows also pass false, although they are opened from the approval
        // page.
        assertDetail(tab(host, page, "采购"), 0, PurchaseDetailActivity_.class, false);
        assertDetail(tab(host, page, "合同"), 0, ContractDetailActivity_.class, false);
    }

    /** Taps the row and checks the screen the app asks for (not started here: it belongs to its own issue). */
    private void assertDetail(Fragment list, int position, Class<? extends Activity> screen, boolean approval) {
        // The click goes to the row's itemView child, where the tap is handled, and not to the
        // holder's root.
        row(list, position).findViewById(R.id.itemView).performClick();
        // Robolectric records the activity the row starts for a result without starting it, so the
        // test stays on the list screen.
        ShadowActivity.IntentForResult started = shadowOf(host.top()).getNextStartedActivityForResult();
        assertNotNull("row " + position + " opens nothing", started);
        Intent intent = started.intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails either way.
        assertEquals(approval, intent.getBooleanExtra("ApprovalModel", !approval));
        // The row bean travels as a serializable extra and must carry its creator's name.
        assertNotNull(((BaseRowBean) intent.getSerializableExtra("BaseRowBean")).getCreateUserName());
    }

    @Test
    public void noticesReachTheFlipper() {
        host = AppHost.login("lisi", "123456");
        Activity main = host.top();
        // A one-element array lets the anonymous callback store the answer, since a captured local
        // variable must be effectively final.
        NoticeListRes[] answer = new NoticeListRes[1];
        HttpManager.instance().noticeList(main, new NoticeListReq(), new HttpCallBack<NoticeListReq, NoticeListRes>() {
            @Override
            public void onStart(NoticeListReq req) {
            }

            @Override
            public void onFinish(NoticeListReq req) {
            }

            @Override
            public void onResult(NoticeListReq req, NoticeListRes res) {
                answer[0] = res;
            }

            @Override
            public void onFail(NoticeListReq req, String code, String message) {
                // A failure throws at once, so an unreachable server fails the test here and not
                // later on a null answer.
                throw new AssertionError(message);
            }
        });
        // Settling lets the request complete and onResult run before answer[0] is read.
        host.settle();
        // records gives the total of 25 notices, while rows holds only the first page of 20.
        assertEquals(25, answer[0].records);
        assertEquals(20, answer[0].rows.size());
        // The flipper is built with null attributes; setViews makes one child per notice and
        // starts flipping.
        MyViewFlipper flipper = new MyViewFlipper(main, null);
        flipper.setViews(answer[0].rows);
        assertEquals(20, flipper.getChildCount());
        assertEquals("关于召开年度工作会议的通知", text(flipper.getChildAt(0), R.id.notice_title));
        assertEquals(YEAR + "-12-12", text(flipper.getChildAt(0), R.id.notice_date));
        assertTrue(flipper.isFlipping());
    }
}
