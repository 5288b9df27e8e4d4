/*
 * Robolectric tests of the update offer at login and on the main screen, run against the
 * StandInServer. newVersion sets the afic.update.* system properties that describe the version on
 * offer, and noUpdate clears them after each test. Before each test, the static
 * CheckUpdateUtil.sInstance is reset through reflection so each test starts like a new run of the
 * app. updateDialogs collects the shown AlertDialogs whose title starts with "发现新版本", and the
 * tests check their title, note, buttons and host activity.
 */
package com.jalrelia.afic.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.LoginActivity_;
import com.jalrelia.afic.ui.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The update check (CheckUpdateUtil with the Pgyer stand-in) at login and on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** A new run of the app: CheckUpdateUtil keeps its state (暂不更新) for the run only. */
    @Before
    public void newRun() throws Exception {
        // Clearing the static singleton drops any 暂不更新 choice a previous test made.
        Field instance = CheckUpdateUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void noUpdate() {
        // Clearing the properties leaves no update on offer, which noNewerVersionShowsNothing
        // depends on.
        System.clearProperty("afic.update.versionName");
        System.clearProperty("afic.update.releaseNote");
        System.clearProperty("afic.update.downloadURL");
    }

    private static void newVersion(String note) {
        // The shown title drops the "_release" suffix: "1.2.0_release" appears as "发现新版本：1.2.0".
        System.setProperty("afic.update.versionName", "1.2.0_release");
        System.setProperty("afic.update.releaseNote", note);
        System.setProperty("afic.update.downloadURL", System.getProperty("afic.server") + "/files/update/afic-1.2.0.apk");
    }

    private static List<AlertDialog> updateDialogs() {
        // Dialogs without a title view are skipped so title() never reads a missing view. distinct
        // drops repeats of the same instance.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.findViewById(android.support.v7.appcompat.R.id.alertTitle) != null)
                .map(d -> (AlertDialog) d).filter(d -> title(d).startsWith("发现新版本")).distinct().collect(Collectors.toList());
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        // The offer's note sits as the first child of the dialog's custom panel.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        return ((TextView) custom.getChildAt(0)).getText().toString();
    }

    /** Logs in on the login screen on show. */
    private static void logIn(AppHost host) {
        ((TextView) host.top().findViewById(R.id.nameEdit)).setText("zhangsan");
        ((TextView) host.top().findViewById(R.id.passwordEdit)).setText("123456");
        // Name and password are typed straight into the fields before the click.
        host.click(R.id.loginBtn);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndInstalled() {
        newVersion("修复已知问题");
        AppHost host = AppHost.launch();
        host.top(LoginActivity_.class);
        // The offer already shows on the login screen right after launch.
        AlertDialog offer = updateDialogs().get(0);
        assertTrue(offer.isShowing());
        assertEquals("发现新版本：1.2.0", title(offer));
        assertEquals("版本更新说明：\n修复已知问题", message(offer));
        assertEquals("暂不更新", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Accepting starts the download. Once settled, the progress circle is at 100, the dialog
        // is dismissed and the APK path was requested.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        Dialog download = ShadowDialog.getLatestDialog();
        CircleProgress progress = download.findViewById(R.id.circle_progress);
        assertEquals(100, progress.getProgress());
        assertFalse(download.isShowing());
        assertTrue(server.paths().contains("/files/update/afic-1.2.0.apk"));
        // The last intent in host.outside is the install request: ACTION_VIEW with the APK MIME
        // type.
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void notNowIsNotAskedAgainWhileTheAppRuns() {
        newVersion("修复已知问题");
        AppHost host = AppHost.launch();
        // 暂不更新 is pressed on the login screen. After login the main screen makes no new offer, so
        // the count stays at 1.
        updateDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        logIn(host);
        host.top(MainActivity_.class);
        assertEquals(1, updateDialogs().size());
    }

    @Test
    public void anOfferLeftOpenAtLoginIsMadeAgainOnTheMainScreen() {
        newVersion("修复已知问题");
        // The offer from login is left unanswered. The last offer found must belong to the main
        // screen.
        AppHost host = AppHost.login("zhangsan", "123456");
        MainActivity_ main = host.top(MainActivity_.class);
        List<AlertDialog> offers = updateDialogs();
        AlertDialog last = offers.get(offers.size() - 1);
        assertTrue(last.isShowing());
        Context context = last.getContext();
        // Unwraps ContextWrapper layers until the Activity behind the dialog is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertSame(main, context);
    }

    @Test
    public void aNewerVersionFoundLaterReplacesTheOfferOnShow() {
        newVersion("修复已知问题");
        AppHost host = AppHost.login("zhangsan", "123456");
        MainActivity_ main = host.top(MainActivity_.class);
        List<AlertDialog> offers = updateDialogs();
        AlertDialog first = offers.get(offers.size() - 1);
        // Raises the version on offer while the first offer is still open.
        System.setProperty("afic.update.versionName", "1.3.0_release");
        // the screen goes off and on with the offer open: the main screen checks again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        host.settle();
        offers = updateDialogs();
        AlertDialog last = offers.get(offers.size() - 1);
        assertEquals("发现新版本：1.3.0", title(last));
        assertTrue(last.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateNow() {
        // The "[ForceUpdate]" prefix marks a forced update. It is removed from the note shown
        // below.
        newVersion("[ForceUpdate]重要安全更新");
        AppHost.launch();
        AlertDialog offer = updateDialogs().get(0);
        assertEquals("版本更新说明：\n重要安全更新", message(offer));
        assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Only 立即更新 remains, and a back press does not close the offer.
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        offer.onBackPressed();
        assertTrue(offer.isShowing());
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // No newVersion call here, so no update property is set and no offer may appear.
        AppHost host = AppHost.login("zhangsan", "123456");
        host.top(MainActivity_.class);
        assertTrue(updateDialogs().isEmpty());
    }
}
