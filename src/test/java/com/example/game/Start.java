package com.example.game;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginNode;
import com.ralsatec.utils.SdkCore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (not a test): brings the app up under Robolectric with the stand-in server,
 * opens the example game and performs the steps of -Dsteps="press:login;wait:500;tap:id;type:id=text"
 * (-Dlog=true also prints the Android log).
 * After each step it launches the activities the app started, prints what the game received and
 * saves target/start/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static Object server;

    @BeforeClass
    public static void up() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        System.setProperty("png", "true");
        server = GameHost.startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    @Test
    public void start() throws Exception {
        SdkCore core = SdkCore.getInstance();
        System.out.println("START: application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", ccn " + RalsaTec.getInstance().getCcn() + ", factory " + core.getFactory()
                + ", channel api " + core.getChannelApi());
        for (PluginNode node : PluginNode.values()) {
            int n = core.getPluginUtils().getPluginCount(node);
            if (n > 0) {
                System.out.println("START: plugins at " + node + ": " + n);
            }
        }
        new GameHost().run(System.getProperty("steps", ""));
    }
}
