package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belneria.hierarchy.account.AckResponse;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.listener.IGoogleOrderListener;
import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.third.google.ThirdGoogleUtil;
import com.ralsatec.global.ui.dialog.QueryTicketDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Entry points for Google Play billing: the purchase restore timer, the ticket query, product
 * prices, and the server check of Google receipts. The Google module is part of the SDK, so
 * ThirdGoogleUtil is called directly.
 */
public class GoogleUtil {
    private static final String TAG = "hgsdk." + GoogleUtil.class.getSimpleName();

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static void startQueryTimer(Context context) {
        ThirdGoogleUtil.startQueryTimer(context);
    }

    public static void queryTicket(Context context) {
        ThirdGoogleUtil.queryTicket(context);
    }

    public static void getSkuDetailsList(Activity activity, List<String> skuIdList, ISkuDetailsListener listener) {
        ThirdGoogleUtil.queryChannelSku(activity, skuIdList, listener);
    }

    public static void queryChannelSku(Activity activity, List<String> skuIdList, ISkuDetailsListener listener) {
        ThirdGoogleUtil.queryChannelSku(activity, skuIdList, listener);
    }

    /**
     * True when the Play Store app is installed, which Play Billing needs.
     */
    public static boolean isGooglePlayValid(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "isGooglePlayValid...no play store");
        } catch (Throwable e) {
            Logger.d(TAG, "isGooglePlayValid...err:" + e.getMessage());
        }
        return false;
    }

    /**
     * Checks a purchase that carries the SDK order number. The listener gets "success" when the
     * server code is 0, otherwise the server's or the transport's message; the status is never
     * null. The AckResponse says whether the server already acknowledged the purchase, and is
     * null on a transport failure.
     */
    public static void verifyGoogleReceipts(Context context, HashMap<String, Object> params, IGoogleOrderListener listener) {
        verifyReceipts(context, ServerConfig.Endpoint.NOTIFY_ORDER, params, listener);
    }

    /**
     * The same check for a purchase made outside the SDK's order flow (no SDK order number),
     * which the server credits to the logged-in game user.
     */
    public static void verifyGooglePointsReceipts(Context context, HashMap<String, Object> params, IGoogleOrderListener listener) {
        verifyReceipts(context, ServerConfig.Endpoint.NOTIFY_POINTS_ORDER, params, listener);
    }

    private static void verifyReceipts(Context context, ServerConfig.Endpoint endpoint, HashMap<String, Object> params,
                                       final IGoogleOrderListener listener) {
        ApiClient.sendRequest(context, endpoint.getFullUrl(), params, new ResponseCallback2<AckResponse>() {
            @Override
            public AckResponse getResponseResultObject() {
                return new AckResponse();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.d(TAG, endpoint + " onFailure code=" + code + ", err=" + errorMsg);
                listener.onRet(errorMsg != null ? errorMsg : "verify failed, code=" + code, null);
            }

            @Override
            public void onSuccess(AckResponse result, boolean fromCache) {
                Logger.d(TAG, endpoint + " onSuccess code=" + result.getCode() + ", msg=" + result.getMsg()
                        + ", acked=" + result.isAcked());
                if (result.getCode() == 0) {
                    listener.onRet("success", result);
                } else {
                    String msg = result.getMsg();
                    listener.onRet(msg != null ? msg : "verify failed, code=" + result.getCode(), result);
                }
            }
        });
    }

    /**
     * Tells the user what the ticket query found: 1 when a purchase is waiting, 0 when none is.
     * The dialog needs an Activity; from any other context it is only logged.
     */
    public static void showTicketResultDialog(final Context context, final int orderStatus) {
        Logger.d(TAG, "showTicketResultDialog:" + orderStatus);
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        CommonUtils.runOnMainThread(activity, () -> {
            DialogManager.DialogArgs<String, Object> dargs = DialogManager.newArgs()
                    .put("key_overlay", Boolean.TRUE)
                    .put("order_status", orderStatus);
            DialogManager.showDialog(activity, QueryTicketDialog.class, dargs, false);
        });
    }
}
