/*
 * Follows an approver through purchase applications on the 采购 approval tab, against the class's
 * StandInServer. openPurchase goes from the approval menu to that tab and opens a row by id,
 * leaving the detail screen on top. The tests then read its fields and browse its attachments.
 * They also pass or send back purchases through Lists, and move an item to another budget item in
 * BudgetItemActivity's tree. PurchaseFlowTest reuses openPurchase.
 */
package com.jalrelia.afic.purchase;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.android.comm.net.bean.TreeNode;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.outpay.Lists;
import com.jalrelia.afic.ui.fragment.approval.PurchaseListFragment;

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

/** The purchase detail opened from the 采购 approval list, its attachments, and its items with their budget items. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDetailTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    /**
     * Reads a TextView under any view, whether a screen's decor view or a single list row.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** wangwu (采购审批 at station 3) opens a purchase from his 采购 list; answers the row's title. */
    static String openPurchase(AppHost host, int id) {
        host.click(R.id.main_menu_approval);
        Lists.tab(host, "采购");
        return Lists.open(host, PurchaseListFragment.class, id);
    }

    /** The item rows PurchaseItemActivity shows, in order. */
    private static List<View> itemRows(AppHost host, int count) {
        RecyclerView list = host.top().findViewById(R.id.id_rv_common_list);
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            // findViewHolderForAdapterPosition gives null for a position with no bound view. count
            // must not exceed the rows laid out.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    @Test
    public void theApproverSeesAPurchaseThenPassesItAndSendsAnotherBack() {
        AppHost host = AppHost.login("wangwu", "123456");
        assertEquals("[待审批] 服务器采购（2台）", openPurchase(host, 40001));
        Activity detail = host.top();
        assertEquals("人力资源部", text(detail.getWindow().getDecorView(), R.id.purchaseDeptTxt));
        assertEquals("¥ 77520.0元", text(detail.getWindow().getDecorView(), R.id.surveyPriceOneTxt));
        assertEquals("周八", text(detail.getWindow().getDecorView(), R.id.responsiblePersonNameTxt));
        assertEquals(YEAR + "-05-24", text(detail.getWindow().getDecorView(), R.id.applyDateTxt));
        assertEquals("2条", text(detail.getWindow().getDecorView(), R.id.purchaseItemCountTxt));
        assertEquals("2张", text(detail.getWindow().getDecorView(), R.id.accessoryTxt));
        host.click(R.id.accessoryItem);
        // The attachment screen opens read-only with the two attachments as the "data" extra,
        // matching "2张".
        assertTrue(host.top().getIntent().getBooleanExtra("readOnly", false));
        assertEquals(2, ((List<?>) host.top().getIntent().getSerializableExtra("data")).size());
        // Tapping an icon opens the image pager on page one of two, and that page holds a decoded
        // bitmap.
        host.click(R.id.icoImg);
        assertEquals("1/2", text(host.top().getWindow().getDecorView(), R.id.id_tv_title_center));
        ViewGroup pages = host.top().findViewById(R.id.viewPager);
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Two backs leave the pager and the attachment screen and return to the detail.
        host.back();
        host.back();

        assertEquals("审批", Lists.menu(host));
        // A null opinion passes the purchase, and its row then leaves the list.
        Lists.audit(host, null);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertNull(Lists.row(host, PurchaseListFragment.class, 40001));

        Lists.open(host, PurchaseListFragment.class, 40002);
        // With an opinion the purchase is sent back, and its row also leaves the list.
        Lists.audit(host, "请补充第三家报价");
        assertEquals("驳回申请成功", ShadowToast.getTextOfLatestToast());
        assertNull(Lists.row(host, PurchaseListFragment.class, 40002));
    }

    @Test
    public void anItemIsFiledUnderAnotherBudgetItemChosenInTheTree() {
        AppHost host = AppHost.login("wangwu", "123456");
        openPurchase(host, 40004);
        host.click(R.id.purchaseItem);
        assertEquals("PurchaseItemActivity", host.screen());
        List<View> rows = itemRows(host, 2);
        assertEquals("品目名称：A020101 服务器", text(rows.get(0), R.id.item_name));
        assertEquals("品目名称：C2301 安装调试服务", text(rows.get(1), R.id.item_name));

        rows.get(1).performClick();
        host.settle();
        assertEquals("BudgetItemActivity", host.screen());
        ListView tree = host.top().findViewById(R.id.budget_item_list);
        ListAdapter nodes = tree.getAdapter();
        // Walks every node: only C2301, the item's current budget item, is checked, and the index
        // of C2302 is kept for the tap.
        int chosen = -1;
        for (int i = 0; i < nodes.getCount(); i++) {
            TreeNode node = (TreeNode) nodes.getItem(i);
            View view = nodes.getView(i, null, tree);
            assertEquals(node.getName().equals("C2301 安装调试服务"), ((Checkable) view.findViewById(R.id.nameRadio)).isChecked());
            if (node.getName().equals("C2302 运输配送服务")) chosen = i;
        }
        // Clicking the node requests change/budget/item and returns to the item screen with 修改成功.
        tree.performItemClick(nodes.getView(chosen, null, tree), chosen, nodes.getItemId(chosen));
        host.settle();

        assertEquals("PurchaseItemActivity", host.screen());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The path is matched exactly as the app requests it, double slash included.
        assertTrue(server.paths().contains("/v0/s/purchase//change/budget/item"));
        rows = itemRows(host, 2);
        assertEquals("品目名称：A020101 服务器", text(rows.get(0), R.id.item_name));
        assertEquals("品目名称：C2302 运输配送服务", text(rows.get(1), R.id.item_name));

        // Leaving and reopening the item screen still shows C2302, so the change holds after a
        // reload.
        host.back();
        host.click(R.id.purchaseItem);
        assertEquals("品目名称：C2302 运输配送服务", text(itemRows(host, 2).get(1), R.id.item_name));
    }
}
