package com.belneria.hierarchy.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belneria.hierarchy.channel.BundleParser;

/**
 * The channel's pay results, sent as messages to the pay handler of the DelegateManager's
 * ListenerProvider: 601 success (Bundle), 602 failure (Bundle), 603 cancel (cp order id).
 */
public class DelegateCallback {
    private static final String TAG = "belneria.delegate";

    public static void onPaySuccess(String sdkOrderId, String cpOrderId, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString(BundleParser.KEY_SDK_ORDER_ID, sdkOrderId);
        bundle.putString(BundleParser.KEY_CP_ORDER_ID, cpOrderId);
        bundle.putString(BundleParser.KEY_PAY_EXTRA, extra);
        send(601, bundle);
    }

    public static void onPayFailed(String cpOrderId, String msg, int code) {
        Bundle bundle = new Bundle();
        bundle.putString(BundleParser.KEY_CP_ORDER_ID, cpOrderId);
        bundle.putString(BundleParser.KEY_ERROR_MESSAGE, msg);
        bundle.putInt(BundleParser.KEY_CODE, code);
        send(602, bundle);
    }

    public static void onPayCancel(String cpOrderId) {
        send(603, cpOrderId);
    }

    private static void send(int what, Object obj) {
        ListenerProvider provider = DelegateManager.getInstance().getListener();
        Handler handler = provider == null ? null : provider.getPayListener();
        if (handler == null) {
            Log.e(TAG, "no pay listener, dropped " + what);
            return;
        }
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
