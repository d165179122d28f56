package com.torsato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IChannelApi;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.utils.SdkCore;

/**
 * The game's facade. The game calls it from its main Activity and gets the results on the
 * listeners it gives here, on the main thread (the channel's results come back through
 * heroglobal SdkListener).
 */
public class TorsaTo {
    private static final String TAG = "torsato";

    /**
     * Ids for {@link #callExtendApi} and {@link #callExtendApiNew}.
     */
    public static final int API_CUSTOMER_SERVICE = 15;
    public static final int API_QUERY_TICKET = 17;
    public static final int API_ACCOUNT_DELETE = 18;
    public static final int API_ACCOUNT_UN_CANCELLATION = 19;
    public static final int API_UPLOAD_ISSUES = 20;
    public static final int API_BIND = 21;
    public static final int API_GAID = 1001;
    public static final int API_APP_SET_ID = 1002;
    public static final int API_GAID_LOCAL = 1003;
    public static final int API_APP_SET_ID_LOCAL = 1004;
    public static final int API_FB_INSTALL_REFERRER = 1005;
    public static final int API_LANGUAGE = 1006;
    public static final int API_SHARE = 1007;

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(String msg);
    }

    /**
     * Login, switch account and logout; a logout or switch may also start from the SDK's screens.
     */
    public interface UserListener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);

        void onLoginCancel();

        void onSwitchAccountSuccess(UserInfo userInfo);

        void onSwitchAccountFailed(String msg);

        void onSwitchAccountCancel();

        void onLogoutSuccess();

        void onLogoutFailed(String msg);
    }

    public interface PayListener {
        void onPaySuccess(String sdkOrderId, String cpOrderId, String extra);

        void onPayFailed(String cpOrderId, String msg, int code);

        void onPayCancel(String cpOrderId);
    }

    public interface ExitListener {
        void onExitSuccess();

        void onExitFailed(String msg);
    }

    public interface KickListener {
        void onKick(int code, String msg);
    }

    /**
     * Results of pre-token, account un-cancellation and bind; id tells which.
     */
    public interface ExtendListener {
        void onSuc(int id, Bundle data);

        void onFail(int id, String msg);
    }

    public interface AccountDeleteListener {
        void onSuccess();

        void onCancel();
    }

    private static volatile TorsaTo instance;

    private InitListener initListener;
    private UserListener userListener;
    private PayListener payListener;
    private ExitListener exitListener;
    private KickListener kickListener;
    private ExtendListener extendListener;
    private AccountDeleteListener accountDeleteListener;
    private Activity activity;
    private OrderInfo orderInfo;

    private TorsaTo() {
    }

    public static TorsaTo getInstance() {
        if (instance == null) {
            synchronized (TorsaTo.class) {
                if (instance == null) {
                    instance = new TorsaTo();
                }
            }
        }
        return instance;
    }

    // ---- game calls ----

    public void init(Activity activity, InitListener listener) {
        this.activity = activity;
        this.initListener = listener;
        SdkCore.getInstance().invokePlugin(PluginNode.BEFORE_INIT, activity);
        IChannelApi api = api();
        if (api != null) {
            api.init(activity);
        }
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    public void login(Activity activity) {
        this.activity = activity;
        IChannelApi api = api();
        if (api != null) {
            api.login(activity);
        }
    }

    public void switchAccount(Activity activity) {
        this.activity = activity;
        IChannelApi api = api();
        if (api != null) {
            api.switchAccount(activity);
        }
    }

    public void logout(Activity activity) {
        this.activity = activity;
        IChannelApi api = api();
        if (api != null) {
            api.logout(activity);
        }
    }

    /**
     * action 1: the role entered the game (only this one reaches the server); the others are kept
     * as the current role.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int action) {
        IChannelApi api = api();
        if (api != null) {
            api.submitRoleInfo(activity, roleInfo, action);
        }
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayListener listener) {
        this.activity = activity;
        this.payListener = listener;
        this.orderInfo = orderInfo;
        SdkCore.getInstance().invokePlugin(PluginNode.BEFORE_PAY, activity, orderInfo);
        IChannelApi api = api();
        if (api != null) {
            api.pay(activity, orderInfo, roleInfo);
        }
    }

    /**
     * The game shows its own exit dialog unless {@link #isChannelHasExitDialog()}.
     */
    public void exit(Activity activity, ExitListener listener) {
        this.exitListener = listener;
        IChannelApi api = api();
        if (api != null) {
            api.exit(activity);
        }
    }

    public boolean isChannelHasExitDialog() {
        IChannelApi api = api();
        return api != null && api.isChannelHasExitDialog();
    }

    public String getChannelVersion() {
        IChannelApi api = api();
        return api == null ? "" : api.getChannelVersion();
    }

    public boolean callExtendApi(Activity activity, int apiId) {
        IChannelApi api = api();
        return api != null && api.callExtendApi(activity, apiId);
    }

    public boolean callExtendApiNew(int apiId, Object... objects) {
        IChannelApi api = api();
        return api != null && api.callExtendApiNew(apiId, objects);
    }

    public UserInfo getUserInfo() {
        return RalsaTec.getInstance().getUserInfo();
    }

    public void setKickListener(KickListener listener) {
        this.kickListener = listener;
    }

    public KickListener getKickListener() {
        return kickListener;
    }

    public void setExtendListener(ExtendListener listener) {
        this.extendListener = listener;
    }

    public ExtendListener getExtendListener() {
        return extendListener;
    }

    public void setAccountDeleteListener(AccountDeleteListener listener) {
        this.accountDeleteListener = listener;
    }

    public AccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    // ---- read by heroglobal ----

    public InitListener getInitListener() {
        return initListener;
    }

    public UserListener getUserListener() {
        return userListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public ExitListener getExitListener() {
        return exitListener;
    }

    /**
     * The game activity of the last call (params[0] of the AFTER_* plugins).
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * The order of the last pay call (read by the AFTER_PAY plugins).
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    // ---- the game activity's lifecycle ----

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onCreate(activity, savedInstanceState);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_CREATE, activity);
    }

    public void onStart(Activity activity) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onStart(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_START, activity);
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onResume(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_RESUME, activity);
    }

    public void onRestart(Activity activity) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onRestart(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_RESTART, activity);
    }

    public void onPause(Activity activity) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onPause(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_PAUSE, activity);
    }

    public void onStop(Activity activity) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onStop(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_STOP, activity);
    }

    public void onDestroy(Activity activity) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onDestroy(activity);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onNewIntent(activity, intent);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_NEW_INTENT, activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onActivityResult(activity, requestCode, resultCode, data);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_ACTIVITY_RESULT, activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ILifecycleBase lifecycle = lifecycle();
        if (lifecycle != null) {
            lifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        SdkCore.getInstance().invokePlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, activity, requestCode, permissions, grantResults);
    }

    /**
     * The channel API, or null (logged) when the app has not set one up or no channel was found.
     */
    private IChannelApi api() {
        IChannelApi api = SdkCore.getInstance().getChannelApi();
        if (api == null || SdkCore.getInstance().getFactory() == null) {
            Log.e(TAG, "no channel: the app's Application must be com.torsato.SdkApplication (or call HotfixSdk)");
            return null;
        }
        return api;
    }

    private ILifecycleBase lifecycle() {
        IChannelApi api = api();
        return api == null ? null : api.getLifecycle();
    }
}
