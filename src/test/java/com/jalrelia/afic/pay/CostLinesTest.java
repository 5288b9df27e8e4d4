/*
 * Drives the cost-line screen opened from the meeting, training and travel claim forms on a
 * Robolectric device. The device is logged in against the StandInServer that the class shares.
 * Each test opens a form and taps its cost-detail item. It then reads the line names or types
 * amounts through price, submits, and checks the total the form's costDetailTxt shows afterwards.
 */
package com.jalrelia.afic.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.comm.CostDetailInputActivity;
import com.jalrelia.afic.ui.pay.MeetingCostActivity_;
import com.jalrelia.afic.ui.pay.TrainCostActivity_;
import com.jalrelia.afic.ui.pay.TravelCostActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.jalrelia.afic.pay.Claims.text;
import static com.jalrelia.afic.pay.Claims.texts;
import static com.jalrelia.afic.pay.Claims.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cost lines of meeting, training and travel claims: CostDetailInputActivity on the templates of the server. */
@RunWith(RobolectricTestRunner.class)
public class CostLinesTest {

    /**
     * One server serves every test of the class, so its recorded paths pile up across tests. The
     * training and travel test therefore only looks at the paths from its own starting index on.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** Types an amount into the line with this name on the cost-line screen. */
    static void price(AppHost host, String line, String amount) {
        // Finds the nameTxt view whose text equals the line name and goes up to its parent row.
        // The costEdit found is then the one in that row, not the first on the screen.
        View row = (View) Claims.find(host.top().getWindow().getDecorView(), R.id.nameTxt, line).getParent();
        ((TextView) row.findViewById(R.id.costEdit)).setText(amount);
    }

    @Test
    public void meetingLinesTakePricesAndTheirTotalComesBackToTheForm() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.open(host, MeetingCostActivity_.class);
        MeetingCostActivity_ form = host.top(MeetingCostActivity_.class);

        host.click(R.id.costDetailItem);
        host.top(CostDetailInputActivity.class);
        assertEquals(Arrays.asList("住宿费", "伙食费", "会议室租金", "交通费", "其他费用"), texts(host.top().getWindow().getDecorView(), R.id.nameTxt));
        // Submitting with no amount typed is refused with a toast.
        host.click(R.id.submitBtn);
        assertEquals("报销费用必须大于0元", toast());
        price(host, "住宿费", "800");
        price(host, "会议室租金", "450.5");
        // 800 plus 450.5 gives 1250.5, which the form shows without trailing zeros.
        host.click(R.id.submitBtn);
        assertEquals("1250.5", text(form, R.id.costDetailTxt));

        host.click(R.id.costDetailItem);
        // On reopening, the amounts come back with two decimals and the unpriced lines stay empty,
        // in the template's order.
        assertEquals(Arrays.asList("800.00", "", "450.50", "", ""), texts(host.top().getWindow().getDecorView(), R.id.costEdit));
        price(host, "住宿费", "");
        price(host, "会议室租金", "");
        // Clearing both lines is refused again, and the form keeps its earlier total of 1250.5.
        host.click(R.id.submitBtn);
        assertEquals("报销费用必须大于0元", toast());
        assertEquals("1250.5", text(form, R.id.costDetailTxt));
    }

    /** On a screen with room for one line, the rows scrolled away and back are bound to other lines. */
    @Test
    @Config(qualifiers = "h170dp")
    public void aPriceStaysWithItsLineWhenTheListScrolls() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.open(host, MeetingCostActivity_.class);
        MeetingCostActivity_ form = host.top(MeetingCostActivity_.class);
        host.click(R.id.costDetailItem);
        price(host, "住宿费", "800");
        RecyclerView list = host.top().findViewById(R.id.id_rv_common_list);
        // Scrolling far down and back up twice makes the list rebind its few row views to other
        // lines. The total of 800.0 shows the amount stayed with 住宿费 and not with a reused row.
        for (int dy : new int[]{10000, -10000, 10000, -10000}) {
            list.scrollBy(0, dy);
            host.settle();
        }
        host.click(R.id.submitBtn);
        assertEquals("800.0", text(form, R.id.costDetailTxt));
    }

    @Test
    public void trainingAndTravelLinesComeFromTheirTemplates() {
        // The index where this test's requests start in the shared log.
        int from = server.paths().size();
        AppHost host = AppHost.login("lisi", "123456");
        Claims.open(host, TrainCostActivity_.class);
        host.click(R.id.costDetailItem);
        assertEquals(Arrays.asList("住宿费", "伙食费", "场地资料交通费", "其他费用"), texts(host.top().getWindow().getDecorView(), R.id.nameTxt));
        host.back();

        Claims.open(host, TravelCostActivity_.class);
        TravelCostActivity_ form = host.top(TravelCostActivity_.class);
        host.click(R.id.costDetailItem);
        assertEquals(Arrays.asList("城市间交通费", "住宿费", "伙食补助费", "市内交通费"), texts(host.top().getWindow().getDecorView(), R.id.nameTxt));
        price(host, "城市间交通费", "1200");
        host.click(R.id.submitBtn);
        assertEquals("1200.0", text(form, R.id.costDetailTxt));
        List<String> asked = server.paths().subList(from, server.paths().size());
        // Each template must have been fetched from its own init path during this test.
        assertTrue(asked.contains("/v0/s/expend/cost/pxf/init") && asked.contains("/v0/s/expend/cost/clf/init"));
    }
}
