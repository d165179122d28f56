package com.ralsatec.global.utils;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;

/**
 * Process-wide flags and values shared between the SDK's entry points and its screens.
 */
public class ConstantUtils {

    /**
     * AES key for the encrypted GAID (DeviceIds.encryptGaid): 16 bytes, AES-128.
     */
    public static final String AES_ENC_KEY = "Rt7kQ2vLx9PmW4sZ";

    /** Set when the SDK itself ran a logout, so the next login page knows it follows one. */
    public static boolean hasInvokeSdkLogout = false;

    /** Set when the user chose "add account" on the account selection page. */
    public static boolean isAddAccountInSelectPage = false;

    /** The login type the user last clicked on a login page. */
    public static int sClickedLoginType = 0;

    /** Set when the account deletion page was opened by SDKManager.startAccountCancellation. */
    public static boolean sIsAutoAccountDelete = false;

    /** Set when a switch of account logs in automatically. */
    public static boolean sIsAutoLogin = false;

    /** The activity and the login listener the host registered with SDKManager.setLoginListener. */
    public static Activity sLoginContext;
    public static OnResultListener sOnLoginListener;

    /** Set when the SDK started a login by itself rather than on the host's call. */
    public static boolean sdkAutoCallLogin = false;
}
