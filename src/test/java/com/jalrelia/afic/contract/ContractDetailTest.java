/*
 * Follows a contract approver from the approval page's 合同 tab into a contract's detail screen,
 * checking its fields and its read-only attachment viewer. The test then approves one contract and
 * rejects another through the Lists helpers. Each outcome is checked by the latest toast, the
 * screen left on top, and the row no longer being found in ContractListFragment. A rejection with
 * an empty reason is refused and keeps the detail screen open, so the next call can give the
 * reason.
 */
package com.jalrelia.afic.contract;

import android.app.Activity;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.outpay.Lists;
import com.jalrelia.afic.ui.fragment.approval.ContractListFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.jalrelia.afic.StandInServer.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contract detail opened from the 合同 approval list: its fields, its attachments, 审批. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailTest {

    /**
     * As a JUnit class rule, this single instance serves the test in this class.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theContractApproverSeesAContractAndItsAttachmentsThenPassesItAndSendsAnotherBack() {
        AppHost host = AppHost.login("wangwu", "123456");
        host.click(R.id.main_menu_approval);
        Lists.tab(host, "合同");

        // Lists.open returns the tapped row's title, and the screen it opens is then read through
        // host.top().
        assertEquals("[待审批] 信息系统运维合同（综合办公室）", Lists.open(host, ContractListFragment.class, 30001));
        Activity detail = host.top();
        assertEquals("综合办公室", text(detail, R.id.contractDept));
        assertEquals(YEAR + "年综合办公室专项业务经费", text(detail, R.id.contractBudget));
        // The amount is shown with a currency sign, one decimal place and the 元 suffix.
        assertEquals("¥ 41400.0元", text(detail, R.id.contractAmount));
        assertEquals("华联办公用品有限公司", text(detail, R.id.contractCom));
        assertEquals(YEAR + "-05-01", text(detail, R.id.contractDate));
        assertEquals("3张", text(detail, R.id.accessoryTxt));
        // The attachment count "3张" matches the three items passed in the data extra of the image
        // screen it opens, with readOnly set.
        host.click(R.id.accessoryItem);
        assertEquals("UploadImgActivity", host.screen());
        assertTrue(host.top().getIntent().getBooleanExtra("readOnly", false));
        assertEquals(3, ((List<?>) host.top().getIntent().getSerializableExtra("data")).size());
        // Going back returns to the detail screen, so the approval menu can be read next.
        host.back();

        assertEquals("审批", Lists.menu(host));
        // With a null reason, the approval succeeds, returns to the main screen and removes row
        // 30001 from the list.
        Lists.audit(host, null);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity_", host.screen());
        assertNull(Lists.row(host, ContractListFragment.class, 30001));

        Lists.open(host, ContractListFragment.class, 30002);
        // An empty reason gives a prompt toast and leaves ContractDetailActivity_ on top, ready
        // for the rejection with a reason below.
        Lists.audit(host, "");
        assertEquals("请输入驳回理由。", ShadowToast.getTextOfLatestToast());
        assertEquals("ContractDetailActivity_", host.screen());
        Lists.audit(host, "金额与预算不符");
        assertEquals("驳回申请成功", ShadowToast.getTextOfLatestToast());
        assertNull(Lists.row(host, ContractListFragment.class, 30002));
    }
}
