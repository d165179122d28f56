package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.belneria.hierarchy.support.AppLifecycleHelper;
import com.ralsatec.RalsaTec;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.ConfigUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/**
 * The login jobs as a user runs them: the example game's buttons, the SDK's screens, what the game
 * received and what the stand-in server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String LOGIN = "press:init;press:login;wait:300;";
    private static final String GUEST = LOGIN + "press:Play as guest;wait:1000;press:Accept all;wait:500;press:Start game;wait:500;press:Don't remind me;wait:2500;";

    private static StubServer server;

    @BeforeClass
    public static void up() {
        server = (StubServer) GameHost.startServer();
    }

    /**
     * As on a fresh install, no guest and no "don't remind me" are stored: ConfigUtil keeps the first
     * test's preferences for the whole run, so an earlier test's guest would otherwise log in without
     * the agreements or the guest tip, and the guest entry that an install's first login with another
     * platform hides is shown again.
     */
    @Before
    public void noStoredGuest() {
        ConfigUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** As in a new process, the next test's application registers the SDK's activity callbacks. */
    @After
    public void newProcess() {
        AppLifecycleHelper.registered = false;
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    @Test
    public void guestLoginThenRoleReportLogoutAndExit() throws Exception {
        GameHost host = new GameHost().run(GUEST);
        assertTrue(last(host).startsWith("login success: "));
        assertTrue(serverLog(host, "press:role report;wait:800").contains("[stub] v1/login/roleReport.lg -> 0 success"));
        host.run("press:logout;wait:500;press:exit;wait:500");
        assertEquals(List.of("init success", "logout success", "exit success"),
                List.of(host.received().get(0), host.received().get(2), host.received().get(3)));
    }

    @Test
    public void closingTheLoginPageIsACancel() throws Exception {
        // The first login page has no close button: refusing the agreements brings it back with one.
        GameHost host = new GameHost().run(LOGIN + "press:Play as guest;wait:1000;tap:layoutToolBarClose;wait:300;tap:btn_cancel;wait:500");
        assertEquals(1, host.received().size());
        host.find(text("Play as guest"));
        tapChrome(host, Gravity.TOP | Gravity.END);
        host.run("wait:300");
        assertEquals("login cancel", last(host));
    }

    @Test
    public void switchAccountToAnAccountNameLogin() throws Exception {
        server.createNamedAccount("hero01", "pass1234");
        GameHost host = new GameHost().run(GUEST + "press:switch account;wait:500;press:Log in with account;wait:300;"
                + "type:et_account=hero01;type:et_account_psd=pass1234;tap:btn_account_confirm;wait:1000;tap:btn_accept_all;wait:500");
        assertTrue(last(host), last(host).startsWith("switch account success: ") && last(host).endsWith("loginType=account}"));
    }

    @Test
    public void afterLogoutTheHistoryPageLogsTheChosenUserIn() throws Exception {
        GameHost host = historyPageAfterGuestAnd("hero02");
        String guest = host.received().get(1);
        host.run("press:Guest;wait:1000");
        assertEquals(guest.substring(0, guest.indexOf(", token")), last(host).substring(0, last(host).indexOf(", token")));
    }

    @Test
    public void accountNameLoginShowsAWrongPasswordThenLogsIn() throws Exception {
        server.createNamedAccount("hero03", "pass1234");
        GameHost host = new GameHost();
        String log = serverLog(host, LOGIN + "press:Log in with account;wait:300;"
                + "type:et_account=hero03;type:et_account_psd=wrong999;tap:btn_account_confirm;wait:500");
        assertTrue(log.contains("[stub] v1/login/extLgn.lg -> 2002 wrong account or password"));
        host.find(text("wrong account or password"));
        log = serverLog(host, "wait:3000;type:et_account_psd=pass1234;tap:btn_account_confirm;wait:1000;tap:btn_accept_all;wait:500");
        assertEquals(2, host.received().size());
        assertTrue(last(host), last(host).startsWith("login success: ") && last(host).endsWith("loginType=account}"));
        // The data server hears the login's channel, not the player's name.
        assertTrue(log.contains("g_l_back3log {\"is_interface\":\"0\",\"login_type\":\"" + ThirdChannel.ACCOUNT_PSD_LOGIN.getTag()
                + "\",\"is_one_key_log\":\"0\",\"is_success\":\"1\""));
    }

    /** Deleting each account on the history page takes the last one off the list too. */
    @Test
    public void deletingEveryHistoryAccountEmptiesTheList() throws Exception {
        GameHost host = historyPageAfterGuestAnd("hero05");
        host.run("tap:txt_manage;tap:img_delete;press:OK;wait:300;tap:img_delete;press:OK;wait:300");
        assertEquals(0, ((ListView) host.find(host.byId("history_list_view"))).getCount());
    }

    /** An unbound guest first gets the "save your account" tip; the game hears the login once it is closed. */
    @Test
    public void theGuestTipThenTheWelcomeTipShowAfterAGuestLogin() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Play as guest;wait:1000;press:Accept all;wait:500;press:Start game;wait:500");
        host.find(text("Save account"));
        assertEquals(1, host.received().size());
        host.run("press:Don't remind me;wait:300");
        String name = ((TextView) host.find(host.byId("txt_account_name"))).getText().toString();
        assertTrue(name, name.startsWith("Guest"));
        host.run("wait:2500");
        assertTrue(host.received().size() == 2 && findNone(host, "txt_account_name"));
    }

    /**
     * X's page opens in the phone's browser, which the host does not run: the test plays its part,
     * the page's Cancel link and then its form, each ending in the return URI that the system hands
     * to the app.
     */
    @Test
    public void xLoginThroughTheBrowserAfterACancel() throws Exception {
        GameHost host = new GameHost().run(LOGIN + "press:Log in with X (Twitter);wait:1000");
        String base = RalsaTec.getInstance().getCustomParams("global_server_address");
        assertTrue(GameHost.printed().contains("not opened: Intent { act=android.intent.action.VIEW dat=" + base));
        String page = base + "web/login?userType=5";
        Matcher cancel = Pattern.compile("href=\"([^\"]*)\">Cancel").matcher(new String(
                new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(cancel.find());
        host.run("open:" + cancel.group(1) + ";wait:500");
        assertEquals("Login cancelled", ChannelJobsTest.toast());
        host.run("press:Log in with X (Twitter);wait:1000");
        host.run("open:" + ChannelJobsTest.signInOnPage(page, "carol") + ";wait:500");
        host.run("wait:1000;press:Accept all;wait:500;press:Start game;wait:1500");
        assertTrue(host.received().toString(), host.received().get(1).startsWith("login success")
                && host.received().get(1).endsWith("loginType=twitter}"));
    }

    /** Epic's sign-in returns to EOSAuthHandlerActivity, which hands the URI to EOS and brings the game back. */
    @Test
    public void eosRedirectRelaunchesTheGame() throws Exception {
        GameHost host = new GameHost();
        int from = GameHost.printed().length();
        host.run("open:eos.example://auth?code=abc123;wait:500");
        assertTrue(GameHost.printed().substring(from).contains("START: opening com.evrivel.mobile.eossdk.EOSAuthHandlerActivity\n"
                + "START: opening com.example.game.GameActivity\n"));
        assertEquals("LoginCompleted", ShadowLog.getLogsForTag("EOSSDK").get(0).msg);
    }

    /** A guest, then a new Discord identity: "Bind account" moves it onto the guest's account. */
    @Test
    public void newDiscordIdentityBindsTheGuest() throws Exception {
        GameHost host = new GameHost().run(GUEST + "press:switch account;wait:500;press:Sign in with Discord;wait:1000");
        String guest = host.received().get(1);
        ChannelJobsTest.followRedirect(host, ChannelJobsTest.signInOnPage(ChannelJobsTest.pageUrl(host), "carol"));
        host.run("wait:1000;press:Accept all;wait:500;press:Start game;wait:1500;press:Bind account;wait:3000");
        assertTrue(last(host), last(host).startsWith("switch account success: " + guest.substring(15, guest.indexOf(", token")))
                && last(host).endsWith("loginType=discord}"));
    }

    // ---------------------------------------------------------------- the error paths

    @Test
    public void suidLoginShowsAWrongPasswordThenLogsIn() throws Exception {
        String suid = server.createNamedAccount("hero04", "pass1234").suid;
        GameHost host = new GameHost();
        String log = serverLog(host, LOGIN + "press:Log in with UID;wait:300;type:et_id=" + suid + ";type:et_psd=wrong999;tap:btn_confirm;wait:500");
        assertTrue(log.contains("[stub] v1/login/unameLgn.lg -> 2002 wrong account or password"));
        host.find(text("wrong account or password"));
        host.run("wait:3000;type:et_psd=pass1234;tap:btn_confirm;wait:1000;tap:btn_accept_all;wait:500");
        assertTrue(last(host), last(host).startsWith("login success: UserInfo{uid=" + suid + ","));
    }

    /** Another phone removes this one from the account: its next request meets -101 and the game hears a logout. */
    @Test
    public void aPhoneRemovedFromTheAccountIsLoggedOut() throws Exception {
        GameHost host = new GameHost().run(GUEST);
        server.revoke(Global.getInstance().getLoginResult().getSuid(), null);
        host.run("press:role report;wait:800");
        assertEquals("logout success", last(host));
    }

    @Test
    public void leavingTheSwitchPageIsASwitchCancel() throws Exception {
        GameHost host = new GameHost().run(GUEST + "press:switch account;wait:500");
        tapChrome(host, Gravity.TOP | Gravity.START);
        host.run("wait:500");
        assertEquals("switch account cancel", last(host));
    }

    // ---------------------------------------------------------------- helpers

    /** A guest, then a switch to a new named account, then logout and login: the history page. */
    private static GameHost historyPageAfterGuestAnd(String account) throws Exception {
        server.createNamedAccount(account, "pass1234");
        GameHost host = new GameHost().run(GUEST + "press:switch account;wait:500;press:Log in with account;wait:300;"
                + "type:et_account=" + account + ";type:et_account_psd=pass1234;tap:btn_account_confirm;wait:1000;tap:btn_accept_all;wait:2500;"
                + "press:logout;wait:300;press:login;wait:500");
        host.find(text("Choose an account"));
        return host;
    }

    private static String last(GameHost host) {
        return host.received().get(host.received().size() - 1);
    }

    private static java.util.function.Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    private static boolean findNone(GameHost host, String id) throws Exception {
        try {
            host.find(host.byId(id));
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Runs the steps and returns what was printed meanwhile (the stand-in server's lines). */
    private static String serverLog(GameHost host, String steps) throws Exception {
        int from = GameHost.printed().length();
        host.run(steps);
        return GameHost.printed().substring(from);
    }

    /** The back (top start) or close (top end) button that BaseDialog adds; it has no id or text. */
    private static void tapChrome(GameHost host, int gravity) throws Exception {
        ViewGroup base = (ViewGroup) host.find(host.byId("layout_base"));
        for (int i = 0; i < base.getChildCount(); i++) {
            View v = base.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity == gravity) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no such button on screen");
    }
}
