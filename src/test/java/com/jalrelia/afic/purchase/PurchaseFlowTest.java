/*
 * Checks that 审批 is hidden when the approver's station does not handle the purchase's status.
 * Before the tests it copies the server data with the PURCHASE flow changed from 2 to 99 and
 * starts its own StandInServer on that copy. It stops that server after the tests.
 */
package com.jalrelia.afic.purchase;

import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.outpay.Lists;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The audit flow of the approver's station decides whether 审批 shows on a purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    private static StandInServer server;

    /** The stand-in on data where station 3 handles purchases only at status 99. */
    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Paths.get("target/purchase-flow-data.json");
        String flow = "\"code\": \"PURCHASE\", \"name\": \"采购审核\", \"flow\": ";
        // The match includes the exact spacing of the data file. If the text is not found, the
        // copy is unchanged and the test runs on the unchanged flow.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace(flow + "2", flow + "99").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(data);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aPurchaseAtAStatusTheStationDoesNotHandleShowsNoAudit() {
        AppHost host = AppHost.login("wangwu", "123456");
        PurchaseDetailTest.openPurchase(host, 40003);
        assertEquals("PurchaseDetailActivity_", host.screen());
        // The app asks for the flow status, and the menu then has no entry.
        assertTrue(server.paths().contains("/v0/s/common/flow/status"));
        assertNull(Lists.menu(host));
    }
}
