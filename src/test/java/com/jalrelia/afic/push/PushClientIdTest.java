/*
 * Follows the push client id from the app's start to the login. The first launch saves the id as
 * "clientid" in the afic_push_stub preferences and as PUSH_CLIENT_ID in the app's preferences. The
 * login then sends it as the clientID header of /v0/login. A later launch with the saved login
 * posts it as a PushEvent on the default EventBus, where Listener collects it.
 */
package com.jalrelia.afic.push;

import android.content.Context;

import com.belrofen.android.comm.utils.SharedPreferencesUtil;
import com.jalrelia.afic.AppHost;
import com.jalrelia.afic.R;
import com.jalrelia.afic.StandInServer;
import com.jalrelia.afic.event.PushEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The push client id: from the push service (Getui stand-in) through PushEvent to the login's clientID header. */
@RunWith(RobolectricTestRunner.class)
public class PushClientIdTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    /** Listens for the client ids handed out, as LoginActivity does. */
    public static class Listener {
        /**
         * Every id received, duplicates kept. The test compares them as a set, so repeated events
         * carrying the same id still pass.
         */
        final List<String> cids = new ArrayList<>();

        @Subscribe
        public void onPushEvent(PushEvent event) {
            cids.add(event.getCid());
        }
    }

    @Test
    public void theClientIdIsSavedAtTheLoginScreenAndSentWithTheLoginAndHandedOutAgainAtStart() {
        Context app = RuntimeEnvironment.getApplication();
        AppHost host = AppHost.launch();
        String cid = app.getSharedPreferences("afic_push_stub", Context.MODE_PRIVATE).getString("clientid", null);
        assertNotNull(cid);
        // The id the app stored for itself must equal the one the push side saved.
        assertEquals(cid, SharedPreferencesUtil.getString(app, "PUSH_CLIENT_ID", ""));

        host.top().<android.widget.TextView>findViewById(R.id.nameEdit).setText("lisi");
        host.top().<android.widget.TextView>findViewById(R.id.passwordEdit).setText("123456");
        host.click(R.id.loginBtn);
        assertEquals("MainActivity_", host.screen());
        // The header of the recorded /v0/login request carries the same id.
        assertEquals(cid, server.header("/v0/login", "clientID"));

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // The listener is registered before this launch, so only the ids posted during it are
            // collected.
            AppHost.launch(); // a saved login: the start registers push itself and goes to the main screen
            assertEquals(Set.of(cid), new HashSet<>(listener.cids));
        } finally {
            // Unregistering in finally keeps the listener off the default bus for later tests,
            // even when the assertion fails.
            EventBus.getDefault().unregister(listener);
        }
    }
}
