package com.hu.plugin.data.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;
import com.hu.plugin.ad.admobcmp.AdmobCmpSdk;
import com.misaza.market.flatten.util.BlackList;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.third.ThirdChannel;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data plugin and the consent plugin as the frame runs them: registered on a PluginUtils and
 * invoked at their nodes, with the custom params read by RalsaTec.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketPluginTest {

    private final List<String[]> tracked = Collections.synchronizedList(new ArrayList<>());
    private PluginUtils plugins;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Plugin and market state is static; start each test from a fresh process state.
        InitManager.initialized = false;
        DataSDK.thirdChannels = null;
        DataSDK.adjustEventJson = null;
        DataSDK.disableBundle = null;
        setStatic(AdmobCmpSdk.class, "instance", null);
        setStatic(UserMessagingPlatform.class, "consentInformation", null);
        for (String list : new String[]{"appsflyerBlockList", "facebookBlockList", "firebaseBlockList"}) {
            setStatic(BlackList.class, list, null);
        }
        app = RuntimeEnvironment.getApplication();
        MarketSDK.setOnTrackEventListener((event, json) -> {
            String name = "";
            try {
                name = new JSONObject(json).optString("eventName");
            } catch (Exception ignored) {
            }
            tracked.add(new String[]{event, name});
        });
        plugins = new PluginUtils();
        new PluginManager().registerPlugins(plugins);
        new com.hu.plugin.ad.admobcmp.PluginManager().registerPlugins(plugins);
    }

    @Test
    public void channelsWithTheirKeysInTheParamsAreEnabled() throws Exception {
        // fb_app_id is empty and BDC lacks bdc_channel_id: only AppsFlyer and Adjust have all keys.
        loadParams("af_dev_key=test-dev-key\nadjust_app_token=abcdefghijkl\nfb_app_id=\nbdc_channel_name=bdc\n");
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, app);
        assertEquals(Arrays.asList(ThirdChannel.APPSFLYER, ThirdChannel.ADJUST), DataSDK.thirdChannels);

        UserInfo user = new UserInfo();
        user.setUid("u1");
        RalsaTec.getInstance().setUserInfo(user);
        plugins.invokePlugin(PluginNode.AFTER_LOGIN, activity(), PluginStatus.LOGIN_SUCCESS);
        assertTrue(wasTracked("market_appsflyer_event_start", "market_login_success"));
    }

    @Test
    public void paySuccessReachesTheChannelsAsPurchaseAndEvent() throws Exception {
        loadParams("af_dev_key=test-dev-key\n");
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, app);
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp-1");
        order.setAmount(4.99);
        order.setCurrency("USD");
        plugins.invokePlugin(PluginNode.AFTER_PAY, activity(), PluginStatus.PAY_SUCCESS, "sdk-1", order);
        assertTrue(wasTracked("market_appsflyer_event_start", "af_purchase"));
        assertTrue(wasTracked("market_appsflyer_event_start", "market_pay_success"));
    }

    @Test
    public void lateInitWaitsForTheBeforeInitNode() throws Exception {
        loadParams("hu_market_late_init=true\naf_dev_key=test-dev-key\n");
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, app);
        assertNull(DataSDK.thirdChannels);
        plugins.invokePlugin(PluginNode.BEFORE_INIT, activity());
        assertEquals(Collections.singletonList(ThirdChannel.APPSFLYER), DataSDK.thirdChannels);
    }

    @Test
    public void blacklistedEventsAreBlocked() throws Exception {
        loadParams("af_dev_key=test-dev-key\n");
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, app);
        MarketSDK.setMarketBlackEventInfo("{\"af\":{\"block\":[\"game_level_up\"]}}");

        DataSDK.sendEvent("game_level_up", new Bundle());
        DataSDK.sendEvent("game_tutorial_done", new Bundle());

        assertTrue(wasTracked("market_send_event_blacklist_blocked", "game_level_up"));
        assertFalse(wasTracked("market_appsflyer_event_end", "game_level_up"));
        assertTrue(wasTracked("market_appsflyer_event_end", "game_tutorial_done"));
    }

    @Test
    public void attributionStartsOnlyWhenConsentIsDone() throws Exception {
        loadParams("af_dev_key=test-dev-key\n");
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wasTracked("market_appsflyer_start", ""));

        plugins.invokePlugin(PluginNode.ON_CREATE, activity());
        assertFalse(wasTracked("market_appsflyer_start", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wasTracked("market_appsflyer_start", ""));
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean wasTracked(String tag, String eventName) {
        synchronized (tracked) {
            for (String[] t : tracked) {
                if (t[0].equals(tag) && t[1].equals(eventName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void loadParams(String properties) throws Exception {
        RalsaTec.getInstance().loadParams(new ByteArrayInputStream(properties.getBytes(StandardCharsets.UTF_8)));
    }

    private static void setStatic(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
