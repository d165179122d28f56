package com.ralsatec.global.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * ThirdController: a channel without its class answers "not support" at once; a present class is
 * built once per activity; a Bazaar pay on a phone without Bazaar ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdControllerTest {

    /** Records every callback as "kind:channel:message". */
    private static class Recorder implements OnLoginListener, OnPayListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
            calls.add("loginSucceed:" + channel);
        }

        @Override
        public void onLoginFailed(ThirdChannel channel, String message) {
            calls.add("loginFailed:" + channel + ":" + message);
        }

        @Override
        public void onLoginCancel(ThirdChannel channel) {
            calls.add("loginCancel:" + channel);
        }

        @Override
        public void onPaySucceed(ThirdChannel channel, PayResult result) {
            calls.add("paySucceed:" + channel);
        }

        @Override
        public void onPayFailed(ThirdChannel channel, String message) {
            calls.add("payFailed:" + channel + ":" + message);
        }

        @Override
        public void onPayCancel(ThirdChannel channel) {
            calls.add("payCancel:" + channel);
        }
    }

    private static ActivityController<Activity> startActivity() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void loginWithoutChannelClassReportsNotSupport() {
        Activity activity = startActivity().get();
        Recorder recorder = new Recorder();

        ThirdController.loginThird(activity, ThirdChannel.FB, recorder);
        ThirdController.loginThird(activity, ThirdChannel.ACCOUNT_PSD_LOGIN, recorder);

        assertEquals(List.of("loginFailed:FB:not support", "loginFailed:ACCOUNT_PSD_LOGIN:not support"), recorder.calls);
    }

    @Test
    public void payWithoutChannelClassReportsNotSupport() {
        Activity activity = startActivity().get();
        Recorder recorder = new Recorder();

        ThirdController.payThird(activity, ThirdChannel.MTS_PAY, new OrderResult(), recorder);

        assertEquals(List.of("payFailed:MTS_PAY:not support"), recorder.calls);
    }

    @Test
    public void oneInstancePerActivityAndChannelUntilDestroyed() {
        ActivityController<Activity> controller = startActivity();
        Activity activity = controller.get();

        BaseThird first = ThirdController.getThird(activity, ThirdChannel.BAZAAR);
        assertNotNull(first);
        assertSame(first, ThirdController.getThird(activity, ThirdChannel.BAZAAR));
        assertSame(activity, first.getActivity());
        assertNull(ThirdController.getThird(activity, ThirdChannel.HMS));

        ThirdController.onDestroy(activity);
        BaseThird second = ThirdController.getThird(activity, ThirdChannel.BAZAAR);
        assertNotNull(second);
        assertEquals(ThirdChannel.BAZAAR, second.getChannel());
        assertEquals(false, first == second);
        ThirdController.onDestroy(activity);
    }

    @Test
    public void bazaarPayWithoutBazaarEndsUnpaid() throws Exception {
        Activity activity = startActivity().get();
        Recorder recorder = new Recorder();
        OrderResult order = new OrderResult();
        order.parseJson(new JSONObject("{\"_p_\":\"public-key\",\"goodsId\":\"gem_100\",\"hgOrderNum\":\"HG1\"}"));

        ThirdController.payThird(activity, ThirdChannel.BAZAAR, order, recorder);
        ShadowLooper.idleMainLooper();

        assertEquals(1, recorder.calls.size());
        assertEquals(true, recorder.calls.get(0).startsWith("payFailed:BAZAAR:"));
        ThirdController.onDestroy(activity);
    }

    @Test
    public void bazaarPayWithoutPublicKeyFailsAtOnce() {
        Activity activity = startActivity().get();
        Recorder recorder = new Recorder();

        ThirdController.payThird(activity, ThirdChannel.BAZAAR, new OrderResult(), recorder);

        assertEquals(List.of("payFailed:BAZAAR:not config [bazaar publicKey]"), recorder.calls);
        ThirdController.onDestroy(activity);
    }

    /** Idles the main looper until the recorder has a call or about 5 s have passed. */
    private static void awaitCall(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && recorder.calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void googlePayWithoutPlayStoreEndsUnpaid() throws Exception {
        Activity activity = startActivity().get();
        Recorder recorder = new Recorder();
        OrderResult order = new OrderResult();
        order.parseJson(new JSONObject("{\"goodsId\":\"gem_100\",\"hgOrderNum\":\"HG2\",\"amount\":0.99}"));

        ThirdController.payThird(activity, ThirdChannel.GOOGLE, order, recorder);
        awaitCall(recorder);

        assertEquals(recorder.calls.toString(), false, recorder.calls.isEmpty());
        assertEquals(recorder.calls.get(0), true, recorder.calls.get(0).startsWith("payFailed:GOOGLE:"));
        ThirdController.onDestroy(activity);
    }
}
