package com.ralsatec.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Config.a (merge) as SDKManager.initConfiguration uses it on the static config.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigMergeTest {

    @Test
    public void mergeTakesSetValuesAndKeepsKnownOnes() {
        Config all = new Config();
        all.setGameId("1001");
        all.setProductKey("key-1");
        all.setUrlServer(new String[]{"http://a/"});
        all.putThirdExtra("TIKTOK_CLIENT_KEY", "tk");

        Config conf = new Config();
        conf.setGameId("2002");
        conf.setProductCode("pc");
        conf.setProductKey("");
        conf.setGoldTheme(true);
        conf.putThirdExtra("ONE_STORE_PUBLIC_KEY", "pub");

        all.merge(conf);

        assertEquals("2002", all.getGameId());
        assertEquals("pc", all.getProductCode());
        // an empty value does not wipe a known one, nor does a missing server list
        assertEquals("key-1", all.getProductKey());
        assertArrayEquals(new String[]{"http://a/"}, all.getUrlServer());
        assertTrue(all.isGoldTheme());
        assertEquals("pub", all.getThirdConfig().get("ONE_STORE_PUBLIC_KEY"));
        assertEquals("tk", all.getThirdConfig().get("TIKTOK_CLIENT_KEY"));
    }

    @Test
    public void mergeIntoItselfAndEmptyThirdKeysChangeNothing() {
        Config all = new Config();
        all.setGameId("1001");
        all.putThirdExtra("APTOIDE_PUBLIC_KEY", "");
        all.putThirdExtra("RUSTORE_APPLICATION_ID", null);

        all.merge(all);
        all.merge(null);

        assertEquals("1001", all.getGameId());
        assertFalse(all.getThirdConfig().containsKey("APTOIDE_PUBLIC_KEY"));
        assertFalse(all.getThirdConfig().containsKey("RUSTORE_APPLICATION_ID"));
    }

    @Test
    public void initConfigurationMergesIntoTheSharedConfig() {
        Config conf = new Config();
        conf.setGameId("3003");
        conf.setProductCode("code");
        conf.setProductKey("key");
        conf.setProjectId("p1");
        conf.setUrlServer(new String[]{"http://127.0.0.1:1/"});

        SDKManager.initConfiguration(org.robolectric.RuntimeEnvironment.getApplication(), conf);

        assertEquals("3003", SDKManager.getConfig().getGameId());
        assertEquals("p1", SDKManager.getConfig().getProjectId());
        assertEquals("3003", com.ralsatec.global.global.Global.getInstance().getConfig().getGameId());
    }
}
