package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts logins and payments on the channel classes. Each channel class is loaded by name and
 * built once per activity, so a retried payment (continue after cancel) reaches the same instance
 * with its store connection. The hosting activity forwards onResume, onActivityResult and
 * onDestroy here; onDestroy drops that activity's instances.
 * <p>
 * A channel whose class is absent or cannot be built reports "not support" to the listener, so
 * no screen waits for an answer that never comes.
 */
public final class ThirdController {
    private static final String TAG = "hgsdk." + ThirdController.class.getSimpleName();

    private static final String NOT_SUPPORT = "not support";

    private static final Map<Activity, Map<ThirdChannel, BaseThird>> sThirds = new HashMap<>();

    private ThirdController() {
    }

    public static void loginThird(Activity activity, ThirdChannel channel, OnLoginListener listener) {
        Logger.d(TAG, "loginThird:" + channel);
        BaseThird third = getThird(activity, channel);
        if (third == null) {
            if (listener != null) {
                listener.onLoginFailed(channel, NOT_SUPPORT);
            }
            return;
        }
        try {
            third.login(listener);
        } catch (Throwable e) {
            Logger.e(TAG, "loginThird " + channel + " error:" + e);
            if (listener != null) {
                listener.onLoginFailed(channel, "login error: " + e.getMessage());
            }
        }
    }

    public static void payThird(Activity activity, ThirdChannel channel, OrderResult orderResult, OnPayListener listener) {
        Logger.d(TAG, "payThird:" + channel);
        BaseThird third = getThird(activity, channel);
        if (third == null) {
            if (listener != null) {
                listener.onPayFailed(channel, NOT_SUPPORT);
            }
            return;
        }
        try {
            third.pay(orderResult, listener);
        } catch (Throwable e) {
            Logger.e(TAG, "payThird " + channel + " error:" + e);
            if (listener != null) {
                listener.onPayFailed(channel, "pay error: " + e.getMessage());
            }
        }
    }

    public static void onResume(Activity activity) {
        for (BaseThird third : thirdsOf(activity)) {
            try {
                third.onResume();
            } catch (Throwable e) {
                Logger.e(TAG, "onResume " + third.getChannel() + " error:" + e);
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseThird third : thirdsOf(activity)) {
            try {
                third.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                Logger.e(TAG, "onActivityResult " + third.getChannel() + " error:" + e);
            }
        }
    }

    public static void onDestroy(Activity activity) {
        List<BaseThird> thirds;
        synchronized (sThirds) {
            Map<ThirdChannel, BaseThird> map = sThirds.remove(activity);
            thirds = map == null ? new ArrayList<>() : new ArrayList<>(map.values());
        }
        for (BaseThird third : thirds) {
            try {
                third.onDestroy();
            } catch (Throwable e) {
                Logger.e(TAG, "onDestroy " + third.getChannel() + " error:" + e);
            }
        }
    }

    /**
     * The activity's instance for this channel, built on first use; null when the channel has no
     * class or the class cannot be loaded or built.
     */
    static BaseThird getThird(Activity activity, ThirdChannel channel) {
        if (activity == null || channel == null || channel.getThirdClass() == null) {
            return null;
        }
        synchronized (sThirds) {
            Map<ThirdChannel, BaseThird> map = sThirds.get(activity);
            BaseThird third = map == null ? null : map.get(channel);
            if (third == null) {
                third = newThird(activity, channel);
                if (third != null) {
                    if (map == null) {
                        map = new LinkedHashMap<>();
                        sThirds.put(activity, map);
                    }
                    map.put(channel, third);
                }
            }
            return third;
        }
    }

    private static BaseThird newThird(Activity activity, ThirdChannel channel) {
        try {
            Class<? extends BaseThird> cls = Class.forName(channel.getThirdClass()).asSubclass(BaseThird.class);
            Constructor<? extends BaseThird> constructor = cls.getConstructor(Activity.class);
            BaseThird third = constructor.newInstance(activity);
            third.init(new HashMap<String, Object>());
            return third;
        } catch (Throwable e) {
            Logger.d(TAG, channel + " not support: " + e);
            return null;
        }
    }

    private static List<BaseThird> thirdsOf(Activity activity) {
        synchronized (sThirds) {
            Map<ThirdChannel, BaseThird> map = sThirds.get(activity);
            return map == null ? new ArrayList<BaseThird>() : new ArrayList<>(map.values());
        }
    }
}
