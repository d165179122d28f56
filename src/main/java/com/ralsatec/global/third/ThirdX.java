/*
 * Implements X (Twitter) sign-in through an outside browser rather than an in-app dialog. login
 * stores the listener in a static field, asks the server for a login URL and opens it with an
 * ACTION_VIEW intent. The result comes back later through the static noticeLoginResult, which
 * reports success for a token and cancel for an empty one. Calling it before login, or after
 * onDestroy clears the listener, does nothing. All results are tagged TWITTER.
 */
package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.account.LoginUrlInfo;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThirdX extends BaseThird {

    public ThirdX(Activity activity) {
        super(activity);
    }

    /**
     * Static so that noticeLoginResult, which has no instance, can reach the listener of the
     * latest login call; each login overwrites it.
     */
    private static OnLoginListener xLoginListener;

    public static void noticeLoginResult(String token) {
        if (xLoginListener == null) {
            return;
        }
        // An empty or null token counts as the user backing out, not as a failure. A token becomes
        // the access token of a LoginResult with a version extra of v3.
        if (TextUtils.isEmpty(token)) {
            xLoginListener.onLoginCancel(ThirdChannel.TWITTER);
        } else {
            LoginResult ret = new LoginResult(ThirdChannel.TWITTER);
            ret.setAccessToken(token);
            ret.putExtra("version", "v3");
            xLoginListener.onLoginSucceed(ThirdChannel.TWITTER, ret);
        }

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TWITTER;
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
        Logger.d("hgsdk", "rq twitter x...login...g");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", ThirdChannel.TWITTER.getValueInt());
        params.put("plat", 0);
        params.put("innerBrowser", 1);
        xLoginListener = loginListener;
        // The request goes to the same DISCORD_LOGIN endpoint the Discord channel uses. userType
        // carries the TWITTER value, and plat 0 and innerBrowser 1 are sent with it.
        ApiClient.sendRequest(getActivity(), ServerConfig.Endpoint.DISCORD_LOGIN.getFullUrl(), params,
                new BaseResponseCallback<LoginUrlInfo>(LoginUrlInfo.class) {
                    @Override
                    public void onSuccess(LoginUrlInfo obj, boolean fromCache) {
                        Logger.d("hgsdk", "x...url...success:" + obj.getLoginUrl());
                        // Posted to the UI thread so the browser is started there, whichever
                        // thread the callback runs on.
                        mActivity.runOnUiThread(()->{
                            startOutBrowserLoginX(obj.getLoginUrl(), loginListener);
                        });
                    }

                    @Override
                    public void onFailure(int reason, String msg) {
                        Logger.d("hgsdk", "discord get url onFailure ");
                        loginListener.onLoginFailed(ThirdChannel.TWITTER, msg);
                    }
                });
    }

    private void startOutBrowserLoginX(String url, OnLoginListener loginListener){
        if(TextUtils.isEmpty(url)) {
            loginListener.onLoginFailed(ThirdChannel.TWITTER, "empty login url");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity returns null when no installed app handles the URL, and this is
            // reported as a failure. Any throw from parsing or starting the activity is also
            // caught and reported.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null){
                mActivity.startActivity(intent);
            } else {
                loginListener.onLoginFailed(ThirdChannel.TWITTER, "no browser handle this operation");
            }

        } catch (Throwable e) {
            Logger.d("hgsdk", "x...open outer browser err:" + e.getMessage());
            loginListener.onLoginFailed(ThirdChannel.TWITTER, "open outer browser err");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("hgsdk", "ThirdX onDestroy ..");
        xLoginListener = null;

    }
}
