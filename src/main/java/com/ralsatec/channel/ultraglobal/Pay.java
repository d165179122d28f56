/*
 * Handles payment as a lazily created singleton. pay stores the order, copies the role details
 * into the stored role, builds a payment order from the stored role data and starts payment
 * through SDKManager. The result intent's state code is turned into a success, failure or cancel
 * callback on DelegateCallback. The callbacks read orderId and orderInfo from the latest pay call,
 * so a newer call changes what an earlier result reports.
 */
package com.ralsatec.channel.ultraglobal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.delegate.DelegateCallback;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.SDKManager;

/**
 * 支付相关
 */
public class Pay implements IPayBase {

    /**
     * Built from the Sdk class's prefix.
     */
    public static String TAG = com.ralsatec.channel.ultraglobal.Sdk.TAG_PRE + "pay";
    /**
     * volatile together with the double check in getInstance means exactly one instance is
     * created, even across threads.
     */
    private static volatile Pay instance = null;
    /**
     * The SDK order id from the latest pay call. It may be empty, in which case getOrderId falls
     * back to the cp order id.
     */
    private String orderId;// SDK订单号
    private OrderInfo orderInfo;

    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }

    @Override
    public String getChannelPayParams() {
        // This channel has no extra payment params and always returns null.
        return null;
    }

    private Pay() {

    }

    // 刷新角色数据
    private void updateRoleInfo(RoleInfo roleInfo) {
        try {
            RoleInfo _roleInfo = RoleInfoUtil.getRoleInfo();
            if (_roleInfo != null) {
                _roleInfo.setServerId(roleInfo.getServerId());
                _roleInfo.setServerName(roleInfo.getServerName());
                _roleInfo.setRoleId(roleInfo.getRoleId());
                _roleInfo.setRoleName(roleInfo.getRoleName());
                _roleInfo.setRoleLevel(roleInfo.getRoleLevel());
                _roleInfo.setVipLevel(roleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(_roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getOrderId() {
        // Prefers the SDK order id. For example, an SDK id of "" with a cp id of "C1" gives "C1".
        return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderId() : orderId;
    }

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        // Reports failure code -1 and returns before any stored state changes.
        if (orderInfo == null) {
            payFailed("没有订单信息", -1);
            return;
        }
        // Both fields are set before getOrderId runs below, because getOrderId reads them.
        orderId = orderInfo.getSdkOrderId();
        this.orderInfo = orderInfo;

        // 刷新角色信息。
        updateRoleInfo(roleInfo);

        try {
            // 发起支付
            com.ralsatec.global.OrderInfo goodsOrder = new com.ralsatec.global.OrderInfo();
            goodsOrder.setGoodsId(orderInfo.getGoodsId());
            // 回调透传信息
            goodsOrder.setCustomMsg(ConfigUtils.isPureVersion() ? orderInfo.getExtraParams() : getOrderId());
            // 订单号
            goodsOrder.setCpOrder(getOrderId());
            // 角色信息。
            goodsOrder.setRoleId(RoleInfoUtil.getRoleId());
            goodsOrder.setRoleName(RoleInfoUtil.getRoleName());
            goodsOrder.setServerId(RoleInfoUtil.getServerId());
            goodsOrder.setServerName(RoleInfoUtil.getServerName());
            goodsOrder.setCallbackUrl(orderInfo.getCallbackUrl());
            SDKManager.startPay(activity, goodsOrder, new OnResultListener() {

                @Override
                public void onResult(Intent intent) {
                    if (intent != null) {
                        // 状态码
                        int stateCode = intent.getIntExtra("state", -1);
                        switch (stateCode) {
                            case 0:// 支付成功
                                String platformOrder = intent.getStringExtra("order");
                                // 纯净版且拿到平台订单号时回调平台订单号，否则回调SDK订单号
                                if (isPureVersion() && !TextUtils.isEmpty(platformOrder)) {
                                    paySuccess(platformOrder);
                                } else {
                                    // Passes the raw SDK order id field, without the cp-id
                                    // fallback of getOrderId.
                                    paySuccess(orderId);
                                }
                                break;
                            case -2:// 支付失败
                                String msg = intent.getStringExtra("msg");
                                int code = intent.getIntExtra("code", -1);
                                payFailed(msg, code);
                                break;
                            // While payment is still processing, no callback is made.
                            case 1:// 支付处理中
                                break;
                            case -1:// 支付取消
                            // Any unlisted state code is treated as a cancel.
                            default:
                                payCancel();
                                break;
                        }
                    } else {
                        payFailed("支付失败: result is null", -1);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the payment is only printed, and no failure
            // callback follows.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public boolean isPureVersion() {
        // Only the exact string "true" counts.
        return RalsaTec.getInstance().getCustomParams("_hu_pure_version_").equals("true");
    }

    public void paySuccess(String order) {
        // Reports the given order id along with the cp order id and extra params of the stored
        // order.
        DelegateCallback.onPaySuccess(order, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
    }

    public void payFailed(String msg, int code) {
        // Reports an empty cp order id when no order has been stored yet.
        DelegateCallback.onPayFailed(orderInfo != null ? orderInfo.getCpOrderId() : "", msg, code);
    }

    public void payCancel() {
        DelegateCallback.onPayCancel(orderInfo.getCpOrderId());
    }


}
