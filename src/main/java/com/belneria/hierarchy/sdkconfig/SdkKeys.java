/*
 * Holds string constants as public static fields for other code to share. None of them are final,
 * so any code can reassign one at runtime, and every later reader sees the new value.
 */
package com.belneria.hierarchy.sdkconfig;

public class SdkKeys {

    public final static class Prefix {
        /**
         * Several values below begin with this same text but spell it out in full instead of
         * building on this field. Changing this field therefore changes none of them.
         */
        public static String hgsdkPrefix = "hgsdk";
    }

    public static String bindEmailDialog = "bind_email_dialog";
    public static String bindEmailInterface = "bind_email_interface";
    public static String loginSuccess = "login_success";
    public static String initCacheMd5 = "init_cache_md5";
    public static String hgSpLanguage = "hg_sp_language";
    public static String accountName = "hgsdkAccountName";
    public static String accountPassword = "hgsdkAccountPsd";
    public static String touristNoLongerNotice = "hgsdkTouristNoLongerNotice";
    public static String samsungPayStatus = "sdkSamsungPayStatus";
    public static String ruStorePayStatus = "sdkRuStorePayStatus";

    public static String goodsIdKey = "goodsId";
    public static String customMsgKey = "customMsg";
    public static String cpOrderKey = "cpOrder";
    public static String roleIdKey = "roleId";
    public static String serverIdKey = "serverId";
    public static String roleNameKey = "roleName";
    public static String serverNameKey = "serverName";
    public static String cpUidKey = "cpUid";
    public static String area = "area";
    public static String gameDisplayName = "game_name";
    public static String roleKey = "role";
    public static String xsollaUrl = "xsollaUrl";
    public static String forceBind = "force_bind";
    public static String mailAddress = "mail_address";
    public static String gameName = "gameName";
    public static String isAgree = "is_agree";
    public static String mailVerifyCode = "mail_verify_code";
    public static String accessToken = "accessToken";
    public static String nextDialogName = "global_next_dialogName";
    public static String nextNextDialogName = "global_next_next_dialogName";
    public static String saveAccountDialog = "save_account_dialog";
}
