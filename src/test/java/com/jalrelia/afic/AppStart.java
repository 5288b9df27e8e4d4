package com.jalrelia.afic;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app under Robolectric, its host, against the stand-in
 * company server, prints which screen shows and saves a PNG of it to target/screen.png. With
 * -Dafic.login=NAME -Dafic.password=PWD it logs in on the login screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @ClassRule
    public static final StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        String login = System.getProperty("afic.login");
        AppHost host = login == null ? AppHost.launch() : AppHost.login(login, System.getProperty("afic.password", ""));
        File png = new File("target/screen.png");
        host.savePng(png);
        System.out.println("screen: " + host.screen() + "  (server " + System.getProperty("afic.server")
                + ", picture " + png.getPath() + ")");
    }
}
