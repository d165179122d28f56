/*
 * Implements GameWith sign-in as a web flow in the same shape as the Discord channel. login
 * fetches a login URL from the GAMEWITH_LOGIN endpoint and shows it in a ThirdWebLoginDialog that
 * receives the caller's listener. A failed URL request is reported at once through onLoginFailed
 * with the server's message. init is empty and isSessionValid always returns false.
 */
package com.ralsatec.global.third;

import android.app.Activity;

import com.belneria.hierarchy.account.LoginUrlInfo;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.ThirdWebLoginDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThirdGameWith extends BaseThird {

    public ThirdGameWith(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GAMEWITH;
    }

    @Override
    public void init(Map<String, Object> params) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(final OnLoginListener loginListener) {
        Logger.d("hgsdk", "gameWith...login...g");
        // The request goes out with an empty parameter map; unlike the Discord request, no
        // userType is set.
        HashMap<String, Object> params = new HashMap<>();
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.GAMEWITH_LOGIN
                        .getFullUrl(), params,
                new BaseResponseCallback<LoginUrlInfo>(LoginUrlInfo.class) {
                    @Override
                    public void onSuccess(LoginUrlInfo obj, boolean fromCache) {
                        Logger.d("hgsdk", "gameWith...url...success:" + obj.getLoginUrl());
                        // The URL from the response goes to the dialog under loginUrl, and
                        // login_plat names GAMEWITH as the channel. The listener is the one given
                        // to login.
                        DialogManager.DialogArgs<String, Object> dargs = DialogManager.newArgs()
                                .put("login_listener", loginListener)
                                .put("key_overlay", Boolean.TRUE)
                                .put("loginUrl", obj.getLoginUrl())
                                .put("login_plat", ThirdChannel.GAMEWITH);

                        DialogManager.showDialog(mActivity, ThirdWebLoginDialog.class, dargs, false);
                    }

                    @Override
                    public void onFailure(int reason, String msg) {
                        Logger.d("hgsdk", "gameWith get url onFailure ");
                        loginListener.onLoginFailed(ThirdChannel.GAMEWITH, msg);
                    }
                });
    }
}
