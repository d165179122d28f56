package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;

/**
 * A pay result receiver that can also be asked to try again: after a cancel the user may choose
 * to continue, and onPayContinue starts the same payment once more.
 */
public interface OnPayResultListener extends OnPayListener {
    void onPayContinue(ThirdChannel channel);
}
