/*
 * Robolectric tests that drive the app through AppHost against one StandInServer and check which
 * screens are open, which toasts and dialogs appear, and which request paths reached the server.
 * Tests mark the server's request count first and then read the request log from that mark, so
 * only a step's own calls are checked. The private helpers at the end act as a person's steps:
 * typing, clicking, opening the profile pop-up and pressing dialog buttons. After a click they
 * settle the host, so each assertion sees the result. restartServer drops the server's tokens and
 * data mid-test to end a session from the server side.
 */
package com.jalrelia.afic.session;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrofen.android.comm.utils.SharedPreferencesUtil;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.ui.LoginActivity_;
import com.jalrelia.afic.ui.MainActivity_;
import com.jalrelia.afic.ui.ModifyPwdActivity_;
import com.jalrelia.afic.ui.SplashActivity;
import com.jalrelia.afic.utils.SharedUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session: log in, remember me, start-up failure, the main screen's pages, profile, token expiry, leaving. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Paths the main screen's start-up must request. Tests check them with containsAll, so their
     * order and any extra calls do not matter.
     */
    private static final List<String> START_UP = Arrays.asList("/v0/s/role/func", "/v0/s/role/dept",
            "/v0/s/common/dept/chose", "/v0/s/expend/cost/type", "/v0/s/expend/cost/status",
            "/v0/s/expend/reply/type", "/v0/s/expend/reply/status", "/v0/s/expend/cost/condition",
            "/v0/s/conference/check", "/v0/s/common/server_datetime");

    /**
     * As a class rule the server lives across every test in the class, so its log keeps growing
     * until a restart. That is why tests slice the log from a saved count.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    @Test
    public void logIn() {
        // Marks the log so that subList(before, requestCount()) holds only this test's requests.
        int before = server.requestCount();
        // The wrong password is refused: the login screen stays and /v0/login is the only call
        // made.
        AppHost host = AppHost.login("zhangsan", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("LoginActivity_"), host.screens());
        assertEquals(Arrays.asList("/v0/login"), server.paths().subList(before, server.requestCount()));

        // Only the password is retyped; the name field still holds "zhangsan" from the failed
        // attempt.
        type(host, R.id.passwordEdit, "123456");
        host.click(R.id.loginBtn);
        assertEquals(Arrays.asList("MainActivity_"), host.screens());
        // The slice covers both the refused and the accepted login, so the start-up paths are
        // checked with containsAll, not equality.
        assertTrue(server.paths().subList(before, server.requestCount()).containsAll(START_UP));
        // The title bar's left text shows the display name, not the login name.
        assertEquals("张三", ((TextView) host.top().findViewById(R.id.id_tv_title_left_back)).getText().toString());

        logOut(host);
        host.close();
        // After logout and a fresh launch, the login screen fills in the last login name.
        host = AppHost.launch();
        assertEquals("zhangsan", text(host, R.id.nameEdit));
    }

    @Test
    public void rememberMeStartsWithoutTyping() {
        AppHost host = AppHost.launch();
        type(host, R.id.nameEdit, "sunqi");
        type(host, R.id.passwordEdit, "123456");
        // Ticking autoLoginBox before logging in is what lets the next launch skip the login
        // screen.
        host.click(R.id.autoLoginBox);
        host.click(R.id.loginBtn);
        host.close();

        int before = server.requestCount();
        host = AppHost.launch();
        assertEquals(Arrays.asList("MainActivity_"), host.screens());
        List<String> called = server.paths().subList(before, server.requestCount());
        assertTrue(called.containsAll(START_UP));
        // The remembered start goes straight to the start-up calls without a new /v0/login.
        assertFalse(called.contains("/v0/login"));

        // the session ends (the server forgot its tokens): the login screen logs in by itself
        restartServer();
        // The restarted server does not know the token, so this request ends the session and the
        // remembered login takes over.
        changePassword(host, "123456", "abc789", "abc789");
        assertEquals(Arrays.asList("MainActivity_"), host.screens());
        // The restart cleared the log. Index 0 is the refused password request and index 1 the
        // automatic re-login.
        assertEquals("/v0/login", server.paths().get(1));
        assertTrue(server.paths().containsAll(START_UP));
        // with the push client id the login screen saved at the first start
        String cid = SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "PUSH_CLIENT_ID", "");
        assertFalse(cid.isEmpty());
        // The re-login sends the push client id that was stored under PUSH_CLIENT_ID in the shared
        // preferences.
        assertEquals(cid, server.header("/v0/login", "clientID"));
    }

    @Test
    public void aSplashMadeAgainWhileStartingOpensTheMainScreenOnce() throws InterruptedException {
        // One login first, so that the splash built next starts from a stored session.
        AppHost.login("lisi", "123456").close();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate(); // e.g. the screen turns before the start is done
        // Each round advances the main looper by 50 ms and sleeps 20 ms so background work can
        // finish. There are at most 400 rounds (20 s of looper time), stopping once the splash is
        // finishing.
        for (int i = 0; i < 400 && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ComponentName main = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity_.class);
        // Counts started intents aimed at MainActivity_. The recreation must not lead to a second
        // start.
        int mains = 0;
        ShadowActivity.IntentForResult started;
        // Takes the started intents one by one until none is left.
        while ((started = shadowOf(splash.get()).getNextStartedActivityForResult()) != null) {
            mains += main.equals(started.intent.getComponent()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    public void startUpFailureAsksToRetry() {
        AppHost host = AppHost.login("lisi", "123456");
        host.close();
        // With the server stopped every start-up request fails. The finally block restarts it so
        // later tests have a server.
        server.stop();
        try {
            host = AppHost.launch();
            Dialog first = ShadowDialog.getLatestDialog();
            assertTrue(first.isShowing());
            assertEquals("1.访问服务器失败！\n是否重试？", message(first));

            // Retry runs the start-up again, which fails again and shows a new dialog instance
            // while the splash stays.
            press(host, first, DialogInterface.BUTTON_POSITIVE); // 重试
            Dialog second = ShadowDialog.getLatestDialog();
            assertTrue(second != first && second.isShowing());
            assertEquals("SplashActivity", host.screen());

            press(host, second, DialogInterface.BUTTON_NEGATIVE); // 取消
            // Cancel closes the app: no screen remains.
            assertEquals(new ArrayList<String>(), host.screens());
        } finally {
            server.start();
        }
    }

    @Test
    public void mainScreenPagesFollowRoleKeys() {
        AppHost host = AppHost.launch();
        // plain staff: home and my applications; the bottom bar switches pages
        logIn(host, "lisi");
        assertEquals("首页 申请 | HomeFragment", pages(host));
        host.click(R.id.main_menu_apply);
        assertEquals("首页 申请 | MyApplyFragment", pages(host));
        host.click(R.id.main_menu_home);
        assertEquals("首页 申请 | HomeFragment", pages(host));
        logOut(host);
        // auditor (M4_140 ...): also my approvals
        logIn(host, "wangwu");
        host.click(R.id.main_menu_approval);
        assertEquals("首页 申请 审批 | MyApprovalFragment", pages(host));
        logOut(host);
        // leader (M4_160) allowed conferences: approvals and conferences only
        logIn(host, "zhangsan");
        // This user gets no home page; the first page shown is the approvals page.
        assertEquals("审批 会议 | MyApprovalFragment", pages(host));
        host.click(R.id.main_menu_conference);
        assertEquals("审批 会议 | ConferenceListFragment", pages(host));
        logOut(host);
        // plain staff allowed conferences
        logIn(host, "zhouba");
        host.click(R.id.main_menu_conference);
        assertEquals("首页 申请 会议 | ConferenceListFragment", pages(host));
    }

    @Test
    public void profileLogsOutAndChangesPassword() {
        AppHost host = AppHost.login("wujiu", "123456");
        profile(host, R.id.id_btn_logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确定要登出应用吗？", message(ask));
        // The negative button cancels the logout and the session stays.
        press(host, ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("MainActivity_"), host.screens());

        profile(host, R.id.id_btn_modify_pwd);
        assertEquals("ModifyPwdActivity_", host.screen());
        int before = server.requestCount();
        // Each row holds the old, new and confirm passwords and the expected toast. "abc78" (5
        // chars) and the 21-char value sit just outside the 6 to 20 range.
        String[][] refused = {
                {"", "abc789", "abc789", "请输入旧密码"},
                {"123456", "", "abc789", "请输入新密码"},
                {"123456", "123456", "123456", "新密码不得与旧密码相同"},
                {"123456", "abc78", "abc78", "密码必须是6-20位的数字、字符、或组合"},
                {"123456", "abc789012345678901234", "abc789012345678901234", "密码必须是6-20位的数字、字符、或组合"},
                {"123456", "abc789", "", "请再次输入新密码"},
                {"123456", "abc789", "abc788", "两次输入的密码不一致，请重新输入。"}};
        for (String[] r : refused) {
            fillPassword(host, r[0], r[1], r[2]);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs reach the server.
        assertEquals(before, server.requestCount());
        // A well-formed change with the wrong old password is refused by the server, and the
        // screen stays open.
        fillPassword(host, "111111", "abc789", "abc789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("ModifyPwdActivity_", host.screen());

        fillPassword(host, "123456", "abc789", "abc789");
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("密码已修改成功，请牢记新密码。", message(done));
        // Accepting the success dialog ends the session: the login screen keeps the name and
        // clears the password.
        press(host, done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("LoginActivity_"), host.screens());
        assertEquals("wujiu", text(host, R.id.nameEdit));
        assertEquals("", text(host, R.id.passwordEdit));

        type(host, R.id.passwordEdit, "123456");
        host.click(R.id.loginBtn);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        type(host, R.id.passwordEdit, "abc789");
        host.click(R.id.loginBtn);
        assertEquals(Arrays.asList("MainActivity_"), host.screens());
    }

    @Test
    public void expiredTokenEndsTheSession() {
        // Unlike rememberMeStartsWithoutTyping, autoLoginBox was never ticked here, so nothing
        // logs in again after the restart.
        AppHost host = AppHost.login("liuer", "123456");
        restartServer();
        changePassword(host, "123456", "abc789", "abc789");
        // Only the password request is made; no /v0/login follows.
        assertEquals(Arrays.asList("/v0/s/common/user/pwd"), server.paths());
        assertEquals(Arrays.asList("LoginActivity_"), host.screens());
        assertNull(SharedUtils.getLogin());
        assertEquals("liuer", text(host, R.id.nameEdit));
    }

    @Test
    public void backTwiceLeaves() throws InterruptedException {
        AppHost host = AppHost.login("lisi", "123456");
        host.back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("MainActivity_"), host.screens());

        // 1600 ms is beyond the 1.5 s window, so the next back press only shows the hint again.
        Thread.sleep(1600);
        // Clears the earlier toast so the assertion below sees a new one.
        ShadowToast.reset();
        host.top().onBackPressed(); // more than 1.5 s later: the hint again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top().isFinishing());
        host.back(); // at once: leaves
        assertEquals(new ArrayList<String>(), host.screens());
    }

    // ---- a person's steps ----------------------------------------------------------------------

    private static void type(AppHost host, int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
    }

    /**
     * Reads the text of a view on the top screen by id.
     */
    private static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** On the login screen: types the name and the password 123456 and presses 登录. */
    private static void logIn(AppHost host, String loginName) {
        // The first call names the screen expected before typing; the last names the screen
        // expected after the click.
        host.top(LoginActivity_.class);
        type(host, R.id.nameEdit, loginName);
        type(host, R.id.passwordEdit, "123456");
        host.click(R.id.loginBtn);
        host.top(MainActivity_.class);
    }

    /** Opens the profile pop-up from the name in the title bar and presses one of its buttons. */
    private static void profile(AppHost host, int button) {
        // Clicking the name in the title bar opens the profile pop-up.
        host.click(R.id.id_tv_title_left_back);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView pressed = popup.getContentView().findViewById(button);
        // Compares the laid-out width with the width the text wants without limits. A smaller
        // laid-out width means the label is cut off.
        int shown = pressed.getWidth();
        pressed.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue("the button shows its whole name", shown >= pressed.getMeasuredWidth());
        pressed.performClick();
        // Lets the click's effects (dialog, new screen) run before the caller checks them.
        host.settle();
    }

    /** 退出, confirmed with 登出: the session is gone and the login screen shows. */
    private static void logOut(AppHost host) {
        profile(host, R.id.id_btn_logout);
        // The positive button of the logout dialog confirms it.
        press(host, ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(SharedUtils.getLogin());
        assertEquals(Arrays.asList("LoginActivity_"), host.screens());
    }

    private static void changePassword(AppHost host, String old, String password, String confirm) {
        profile(host, R.id.id_btn_modify_pwd);
        fillPassword(host, old, password, confirm);
    }

    private static void fillPassword(AppHost host, String old, String password, String confirm) {
        // Requires the password screen to be on top before typing into its three fields.
        host.top(ModifyPwdActivity_.class);
        type(host, R.id.passwordEdit, old);
        type(host, R.id.passwordEditNew, password);
        type(host, R.id.passwordEditNew2, confirm);
        host.click(R.id.confirmBtn);
    }

    /**
     * Presses the given button on an AlertDialog, then settles so what the button starts has run.
     */
    private static void press(AppHost host, Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        host.settle();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform id of the dialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The bottom bar's buttons on show, and the page on show: e.g. "首页 申请 | HomeFragment". */
    private static String pages(AppHost host) {
        // Lists the visible bottom buttons in bar order, then "|", then each fragment that is not
        // hidden. Example: "审批 会议 | MyApprovalFragment".
        MainActivity_ main = host.top(MainActivity_.class);
        StringBuilder s = new StringBuilder();
        RadioGroup bar = main.findViewById(R.id.bottomRg);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View b = bar.getChildAt(i);
            // Buttons for pages the role lacks are present but not VISIBLE, so they are left out.
            if (b instanceof RadioButton && b.getVisibility() == View.VISIBLE) {
                s.append(((RadioButton) b).getText()).append(' ');
            }
        }
        s.append('|');
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                s.append(' ').append(f.getClass().getSimpleName());
            }
        }
        return s.toString();
    }

    /** Stops the stand-in and starts it again on its port: the data is fresh and no token is known. */
    private static void restartServer() {
        // Stopping and starting again also clears the request log, so paths() then starts from
        // empty.
        server.stop();
        server.start();
    }
}
