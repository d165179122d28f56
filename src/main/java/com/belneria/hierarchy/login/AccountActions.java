/*
 * Wraps four account calls to the server: querying bind state, registering a pending third-party
 * login, resetting the current account, and uploading role info. Each one reads the current or
 * pending login from the Global singleton, posts a parameter map through ApiClient.sendRequest to
 * a ServerConfig endpoint, and reports the reply as a "state"/"msg" Intent to an OnResultListener,
 * a reset notice or a no-UI notice, or discards it. Where a state is reported, 0 means success and
 * -2 means failure. registerThirdAccount needs an unregistered LoginResult stored on Global
 * beforehand, and it clears that login after the reply. Request parameters and extra JSON come
 * from LoginFlow's builders.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.CommonUtils;

import java.util.HashMap;

/**
 * 账号相关操作（绑定查询、注册、重置、角色上传）.
 */
public class AccountActions {

    /**
     * The tag joins "hgsdk." to the fully qualified class name and is used by the reset logging
     * below.
     */
    public static final String LOG_TAG = "hgsdk." + AccountActions.class.getName();

    /**
     * 以 NoUi 方式回调结果.
     */
    public static void notifyResult(int retCode, String retMsg) {
        // Delegates to notifyNoUi, so any Throwable thrown by Global's no-UI callback is swallowed
        // here too.
        notifyNoUi(retCode, retMsg);
    }

    /** 获取日志 TAG。 */
    public static String getLogTag() { return LOG_TAG; }

    /**
     * 查询绑定状态.
     */
    public static void queryBindState(final Activity activity, final OnResultListener listener) {
        // Without a login result there is no access token to send, so the listener gets state -2
        // with the localized LOGIN_FIRST message and no request is made.
        if (Global.getInstance().getLoginResult() == null) {
            Intent data = new Intent();
            data.putExtra("state", -2);
            data.putExtra("msg", ErrorCode.LOGIN_FIRST.getLocalizedMessage(activity));
            if (listener != null) listener.onResult(data);
            return;
        }
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        // Only the access token is sent, and the reply is read into the fresh UserBindInfo
        // supplied by getResponseResultObject.
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.QUERY_BIND.getFullUrl(), params,
                new ResponseCallback2<UserBindInfo>() {
                    @Override
                    public UserBindInfo getResponseResultObject() {
                        return new UserBindInfo();
                    }

                    @Override
                    public void onSuccess(UserBindInfo userBindInfo, boolean cached) {
                        Intent data = new Intent();
                        // On success the raw bind JSON is passed through unparsed in the
                        // "bindState" extra; the caller must decode it.
                        data.putExtra("state", 0);
                        data.putExtra("msg", userBindInfo.getMsg());
                        data.putExtra("bindState", userBindInfo.getJson());
                        if (listener != null) listener.onResult(data);
                    }

                    @Override
                    public void onFailure(int retCode, String retMsg) {
                        Intent data = new Intent();
                        // Failures carry the server or transport message and no "bindState" extra.
                        data.putExtra("state", -2);
                        data.putExtra("msg", retMsg);
                        if (listener != null) listener.onResult(data);
                    }
                });
    }

    /**
     * Any Throwable from Global is caught and dropped, so a failing listener cannot escape into
     * the network callback that called this.
     */
    public static void notifyNoUi(int retCode, String retMsg) {
        try {
            Global.getInstance().noticeNoUiResult(retCode, retMsg);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    /**
     * Builds the same "state"/"msg" Intent used by queryBindState and does nothing when listener
     * is null.
     */
    public static void deliverResult(OnResultListener listener, int state, String msg) {
        if (listener != null) {
            Intent data = new Intent();
            data.putExtra("state", state);
            data.putExtra("msg", msg);
            listener.onResult(data);
        }
    }

    /**
     * 第三方账号注册.
     */
    public static void registerThirdAccount(final Activity activity) {
        // Reads the login stored on Global as not yet registered; if there is none, a -2 notice
        // with a null message is sent and no request is made.
        final LoginResult loginResult = Global.getInstance().getUnRegLoginResult();
        if (loginResult == null) {
            notifyNoUi(-2, null);
            return;
        }
        // The extra map is serialized once so that the request parameters and the result object
        // carry the same JSON string.
        final String extra = LoginFlow.serializeExtra(loginResult);

        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_LOGIN.getFullUrl(),
                LoginFlow.buildThirdLoginParams(loginResult.getChannel().getValueInt(),
                        loginResult.getAccessToken(), loginResult.getOpenId(), extra),
                new ResponseCallback2<UserInfo2>() {
                    @Override
                    public UserInfo2 getResponseResultObject() {
                        // Supplies a UserInfo2 that already holds the pending login, its channel
                        // value and the serialized extra.
                        return LoginFlow.buildResultFromLogin(loginResult, loginResult.getChannel().getValueInt(), extra);
                    }

                    @Override
                    public void onSuccess(UserInfo2 data, boolean cached) {
                        // The registered account becomes the current login before the success
                        // notice goes out, and the pending login is cleared afterwards.
                        Global.getInstance().setLoginResult(data);
                        AccountActions.notifyResult(0, data.getMsg());
                        Global.getInstance().setUnRegLoginResult(null);
                    }

                    @Override
                    public void onFailure(int retCode, String retMsg) {
                        AccountActions.notifyResult(-2, retMsg);
                        // The pending login is also cleared on failure, so a retry needs a new
                        // unregistered login stored on Global first.
                        Global.getInstance().setUnRegLoginResult(null);
                    }
                });
    }

    /**
     * 重置账号数据.
     */
    public static void resetAllAccounts(final Activity activity, final OnResultListener resultListener) {
        Log.d(LOG_TAG, "resetAllAccountWithSuccess....start");
        final Global globalInstance = Global.getInstance();
        if (!globalInstance.isLogin()) {
            Log.d(LOG_TAG, "resetAllAccountWithSuccess....is not login");
            // When not logged in, the reset reports -2 with the PAY_NEED_LOGIN description and no
            // request is made.
            globalInstance.noticeResetResult(-2, ErrorCode.PAY_NEED_LOGIN.logAndDescribe(), resultListener);
            return;
        }
        String accessToken = globalInstance.getLoginResult().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.TOURIST_RESET.getFullUrl(), params,
                new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse, boolean cached) {
                        Log.d(LOG_TAG, "resetAllAccountWithSuccess....back..onSuccess...:" + baseResponse.getCode() + " msg:" + baseResponse.getMsg());
                        // A delivered response can still carry a nonzero code. Only code 0 clears
                        // the local caches and reports success; any other code reports -2 with the
                        // server message and leaves the caches in place.
                        if (baseResponse.getCode() == 0) {
                            CommonUtils.removeAllCacheAfterReset(activity);
                            globalInstance.noticeResetResult(0, baseResponse.getMsg(), resultListener);
                        } else {
                            globalInstance.noticeResetResult(-2, baseResponse.getMsg(), resultListener);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        Log.d(LOG_TAG, "resetAllAccountWithSuccess....back..onFailure...:" + code + " err:" + error);
                        // Transport failures also report -2, and the caches are left untouched.
                        globalInstance.noticeResetResult(-2, error, resultListener);
                    }
                });
    }

    /**
     * 上传角色信息.
     */
    public static void uploadRoleInfo(final Activity activity, RoleInfo roleInfo) {
        // A missing role or a missing login returns silently without sending anything.
        if (roleInfo == null) return;
        UserInfo2 userInfo = Global.getInstance().getLoginResult();
        if (userInfo == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", userInfo.getAccessToken());
        // The login's userType is sent along with the role's server, id, name and level fields.
        params.put("userType", userInfo.getUserType());
        params.put("serverId", roleInfo.getServerId());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverName", roleInfo.getServerName());
        // Both callbacks are empty, so the caller never learns whether the upload succeeded.
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.UPLOAD_ROLE_INFO.getFullUrl(), params,
                new BaseResponseCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse, boolean cached) {
                        // ignored
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // ignored
                    }
                });
    }
}
