package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belneria.hierarchy.callback.ChannelCallback;
import com.belneria.hierarchy.delegate.DelegateCallback;
import com.belneria.hierarchy.delegate.DelegateManager;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.torsato.channel.heroglobal.SdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A result from the channel travels ChannelCallback / DelegateCallback → SdkListener → heroglobal →
 * the game's listener on TorsaTo.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRoutingTest {

    private final List<String> got = new ArrayList<>();

    @Test
    public void loginSuccessReachesTheGameAndIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DelegateManager.getInstance().setListener(new SdkListener());
        List<UserInfo> users = new ArrayList<>();
        TorsaTo.getInstance().setUserListener(new TorsaTo.UserListener() {
            @Override public void onLoginSuccess(UserInfo userInfo) { users.add(userInfo); }
            @Override public void onLoginFailed(String msg) { got.add("login failed " + msg); }
            @Override public void onLoginCancel() { got.add("login cancel"); }
            @Override public void onSwitchAccountSuccess(UserInfo userInfo) { got.add("switch"); }
            @Override public void onSwitchAccountFailed(String msg) { got.add("switch failed"); }
            @Override public void onSwitchAccountCancel() { got.add("switch cancel"); }
            @Override public void onLogoutSuccess() { got.add("logout"); }
            @Override public void onLogoutFailed(String msg) { got.add("logout failed"); }
        });

        UserInfo sent = new UserInfo();
        sent.setUid("u42");
        sent.setUsername("");
        sent.setToken("t42");
        sent.setIsFirstLogin(true);
        sent.setLoginType("google");
        ChannelCallback.onLoginSuccess(activity, sent);
        assertTrue("delivered on the main looper, not at once", users.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, users.size());
        UserInfo user = users.get(0);
        assertEquals("u42", user.getUid());
        assertEquals("t42", user.getToken());
        assertTrue(user.getIsFirstLogin());
        assertEquals("google", user.getLoginType());
        assertEquals("u42", RalsaTec.getInstance().getUserInfo().getUid());

        ChannelCallback.onLoginFailed("bad password");
        ChannelCallback.onLogoutSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login failed bad password", "logout"), got);
        assertEquals(null, RalsaTec.getInstance().getUserInfo());
    }

    @Test
    public void payResultsReachTheGame() throws Exception {
        DelegateManager.getInstance().setListener(new SdkListener());
        // the listener pay() would keep, set without starting a payment
        java.lang.reflect.Field field = TorsaTo.class.getDeclaredField("payListener");
        field.setAccessible(true);
        field.set(TorsaTo.getInstance(), new TorsaTo.PayListener() {
            @Override public void onPaySuccess(String sdkOrderId, String cpOrderId, String extra) {
                got.add("success " + sdkOrderId + " " + cpOrderId + " " + extra);
            }
            @Override public void onPayFailed(String cpOrderId, String msg, int code) {
                got.add("failed " + cpOrderId + " " + msg + " " + code);
            }
            @Override public void onPayCancel(String cpOrderId) { got.add("cancel " + cpOrderId); }
        });
        DelegateCallback.onPayFailed("cp1", "declined", 7);
        DelegateCallback.onPaySuccess("sdk2", "cp2", "x");
        DelegateCallback.onPayCancel("cp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed cp1 declined 7", "success sdk2 cp2 x", "cancel cp3"), got);
    }
}
