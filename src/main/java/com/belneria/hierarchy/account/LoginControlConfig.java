/*
 * Holds the login switches and help links sent by the server: per-provider login toggles and UI
 * flags under a "control" object, contact and agreement links under "helpInfo", and a top-level
 * "marketInfo" string. Either the static fromJson builds a fresh instance or the parseJson
 * override fills this one; both read the same keys and both copy the three agreement links into
 * the Global singleton. toJson writes the same layout back, so its output can be fed to either
 * parser. The int switches hold the numbers the server sends, with 0 for most missing keys.
 */
package com.belneria.hierarchy.account;

import com.ralsatec.global.global.Global;

import org.json.JSONObject;

public class LoginControlConfig extends BaseResponse {
    public String tel;
    public String email;
    public String userAgrUrl;
    public String privacyAgrUrl;
    public String ruleAgrUrl;
    public String facebook;

    public String logoutUrl;//注销跳转链接

    /**
     * Top-level string stored as received; it is not interpreted in this class.
     */
    public String marketInfo;

    /**
     * Each int switch below keeps the server's number; both parsers default a missing key to 0,
     * except showHelpDialog, which defaults to 1.
     */
    public int qkLogin;             //快速注册登录开关
    public int fbLogin;             //facebook登录开关
    public int googleLogin;         //google登录开关
    public int googlePlayLogin;         //google play登录开关
    public int vkLogin;             //vk登录开关
    public int tkLogin;             //tiktok登录开关
    public int ddLogin;             //discord登录开关
    public int twitterLogin;         //twitter登录开关
    public int lineLogin;             //line登录开关
    public int huaweiLogin;         //huawei登录开关
    public int oppoLogin;         //oppo登陆开关
    public int unameLogin;         //uname登录开关
    public int gamewithLogin;     //gamewith登录开关
    public int emailLogin;         //邮箱账号登录登录开关
    public int showLoginBind;     //展示额外登录绑定列表
    public int floatLoginSwitch;     //展示切换窗
    public int qkSwitch;
    public int extLogin;             //扩展账号登录开关
    public int showRegisterTip;
    public int showHelpDialog;    //是否显示帮助弹窗
    public int showAgr;
    public int showMailBindCenter;     //展示邮箱绑定中心
    public int unbindFlag;

    public int mailIsForceBind;//是否强制邮箱绑定

    /**
     * Unlike the switches above, kfSwitch is kept as a string from helpInfo: "" when helpInfo
     * lacks the key, null when helpInfo itself is absent.
     */
    public String kfSwitch;
    public String kfUrl;

    /**
     * These four start at 1 rather than 0; parseJson replaces them only when the key is present,
     * so a payload without them keeps 1, and fromJson also falls back to 1.
     */
    public int deviceM = 1;
    public int recoveryUser = 1;
    public int deletionUser = 1;
    public int accessControl = 1;
    /**
     * Builds a new instance from a response, or returns null when it has no "control" object, in
     * which case nothing is stored in Global. It never calls parseJson, so whatever the base class
     * parses is left untouched here.
     */
    public static LoginControlConfig fromJson(JSONObject jsonObj) {
        JSONObject control = jsonObj.optJSONObject("control");
        if (control == null) {
            return null;
        } else {
            LoginControlConfig config = new LoginControlConfig();
            // Missing or non-numeric keys fall back to the given default; for example a control
            // object of {"fb_login":1} sets fbLogin to 1, leaves every other login switch at 0 and
            // sets showHelpDialog to 1.
            config.qkLogin = control.optInt("qk_login", 0);
            config.fbLogin = control.optInt("fb_login", 0);
            config.googleLogin = control.optInt("google_login", 0);
            config.googlePlayLogin = control.optInt("googlePlay_login", 0);
            config.vkLogin = control.optInt("vk_login", 0);
            config.tkLogin = control.optInt("tk_login", 0);
            config.ddLogin = control.optInt("dd_login", 0);
            config.twitterLogin = control.optInt("twitter_login", 0);
            config.lineLogin = control.optInt("line_login", 0);
            config.huaweiLogin = control.optInt("huawei_login", 0);
            config.oppoLogin = control.optInt("oppo_login", 0);
            config.unameLogin = control.optInt("uname_login", 0);
            config.gamewithLogin = control.optInt("gamewith_login", 0);
            config.emailLogin = control.optInt("email_login", 0);
            config.showLoginBind = control.optInt("show_login_bind", 0);
            config.floatLoginSwitch = control.optInt("float_login_switch", 0);
            config.extLogin = control.optInt("ext_login", 0);
            config.showRegisterTip = control.optInt("show_register_tip", 0);
            config.showHelpDialog = control.optInt("show_help_dialog", 1);
            config.showAgr = control.optInt("show_agr", 0);
            config.qkSwitch = control.optInt("qk_switch", 0);
            config.showMailBindCenter = control.optInt("show_mail_bind_center", 0);
            config.mailIsForceBind = control.optInt("mail_is_force_bind", 0);
            config.unbindFlag = control.optInt("unbind_flag", 0);
            config.deviceM = control.optInt("device_m", 1);
            config.recoveryUser = control.optInt("recovery_user", 1);
            config.deletionUser = control.optInt("deletion_user", 1);
            config.accessControl = control.optInt("access_control", 1);

            // Without a helpInfo object the string fields stay null rather than "", and those
            // nulls are what gets stored in Global below.
            JSONObject helpInfo = jsonObj.optJSONObject("helpInfo");
            if (helpInfo != null) {

                config.tel = helpInfo.optString("tel", "");
                config.email = helpInfo.optString("email", "");
                config.userAgrUrl = helpInfo.optString("userAgrUrl", "");
                config.privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
                config.ruleAgrUrl = helpInfo.optString("ruleAgrUrl", "");
                config.facebook = helpInfo.optString("facebook", "");

                config.logoutUrl = helpInfo.optString("logoutUrl", "");
                config.kfSwitch = helpInfo.optString("kfSwitch", "");
                config.kfUrl = helpInfo.optString("kfUrl", "");
            }

            // Read from the top level of the response, not from control or helpInfo.
            config.marketInfo = jsonObj.optString("marketInfo", "");

            // 临时存储用户协议和隐私政策
            Global global = Global.getInstance();
            // Every successful build overwrites the agreement links in the Global singleton, so
            // the most recently parsed config wins.
            global.setUserAgrUrl(config.userAgrUrl);
            global.setPrivacyAgrUrl(config.privacyAgrUrl);
            global.setRuleAgrUrl(config.ruleAgrUrl);
            return config;
        }
    }

    public int getAccessControl() {
        return accessControl;
    }

    public int getExtLogin() {
        return extLogin;
    }

    public int getDeletionUser() {
        return deletionUser;
    }

    public int getDeviceM() {
        return deviceM;
    }

    public int getDdLogin() {
        return ddLogin;
    }

    public int getEmailLogin() {
        return emailLogin;
    }

    public int getUnbindFlag() {
        return unbindFlag;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public int getFbLogin() {
        return fbLogin;
    }

    public int getGamewithLogin() {
        return gamewithLogin;
    }
    public int getGoogleLogin() {
        return googleLogin;
    }

    public int getHuaweiLogin() {
        return huaweiLogin;
    }

    public String getKfSwitch() {
        return kfSwitch;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public int getLineLogin() {
        return lineLogin;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public int getMailIsForceBind() {
        return mailIsForceBind;
    }

    public String getMarketInfo() {
        return marketInfo;
    }

    public int getOppoLogin() {
        return oppoLogin;
    }

    public int getGooglePlayLogin() {
        return googlePlayLogin;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public int getQkLogin() {
        return qkLogin;
    }

    public int getQkSwitch() {
        return qkSwitch;
    }

    public int getRecoveryUser() {
        return recoveryUser;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public int getShowHelpDialog() {
        return showHelpDialog;
    }

    public int getShowLoginBind() {
        return showLoginBind;
    }

    public int getFloatLoginSwitch() {
        return floatLoginSwitch;
    }

    public int getShowMailBindCenter() {
        return showMailBindCenter;
    }

    public int getShowAgr() {
        return showAgr;
    }

    public int getShowRegisterTip() {
        return showRegisterTip;
    }

    public String getTel() {
        return tel;
    }

    public int getTkLogin() {
        return tkLogin;
    }

    public int getTwitterLogin() {
        return twitterLogin;
    }

    public int getUnameLogin() {
        return unameLogin;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public int getVkLogin() {
        return vkLogin;
    }

    /**
     * Rebuilds the nested control, helpInfo and marketInfo layout with the same keys the parsers
     * read. In org.json, putting a null value drops the key, so string fields that were never set,
     * as when helpInfo was absent, are left out rather than written as null.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        JSONObject control = new JSONObject();
        JSONObject helpInfo = new JSONObject();

        try {
            control.put("qk_login", this.qkLogin);
            control.put("show_register_tip", this.showRegisterTip);
            control.put("qk_switch", this.qkSwitch);
            control.put("oppo_login", this.oppoLogin);
            control.put("huawei_login", this.huaweiLogin);
            control.put("ext_login", this.extLogin);
            control.put("show_login_bind", this.showLoginBind);
            control.put("uname_login", this.unameLogin);
            control.put("show_help_dialog", this.showHelpDialog);
            control.put("twitter_login", this.twitterLogin);
            control.put("line_login", this.lineLogin);
            control.put("show_agr", this.showAgr);
            control.put("google_login", this.googleLogin);
            control.put("googlePlay_login", this.googlePlayLogin);
            control.put("vk_login", this.vkLogin);
            control.put("tk_login", this.tkLogin);
            control.put("dd_login", this.ddLogin);
            control.put("fb_login", this.fbLogin);
            control.put("float_login_switch", this.floatLoginSwitch);
            control.put("gamewith_login", this.gamewithLogin);
            control.put("email_login", this.emailLogin);
            control.put("mail_is_force_bind", this.mailIsForceBind);
            control.put("show_mail_bind_center", this.showMailBindCenter);
            control.put("unbind_flag", this.unbindFlag);
            control.put("access_control",this.accessControl);
            control.put("deletion_user",this.deletionUser);
            control.put("recovery_user",this.recoveryUser);
            control.put("device_m",this.deviceM);


            helpInfo.put("tel", this.tel);
            helpInfo.put("email", this.email);
            helpInfo.put("userAgrUrl", this.userAgrUrl);
            helpInfo.put("privacyAgrUrl", this.privacyAgrUrl);
            helpInfo.put("ruleAgrUrl", this.ruleAgrUrl);
            helpInfo.put("facebook", this.facebook);

            helpInfo.put("logoutUrl", this.logoutUrl);

            helpInfo.put("kfSwitch", this.kfSwitch);
            helpInfo.put("kfUrl", this.kfUrl);

            json.put("control", control);
            json.put("helpInfo", helpInfo);
            json.put("marketInfo",this.marketInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Fills this instance after the base class parse; it returns early when "control" is absent,
     * leaving every field as it was and Global untouched.
     */
    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);
        JSONObject control = jsonObj.optJSONObject("control");
        if (control == null) {
            return;
        }

        this.qkLogin = control.optInt("qk_login", 0);
        this.fbLogin = control.optInt("fb_login", 0);
        this.googleLogin = control.optInt("google_login", 0);
        this.googlePlayLogin = control.optInt("googlePlay_login", 0);
        this.vkLogin = control.optInt("vk_login", 0);
        this.tkLogin = control.optInt("tk_login", 0);
        this.ddLogin = control.optInt("dd_login", 0);
        this.twitterLogin = control.optInt("twitter_login", 0);
        this.lineLogin = control.optInt("line_login", 0);
        this.huaweiLogin = control.optInt("huawei_login", 0);
        this.oppoLogin = control.optInt("oppo_login", 0);
        this.unameLogin = control.optInt("uname_login", 0);
        this.gamewithLogin = control.optInt("gamewith_login", 0);
        this.emailLogin = control.optInt("email_login", 0);
        this.showLoginBind = control.optInt("show_login_bind", 0);
        this.floatLoginSwitch = control.optInt("float_login_switch", 0);
        this.extLogin = control.optInt("ext_login", 0);
        this.showRegisterTip = control.optInt("show_register_tip", 0);
        this.showHelpDialog = control.optInt("show_help_dialog", 1);
        this.showAgr = control.optInt("show_agr", 0);
        this.qkSwitch = control.optInt("qk_switch", 0);
        this.mailIsForceBind = control.optInt("mail_is_force_bind", 0);
        this.showMailBindCenter = control.optInt("show_mail_bind_center", 0);
        this.unbindFlag = control.optInt("unbind_flag", 0);
        // Unlike fromJson, these four are replaced only when the key exists; a key that is present
        // but not numeric becomes 0, because optInt without a default falls back to 0.
        if (control.has("device_m")) {
            this.deviceM = control.optInt("device_m");
        }

        if (control.has("recovery_user")) {
            this.recoveryUser = control.optInt("recovery_user");
        }
        if (control.has("deletion_user")) {
            this.deletionUser = control.optInt("deletion_user");
        }
        if (control.has("access_control")) {
            this.accessControl = control.optInt("access_control");
        }

        // A missing helpInfo keeps the string values this instance already had, which are null on
        // a fresh instance.
        JSONObject helpInfo = jsonObj.optJSONObject("helpInfo");
        if (helpInfo != null) {
            this.tel = helpInfo.optString("tel", "");
            this.email = helpInfo.optString("email", "");
            this.userAgrUrl = helpInfo.optString("userAgrUrl", "");
            this.privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
            this.ruleAgrUrl = helpInfo.optString("ruleAgrUrl", "");
            this.facebook = helpInfo.optString("facebook", "");
            this.logoutUrl = helpInfo.optString("logoutUrl", "");
            this.kfSwitch = helpInfo.optString("kfSwitch", "");
            this.kfUrl = helpInfo.optString("kfUrl", "");
        }
        this.marketInfo = jsonObj.optString("marketInfo", "");

        // 临时存储用户协议和隐私政策
        Global global = Global.getInstance();
        // Runs on every parse that has a control object, so Global may be set to null links when
        // helpInfo never arrived.
        global.setUserAgrUrl(this.userAgrUrl);
        global.setPrivacyAgrUrl(this.privacyAgrUrl);
        global.setRuleAgrUrl(this.ruleAgrUrl);
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (qkLogin prints as quLogin, extLogin as
        // accountLogin, huaweiLogin as hmsLogin, showAgr as showProtocol), so log searches must
        // use the printed labels.
        return "HelpInfo{" +
                "quLogin=" + qkLogin +
                ", fbLogin=" + fbLogin +
                ", googleLogin=" + googleLogin +
                ", playGameLogin=" + googlePlayLogin +
                ", vkLogin=" + vkLogin +
                ", tiktokLogin=" + tkLogin +
                ", discordLogin=" + ddLogin +
                ", twitterLogin=" + twitterLogin +
                ", lineLogin=" + lineLogin +
                ", hmsLogin=" + huaweiLogin +
                ", oppoLogin=" + oppoLogin +
                ", unameLogin=" + unameLogin +
                ", showLoginBind=" + showLoginBind +
                ", accountLogin=" + extLogin +
                ", showHelpDialog=" + showHelpDialog +
                ", showRegister=" + showRegisterTip +
                ", showProtocol=" + showAgr +
                ", gameWithLogin=" + gamewithLogin +
                ", emailLogin=" + emailLogin +
                ", showLoginSwitch=" + floatLoginSwitch +
                ", enableUnbind=" + unbindFlag +
                ", mailIsForceBind=" + mailIsForceBind +
                ", showMailBindCenter=" + showMailBindCenter +
                ", quickLoginSwitch=" + qkSwitch +
                ", tellNumber='" + tel + '\'' +
                ", email='" + email + '\'' +
                ", userAgrUrl='" + userAgrUrl + '\'' +
                ", privacyAgrUrl='" + privacyAgrUrl + '\'' +
                ", ruleAgrUrl='" + ruleAgrUrl + '\'' +
                ", facebook='" + facebook + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                ", marketInfo='" + marketInfo + '\'' +
                ", device_m=" + deviceM +
                ", recovery_user=" + recoveryUser +
                ", deletion_user=" + deletionUser +
                ", access_control=" + accessControl +
                ", kfSwitch=" + kfSwitch +
                ", kfUrl=" + kfUrl +
                '}';
    }
}
