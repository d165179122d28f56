/*
 * Wraps one shared Google Play BillingClient for two jobs: looking up prices and titles for a set
 * of goods ids, and finding in-app purchases that are still unconsumed so they can be verified
 * with the server and then consumed. The query entry points store the requested ids in static
 * fields, connect the client if needed, and let querySkuDetails pick the newer product-details API
 * or the older sku-details API; both replies end in handleSkuDetailResult, which converts them
 * into SkuDetailBean lists for the caller's listener. For unconsumed purchases, queryTicket checks
 * once and only shows a result dialog. startQueryTimer instead runs the same purchase query every
 * ten minutes and sends each purchased item through handleNotifyOrder or handleNotifyPointsOrder,
 * consuming it when the server reply allows. The client is built lazily by whichever entry point
 * runs first, and every path after that reuses the same instance.
 */
package com.ralsatec.global.third.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.account.AckResponse;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.GoodsIdBean;
import com.ralsatec.global.bean.SkuDetailBean;
import com.ralsatec.global.listener.IGoogleOrderListener;
import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ModuleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All members are static, so the client, requested ids and timer are shared by every caller in the
 * process; a new query call overwrites the ids that a previous call, still waiting for its
 * connection, will read.
 */
public class ThirdGoogleUtil {
    private static final String TAG = "hgsdk.plugin." + ThirdGoogleUtil.class.getSimpleName();

    /**
     * Exposes the billing library's OK response code so callers can compare results without
     * importing BillingClient.
     */
    public static final int successCode = BillingClient.BillingResponseCode.OK;

    /**
     * Google product ids for the next details query; written by queryChannelSku and querySku and
     * read later by querySkuDetails, possibly from a billing callback.
     */
    private static String[] mGameGoodsArray;

    /**
     * Google-to-game id pairs used to fill the game goods id in results; only querySku sets it, so
     * queryChannelSku results are matched against whatever querySku stored last, or nothing.
     */
    private static List<GoodsIdBean> mGameGoogleGoodsList;

    /**
     * Non-null only while a periodic purchase check is scheduled; stopQueryTimer cancels it and
     * sets it back to null.
     */
    private static Timer queryTimer = null;
    /**
     * Built at most once, with an empty purchases-updated listener and pending one-time purchases
     * enabled; it keeps the Context or Activity passed by the first entry point that built it.
     */
    private static BillingClient billingClient = null;

    /**
     * Wall-clock milliseconds of the last accepted startQueryTimer call; it starts at zero, so the
     * first call always passes the interval check.
     */
    private static long lastStartQueryTimerTimestamp;
    /**
     * Minimum gap in milliseconds between accepted startQueryTimer calls; calls arriving sooner
     * are dropped.
     */
    private static final long DEFAULT_INTERVAL = 2000L;


    //消耗补单
    private static void consume(Context context, String result, Purchase purchase) {
        // Only an exact "success" result together with a PURCHASED state leads to consumption;
        // pending purchases and any other result leave the purchase unconsumed, so the next check
        // finds it again.
        if (result.equals("success") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            doConsume(context, purchase);
        }
    }

    /**
     * Consumes the purchase by its token so the item can be bought again; the callback only logs,
     * and nothing is reported back to the caller. The client must already exist, which holds
     * because this is only reached from startQueryPurchase.
     */
    private static void doConsume(Context context, final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = (billingResult, outToken) -> {
            int responseCode = billingResult.getResponseCode();
            String msg = billingResult.getDebugMessage();
            String consumeResultMsg = "";
            Logger.d(TAG, "doConsume consumeAsync Billing responseCode:" + responseCode + ",msg:" + msg);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // The state checked here is the snapshot taken when purchases were queried, not
                // refreshed by consumption; since consume() forwards only PURCHASED purchases,
                // this branch is the one taken for calls from there.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.d(TAG, "doConsume consumeAsync getPurchaseState:" + purchase.getPurchaseState());
                    consumeResultMsg = "doConsume consumeAsync success";
                } else {
                    consumeResultMsg = "doConsume consumeAsync failed";
                }

            } else {
                // Uses the localized PAY_FAILED text unless the library supplied a debug message,
                // in which case that message replaces it.
                String errormsg = ErrorCode.PAY_FAILED.getLocalizedMessage(context);
                if (!TextUtils.isEmpty(msg)) {
                    errormsg = "consumeAsync failed:" + msg;
                }
                consumeResultMsg = "doConsume consumeAsync failed, errMsg:" + errormsg;
            }

            Logger.d(TAG, consumeResultMsg);
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    public static void handleNotifyOrder(Context context, Purchase purchase, IGoogleOrderListener listener) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // error is used only in the log line: 0 when PURCHASED, otherwise 1; it is not put into
        // the payload.
        int error = 1;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            error = 0;
        }

        Log.d(TAG, "handleNotifyOrder...purchase.getPurchaseState:" + error);

        hashMap.put("serverAck", true);
        hashMap.put("status", 0);
        hashMap.put("signature", purchase.getSignature());
        hashMap.put("data", purchase.getOriginalJson());
        hashMap.put("amount", 0);
        hashMap.put("currency", "");
        hashMap.put("hgOrderNum", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        hashMap.put("orderId", purchase.getOrderId());

        // The ticket is sent before verification starts, so it is recorded whatever the
        // verification outcome is.
        DataAnalyzeUtils.sendTicketToServer(context, null, null, purchase.getOrderId(), purchase.getOriginalJson(), "Google");
        GoogleUtil.verifyGoogleReceipts(context, hashMap, listener);
    }


    public static void handleNotifyPointsOrder(Context context, Purchase purchase, IGoogleOrderListener listener) {
        Map<String, String> cpInfo = ModuleUtils.getCpUserInfo();
        if (cpInfo == null) {
            Log.d(TAG, "handleNotifyPointsOrder...do..not..have..cp..userInfo......return");
            return;
        } else {
            String accessToken = ModuleUtils.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                Log.d(TAG, "handleNotifyPointsOrder...do..not..login...return");
                return;
            }

            HashMap<String, Object> hashMap = new HashMap<>();
            int error = 1;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                error = 0;
            }

            Log.d(TAG, "handleNotifyPointsOrder...purchase.getPurchaseState:" + error);

            hashMap.put("serverAck", true);
            hashMap.put("status", 0);
            hashMap.put("signature", purchase.getSignature());
            hashMap.put("data", purchase.getOriginalJson());
            hashMap.put("amount", 0);
            hashMap.put("currency", "");
            hashMap.put("orderId", purchase.getOrderId());
            hashMap.put("accessToken", accessToken);

            // cpInfo is merged last, so any of its keys that match a field set above, such as
            // orderId, replace the value built from the purchase.
            hashMap.putAll(cpInfo);

            DataAnalyzeUtils.sendTicketToServer(context, null, null, purchase.getOrderId(), purchase.getOriginalJson(), "Google");
            GoogleUtil.verifyGooglePointsReceipts(context, hashMap, listener);
        }
    }

    /**
     * Turns either reply type into SkuDetailBean objects and calls the listener at most once per
     * reply: onSuccess on OK with a list, onFailed otherwise. Callers pass exactly one list slot
     * as null; if both were non-null, neither loop would run and onSuccess would get an empty
     * list.
     */
    private static void handleSkuDetailResult(BillingResult result, List<SkuDetails> skuDetailsList, List<ProductDetails> productDetails, ISkuDetailsListener listener) {

        String resultMsg = "handleSkuDetailResult";

        if (result == null) {
            Logger.d(TAG, resultMsg + ": null BillingResult");
            if (listener != null) {
                listener.onFailed(resultMsg + ": null BillingResult");
            }

            return;
        }

        int responseCode = result.getResponseCode();
        String msg = result.getDebugMessage();
        Logger.d(TAG, resultMsg + " responseCode:" + responseCode + "," + "msg:" + msg);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Process the result.
                if (skuDetailsList == null && productDetails == null) {
                    Logger.d(TAG, resultMsg + " ok: null SkuDetails list");
                    if (listener != null) {
                        listener.onFailed(resultMsg + ":null SkuDetails list");
                    }

                    return;
                } else {
                    List<SkuDetailBean> skuDetailBeanList = new ArrayList<>();

                    // New API path: products without a one-time offer, such as subscriptions, are
                    // skipped, so the result can hold fewer entries than ids requested.
                    if (skuDetailsList == null) {
                        for (ProductDetails details : productDetails) {
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                            if (offerDetails != null) {

                                Logger.d("new logic");
                                Logger.d("productId:" + details.getProductId());
                                Logger.d("price:" + offerDetails.getFormattedPrice());
                                Logger.d("currency:" + offerDetails.getPriceCurrencyCode());
                                Logger.d("amount:" + offerDetails.getPriceAmountMicros());
                                Logger.d("title:" + details.getTitle());
                                Logger.d("desc:" + details.getDescription());
                                Logger.d("type:" + details.getProductType());

                                SkuDetailBean bean = new SkuDetailBean();
                                bean.setGoogleGoodsId(details.getProductId());

                                bean.setPrice(offerDetails.getFormattedPrice());
                                bean.setCurrency(offerDetails.getPriceCurrencyCode());
                                // The amount is in micros as given by the library; for example, a
                                // formatted price of 0.99 comes with 990000.
                                bean.setAmount(offerDetails.getPriceAmountMicros());
                                bean.setTitle(details.getTitle());
                                bean.setDescription(details.getDescription());
                                bean.setType(details.getProductType());
                                // Linear scan for the first pair whose Google id matches; with no
                                // match or no stored list, the game goods id is never set on the
                                // bean.
                                if (mGameGoogleGoodsList != null && mGameGoogleGoodsList.size() > 0) {
                                    for (GoodsIdBean googleGoodsBean : mGameGoogleGoodsList) {
                                        if (bean.getGoogleGoodsId().equals(googleGoodsBean.getGoogleGoodsId())) {
                                            bean.setGameGoodsId(googleGoodsBean.getGameGoodsId());
                                            break;
                                        }
                                    }
                                }

                                skuDetailBeanList.add(bean);

                            }
                        }

                    } else if (productDetails == null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Logger.d("old logic");
                            Logger.d("productId:" + skuDetails.getSku());
                            Logger.d("price:" + skuDetails.getPrice());
                            Logger.d("currency:" + skuDetails.getPriceCurrencyCode());
                            Logger.d("amount:" + skuDetails.getPriceAmountMicros());
                            Logger.d("title:" + skuDetails.getTitle());
                            Logger.d("desc:" + skuDetails.getDescription());
                            Logger.d("type:" + skuDetails.getType());

                            SkuDetailBean bean = new SkuDetailBean();
                            bean.setGoogleGoodsId(skuDetails.getSku());

                            bean.setPrice(skuDetails.getPrice());
                            bean.setCurrency(skuDetails.getPriceCurrencyCode());
                            bean.setAmount(skuDetails.getPriceAmountMicros());
                            bean.setTitle(skuDetails.getTitle());
                            bean.setDescription(skuDetails.getDescription());
                            bean.setType(skuDetails.getType());

                            if (mGameGoogleGoodsList != null && mGameGoogleGoodsList.size() > 0) {
                                for (GoodsIdBean googleGoodsBean : mGameGoogleGoodsList) {
                                    if (bean.getGoogleGoodsId().equals(googleGoodsBean.getGoogleGoodsId())) {
                                        bean.setGameGoodsId(googleGoodsBean.getGameGoodsId());
                                        break;
                                    }
                                }
                            }

                            skuDetailBeanList.add(bean);
                        }
                    }

                    if (listener != null) {
                        listener.onSuccess(skuDetailBeanList);
                    }
                }
                break;
            // Every non-OK code below ends in onFailed with the code and the library's debug
            // message. Only this case, the grouped error case and the default case also log.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                resultMsg += " USER_CANCELED:";
                Logger.d(TAG, resultMsg + responseCode + " " + msg);
                if (listener != null) {
                    listener.onFailed(resultMsg + responseCode + " " + msg);
                }
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                if (listener != null) {
                    listener.onFailed(resultMsg + " FEATURE_NOT_SUPPORTED:" + responseCode + " " + msg);
                }
                break;
            // These codes share one "ERROR" message, so callers can tell them apart only by the
            // number in the text.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                // These response codes are not expected.
                Logger.d(TAG, resultMsg + " ERROR: " + responseCode + " " + msg);
                if (listener != null) {
                    listener.onFailed(resultMsg + " ERROR:" + responseCode + " " + msg);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (listener != null) {
                    listener.onFailed(resultMsg + " ITEM_ALREADY_OWNED:" + responseCode + " " + msg);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                if (listener != null) {
                    listener.onFailed(resultMsg + " ITEM_NOT_OWNED:" + responseCode + " " + msg);
                }
                break;
            default:
                Logger.d(TAG, resultMsg + " failed, responseCode: " + responseCode + " " + msg);
                if (listener != null) {
                    listener.onFailed(resultMsg + " failed, responseCode:" + responseCode + " " + msg);
                }
        }
    }

    /**
     * Like querySku, but it takes plain Google ids and leaves mGameGoogleGoodsList unchanged. A
     * null listener returns silently; the other validation failures report onFailed. Exceptions
     * are only logged, and the listener is not told.
     */
    public static void queryChannelSku(final Activity activity, final List<String> gameGoodsList, final ISkuDetailsListener skuDetailsListener) {
        try {
            Logger.d(TAG, "ThirdGoogleUtil...querySku...gameGoodsList");
            if (skuDetailsListener == null) {
                Logger.d(TAG, "null skuDetailsListener");
                return;
            }

            if (activity == null) {
                Logger.d(TAG, "null activity");
                skuDetailsListener.onFailed("null activity");
                return;
            }

            if (gameGoodsList == null || gameGoodsList.size() <= 0) {
                Logger.d(TAG, "null gameGoodsList, or gameGoodsList's length is zero");
                skuDetailsListener.onFailed("null gameGoodsList, or gameGoodsList's length is zero");
                return;
            }

            // Copies the ids into the shared array that querySkuDetails reads once the client is
            // connected.
            mGameGoodsArray = new String[gameGoodsList.size()];
            for (int i = 0; i < gameGoodsList.size(); i++) {
                mGameGoodsArray[i] = gameGoodsList.get(i);
            }
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity)
                        .setListener((billingResult, list) -> {

                        })
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            }
            // When the client is not ready, the query waits for a successful setup. The disconnect
            // callback stays attached to this connection, so the same listener can get onFailed
            // after it has already received a result.
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult == null) {
                            skuDetailsListener.onFailed("onBillingSetupFinished...null billingResult");
                            return;
                        }
                        int responseCode = billingResult.getResponseCode();
                        String msg = billingResult.getDebugMessage();
                        Logger.d(TAG, "onBillingSetupFinished responseCode:" + responseCode + ",msg:" + msg);
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            querySkuDetails(skuDetailsListener);
                        } else {
                            skuDetailsListener.onFailed("onBillingSetupFinished responseCode:" + responseCode + ",msg:" + msg);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        skuDetailsListener.onFailed("querySku...onBillingServiceDisconnected");
                    }
                });
            } else {
                querySkuDetails(skuDetailsListener);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            e.printStackTrace();
            Logger.d("ex:" + e.getMessage());
        }
    }

    /**
     * Stores the Google-to-game pairs for result mapping and queries only their Google ids.
     * Otherwise it follows the same validation, connection and error handling as queryChannelSku.
     */
    public static void querySku(final Activity activity, final List<GoodsIdBean> gameGoogleGoodsList, final ISkuDetailsListener skuDetailsListener) {
        try {
            Logger.d(TAG, "ThirdGoogleUtil...querySku");
            if (skuDetailsListener == null) {
                Logger.d(TAG, "null skuDetailsListener");
                return;
            }
            if (activity == null) {
                Logger.d(TAG, "null activity");
                skuDetailsListener.onFailed("null activity");
                return;
            }
            if (gameGoogleGoodsList == null || gameGoogleGoodsList.size() <= 0) {
                Logger.d(TAG, "null gameGoogleGoodsList, or gameGoogleGoodsList's length is zero");
                skuDetailsListener.onFailed("null gameGoogleGoodsList, or gameGoogleGoodsList's length is zero");
                return;
            }
            mGameGoodsArray = new String[gameGoogleGoodsList.size()];
            for (int i = 0; i < gameGoogleGoodsList.size(); i++) {
                mGameGoodsArray[i] = gameGoogleGoodsList.get(i).getGoogleGoodsId();
            }
            // Keeps the caller's list object itself, so later changes the caller makes to that
            // list affect how later results are mapped.
            mGameGoogleGoodsList = gameGoogleGoodsList;
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity)
                        .setListener((billingResult, list) -> {

                        })
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            }
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult == null) {
                            skuDetailsListener.onFailed("onBillingSetupFinished...null billingResult");
                            return;
                        }
                        int responseCode = billingResult.getResponseCode();
                        String msg = billingResult.getDebugMessage();
                        Logger.d(TAG, "onBillingSetupFinished responseCode:" + responseCode + ",msg:" + msg);
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            querySkuDetails(skuDetailsListener);
                        } else {
                            skuDetailsListener.onFailed("onBillingSetupFinished responseCode:" + responseCode + ",msg:" + msg);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        skuDetailsListener.onFailed("querySku...onBillingServiceDisconnected");
                    }
                });
            } else {
                querySkuDetails(skuDetailsListener);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            e.printStackTrace();
            Logger.d("ex:" + e.getMessage());
        }

    }

    /**
     * Expects a connected client. All ids are requested as in-app products. Exceptions are only
     * logged here, and the listener is not called for them.
     */
    private static void querySkuDetails(final ISkuDetailsListener skuDetailsListener) {
        try {
            Logger.d(TAG, "ThirdGoogleUtil...querySkuDetails");

            if (mGameGoodsArray == null || mGameGoodsArray.length <= 0) {
                skuDetailsListener.onFailed("mGameGoodsArray's length is zero");
                return;
            }
            // Uses the product-details API when the connected Play service reports support for it,
            // and falls back to the older sku-details query otherwise.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d(TAG, "ThirdGoogleUtil...queryProductDetails");

                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String goodId : mGameGoodsArray) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(goodId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        handleSkuDetailResult(result, null, list, skuDetailsListener);
                    }
                };
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);

            } else {
                // Arrays.asList gives a fixed-size view backed by the shared array rather than a
                // separate list.
                List<String> skuList = Arrays.asList(mGameGoodsArray);
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType(BillingClient.ProductType.INAPP)
                        .setSkusList(skuList).build();

                SkuDetailsResponseListener listener = (result, skuDetailsList) -> handleSkuDetailResult(result, skuDetailsList, null, skuDetailsListener);
                billingClient.querySkuDetailsAsync(params, listener);
            }
        } catch (Exception e) {
            Logger.d(TAG, "querySkuDetails　Exception" + e.getMessage());
        }
    }


    /**
     * On-demand check that only shows the result dialog, with 1 when unconsumed in-app purchases
     * exist and 0 when none do; it does not verify or consume them. When setup fails, the failure
     * is only logged and no dialog appears.
     */
    public static void queryTicket(final Context context) {
        Log.d(TAG, "ThirdGoogleUtil...queryTicket");

        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener((billingResult, list) -> {

                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        }

        if (!billingClient.isReady()) {
            Logger.d("ThirdGoogleUtil...billing client not ready");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult == null) {
                        Logger.d("ThirdGoogleUtil...onBillingSetupFinished... null billingResult");
                    }
                    Logger.d("ThirdGoogleUtil...onBillingSetupFinished");

                    int msgCode = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();

                    if (msgCode == BillingClient.BillingResponseCode.OK) {

                        startQueryPurchase(context, true);
                    } else {
                        Logger.d("ThirdGoogleUtil...onBillingSetupFinished,responseCode:" + msgCode + ",msg:" + msg);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.d("ThirdGoogleUtil...onBillingServiceDisconnected");
                }
            });
        } else {
            Logger.d("ThirdGoogleUtil...ready");
            startQueryPurchase(context, true);
        }
    }


    /**
     * Queries the in-app purchases the library still holds. With isShowResultDialog true it only
     * shows the dialog. With false it replays each PURCHASED purchase: it records analytics, sends
     * the purchase for server verification, and consumes it unless the reply says it was
     * acknowledged.
     */
    private static void startQueryPurchase(final Context context, boolean isShowResultDialog) {
        Logger.d("isShowResultDialog: " + isShowResultDialog);
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult1, list) -> {
            // The query's response code is not checked; only the size and content of the returned
            // list decide what happens.
            Logger.d("ThirdGoogleUtil...list.size:" + list.size());
            // The count includes purchases in every state, so the dialog reports 1 even when all
            // of them are still pending.
            if (list.size() > 0) {
                if (isShowResultDialog) {
                    GoogleUtil.showTicketResultDialog(context, 1);
                } else { //补单流程
                    for (Purchase purchase : list) {
                        // Pending purchases are skipped here and will show up again on the next
                        // check.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {  //只有成功的才补事件
                            DataAnalyzeUtils.getTicketFromSDK(context, purchase.getOrderId(), purchase.getOriginalJson(), null, null, "Google Pay");
                            DataAnalyzeUtils.getTicketFromFillOrder(context, purchase.getOrderId(), purchase.getOriginalJson(), null, null, "Google Pay");

                            if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                                handleNotifyPointsOrder(context, purchase, new IGoogleOrderListener() {
                                    @Override
                                    public void onRet(final String result, final AckResponse ackResponse) {
                                        // The check-ticket event is recorded for every
                                        // verification reply before the consume decision; the last
                                        // argument is true on the points route and false on the
                                        // normal route.
                                        DataAnalyzeUtils.getCheckTicketFromFillOrder(context, purchase.getOrderId(), purchase.getOriginalJson(), null, null, "Google Pay", true);
                                        // An acknowledged reply stops here without consuming;
                                        // otherwise consume() still requires a "success" result
                                        // and the PURCHASED state.
                                        if (ackResponse != null && ackResponse.isAcked()) {
                                            return;
                                        }
                                        //针对消耗型物品的补单流程
                                        consume(context, result, purchase);
                                    }
                                });
                            } else {
                                handleNotifyOrder(context, purchase, new IGoogleOrderListener() {
                                    @Override
                                    public void onRet(final String result, AckResponse ackResponse) {
                                        DataAnalyzeUtils.getCheckTicketFromFillOrder(context, purchase.getOrderId(), purchase.getOriginalJson(), null, null, "Google Pay", false);
                                        if (ackResponse != null && ackResponse.isAcked()) {
                                            return;
                                        }
                                        //针对消耗型物品的补单流程
                                        consume(context, result, purchase);
                                    }
                                });
                            }
                        }
                    }
                }

            } else {
                if (isShowResultDialog) {
                    GoogleUtil.showTicketResultDialog(context, 0);
                }
            }
        });


    }

    /**
     * Starts the periodic purchase replay, with the first run at once and the next ones every ten
     * minutes. Any existing timer is cancelled first, so at most one timer from this class is
     * scheduled. The task runs on the Timer's own thread, and its exceptions are only logged.
     */
    public static void startQueryTimer(final Context context) {

        try {
            // For example, after a call accepted at 10000 ms, a call at 11500 gives 1500, which is
            // below 2000, so it is ignored; a call at 12000 gives 2000 and is accepted.
            if ((System.currentTimeMillis() - lastStartQueryTimerTimestamp) < DEFAULT_INTERVAL) {
                Logger.d("needn't startQueryTimer, timestamp too short");
                return;
            }

            lastStartQueryTimerTimestamp = System.currentTimeMillis();

            Log.d(TAG, "ThirdGoogleUtil...startQueryTimer");
            // Stopping the previous timer first prevents two timers from replaying the same
            // purchases.
            stopQueryTimer();
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {

                        Log.d(TAG, "ThirdGoogleUtil...startQueryTimer...TimerTask...run()");
                        // The client may be created here on the timer thread, using the Context
                        // passed to startQueryTimer.
                        if (billingClient == null) {
                            billingClient = BillingClient.newBuilder(context)
                                    .setListener((billingResult, list) -> {

                                    })
                                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
                        }

                        // If the connection has dropped, each tick reconnects, and the purchase
                        // replay then runs from the setup callback instead of directly.
                        if (!billingClient.isReady()) {
                            Logger.d("ThirdGoogleUtil...billing client not ready");
                            billingClient.startConnection(new BillingClientStateListener() {

                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    if (billingResult == null) {
                                        Logger.d("ThirdGoogleUtil...onBillingSetupFinished... null billingResult");
                                    }
                                    Logger.d("ThirdGoogleUtil...onBillingSetupFinished");

                                    int msgCode = billingResult.getResponseCode();
                                    String msg = billingResult.getDebugMessage();
                                    if (msgCode == BillingClient.BillingResponseCode.OK) {
                                        startQueryPurchase(context, false);
                                    } else {
                                        Logger.d("ThirdGoogleUtil...onBillingSetupFinished,responseCode:" + msgCode + ",msg:" + msg);
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    Logger.d("ThirdGoogleUtil...onBillingServiceDisconnected");
                                }
                            });
                        } else {
                            Logger.d("ThirdGoogleUtil...ready");
                            startQueryPurchase(context, false);
                        }
                    } catch (Throwable e) {
                        Logger.d(TAG, "ThirdGoogleUtil exception1:" + e.getMessage());
                    }
                }
            };
            // 设置TimerTask
            long time = 10 * 60 * 1000;

            queryTimer = new Timer();
            //两次补单间隔：10分钟
            queryTimer.schedule(timerTask, 0, time);
        } catch (Throwable e) {
            Logger.d(TAG, "ThirdGoogleUtil exception2:" + e.getMessage());
        }


    }

    /**
     * Removes cancelled tasks, stops the timer and clears the field, so startQueryTimer always
     * creates a new Timer; a cancelled Timer cannot accept new tasks. The start timestamp is not
     * reset, so a restart within 2000 ms of the last accepted start is still ignored.
     */
    public static void stopQueryTimer() {
        try {
            if (queryTimer != null) {
                Logger.d("ThirdGoogleUtil...stopQueryTimer");
                queryTimer.purge();
                queryTimer.cancel();
                queryTimer = null;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            e.printStackTrace();
        }

    }


}
