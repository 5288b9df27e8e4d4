package com.jalrelia.afic.pay;

import android.widget.DatePicker;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.ui.pay.NormalCostActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CompanyServer;

import static com.jalrelia.afic.pay.Claims.dialog;
import static com.jalrelia.afic.pay.Claims.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pickers of the claim forms (BaseApplyActivity), from the home grid or the form's own start. */
@RunWith(RobolectricTestRunner.class)
public class ClaimPickersTest {

    private static CompanyServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() {
        ConnServer.instance().clear();
    }

    @Test
    public void applyDateIsPickedWithinAYearOfToday() {
        AppHost host = AppHost.login("lisi", "123456");
        Claims.home(host, "普通报销");
        NormalCostActivity_ form = host.top(NormalCostActivity_.class);

        host.click(R.id.applyDateItem);
        DatePicker picker = dialog().findViewById(R.id.datePicker);
        long year = 1000L * 60 * 60 * 24 * 365;
        assertTrue(Math.abs(picker.getMaxDate() - (System.currentTimeMillis() + year)) < 60000);
        assertTrue(Math.abs(picker.getMinDate() - (System.currentTimeMillis() - year)) < 60000);
        picker.updateDate(2026, 10, 5);
        dialog().findViewById(R.id.enterBtn).performClick();
        host.settle();
        assertEquals("2026-11-05", text(form, R.id.applyDateTxt));
    }
}
