package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.MultiLanguageUtils;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.torsato.TorsaTo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay jobs, run as a player runs them: the example game's buttons, the SDK's pay screens and
 * the stand-in server (it sells com.example.gems60, refuses every store receipt and leaves web
 * orders unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private static Object server;

    @BeforeClass
    public static void up() {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    /** The SDK's statics outlive a test here: a pay from the test before must not count as "too often". */
    @Before
    public void clearPayThrottle() {
        ActionThrottle.resetThrottle(ActionThrottle.ThrottleKey.PAY);
    }

    /**
     * Init and a guest login. The consent screen shows only at this device's first guest login:
     * the server keeps the agreement, and the SDK's statics stay between the tests of this class.
     */
    private static GameHost login() throws Exception {
        GameHost host = new GameHost().run("press:init;press:login;wait:300;press:Play as guest;wait:1000");
        if (!(host.top() instanceof GameActivity)) {
            host.run("press:Accept all;wait:500;press:Start game;wait:1500;press:Don't remind me;wait:500");
        }
        assertTrue(String.valueOf(host.received()), last(host).startsWith("login success"));
        return host;
    }

    private static String last(GameHost host) {
        List<String> got = host.received();
        return got.get(got.size() - 1);
    }

    /** Opens the web pay page: More Payment, its Web Pay entry, then the pay button. */
    private static WebView openWebPay(GameHost host) throws Exception {
        host.run("press:pay;wait:1500;press:More Payment;wait:300;press:Web Pay;wait:300;tap:commit;wait:1500");
        return (WebView) host.find(t -> t instanceof WebView);
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Google Play under Robolectric: no Play Store, the billing setup fails and the game hears it. */
    @Test
    public void googlePayEndsFailedWithTheMarketEvents() throws Exception {
        GameHost host = login().run("press:pay;wait:1500;tap:commit;wait:2000");

        assertTrue(last(host), last(host).startsWith("pay failed:")
                && last(host).contains("Billing service unavailable"));
        assertEquals("GameActivity", host.top().getClass().getSimpleName());
        // BEFORE_PAY and AFTER_PAY of com.hu.plugin.data.all sent their market events.
        assertTrue(logged("mksdk", "sendEvent...string event:market_before_pay"));
        assertTrue(logged("mksdk", "sendEvent...string event:market_pay_failed"));
    }

    /** Web pay: the order page opens; its "return to the game" link reports the unpaid order. */
    @Test
    public void webPayReturnsUnpaid() throws Exception {
        GameHost host = login();
        WebView web = openWebPay(host);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/web/pay?order=HG"));

        // WebView runs nothing here: read the page and follow its link as the WebView would.
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Html.fromHtml(link.group(1)).toString());
        host.run("wait:1000");

        assertTrue(last(host), last(host).startsWith("pay failed:") && last(host).contains("msg=unpaid"));
        assertEquals("GameActivity", host.top().getClass().getSimpleName());
    }

    /** Cafe Bazaar, picked from the pay list: the stand-in helper finds no Bazaar app, so nothing is paid. */
    @Test
    public void bazaarPayEndsFailed() throws Exception {
        GameHost host = login().run("press:pay;wait:1500;press:Cafe Bazaar;wait:300;tap:commit;wait:1500");

        assertTrue(GameHost.printed().contains("[stub] v1/pay/cafebazaar/placeOrder.lg -> 0 success"));
        assertTrue(last(host), last(host).startsWith("pay failed:")
                && last(host).contains("Billing service unavailable"));
    }

    /**
     * In Japanese the pay list first asks for the birth date: an empty date is not sent, a picked
     * one is recorded and the list opens for the pay.
     */
    @Test
    public void ageGateThenPay() throws Exception {
        GameHost host = login().run("press:language ja;press:pay;wait:1500;tap:btnSure;wait:300");
        assertTrue(GameHost.printed().contains("-> 20001 please confirm your date of birth"));
        assertTrue(!GameHost.printed().contains("v1/jp/real-name") && host.find(host.byId("btnSure")).isShown());
        host.run("tap:ll_date_picker;wait:300;tap:hg_sdk_btn_confirm;wait:300;tap:btnSure;wait:1500;tap:commit;wait:2000");
        MultiLanguageUtils.changeLanguage(host.top(), 0);
        assertTrue(GameHost.printed().contains("[stub] v1/jp/real-name -> 0 success"));
        assertTrue(last(host), last(host).startsWith("pay failed:") && last(host).contains("Billing service unavailable"));
    }

    /** Xsolla (the game's SDKManager.startXsollaPay): the server's store page, in the browser and in-app. */
    @Test
    public void xsollaOpensTheStorePage() throws Exception {
        GameHost host = login().run("press:xsolla store in browser;wait:1000");
        assertTrue(GameHost.printed().contains("not opened: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1:"));
        host.run("press:xsolla store;wait:1000");
        String page = shadowOf((WebView) host.find(t -> t instanceof WebView)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("60 Gems: 0.99 USD"));
        }
    }

    /** Pay before any login: the game is told, no screen is left open. */
    @Test
    public void payWithoutLoginFails() throws Exception {
        GameHost host = new GameHost().run("press:init;press:logout;wait:500;press:pay;wait:1000");

        assertTrue(last(host), last(host).startsWith("pay failed:") && last(host).contains("need login"));
        assertEquals("GameActivity", host.top().getClass().getSimpleName());
    }

    /** Goods the server does not sell: its error (5001) reaches the game. */
    @Test
    public void unknownGoodsGetsTheServerError() throws Exception {
        GameHost host = login();
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp-unknown");
        order.setGoodsId("com.example.nosuchgoods");
        order.setGoodsName("nothing");
        order.setCount(1);
        order.setAmount(1.0);
        order.setCurrency("USD");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        TorsaTo.getInstance().pay(host.top(), order, role, new TorsaTo.PayListener() {
            @Override
            public void onPaySuccess(String sdkOrderId, String cpOrderId, String extra) {
                host.received().add("pay success");
            }

            @Override
            public void onPayFailed(String cpOrderId, String msg, int code) {
                host.received().add("pay failed: " + msg + " code=" + code);
            }

            @Override
            public void onPayCancel(String cpOrderId) {
                host.received().add("pay cancel");
            }
        });
        host.run("wait:1500");

        assertTrue(last(host), last(host).contains("unknown goods") && last(host).contains("code=5001"));
    }

    /**
     * Closing the web page checks the order with the server; unpaid shows the pay-cancel tip, and
     * leaving there reports the server's answer to the game.
     */
    @Test
    public void closingWebPayChecksTheOrderAndShowsTheCancelTip() throws Exception {
        GameHost host = login();
        openWebPay(host);
        host.run("tap:img_close;wait:1000");
        assertEquals("support@localhost",
                ((TextView) host.find(host.byId("pay_cancel_tip_help_content"))).getText().toString());

        host.run("tap:btn_cancel;wait:500");
        assertTrue(last(host), last(host).startsWith("pay failed:") && last(host).contains("not paid"));
        assertEquals("GameActivity", host.top().getClass().getSimpleName());
    }

    /** Leaving the pay list goes through the cancel tip; confirming the exit is a cancel. */
    @Test
    public void leavingThePayListIsACancel() throws Exception {
        GameHost host = login().run("press:pay;wait:1500;tap:back;wait:300");
        host.find(host.byId("pay_cancel_tip_help_content"));

        host.run("tap:btn_cancel;wait:500");
        assertTrue(last(host), last(host).startsWith("pay cancel:"));
        assertEquals("GameActivity", host.top().getClass().getSimpleName());
    }
}
