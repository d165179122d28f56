package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.StubServer;

/**
 * The e-mail account jobs, run as a user runs them: from the game's buttons through the SDK's
 * e-mail screens to what the game receives. The stand-in server prints each code it "mails";
 * the test reads it from that line and types it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailJobsTest {

    private static final String LOGIN_EMAIL = "press:login;wait:300;press:Log in with email;wait:300;";

    private static Object server;

    @BeforeClass
    public static void up() {
        server = GameHost.startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        GameHost.stopServer(server);
    }

    /** A new address, a mailed code, and the game is logged in with a new account. */
    @Test
    public void registerWithEmailCode() throws Exception {
        assertTrue(last(register("new@example.com")).matches("login success: .*isFirstLogin=true, loginType=email}"));
    }

    /** An account with a password logs in from the password page. */
    @Test
    public void loginWithPassword() throws Exception {
        GameHost host = withPassword("pwd@example.com", "abc12345").run("press:logout;wait:300;" + LOGIN_EMAIL
                + "tap:btnPassWordLogin;type:editTextEmail=pwd@example.com;type:editTextPassword=abc12345;wait:600;"
                + "tap:btnLogin;wait:1000");
        assertTrue(last(host).matches("login success: .*isFirstLogin=false, loginType=email}"));
    }

    /** A wrong password is shown on the page and the game gets nothing. */
    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        GameHost host = withPassword("wrong@example.com", "abc12345").run("press:logout;wait:300;" + LOGIN_EMAIL
                + "tap:btnPassWordLogin;type:editTextEmail=wrong@example.com;type:editTextPassword=abc99999;wait:600;"
                + "tap:btnLogin;wait:300");
        host.find(v -> v instanceof TextView && "wrong password".contentEquals(((TextView) v).getText()));
        assertEquals("logout success", last(host));
        assertTrue(host.find(host.byId("btnLogin")).isShown());
    }

    /** The password page's "Log in with code" takes the address across; a mailed code logs in. */
    @Test
    public void loginWithCodeInsteadOfPassword() throws Exception {
        String email = "code@example.com";
        GameHost host = register(email).run("press:logout;wait:300;" + LOGIN_EMAIL
                + "tap:btnPassWordLogin;type:editTextEmail=" + email + ";wait:600;tap:btnCodeLogin;wait:600;tap:btnGetCode;wait:300;"
                + "code:editTextCode=" + email + ";wait:1000");
        assertTrue(last(host).matches("login success: .*isFirstLogin=false, loginType=email}"));
    }

    /** Forgot password, a mailed code, a new password, and the page logs in with it. */
    @Test
    public void resetPasswordLogsInWithTheNewOne() throws Exception {
        GameHost host = withPassword("reset@example.com", "new12345");
        assertTrue(last(host).matches("login success: .*isFirstLogin=false, loginType=email}"));
    }

    /** A wrong code on the code page is shown and logs nobody in. */
    @Test
    public void wrongCodeShowsTheError() throws Exception {
        String email = "typo@example.com";
        GameHost host = register(email).run("press:logout;wait:300;" + LOGIN_EMAIL
                + "type:editTextEmailTwo=" + email + ";tap:btnGetCode;wait:300");
        String wrong = GameHost.mailedCode(email).equals("0000") ? "1111" : "0000";
        host.run("type:editTextCode=" + wrong + ";wait:300");
        host.find(v -> v instanceof TextView && "wrong verification code".contentEquals(((TextView) v).getText()));
        assertEquals("logout success", last(host));
    }

    /** The new password's confirmation must match before Done can be pressed. */
    @Test
    public void newPasswordMustBeConfirmed() throws Exception {
        String email = "confirm@example.com";
        GameHost host = forgotPassword(register(email), email);
        typeInto(host, "hg_ac_ipv1", "abc12345");
        typeInto(host, "hg_ac_ipv2", "abc12346");
        assertFalse(host.find(host.byId("btnComplete")).isEnabled());
        typeInto(host, "hg_ac_ipv2", "abc12345");
        assertTrue(host.find(host.byId("btnComplete")).isEnabled());
    }

    /**
     * An account-name user binds an e-mail through the game's SDKManager.startEmailBind;
     * a wrong code is refused and the dialog stays.
     */
    @Test
    public void accountNameUserBindsAnEmail() throws Exception {
        String email = "named@example.com";
        ((StubServer) server).createNamedAccount("named01", "pass1234");
        GameHost host = new GameHost().run("press:init;press:login;wait:300;press:Log in with account;wait:300;type:et_account=named01;"
                + "type:et_account_psd=pass1234;tap:btn_account_confirm;wait:1000;tap:btn_accept_all;wait:500");
        host.run("press:bind email;wait:300;type:et_email=" + email + ";tap:btn_next;wait:500");
        String wrong = GameHost.mailedCode(email).equals("0000") ? "1111" : "0000";
        host.run("type:et_verify_code=" + wrong + ";tap:btn_finish;wait:500");
        assertTrue(GameHost.printed().contains("[stub] v1/mail/bind -> 3001 wrong verification code"));
        host.run("type:et_verify_code=" + GameHost.mailedCode(email) + ";tap:btn_finish;wait:500");
        assertEquals("bind email: state=0", host.received().get(host.received().size() - 1));
    }

    /** A registration with a mailed code, up to the game's login success: an e-mail account without a password. */
    private static GameHost register(String email) throws Exception {
        return new GameHost().run("press:init;" + LOGIN_EMAIL + "type:editTextEmailTwo=" + email + ";tap:btnGetCode;wait:300;"
                + "code:editTextCode=" + email + ";wait:500;press:Accept all;press:Start game;wait:500");
    }

    /** From the password page's "Forgot password" to the new-password page. */
    private static GameHost forgotPassword(GameHost host, String email) throws Exception {
        return host.run("press:logout;wait:300;" + LOGIN_EMAIL + "tap:btnPassWordLogin;type:editTextEmail=" + email
                + ";wait:600;tap:btnForgotPassword;wait:300;tap:btnNext;wait:300;code:et=" + email + ";wait:500");
    }

    /** A registered account gets a password through "Forgot password" and is logged in with it. */
    private static GameHost withPassword(String email, String password) throws Exception {
        GameHost host = forgotPassword(register(email), email);
        typeInto(host, "hg_ac_ipv1", password);
        typeInto(host, "hg_ac_ipv2", password);
        return host.run("tap:btnComplete;wait:3000");
    }

    private static String last(GameHost host) {
        List<String> got = host.received();
        return got.get(got.size() - 1);
    }

    /** Types into the field inside a password view (both password views name their field alike). */
    private static void typeInto(GameHost host, String passwordView, String text) throws Exception {
        View box = host.find(host.byId(passwordView));
        ((EditText) host.find(v -> v instanceof EditText && isInside(v, box))).setText(text);
    }

    private static boolean isInside(View v, View parent) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }
}
