/*
 * Implements Discord sign-in as a web flow. login asks the server for a login URL, then opens that
 * URL in a ThirdWebLoginDialog and hands the dialog the caller's listener, so the rest of the flow
 * reports through it. Only a failed URL request is reported from here, as onLoginFailed with the
 * server's message. init does nothing and isSessionValid always returns false, so every login
 * starts a fresh request.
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

public class ThirdDiscord extends BaseThird {
    public ThirdDiscord(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.DISCORD;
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
        Logger.d("hgsdk", "rq discord...login...g");
        HashMap<String, Object> params = new HashMap<>();
        // The request carries the Discord channel's int value as userType, the only parameter
        // sent.
        params.put("userType", ThirdChannel.DISCORD.getValueInt());
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.DISCORD_LOGIN
                        .getFullUrl(), params,
                new BaseResponseCallback<LoginUrlInfo>(LoginUrlInfo.class) {
                    @Override
                    public void onSuccess(LoginUrlInfo obj, boolean fromCache) {
                        Logger.d("hgsdk", "discord...url...success:" + obj.getLoginUrl());
                        // The dialog gets four values under fixed keys: the listener to report to,
                        // an overlay flag, the URL from the response, and DISCORD as the login
                        // platform.
                        DialogManager.DialogArgs<String, Object> dargs = DialogManager.newArgs()
                                .put("login_listener", loginListener)
                                .put("key_overlay", Boolean.TRUE)
                                .put("loginUrl", obj.getLoginUrl())
                                .put("login_plat", ThirdChannel.DISCORD);

                        DialogManager.showDialog(mActivity, ThirdWebLoginDialog.class, dargs, false);
                    }

                    @Override
                    public void onFailure(int reason, String msg) {
                        Logger.d("hgsdk", "discord get url onFailure ");
                        loginListener.onLoginFailed(ThirdChannel.DISCORD, msg);
                    }
                });
    }
}
