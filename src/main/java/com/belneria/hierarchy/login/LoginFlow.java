/*
 * Carries a successful channel login through server checking, agreement acceptance and follow-up
 * dialogs until the user is set as the current login on Global. loginWithChannel branches on the
 * channel. Tourist and email logins already hold a UserInfo2 under the "login_result" extra, while
 * other third-party channels are checked by a THIRD_LOGIN request built with buildThirdLoginParams
 * and serializeExtra. Logins that continue pass through closeDialogAndProceed and then
 * showProtocolOrProceed, which shows ProtocolNewDialog when agreements are required and otherwise
 * calls finishLogin directly. finishLogin stores the user, saves the suid, and then shows a bind,
 * cancellation-tip or save-account dialog or dismisses all dialogs. AccountActions reuses the
 * builder and serializer methods when it registers pending accounts.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.MoreTouristDialog;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录处理流程辅助类.
 */
public class LoginFlow {

    /**
     * 登录后下一步：检查协议与弹窗展示.
     */
    public static void proceedAfterLogin(Context context, String channelTag, UserInfo2 userInfo,
                                          BaseDialog customDialog) {
        // A thin alias for closeDialogAndProceed, called from the third-party success callback.
        closeDialogAndProceed(context, channelTag, userInfo, customDialog);
    }

    /**
     * 游客 / 邮箱 / 第三方统一登录入口.
     * @param showLoginPage 校验失败时是否回到登录页
     */
    public static void loginWithChannel(Activity activity, ThirdChannel channel,
                                         LoginResult loginResult, BaseDialog customDialog,
                                         boolean showLoginPage) {
        // The channel login is reported to analytics as a success before any server check,
        // whatever the outcome of that check.
        DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "1", "success");

        if (channel == ThirdChannel.TOURIST) {
            // The tourist reply is expected to be a UserInfo2 stored under the "login_result"
            // extra of the channel result.
            UserInfo2 touristResult = (UserInfo2) loginResult.getExtra("login_result");
            // Code 1 sends the user to MoreTouristDialog with the server message instead of
            // logging in; only the progress indicator is closed and the login state is left
            // unchanged.
            if (touristResult.getCode() == 1) {
                if (customDialog != null) customDialog.closeProgress();
                DialogManager.Params<String, Object> args = DialogManager.newParams()
                        .with("key_overlay", true)
                        .with("more_tourist", touristResult.getMsg());
                DialogManager.showDialogWithOption(activity, MoreTouristDialog.class, args, true);
                return;
            }
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            // The tourist suid is saved under the game id, and userType is set to the tourist
            // channel value before proceeding.
            ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), touristResult.getSuid());
            touristResult.setUserType(channel.getValueInt());
            closeDialogAndProceed(activity, channel.getTag(), touristResult, customDialog);
        } else if (channel == ThirdChannel.EMAIL_LOGIN) {
            Logger.d("email login not need third check");
            // Email logins skip the server check, and their userType is not overwritten here.
            UserInfo2 emailResult = (UserInfo2) loginResult.getExtra("login_result");
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            closeDialogAndProceed(activity, channel.getTag(), emailResult, customDialog);
        } else {
            // For every other channel, the serialized extra is shared between the request
            // parameters and the fallback result object.
            final String extraJson = serializeExtra(loginResult);
            DataAnalyzeUtils.track(activity, "g_l_callcheck");
            ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(),
                    buildThirdLoginParams(channel.getValueInt(), loginResult.getAccessToken(),
                            loginResult.getOpenId(), extraJson),
                    new ResponseCallback2<UserInfo2>() {
                        @Override
                        public UserInfo2 getResponseResultObject() {
                            return buildResultFromLogin(loginResult, channel.getValueInt(), extraJson);
                        }

                        @Override
                        public void onSuccess(UserInfo2 data, boolean cached) {
                            proceedAfterLogin(activity, channel.getTag(), data, customDialog);
                        }

                        @Override
                        public void onFailure(int retCode, String retMsg) {
                            // The failure is reported to analytics with the server message; the UI
                            // that follows depends on showLoginPage and on whether customDialog
                            // exists.
                            DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(),
                                    "0", "0", retMsg);
                            // A toast and the login page appear only when showLoginPage is true.
                            // The custom dialog, when one is given, shows the message and closes
                            // its progress in either case.
                            if (showLoginPage) {
                                CommonUtils.showToast(activity, retMsg, Toast.LENGTH_LONG);
                                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..code:" + retCode + " error:" + retMsg);
                                CommonUtils.startLoginPage(activity, false, true);
                            }
                            if (customDialog != null) {
                                customDialog.showToast(retMsg);
                                customDialog.closeProgress();
                            }
                        }
                    });
        }
    }

    /** 由令牌、openId 等字段构建 UserInfo2 */
    public static UserInfo2 buildLoginResult(int userType, String accessToken, String openId,
                                              String extra, String username) {
        // Wraps a new LoginResult that holds only the token and openId; unlike
        // buildResultFromLogin, the username comes from the argument.
        UserInfo2 result = new UserInfo2();
        LoginResult loginResult = new LoginResult();
        loginResult.setAccessToken(accessToken);
        loginResult.setOpenId(openId);
        result.setUserType(userType);
        result.setLoginResult(loginResult);
        result.setExtra(extra);
        result.setUsername(username);
        return result;
    }

    /** 从 LoginResult 直接构建 UserInfo2 */
    public static UserInfo2 buildResultFromLogin(LoginResult loginResult, int userType, String extra) {
        // Stores the given LoginResult instance itself and takes the username from it.
        UserInfo2 result = new UserInfo2();
        result.setUserType(userType);
        result.setLoginResult(loginResult);
        result.setExtra(extra);
        result.setUsername(loginResult.getUsername());
        return result;
    }

    /** 构建第三方登录请求参数 */
    public static HashMap<String, Object> buildThirdLoginParams(int userType, String accessToken,
                                                                  String openId, String extra) {
        // The server expects the token as "cToken" and the openId as "cUid"; extra is the JSON
        // string produced by serializeExtra.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("cToken", accessToken);
        params.put("cUid", openId);
        params.put("extra", extra);
        return params;
    }

    /** 将 LoginResult 的额外字段序列化为 JSON 字符串 */
    public static String serializeExtra(LoginResult loginResult) {
        JSONObject json = new JSONObject();
        // Each entry is copied as a JSON property. An entry that JSONObject rejects, such as a NaN
        // double, is printed and skipped so the rest still serialize, a null value leaves its key
        // out, and an empty map gives "{}".
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try { json.put(entry.getKey(), entry.getValue()); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        return json.toString();
    }

    /** 关闭弹窗 → 检查协议 → 完成登录 */
    public static void closeDialogAndProceed(Context context, String channelTag,
                                               UserInfo2 userInfo, BaseDialog customDialog) {
        if (customDialog != null) customDialog.closeProgress();
        // The cast requires context to be an Activity, and every login passing through here is
        // marked as coming from the check (isFromCheck true).
        Activity activity = (Activity) context;
        showProtocolOrProceed(activity, channelTag, userInfo, true);
    }

    /** 展示协议弹窗（如需要）后完成登录 */
    public static void showProtocolOrProceed(Activity activity, String channelTag,
                                               UserInfo2 userInfo, boolean isFromCheck) {
        DialogManager.setVisible(activity, false);
        // When agreements are required, the login finishes only from the dialog's success
        // callback, which captures activity, channelTag, userInfo and isFromCheck.
        if (userInfo.getAgreements().needsAgreement()) {
            DialogManager.Params<String, Object> args = DialogManager.newParams()
                    .with("key_overlay", true)
                    .with("protocol_items", userInfo.getAgreements())
                    .with("k_callback", new IStatusListener() {
                        @Override
                        public void onSuccess() {
                            finishLogin(activity, channelTag, userInfo, isFromCheck);
                        }

                        @Override
                        public void onFailed(String msg) {
                            // On decline, a tourist's saved config and login suid for this game
                            // are cleared. For every user type the current login is set to null
                            // and the history login page opens.
                            if (userInfo.getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                                ConfigUtil.clearLoginSuid(activity, Global.getInstance().getGameId());
                            }
                            Global.getInstance().setLoginResult(null);
                            CommonUtils.startHistoryLoginPage(activity, false, false, true);
                        }
                    });
            DialogManager.showDialog(activity, ProtocolNewDialog.class, args);
        } else {
            finishLogin(activity, channelTag, userInfo, isFromCheck);
        }
    }

    /** 完成登录：写入全局 Global 状态并展示绑定/保存账户/注销提示等后续弹窗 */
    public static void finishLogin(Activity activity, String channelTag, UserInfo2 userInfo, boolean isFromCheck) {
        Logger.d("hgsdk", "loginNext");
        // isFromCheck selects "1" or "0" as the first analytics field.
        DataAnalyzeUtils.loginCheckCallBack(activity, isFromCheck ? "1" : "0",
                channelTag, "0", "1", "success");
        // The login state and saved suid are written before any dialog is chosen, so later dialogs
        // see the user as logged in.
        Global.getInstance().setLoginResult(userInfo);
        LoginHelper.saveLoginSuid(activity, userInfo);

        String noLongerNotice = ConfigUtil.readConfigFromSharedPreferences(activity, SdkKeys.touristNoLongerNotice);
        boolean isTourist = userInfo.getUserType() == ThirdChannel.TOURIST.getValueInt();
        if (Global.getInstance().isForceBindEmail()) {
            userInfo.getMailBind();
        }
        // Tourists get the bind dialog only while the stored "no longer notice" flag is absent or
        // "0"; any other value, such as "1", suppresses it.
        boolean needBindDialog = isTourist && (noLongerNotice == null || noLongerNotice.equals("0"));
        // The save-account prompt needs a non-tourist user with status 1 and a non-blank suid
        // stored for this game.
        boolean needSaveAccount = !isTourist && userInfo.getStatus() == 1
                && !TextHelper.isBlank(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));

        // This block runs only when the tourist button is hidden, and only on first launch (flag
        // 0). The tourist option is hidden unless the login used tourist, suid-password or
        // account-password; the flag is then written as 1. For example, a first launch with any
        // other channel calls setHideTourist, and later launches skip the block.
        if (!Global.getInstance().isShowTouristButton()) {
            Logger.d("hgsdk", "is not show tourist");
            int firstLaunch = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0);
            if (firstLaunch == 0) {
                int userType = userInfo.getUserType();
                if (userType != ThirdChannel.TOURIST.getValueInt()
                        && userType != ThirdChannel.SUID_PSD_LOGIN.getValueInt()
                        && userType != ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
                    CommonUtils.setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
        }

        // Exactly one outcome follows. Tourists get the bind dialog or a dismissAll, logged-out
        // non-tourists get the cancellation tip, and all other users get SaveAccountDialog or a
        // dismissAll.
        if (isTourist) {
            if (needBindDialog) {
                DialogManager.Params<String, Object> args = DialogManager.newParams()
                        .with("key_overlay", true)
                        .with("from_page", 4)
                        .with("key_not_show", userInfo.getBind());
                DialogManager.showDialog(activity, BindDialog.class, args);
            } else {
                DialogManager.dismissAll(activity);
            }
        } else if (userInfo.isLoggedOut()) {
            Logger.i("hgsdk", "isAccountCancellation");
            DialogManager.Params<String, Object> args = DialogManager.newParams().with("global_login_result", userInfo);
            if (needSaveAccount) {
                Logger.d("hgsdk", "save account");
                // Rather than opening SaveAccountDialog directly, its name is passed to the
                // cancellation tip under nextDialogName.
                args.with(SdkKeys.nextDialogName, SdkKeys.saveAccountDialog);
            }
            DialogManager.showDialog(activity, AccountCancellatingTipDialog.class, args);
        } else {
            Logger.i("hgsdk", "not isAccountCancellation");
            if (needSaveAccount) {
                Logger.d("hgsdk", "save account");
                DialogManager.Params<String, Object> args = DialogManager.newParams()
                        .with("key_overlay", true)
                        .with("suid", userInfo.getSuid())
                        .with("accessToken", userInfo.getAccessToken());
                DialogManager.showDialogWithOption(activity, SaveAccountDialog.class, args, true);
            } else {
                DialogManager.dismissAll(activity);
            }
        }
        Logger.i("hgsdk", "loginNext end");
    }
}
