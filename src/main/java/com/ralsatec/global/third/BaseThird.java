package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;

import java.util.Map;

/**
 * One login or pay channel bound to the activity that hosts it. ThirdController builds each
 * subclass through its (Activity) constructor, calls init once, and forwards the activity's
 * lifecycle to it.
 */
public abstract class BaseThird {
    protected Activity mActivity;

    public BaseThird(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract ThirdChannel getChannel();

    public abstract void init(Map<String, Object> params);

    public abstract boolean isSessionValid();

    public abstract void login(OnLoginListener listener);

    /**
     * Channels that cannot pay keep this default, which reports "not support" at once.
     */
    public void pay(OrderResult orderResult, OnPayListener listener) {
        if (listener != null) {
            listener.onPayFailed(getChannel(), "not support");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
