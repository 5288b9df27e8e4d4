/*
 * Checks what an application's detail screen offers, which depends on the row's state and on who
 * opens it. A creator's unsubmitted row offers 删除 together with save-and-submit, an approved row
 * offers 提交支出 once, and a department leader sees 审批 with pass and reject. Tests open rows through
 * Lists.open and read the title menu through Lists.menu, which answers null while the menu is
 * hidden. saveMeeting creates new rows, while rows 20038, 20027 and 20029 must already exist on
 * the server that the class rule shares across all tests.
 */
package com.jalrelia.afic.outpay;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.pay.Claims;
import com.jalrelia.afic.ui.fragment.apply.OutListFragment;
import com.jalrelia.afic.ui.fragment.apply.PayListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The application detail screens opened from the 外出 lists: the creator's actions, 提交支出, 审批. */
@RunWith(RobolectricTestRunner.class)
public class ReplyDetailTest {

    /**
     * One server instance is shared by every test in this class.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** On the home grid's 会议申请: a meeting with this content saved (not submitted); answers its id. */
    private static int saveMeeting(AppHost host, String content) {
        host.click(R.id.main_menu_home);
        RecyclerView grid = host.top().findViewById(R.id.id_rv_main_2);
        // Grid cell 0 is the meeting form.
        grid.getChildAt(0).findViewById(R.id.itemView).performClick();
        host.settle();
        Claims.budget(host, "综合办公室专项业务经费");
        host.click(R.id.meetTypeItem);
        Claims.pick(host, R.id.nameRadio, "公司内部会议");
        ((TextView) host.top().findViewById(R.id.contentEdit)).setText(content);
        // Saving without submitting leaves the row in 待上报, the state in which its creator gets 删除
        // later.
        host.click(R.id.saveBtn);
        // Back on the apply tab, OutListFragment is on show, and its highest id is the meeting
        // just saved.
        host.click(R.id.main_menu_apply);
        return Lists.<ApplyRowBean>newest(host, OutListFragment.class).getId();
    }

    @Test
    public void theCreatorEditsAndSubmitsOneUnsubmittedApplicationAndDeletesAnother() {
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);
        // Two fresh rows: the first is edited and submitted, the second deleted.
        int first = saveMeeting(host, "部门例会");
        int second = saveMeeting(host, "部门茶话会");

        assertEquals("[待上报] 会议申请：部门例会", Lists.open(host, OutListFragment.class, first));
        Activity detail = host.top();
        // An unsubmitted row puts 删除 in the title menu and keeps save-and-submit visible.
        assertEquals("删除", Lists.menu(host));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.saveSubmitBtn).getVisibility());
        assertEquals("公司内部会议", text(detail, R.id.meetTypeTxt));
        Claims.budget(host, "综合办公室专项业务经费");
        ((TextView) detail.findViewById(R.id.contentEdit)).setText("部门例会（第二季度）");
        Claims.company(host, "会展服务", "恒信会展服务有限公司");
        host.click(R.id.saveSubmitBtn);
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_", host.screen());
        // Each row() call scans the list as it now stands, so these lookups see the values after
        // the submit.
        assertEquals("待部门领导审批", Lists.<ApplyRowBean>row(host, OutListFragment.class, first).getStatusName());
        assertEquals("部门例会（第二季度）", Lists.<ApplyRowBean>row(host, OutListFragment.class, first).getContent());
        assertEquals("605", Lists.<ApplyRowBean>row(host, OutListFragment.class, first).getCompanyId());

        Lists.open(host, OutListFragment.class, second);
        // The title menu's 删除 asks for confirmation, and the positive button confirms it.
        host.click(R.id.id_btn_title_right_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("申请删除成功", ShadowToast.getTextOfLatestToast());
        // row answers null once the id no longer appears in the list.
        assertNull(Lists.row(host, OutListFragment.class, second));
    }

    @Test
    public void anApprovedApplicationIsTurnedIntoAnExpenseClaimOnce() {
        AppHost host = AppHost.login("lisi", "123456");
        host.click(R.id.main_menu_apply);

        // Row 20038 is an approved (已批复) meeting with one attachment and costs of 15110.
        assertEquals("[已批复] 会议申请：安全工作部署会", Lists.open(host, OutListFragment.class, 20038));
        Activity detail = host.top();
        assertEquals("提交支出", Lists.menu(host));
        // On an approved row the menu reads 提交支出 and the save button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.saveBtn).getVisibility());
        assertEquals("大型专题会议", text(detail, R.id.meetTypeTxt));
        assertEquals("2", text(detail, R.id.personCountEdit));
        assertEquals("15110.0", text(detail, R.id.costDetailTxt));
        assertEquals("1张", text(detail, R.id.accessoryTxt));

        // Tapping 提交支出 creates the claim at once, with no dialog, and returns to the main screen.
        host.click(R.id.id_btn_title_right_menu);
        assertEquals("提交支出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_", host.screen());
        // Refreshing brings the new claim into PayListFragment before newest looks for it.
        Lists.refresh(host, PayListFragment.class);
        ApplyRowBean claim = Lists.<ApplyRowBean>newest(host, PayListFragment.class);
        // The title is rebuilt from the bean's status and convertContent(false), because the claim
        // is read from the list data, not from a shown view.
        assertEquals("[待上报] 会议费报销：安全工作部署会", "[" + claim.getStatusName() + "] " + claim.convertContent(false));
        // The claim's total carries over as 15110, allowing a tolerance of 0.001.
        assertEquals(15110, claim.getCostTotal(), 0.001);
        Lists.open(host, PayListFragment.class, claim.getId());
        assertEquals("15110.0", text(host.top(), R.id.costDetailTxt));
        assertEquals("1张", text(host.top(), R.id.accessoryTxt));
        host.click(R.id.saveBtn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // After reloading, the approved row shows no title menu, so a claim can be raised from it
        // only once.
        Lists.refresh(host, OutListFragment.class);
        Lists.open(host, OutListFragment.class, 20038);
        assertNull(Lists.menu(host));
    }

    @Test
    public void theDepartmentLeaderPassesOneApplicationAndSendsAnotherBackWithAReason() {
        AppHost host = AppHost.login("zhangsan", "123456");
        // No tab tap comes before this, so the page shown after this login must already hold
        // OutListFragment.
        assertEquals("[待部门领导审批] 会议申请：季度经营分析会", Lists.open(host, OutListFragment.class, 20027));
        assertEquals("审批", Lists.menu(host));
        assertEquals("公司内部会议", text(host.top(), R.id.meetTypeTxt));
        assertTrue(host.top().findViewById(R.id.contentEdit).isEnabled());
        // A null reason passes the row through confirmBtn; a reason is typed first and then sent
        // back through cancelBtn.
        Lists.audit(host, null);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // Once the leader acts on a row, it leaves the leader's list.
        assertNull(Lists.row(host, OutListFragment.class, 20027));

        Lists.open(host, OutListFragment.class, 20029);
        Lists.audit(host, "人数过多");
        assertEquals("驳回申请成功", ShadowToast.getTextOfLatestToast());
        assertNull(Lists.row(host, OutListFragment.class, 20029));

        Lists.relogin(host, "lisi");
        host.click(R.id.main_menu_apply);
        // After one pass, 20027 waits at the next step, 待领导审批.
        assertEquals("待领导审批", Lists.<ApplyRowBean>row(host, OutListFragment.class, 20027).getStatusName());
        assertEquals("[被驳回] 会议申请：季度经营分析会", Lists.open(host, OutListFragment.class, 20029));
        // A rejected row shows who rejected it and the reason, and its creator gets 删除 again.
        assertEquals("被张三驳回，理由：人数过多", text(host.top(), R.id.auditContentTxt));
        assertEquals("删除", Lists.menu(host));
    }
}
