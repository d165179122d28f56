package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;

/**
 * Receives the outcome of one third-party login started through ThirdController.loginThird.
 * Exactly one of the three methods is called per login.
 */
public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginFailed(ThirdChannel channel, String message);

    void onLoginCancel(ThirdChannel channel);
}
