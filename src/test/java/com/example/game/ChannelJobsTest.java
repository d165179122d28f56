package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The web and Google login channels, the facade's extend calls and attribution, run from the
 * example game's buttons through the SDK's screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    private static final String LOGIN = "press:init;press:login;wait:300;";
    private static final String AGREE = "wait:1000;press:Accept all;wait:500;press:Start game;wait:1500";

    private static Object server;

    @BeforeClass
    public static void up() {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    @Test
    public void discordLogin() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Sign in with Discord;wait:1000");
        followRedirect(host, signInOnPage(pageUrl(host), "alice"));
        host.run(AGREE);
        assertTrue(host.received().toString(), host.received().get(1).startsWith("login success")
                && host.received().get(1).endsWith("loginType=discord}"));
    }

    @Test
    public void gameWithLogin() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Log in with GameWith;wait:1000");
        followRedirect(host, signInOnPage(pageUrl(host), "bob"));
        host.run(AGREE);
        assertTrue(host.received().toString(), host.received().get(1).endsWith("loginType=gamewith}"));
    }

    /**
     * The phone has no credential provider (SignedApplication): the library answers with its own
     * error, which the login screen shows.
     */
    @Test
    public void googleLoginShowsTheLibraryError() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Log in with Google;wait:500");
        assertEquals("Login..onError:getCredentialAsync no provider dependencies found"
                + " - please ensure the desired provider dependencies are added", toast());
        assertEquals("[init success]", host.received().toString());
    }

    @Test
    public void extendCalls() throws Exception {
        GameHost host = new GameHost().run("press:init;wait:300;press:gaid;wait:1000;press:app set id;wait:1000;"
                + "press:gaid local;wait:1000;press:fb install referrer;press:language ja;press:share instagram");
        // No Play services: the ad id library throws and the SDK answers empty; the app set library
        // falls back to its own app-scoped id.
        assertEquals("gaid: ", host.received().get(1));
        assertTrue(host.received().get(2), host.received().get(2).matches("app set id: [0-9a-f-]{36}"));
        assertEquals("gaid local:  ", host.received().get(3));
        assertEquals("fb install referrer: ", host.received().get(4));
        assertEquals("language: ja", host.received().get(5));
        assertEquals("share failed: 30005 instagram app not installed", host.received().get(6));
    }

    /** A login of a known account and a pay reach AppsFlyer; the host's track listener sees each. */
    @Test
    public void loginAndPayReachTheMarketChannels() throws Exception {
        String guest = "press:login;wait:300;press:Play as guest;wait:1000;";
        new GameHost().run("press:init;wait:300;" + guest + "press:Accept all;wait:500;press:Start game;wait:1500;"
                + "press:logout;wait:500;" + guest + "wait:1000;press:pay;wait:500");
        String seen = ShadowLog.getLogsForTag("hgsdk.data").toString();
        assertTrue(seen.contains("event=market_appsflyer_event_end,json={\"login_status\":\"1\""));
        assertTrue(seen.contains("\"eventName\":\"market_login_success\",\"channel\":\"af_sendEvent\""));
        assertTrue(seen.contains("\"eventName\":\"market_before_pay\",\"channel\":\"af_sendEvent\""));
    }

    /** The page's Cancel link: the web dialog closes, the login screen says so and stays. */
    @Test
    public void webLoginCancelled() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Sign in with Discord;wait:1000");
        String page = pageUrl(host);
        followRedirect(host, page.substring(0, page.indexOf('?')) + "/exit?r=code:[error:exit]");
        host.run("wait:500");
        assertEquals("Login cancelled", toast());
        host.find(v -> v instanceof TextView && "Sign in with Discord".contentEquals(((TextView) v).getText()));
        assertEquals("[init success]", host.received().toString());
    }

    /** An exit URL whose token the server never issued: the third login is refused on screen. */
    @Test
    public void webLoginWithForeignToken() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Sign in with Discord;wait:1000");
        String page = pageUrl(host);
        followRedirect(host, page.substring(0, page.indexOf('?')) + "/exit?r=code:[success:exit]&access_token=forged");
        host.run("wait:1000");
        assertEquals("the sign-in of platform 12 cannot be verified by this server", toast());
        assertFalse(host.received().toString(), host.received().toString().contains("login success"));
    }

    private static String pageUrl(GameHost host) throws Exception {
        return shadowOf((WebView) host.find(host.byId("web_view"))).getLastLoadedUrl();
    }

    /**
     * The sign-in page's part, which WebView runs no page for here: posts the form as the page
     * does and returns the redirect the server answers.
     */
    static String signInOnPage(String page, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page.substring(0, page.indexOf('?'))).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String type = page.substring(page.indexOf("userType=") + 9);
        c.getOutputStream().write(("userType=" + type + "&name=" + name).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** As WebView does on a redirect: offers the URL to the dialog's WebViewClient. */
    private static void followRedirect(GameHost host, String url) throws Exception {
        WebView web = (WebView) host.find(host.byId("web_view"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View v = toast == null ? null : toast.getView();
        return v == null ? null : String.valueOf(((TextView) v.findViewById(
                v.getResources().getIdentifier("diary_toast_tv", "id", v.getContext().getPackageName()))).getText());
    }
}
