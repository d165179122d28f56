package com.example.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.utils.ConstantUtils;
import com.torsato.TorsaTo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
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
        host.run(AGREE + ";press:New game;wait:500");
        assertTrue(host.received().toString(), host.received().get(1).startsWith("login success")
                && host.received().get(1).endsWith("loginType=discord}"));
    }

    @Test
    public void gameWithLogin() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Log in with GameWith;wait:1000");
        followRedirect(host, signInOnPage(pageUrl(host), "bob"));
        host.run(AGREE + ";press:New game;wait:500");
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
        GameHost host = new GameHost().run("press:init;wait:300;press:gaid;wait:1000;press:gaid encrypted;wait:1000;"
                + "press:app set id;wait:1000;press:gaid local;wait:1000;press:fb install referrer;press:language ja;"
                + "press:share instagram");
        // No Play services: the ad id library throws and the SDK answers empty (encrypted, AES-GCM's
        // IV and tag, which the SDK's own decoder opens); the app set library falls back to its own
        // app-scoped id.
        assertEquals("gaid: ", host.received().get(1));
        assertTrue(host.received().get(2), host.received().get(2).matches("gaid encrypted: [A-Za-z0-9+/]{38}=="));
        String sealed = host.received().get(2).substring("gaid encrypted: ".length());
        assertArrayEquals(new byte[0], CryptoUtils.aesDecrypt(sealed.getBytes(), ConstantUtils.AES_ENC_KEY));
        assertTrue(host.received().get(3), host.received().get(3).matches("app set id: [0-9a-f-]{36}"));
        assertEquals("gaid local:  ", host.received().get(4));
        assertEquals("fb install referrer: ", host.received().get(5));
        assertEquals("language: ja", host.received().get(6));
        assertTrue(TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_LANGUAGE, host.top(), 4));
        // The image goes to Instagram as a content:// URI of the app's FileProvider.
        assertTrue(GameHost.printed().contains("pkg=com.instagram.android clip={image/* {U(content)}} (has extras) }"
                + " Bundle[{android.intent.extra.STREAM=content://com.ralsatec.global.share.fileprovider/root/sdcard/share.png}]"));
        // The user comes back from Instagram: the game resumes and hears the share's end.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(host.top());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(host.top());
        assertEquals("share success: 30005", host.received().get(7));
    }

    /** After a language change the SDK's next screen, the login page, reloads the server config. */
    @Test
    public void languageChangeReloadsTheConfigAtTheLoginPage() throws Exception {
        GameHost host = new GameHost().run("press:init;wait:300;press:language ja");
        int from = GameHost.printed().length();
        host.run("press:login;wait:500");
        assertTrue(GameHost.printed().substring(from).contains("[stub] v1/sys/init.lg -> 0 success"));
        host.find(v -> v instanceof TextView && "Play as guest".contentEquals(((TextView) v).getText()));
    }

    /**
     * A login of a known account and a pay reach AppsFlyer, Facebook and AppMetrica (its worker reads
     * its own string resources); each report reaches the data server.
     */
    @Test
    public void loginAndPayReachTheMarketChannels() throws Exception {
        String guest = "press:login;wait:300;press:Play as guest;wait:1000;";
        new GameHost().run("press:init;wait:300;" + guest + "press:Accept all;wait:500;press:Start game;wait:1500;"
                + "press:Don't remind me;wait:300;press:logout;wait:500;" + guest + "wait:1000;press:pay;wait:500");
        String seen = GameHost.printed();
        assertTrue(seen.contains("[stub] data event market_appsflyer_event_end {\"login_status\":\"1\""));
        assertTrue(seen.contains("\"eventName\":\"market_login_success\",\"channel\":\"af_sendEvent\""));
        assertTrue(seen.contains("\"eventName\":\"market_before_pay\",\"channel\":\"af_sendEvent\""));
        assertTrue(seen.contains("[stub] data event market_facebook_event_end {\"eventName\":\"market_login_success\""));
        String market = ShadowLog.getLogsForTag("mksdk").toString();
        assertTrue(market.contains("send AppMetrica event: eventname=market_login_success"));
        assertFalse(market.contains("ThirdAppMetrica sendEvent exception"));
    }

    /** The game's event reaches the data server and the game's listener; a malformed extra is dropped. */
    @Test
    public void trackReachesTheDataServerAndTheGame() throws Exception {
        GameHost host = new GameHost().run("press:data listener;press:track;wait:500");
        assertTrue(GameHost.printed().contains("[stub] data event level_up {\"level\":10,"));
        assertTrue(host.received().toString(), host.received().stream().anyMatch(
                l -> l.startsWith("data event: {\"event\":\"level_up\"") && l.contains("\"properties\":{\"level\":10,")));
        SDKManager.track(host.top(), "level_up", "{\"level\":");
        host.run("wait:500");
        assertEquals(2, GameHost.printed().split("data event level_up ").length);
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

    static String pageUrl(GameHost host) throws Exception {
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
    static void followRedirect(GameHost host, String url) throws Exception {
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
