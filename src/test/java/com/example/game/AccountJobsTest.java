package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belneria.hierarchy.jsbridge.AsyncJsMethod;
import com.belneria.hierarchy.login.SdkInitializer;
import com.ralsatec.RalsaTec;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.email.VerificationCodeView;
import com.ralsatec.global.ui.dialog.newui.KFActivity;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConfigUtil;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The account jobs as a user runs them through the example game: bind, account center, account
 * deletion and its undo, customer service and issue upload, protocol consent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String GUEST = "press:init;press:login;wait:300;press:Play as guest;wait:1000;"
            + "press:Accept all;wait:300;press:Start game;wait:300;press:Don't remind me;wait:300";

    private static Object server;

    @BeforeClass
    public static void up() {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    /**
     * Each test starts as a fresh install in a new process: the SDK's static state (its preferences
     * object, the login, an init request whose answer an earlier test never ran, the data SDK
     * started on the first test's application) outlives a Robolectric test.
     */
    @Before
    public void freshInstall() {
        ConfigUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        SDKManager.startAnalyze(RuntimeEnvironment.getApplication(),
                RalsaTec.getInstance().getCustomParams("global_data_server_address"));
        Global.getInstance().setLoginResult(null);
        SdkInitializer.callbacks.clear();
        SdkInitializer.initRunning.set(false);
    }

    /** Types into the EditText inside a compound field (both password fields share one inner id). */
    private static void typeInto(GameHost host, String field, String text) throws Exception {
        android.view.View g = host.find(host.byId(field));
        ((android.widget.EditText) host.find(v -> v instanceof android.widget.EditText && v.getParent() == g)).setText(text);
    }

    private static String last(GameHost host) {
        return host.received().get(host.received().size() - 1);
    }

    /** Clicks the action of the bind list's row named name (the row's own button). */
    private static void rowAction(GameHost host, String name) throws Exception {
        android.view.View label = host.find(v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())
                && v.getId() == host.top().getResources().getIdentifier("tv_name", "id", host.top().getPackageName()));
        ((android.view.ViewGroup) label.getParent()).findViewById(label.getResources()
                .getIdentifier("tv_to_relation", "id", host.top().getPackageName())).performClick();
    }

    /** The back arrow of the SDK screen on top. */
    private static void back(GameHost host) throws Exception {
        BaseDialog top = (BaseDialog) DialogManager.getTopDialog(host.top());
        if (top == null) {
            host.top().onBackPressed();
        } else {
            top.backButton.performClick();
        }
        host.run("wait:100");
    }

    /** Back until the game is on top again. */
    private static void backToGame(GameHost host) throws Exception {
        for (int i = 0; i < 8 && !(host.top() instanceof GameActivity); i++) {
            back(host);
        }
    }

    /** Shown on the screen (any window). */
    private static boolean shows(GameHost host, String text) {
        try {
            host.find(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The WebView of the SDK screen on top (shown or still waiting for its page). */
    private static WebView webView(GameHost host) {
        BaseDialog top = (BaseDialog) DialogManager.getTopDialog(host.top());
        return webView(top != null ? top.getWindow().getDecorView() : host.top().getWindow().getDecorView());
    }

    private static WebView webView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the WebView on top loaded last. */
    private static String loadedUrl(GameHost host) {
        return shadowOf(webView(host)).getLastLoadedUrl();
    }

    /** Answers a web sign-in page the way the user and the page would: sign in, then the redirect. */
    private static void signInOnWebPage(GameHost host, String userName) throws Exception {
        WebView web = webView(host);
        String page = shadowOf(web).getLastLoadedUrl();
        URI uri = URI.create(page);
        String type = uri.getQuery().replaceAll(".*userType=(-?\\d+).*", "$1");
        HttpURLConnection c = (HttpURLConnection) uri.resolve("login").toURL().openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("userType=" + type + "&name=" + userName).getBytes(StandardCharsets.UTF_8));
        String exit = c.getHeaderField("Location");
        // The WebView asks its client before it follows the redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, exit);
        host.run("wait:500");
    }

    /** A code that arrives in pieces, the last with a character too many, still fills the four boxes. */
    @Test
    public void codeTypedInPiecesCompletesTheBind() throws Exception {
        String email = "bind2@example.com";
        GameHost host = new GameHost().run(GUEST + ";press:bind account;wait:500;press:Bind;wait:300;"
                + "type:editTextEmail=" + email + ";tap:btnNext;wait:500");
        String code = GameHost.mailedCode(email);
        host.run("type:et=" + code.substring(0, 3) + ";type:et=" + code.substring(3) + "0;wait:500");
        host.find(host.byId("hg_ac_ipv1"));
    }

    /** The game's bind call, the bind page, an e-mail bound with the mailed code; unbind. */
    @Test
    public void bindEmail() throws Exception {
        String email = "bind1@example.com";
        GameHost host = new GameHost().run(GUEST + ";press:bind account;wait:500;press:Bind;wait:300;"
                + "type:editTextEmail=" + email + ";tap:btnNext;wait:500;code:et=" + email + ";wait:500");
        typeInto(host, "hg_ac_ipv1", "abc12345");
        typeInto(host, "hg_ac_ipv2", "abc12345");
        host.run("tap:btnComplete;wait:800");
        backToGame(host);
        assertTrue(last(host), last(host).startsWith("extend success: 21 ") && last(host).contains("state=0"));

        // The bind page now shows the e-mail as bound; a platform bound there can be unbound.
        host.run("press:bind account;wait:500");
        assertTrue(shows(host, email));
        rowAction(host, "GameWith");
        host.run("wait:500");
        signInOnWebPage(host, "gw-player");
        assertTrue(shows(host, "gw-player"));
        rowAction(host, "gw-player");
        host.run("wait:500");
        signInOnWebPage(host, "gw-player");
        assertTrue(shows(host, "GameWith"));
        assertTrue(GameHost.printed().contains("[stub] v1/user/unbind.lg -> 0 success"));
    }

    /** A guest's e-mail bind; "send the code again" shows a picture code, and typed it mails the code. */
    @Test
    public void resentCodeGoesThroughThePictureCode() throws Exception {
        String email = "again@example.com";
        GameHost host = new GameHost().run(GUEST + ";press:bind email");
        host.run("wait:300;tap:layout_email_login;wait:300;type:et_email=" + email + ";tap:count_down;wait:500");
        String picture = ((VerificationCodeView) host.find(host.byId("email_img_verify_code"))).vCode;
        host.run("type:et_img_verCode=" + picture + ";tap:btn_confirm;wait:500");
        host.run("type:et_verify_code=" + GameHost.mailedCode(email) + ";tap:btn_next;wait:500");
        assertTrue(GameHost.printed().contains("[stub] v1/email/verifyCode -> 0 success"));
    }

    /** The account center from the welcome tip, its bound accounts, the SUID password, the devices. */
    @Test
    public void accountCenter() throws Exception {
        GameHost host = new GameHost().run(GUEST + ";press:Account;wait:500");
        String suid = Global.getInstance().getLoginResult().getSuid();
        assertTrue(shows(host, "UID : " + suid));
        host.run("press:Linked accounts;wait:500");
        assertTrue(shows(host, "X (Twitter)"));
        // The guest's password row: set a password for the SUID account.
        rowAction(host, "UID");
        host.run("wait:300;type:editTextPassword=abc12345;tap:btnComplete;wait:2500");
        assertTrue(GameHost.printed().contains("[stub] v1/user/setPwd.lg -> 0 success"));
        assertTrue(shows(host, suid) && shows(host, "Change password"));
        back(host);
        // Login devices: this device is listed and marked; the user removes it, which logs this phone out.
        host.run("press:Login devices;wait:300");
        assertTrue(shows(host, "robolectric"));
        assertTrue(host.find(host.byId("tv_ac_di")).isShown());
        host.run("tap:tv_dv_mg;tap:cb_ac_di;tap:tv_dv_mg;press:Remove;wait:500");
        assertTrue(GameHost.printed().contains("[stub] v1/user/deleteDevices -> 0 success"));
        assertEquals("logout success", last(host));
    }

    /** The page's script calls the SDK through the bridge as heroJsBridge.invokeSdkMethod does. */
    private static void pageCalls(GameHost host, String method) throws Exception {
        WebView web = webView(host);
        AsyncJsMethod bridge = (AsyncJsMethod) shadowOf(web).getJavascriptInterface("hero_invokeSdkMethod");
        bridge.task("1", "{\"method_name\":\"" + method + "\",\"params\":{}}");
        host.run("wait:300");
    }

    /** Posts a form of the page on top to the server, as the WebView does when it is submitted. */
    private static int submitForm(GameHost host, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(loadedUrl(host)).resolve(action).toURL().openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    /** Account deletion through the logout page, then its undo after the next login. */
    @Test
    public void deleteAccountAndUndo() throws Exception {
        GameHost host = new GameHost().run(GUEST + ";press:account delete;wait:300");
        String token = Global.getInstance().getLoginResult().getAccessToken();
        assertEquals(Global.getInstance().getLogoutUrl() + "?accessToken=" + token, loadedUrl(host));
        // The user presses "Delete my account"; the answer page tells the SDK, then "Close".
        assertEquals(200, submitForm(host, "logout", "accessToken=" + token));
        pageCalls(host, "cancelSuccess");
        pageCalls(host, "close");
        assertEquals("account delete success", last(host));
        assertTrue(GameHost.printed().contains("[stub] deletion requested for account"));

        // Logging in again within the grace period, the game undoes the deletion.
        host.run("press:login;wait:300;press:Play as guest;wait:1000");
        assertTrue(last(host), last(host).startsWith("login success"));
        host.run("press:undo account delete;wait:500");
        assertEquals("extend success: 19 Bundle[{}]", last(host));
        assertTrue(GameHost.printed().contains("[stub] v1/user/actionLogout.lg -> 0 success"));
    }

    /** Customer service page, the help dialog, and the upload of the stored log lines. */
    @Test
    public void customerServiceAndIssues() throws Exception {
        GameHost host = new GameHost().run(GUEST + ";press:role report;press:customer service;wait:300");
        assertTrue(host.top() instanceof KFActivity);
        assertTrue(loadedUrl(host), loadedUrl(host).startsWith(Global.getInstance().getKfUrl() + "?lang=")
                && loadedUrl(host).contains("&data="));
        backToGame(host);
        // The account center's customer service row: the help dialog (no bot support here).
        host.run("press:Account;wait:500;press:Customer service;wait:300");
        assertTrue(shows(host, ((TextView) host.find(host.byId("txt_custom_email"))).getText().toString()));
        backToGame(host);

        host.run("press:upload issues;wait:500");
        String printed = GameHost.printed();
        String sent = printed.substring(printed.indexOf("[stub] data event global_log "));
        sent = sent.substring(0, sent.indexOf('\n'));
        assertTrue(sent, sent.startsWith("[stub] data event global_log {\"action\":\"log\",\"name\":\"global_log\",\"data\":[{")
                && sent.contains("\"message\":\"login onSuccess\""));
    }

    /** Follows the first link of the shown text that contains text (an agreement link). */
    private static void pressLink(GameHost host, String text) throws Exception {
        TextView v = (TextView) host.find(t -> t instanceof TextView && ((TextView) t).getText().toString().contains(text));
        Spanned spanned = (Spanned) v.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // The SDK's own span, not the URLSpan it replaces (which would open a browser).
            if (!(span instanceof URLSpan)) {
                span.onClick(v);
                break;
            }
        }
        host.run("wait:300");
    }

    /** The consent screen at login with its agreement pages, then the protocol settings. */
    @Test
    public void protocolConsent() throws Exception {
        GameHost host = new GameHost().run("press:init;press:login;wait:300;press:Play as guest;wait:1000");
        assertTrue(shows(host, "Terms and privacy"));
        pressLink(host, "User Agreement");
        assertTrue(loadedUrl(host), loadedUrl(host).contains("/web/agreement/user?"));
        back(host);
        host.run("press:Accept all;press:Start game;wait:300;press:Don't remind me;wait:300");
        assertTrue(last(host), last(host).startsWith("login success"));

        host.run("press:Account;wait:500;press:Authorized logins;wait:300");
        assertTrue(shows(host, "Receive news and offers"));
        int confirmed = GameHost.printed().split("v1/user/agr.lg -> 0", -1).length;
        host.run("tap:cb_protocol_new;tap:btn_accept;wait:500");
        assertEquals(confirmed + 1, GameHost.printed().split("v1/user/agr.lg -> 0", -1).length);
        assertFalse(shows(host, "Receive news and offers"));
    }

    /** The bind page needs a login: the game gets the failure and no page opens. */
    @Test
    public void bindBeforeLogin() throws Exception {
        GameHost host = new GameHost().run("press:init;press:bind account;wait:300");
        assertTrue(host.top() instanceof GameActivity);
        assertTrue(last(host), last(host).startsWith("extend success: 21 ") && last(host).contains("state=-2"));
    }

    /** The deletion page needs a login: it does not open, and the game gets no deletion result. */
    @Test
    public void deleteBeforeLogin() throws Exception {
        GameHost host = new GameHost().run("press:init;press:account delete;wait:300");
        assertTrue(host.top() instanceof GameActivity);
        assertEquals("account delete dispatched: true", last(host));
    }

    /** Undo with no deletion pending: the server refuses and the game gets the failure. */
    @Test
    public void undoWithoutDeletion() throws Exception {
        GameHost host = new GameHost().run(GUEST + ";press:undo account delete;wait:500");
        assertTrue(last(host), last(host).startsWith("extend failed: 19 "));
    }
}
