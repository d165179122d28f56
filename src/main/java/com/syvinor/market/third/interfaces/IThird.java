package com.syvinor.market.third.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.third.ThirdChannel;

/**
 * One attribution channel. ThirdManager keeps one per ThirdChannel and forwards events,
 * purchases and activity lifecycle calls to it.
 */
public interface IThird {

    ThirdChannel getChannel();

    void logPurchase(String orderId, double amount, String currency);

    /**
     * Channels that take no extra purchase parameters report the purchase without them.
     */
    default void logPurchase(Bundle extras, String orderId, double amount, String currency) {
        logPurchase(orderId, amount, currency);
    }

    void sendEvent(String eventName, Bundle extras);

    void sendEvent(String eventName, Double valueToSum, Bundle extras);

    /**
     * Called once attribution may start (at init, or when consent collection has finished).
     */
    default void start() {
    }

    /**
     * Data the channel has received (for example AppsFlyer deep link values), or null.
     */
    default Bundle getData(Activity activity) {
        return null;
    }

    /**
     * Builds a link for the data. Channels without links never call the listener.
     */
    default void getUrl(Activity activity, Bundle data, OnResultListener listener) {
    }

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);
}
