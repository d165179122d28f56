/*
 * Runs a web-view login for a third-party channel, loading the "loginUrl" passed in. When the page
 * reaches an exit URL, its "access_token" query parameter is put into a LoginResult for the
 * channel, with a "version" extra of "v3" for Twitter. On the main thread the listener is then
 * told of the success and the dialog closes. If the dialog is destroyed without that success,
 * onDestroy reports a cancel.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class ThirdWebLoginDialog extends BaseWebDialog {


    /**
     * Set only after onLoginSucceed returns. onDestroy reads it so that a cancel is not reported
     * after a success.
     */
    public boolean loginSucceeded;
    public OnLoginListener loginListener;
    /**
     * initData replaces this GAMEWITH default with the "login_plat" entry.
     */
    public ThirdChannel thirdChannel = ThirdChannel.GAMEWITH;

    public ThirdWebLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        url = (String) getDataParam("loginUrl");
        loginListener = getDataParam("login_listener");
        thirdChannel = getDataParam("login_plat");
        Logger.d("ThirdWebLoginDialog  loginUrl:" + url);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("ThirdWebLoginDialog onDestroy ...");
        if (loginListener != null && !loginSucceeded) {
            loginListener.onLoginCancel(thirdChannel);
        }
    }

    @Override
    public void handleUltraUrl(String url) {

    }

    @Override
    public void handleExitUrl(final String url) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (loginListener != null) {
                        Logger.d("ThirdWebLoginDialog call url success  ...");
                        // A URL without access_token gives a null token, which still reaches the
                        // listener as a success.
                        String accessToken = Uri.parse(url).getQueryParameter("access_token");
                        LoginResult result = new LoginResult(thirdChannel);
                        result.setAccessToken(accessToken);
                        if (thirdChannel == ThirdChannel.TWITTER) {
                            result.putExtra("version", "v3");
                        }
                        loginListener.onLoginSucceed(thirdChannel, result);
                        loginSucceeded = true;
                    }
                    // Closes even when no listener was set.
                    DialogManager.closeDialog(activity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void handleOrderNumUrl(String url) {

    }
}
