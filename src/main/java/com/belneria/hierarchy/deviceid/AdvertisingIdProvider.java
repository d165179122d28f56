/*
 * Resolves the Google advertising ID off the caller's thread and hands it to a listener on the
 * main thread. fetch queues fetchGaid on a shared pool. fetchGaid makes the Play Services lookup
 * and routes the outcome to onGaidSuccess or, after any exception, to onGaidFailure, which reports
 * an empty string.
 */
package com.belneria.hierarchy.deviceid;

import android.content.Context;

import com.belneria.hierarchy.support.ThreadPoolHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.CommonUtils;

public class AdvertisingIdProvider extends IdProvider {

    public static void onGaidSuccess(IResultListener listener, String result) {
        listener.onRet(result);
    }

    public static void onGaidFailure(IResultListener listener) {
        listener.onRet("");
    }

    public static void fetchGaid(Context context, IResultListener listener) {
        try {
            // This lookup must not run on the main thread, which is why fetch runs it on a pool
            // thread rather than the caller's.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String gaid = idInfo.getId();
            // A null listener means the ID is read and then discarded.
            if (listener != null) {
                CommonUtils.runOnMainThread(context, () -> onGaidSuccess(listener, gaid));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                CommonUtils.runOnMainThread(context, () -> onGaidFailure(listener));
            }
        }
    }

    @Override
    public synchronized void fetch(Context context, IResultListener listener) {
        ThreadPoolHelper.getInstance().execute(() -> fetchGaid(context, listener));
    }
}
