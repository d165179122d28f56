package com.torsato.channel.heroglobal;

import android.os.Bundle;

import com.belneria.hierarchy.channel.BundleParser;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.utils.SdkCore;
import com.torsato.TorsaTo;

/**
 * Receives the channel's pay results: runs the AFTER_PAY plugins with the game's order, then hands
 * the result to the game.
 */
public class Pay {

    private static volatile Pay instance;

    private Pay() {
    }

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

    public void paySuccess(String sdkOrderId, String cpOrderId, String payExtra) {
        TorsaTo torsaTo = TorsaTo.getInstance();
        OrderInfo orderInfo = torsaTo.getOrderInfo();
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_PAY, torsaTo.getActivity(), PluginStatus.PAY_SUCCESS, sdkOrderId, orderInfo);
        if (torsaTo.getPayListener() != null) {
            torsaTo.getPayListener().onPaySuccess(sdkOrderId, cpOrderId, payExtra);
        }
    }

    /**
     * The bundle carries the error code.
     */
    public void payFailed(String cpOrderId, String errMsg, Bundle bundle) {
        TorsaTo torsaTo = TorsaTo.getInstance();
        OrderInfo orderInfo = torsaTo.getOrderInfo();
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_PAY, torsaTo.getActivity(), PluginStatus.PAY_FAILED, cpOrderId, errMsg, orderInfo);
        if (torsaTo.getPayListener() != null) {
            torsaTo.getPayListener().onPayFailed(cpOrderId, errMsg, BundleParser.getCode(bundle));
        }
    }

    public void payCancel(String orderId) {
        TorsaTo torsaTo = TorsaTo.getInstance();
        OrderInfo orderInfo = torsaTo.getOrderInfo();
        SdkCore.getInstance().invokePlugin(PluginNode.AFTER_PAY, torsaTo.getActivity(), PluginStatus.PAY_CANCEL, orderId, orderInfo);
        if (torsaTo.getPayListener() != null) {
            torsaTo.getPayListener().onPayCancel(orderId);
        }
    }
}
