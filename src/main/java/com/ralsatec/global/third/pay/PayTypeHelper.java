/*
 * Static helpers that turn a payment channel's PayType into what the order flow needs: whether the
 * channel is offered, which server endpoint to call, which response class to parse into, the
 * request parameters and the icon. getChargeAction and getChargeResultClass check the same
 * thirteen types first and then fall back to the type's parent, so a type added to one switch
 * needs a matching case in the other. The MY_CARD family is the only one reached through the
 * parent fallback.
 */
package com.ralsatec.global.third.pay;

import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.PayOrder;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;

import java.util.HashMap;

public class PayTypeHelper {
    /**
     * Web-pay channels skip the PayType checks entirely, so they pass even when getType() is null.
     * A channel that passes the checks is then shown, except that when payMethod is 1 the
     * channel's showOnWifi flag decides.
     */
    public static boolean isValid(int payMethod, PayChannel payTypeBean) {
        PayType payType = payTypeBean.getType();
        if (!payTypeBean.webPayType) {
            if (payType == null) {
                Log.i("hgsdk", "payType==null");
                return false;
            }

            if (!payType.isValid()) {
                Log.i("hgsdk", "payType.isValid()==false");
                return false;
            }
        }

        boolean isShow;
        if (payMethod == 1) {
            isShow = payTypeBean.showOnWifi;
        } else {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Maps five ISO currency codes to display text and returns any other code unchanged; for
     * example, "EUR" comes back as "EUR". currency must not be null, because equals is called on
     * it.
     */
    public static String getCurrencyName(String currency) {
        if (currency.equals("KRW")) {
            currency = "원";
        } else if (currency.equals("TWD")) {
            currency = "臺幣";
        } else if (currency.equals("THB")) {
            currency = "บาท";
        } else if (currency.equals("HKD")) {
            currency = "港幣";
        } else if (currency.equals("USD")) {
            currency = "$";
        }
        return currency;
    }


    /**
     * Each type listed here has its own endpoint, except MORE and WEB_PAY, which share PAY_MORE.
     * Any other type is looked up by its parent, or by itself when it has none. MY_CARD, or a
     * child whose parent is MY_CARD, gets PAY_ORDER_MYCARD; every other type returns null, which
     * callers must handle.
     */
    public static ServerConfig.Endpoint getChargeAction(PayType type) {
        switch (type) {
            case HMS:
                return ServerConfig.Endpoint.PAY_ORDER_HMS;

            case VIVO:
                return ServerConfig.Endpoint.PAY_ORDER_VIVO;

            case OPPO:
                return ServerConfig.Endpoint.PAY_ORDER_OPPO;

            case ONE_STORE:
                return ServerConfig.Endpoint.PAY_ORDER_ONE_STORE;
            case BAZAAR:
                return ServerConfig.Endpoint.PAY_ORDER_BAZAAR;
            case MTS_PAY:
                return ServerConfig.Endpoint.PAY_ORDER_MTS;
            case TAPTAP_PAY:
                return ServerConfig.Endpoint.PAY_ORDER_TAPTAP;
            case RUSTORE_PAY:
                return ServerConfig.Endpoint.PAY_ORDER_RUSTORE;
            case APTOIDE_PAY:
                return ServerConfig.Endpoint.PAY_ORDER_APTOIDE;
            case MORE:
            case WEB_PAY:
                return ServerConfig.Endpoint.PAY_MORE;
            case SAMSUNG_PAY:
                return ServerConfig.Endpoint.PAY_ORDER_SAMSUNG;
            case GOOGLE_PLAY:
                return ServerConfig.Endpoint.PAY_ORDER;
        }

        PayType parent = type.getParent() == null ? type : type.getParent();
        switch (parent) {
            case MY_CARD:
                return ServerConfig.Endpoint.PAY_ORDER_MYCARD;
        }

        return null;
    }

    /**
     * Must stay in step with getChargeAction: the types with dedicated endpoints parse into
     * OrderResult, the MY_CARD family into PayOrder, and any other type into the plain
     * BaseResponse.
     */
    public static Class<? extends BaseResponse> getChargeResultClass(PayType type) {
        switch (type) {
            case GOOGLE_PLAY:
            case HMS:
            case VIVO:
            case OPPO:
            case ONE_STORE:
            case BAZAAR:
            case MTS_PAY:
            case TAPTAP_PAY:
            case SAMSUNG_PAY:
            case RUSTORE_PAY:
            case APTOIDE_PAY:
            case MORE:
            case WEB_PAY:
                return OrderResult.class;
        }

        PayType parent = type.getParent() == null ? type : type.getParent();
        switch (parent) {
            case MY_CARD:
                return PayOrder.class;
            default:
                return BaseResponse.class;
        }
    }

    /**
     * Builds the common order fields from the logged-in session and the game's order, so a login
     * result must already be present in Global. WEB_PAY also adds the channel's payId and, when it
     * is non-empty, paySubType.
     */
    public static HashMap<String, Object> getRequestParams(PayChannel channelBean, OrderInfo orderInfo) {
        PayType type = channelBean.getType();
        HashMap<String, Object> map = new HashMap<>();
        map.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        map.put("customMsg", orderInfo.getCustomMsg());
        map.put("cpOrder", orderInfo.getCpOrder());
        map.put("roleId", orderInfo.getRoleId());
        map.put("serverId", orderInfo.getServerId());
        map.put("roleName", orderInfo.getRoleName());
        map.put("serverName", orderInfo.getServerName());
        map.put("goodsId", orderInfo.getGoodsId());
        map.put("callbackUrl", orderInfo.getCallbackUrl());

        switch (type) {
            case WEB_PAY:
                map.put("payId", channelBean.payId);
                String paySubType = channelBean.paySubType;
                if (!TextUtils.isEmpty(paySubType)) {
                    map.put("paySubType", paySubType);
                }
                break;
        }

        // Unlike the other lookups, only a type whose parent is MY_CARD adds "type". MY_CARD
        // itself has no parent here, so it sends no "type" key.
        PayType parent = type.getParent();
        if (parent != null) {
            switch (parent) {
                case MY_CARD:
                    map.put("type", type.getType());
                    break;
            }
        }

        return map;
    }

    /**
     * Returns 0 for a null or invalid type. Each listed type gets its own drawable. Any other
     * valid type falls to the default and returns the generic "more" icon at once; this includes a
     * child of MY_CARD, because it is a different constant.
     */
    public static int getPayTypeIcon(PayType payType) {
        int icon = 0;
        if (payType != null && payType.isValid()) {
            switch (payType) {
                case GOOGLE_PLAY:
                    icon = R.drawable.hg_sdk_icon_pay_google;
                    break;

                case HMS:
                    icon = R.drawable.hg_sdk_icon_pay_hms;
                    break;

                case VIVO:
                    icon = R.drawable.hg_sdk_icon_pay_vivo;
                    break;

                case OPPO:
                    icon = R.drawable.hg_sdk_icon_pay_oppo;
                    break;

                case MY_CARD:
                    icon = R.drawable.hg_sdk_icon_pay_mycard;
                    break;

                case ONE_STORE:
                    icon = R.drawable.hg_sdk_icon_pay_onestore;
                    break;

                case BAZAAR:
                    icon = R.drawable.hg_sdk_icon_pay_bazaar;
                    break;

                case MTS_PAY:
                    icon = R.drawable.hg_sdk_icon_pay_mts;
                    break;

                case TAPTAP_PAY:
                    icon = R.drawable.hg_sdk_icon_pay_taptap;
                    break;

                case RUSTORE_PAY:
                    icon = R.drawable.hg_sdk_icon_pay_rustore;
                    break;

                default:
                    return R.drawable.hg_sdk_icon_pay_more;
            }
        }

        return icon;
    }
}
