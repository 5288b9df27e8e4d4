/*
 * Each test runs the app through AppHost against the server that the class rule starts once for
 * the whole class, and checks which screens result. The first test launches with no saved login
 * and expects the login screen to be the only screen on the host's stack. The second test leaves
 * one login field empty at a time and checks that the screen refuses locally, without sending
 * anything to the server.
 */
package com.jalrelia.afic;

import android.widget.TextView;

import com.jalrelia.afic.ui.LoginActivity_;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The start, and the login screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The rule starts the server and sets the afic.server property before any test of the class
     * runs, so the app reads that address when it starts.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();

    @Test
    public void splashWithNoSavedLoginShowsTheLoginScreen() {
        AppHost host = AppHost.launch();
        assertEquals("LoginActivity_", host.screen());
        // AppHost drops every screen that finishes, so a stack of one means that whatever started
        // the login screen is no longer open.
        assertEquals(1, host.screens().size());
    }

    @Test
    public void loginChecksItsFieldsBeforeAnyRequest() {
        AppHost host = AppHost.launch();
        LoginActivity_ login = host.top(LoginActivity_.class);
        ((TextView) login.findViewById(R.id.nameEdit)).setText("");
        ((TextView) login.findViewById(R.id.passwordEdit)).setText("123456");
        // click settles the looper afterwards, so the toast is already posted when it is read on
        // the next line.
        host.click(R.id.loginBtn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.nameEdit)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.passwordEdit)).setText("");
        host.click(R.id.loginBtn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity_", host.screen());
        // The server is started once for the class, so its count also covers the other test; zero
        // therefore also requires that launching makes no request.
        assertEquals(0, server.requestCount());
    }
}
