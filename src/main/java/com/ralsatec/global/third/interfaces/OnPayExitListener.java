package com.ralsatec.global.third.interfaces;

/**
 * The user's choice in the pay-cancel tip: go on paying, or leave the payment.
 */
public interface OnPayExitListener {
    void onPayContinue();

    void onPayExit();
}
