package com.ralsatec.global.utils;

import com.belneria.hierarchy.account.UserInfo2;
import com.ralsatec.global.global.Global;

import java.util.Map;

/**
 * Lets the store modules reach the SDK core's state.
 */
public class ModuleUtils {

    /**
     * The CP user info from SDKManager.reportAccountInfo, or null before it was reported.
     */
    public static Map<String, String> getCpUserInfo() {
        return Global.getInstance().getCpUserInfo();
    }

    /**
     * The access token of the current login, or null without one.
     */
    public static String getAccessToken() {
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        return loginResult != null ? loginResult.getAccessToken() : null;
    }
}
