package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;

/**
 * Receives the outcome of one store payment started through ThirdController.payThird. The channel
 * may be null for web payments that have no store channel.
 */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, PayResult result);

    void onPayFailed(ThirdChannel channel, String message);

    void onPayCancel(ThirdChannel channel);
}
