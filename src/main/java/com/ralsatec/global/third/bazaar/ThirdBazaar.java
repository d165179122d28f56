/*
 * Runs an in-app purchase through Bazaar billing with IabHelper, then has the receipt verified and
 * the item consumed before reporting success. pay stores the listener, the order and the public
 * key taken from the order, and an empty key fails at once. Otherwise a new helper is set up and
 * the inventory is queried for the order's goods id. The purchase flow is then launched, or an
 * owned purchase reused, and the receipt is checked through BazaarUtil; on "success" the purchase
 * is consumed. Each step continues from the previous step's callback, and results reach the
 * listener on the main thread. login is a no-op.
 */
package com.ralsatec.global.third.bazaar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrive.util.IabHelper;
import com.android.trivialdrive.util.IabResult;
import com.android.trivialdrive.util.Inventory;
import com.android.trivialdrive.util.Purchase;
import com.android.trivialdrive.util.SkuDetails;
import com.belneria.hierarchy.error.ErrorCode;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.reflect.BazaarUtil;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdBazaar extends BaseThird {
    private static final String TAG = "hgsdk.plugin." + ThirdBazaar.class.getSimpleName();

    public ThirdBazaar(Activity activity) {
        super(activity);
    }

    private OnPayListener mOnPayListener;
    private OrderResult mOrderResult;
    /**
     * Static, so the key from the latest pay call is shared by all instances; startSetup reads it
     * when it builds the helper.
     */
    private static String mAppKey = "";
    private IabHelper mHelper;
    /**
     * This is the request code for the purchase flow; onActivityResult ignores results with any
     * other code.
     */
    private static final int PAY_REQUEST_CODE = 2014;
    public static final int RESULT_NONE = Activity.RESULT_CANCELED;

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.BAZAAR;
    }

    @Override
    public void init(Map<String, Object> params) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(OnLoginListener listener) {

    }

    @Override
    public void pay(OrderResult orderInfo, OnPayListener listener) {
        this.mOnPayListener = listener;
        this.mOrderResult = orderInfo;
        // The order object carries the public key IabHelper needs; an empty one ends the payment
        // before any setup.
        mAppKey = orderInfo.getP();
        if (TextUtils.isEmpty(mAppKey)) {
            Logger.e(TAG, "not config [bazaar publicKey]");
            if (listener != null) {
                listener.onPayFailed(getChannel(), "not config [bazaar publicKey]");
            }
            return;
        }

        startSetup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase-flow results must be passed to the helper so it can finish the purchase and
        // call the purchase-finished listener. After onDestroy the helper is null and results are
        // dropped.
        if (requestCode == PAY_REQUEST_CODE) {
            if (mHelper != null) {
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose releases the billing connection. The field is cleared so a setup callback that
        // arrives later sees null and fails the payment.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    private void startSetup() {
        mHelper = new IabHelper(mActivity, mAppKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(result -> {
            Logger.d(TAG, "Setup finished.");
            // A null or unsuccessful setup result fails the payment. It uses the result's message
            // when there is a result, and the localized generic message otherwise.
            if (result == null || !result.isSuccess()) {
                Logger.d(TAG, "Problem setting up in-app billing: " + result);
                if (mOnPayListener != null) {
                    String msg = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                    payFailed(result != null ? result.getMessage() : msg);
                }
                return;
            }

            if (mHelper == null) {
                Log.e(TAG, "Null mHelper");
                if (mOnPayListener != null) {
                    payFailed("Null mHelper");
                }
                return;
            }

            Logger.d(TAG, "startSetup SUCCESS");
            setupResult();
        });
    }

    private void setupResult() {
        try {
            // Only the order's goods id is queried, with SKU details requested (true), so the
            // inventory can hold both an owned purchase and the item's details.
            List<String> additionalSkuList = Arrays.asList(mOrderResult.getGoodsId());
            mHelper.queryInventoryAsync(true, additionalSkuList, (result, inventory) -> {
                Log.d(TAG, "onQueryInventoryFinished");
                onQueryResult(mOrderResult.getGoodsId(), result, inventory);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onQueryResult(String target, IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            Log.d(TAG, "Failed to query inventory: " + result);
            if (mOnPayListener != null) {
                payFailed("Failed to query inventory");
            }
            return;
        }

        // An owned purchase of this item, such as one bought earlier but not consumed, skips the
        // purchase flow and goes straight to verification and consumption.
        Purchase purchaseResult = inventory.getPurchase(target);
        if (purchaseResult != null) {
            Log.d(TAG, "purchase owned: " + target);
            onPayResult(target, result, purchaseResult);
        } else {
            Log.d(TAG, "Query inventory was successful.");
            SkuDetails skuDetail = inventory.getSkuDetails(target);
            // The purchase flow is launched only when the store returned details for the item;
            // without them the payment fails with the query result's message.
            if (skuDetail != null) {
                Logger.d("---" + target + "---:" + skuDetail);
                Logger.d("---" + target + "---:" + purchaseResult);
                tryPay();
            } else {
                Logger.d("结果无效：sku=" + target + ", sd=" + skuDetail + " purchase=" + purchaseResult);
                if (mOnPayListener != null) {
                    String msg = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                    payFailed(result.getMessage());
                }
            }
        }
    }

    private void tryPay() {
        try {

            IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = (result, p) -> {
                onPayResult(mOrderResult.getGoodsId(), result, p);
            };

            // The order's custom message goes in as the developer payload, which handleNotifyOrder
            // later sends back as hgOrderNum.
            mHelper.launchPurchaseFlow(mActivity, mOrderResult.getGoodsId(), PAY_REQUEST_CODE, purchaseFinishedListener,
                    mOrderResult.getCustomMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPayResult(String target, IabResult result, Purchase purchase) {
        Logger.d("detail：" + purchase);
        // A missing purchase, or one for a different SKU than ordered, fails the payment with the
        // result's message, or the generic one when result is null.
        if (purchase == null || !purchase.getSku().equals(target)) {
            if (mOnPayListener != null) {
                String msg = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                payFailed(result != null ? result.getMessage() : msg);
            }
            return;
        }

        notifyOrder(mActivity, purchase);
    }

    private void notifyOrder(Context context, Purchase purchase) {
        // The purchase is recorded for analytics before verification, and again afterwards with
        // "1" or "0" plus the verification outcome.
        DataAnalyzeUtils.getTicketFromSDK(mActivity, purchase.getOrderId(), purchase.getOriginalJson(), mOrderResult, null, "Bazaar");
        handleNotifyOrder(context, purchase, result -> {
            // Only the exact string success counts as verified. Any other text fails the payment
            // with that text in the message, and the purchase is then not consumed.
            if (result.equals("success")) {
                DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(), purchase.getOriginalJson(), "Bazaar", "1", "success");
                tryConsume(purchase, purchase.getOrderId());
            } else {
                DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(), purchase.getOriginalJson(), "Bazaar", "0", result);
                payFailed("verify receipt fail: " + result);
            }
        });
    }

    private void tryConsume(Purchase purchase, String transactionId) {
        try {
            IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    onPayConsumeResult(mOrderResult.getGoodsId(), purchase, result);
                }
            };

            // Consumption happens only after the receipt was verified, so an unverified purchase
            // stays owned and is found again by the next inventory query.
            mHelper.consumeAsync(purchase, consumeFinishedListener);
            Logger.d("try consumption id:" + transactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onPayConsumeResult(String target, Purchase purchase, IabResult result) {
        Logger.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
        // Success needs a successful consume result for the ordered SKU. The PayResult joins
        // purchase fields with the order's amount and order number, and its currency is always
        // USD.
        if (result != null && result.isSuccess() && (purchase.getSku().equals(target))) {
            PayResult payResult = new PayResult();
            payResult
                    .setStatus(purchase.getPurchaseState())
                    .setOrderId(purchase.getOrderId())
                    .setSignature(purchase.getSignature())
                    .setData(purchase.getOriginalJson())
                    .setAmount(mOrderResult.getAmount())
                    .setHgOrderNum(mOrderResult.getHgOrderNum())
                    .setCurrency("USD");

            Logger.e("消耗成功！");
            paySucceed(payResult);
        } else {
            Logger.e("消耗失败！");
            if (mOnPayListener != null) {
                String msg = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                payFailed(result != null ? result.getMessage() : msg);
            }
        }
    }

    private void paySucceed(PayResult result) {
        // The listener is checked for null again when the posted task runs on the main thread.
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (mOnPayListener != null) {
                mOnPayListener.onPaySucceed(getChannel(), result);
            }
        });
    }

    private void payFailed(String msg) {
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(getChannel(), msg);
            }
        });
    }

    private void handleNotifyOrder(Context context, Purchase purchase,
                                   IResultListener iResultListener) {
        // The verification request sends the purchase state, signature, original JSON, order
        // amount, developer payload as hgOrderNum, and the store order id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", purchase.getPurchaseState());
        params.put("signature", purchase.getSignature());
        params.put("data", purchase.getOriginalJson());
        params.put("amount", mOrderResult.getAmount());
        params.put("hgOrderNum", purchase.getDeveloperPayload());
        params.put("orderId", purchase.getOrderId());

        DataAnalyzeUtils.sendTicketToServer(context, null, null, purchase.getOrderId(), purchase.getOriginalJson(), "Bazaar");
        BazaarUtil.verifyBazaarReceipts(context,
                params, iResultListener);
    }

}
