package com.ralsatec.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belneria.hierarchy.dialog2.DialogMarker;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.support.MultiLanguageUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.LoginSucceedTip;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.XsollaIndexDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterBindItemDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterSUIDPwdDialog;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;

/**
 * The transparent activity that hosts the SDK's screens. It is started with an action code and
 * opens the matching dialog (DialogManager) or pay layout (LayoutStackManager), or starts a login
 * flow that shows its screens on it. Lifecycle calls and results go on to both managers and to
 * ThirdController. It finishes when its last screen closes.
 * <p>
 * Action codes: 0 login page, 1 bind page, 2 pay (OrderInfo), 3 third-party login of a channel
 * (stored credentials first), 4 bind one channel, 5 switch to a channel, 6 switch account (login
 * page), 7 SUID login, 8 set the SUID password, 9 account login, 10 switch account (history
 * page), 11 account center, 12 Xsolla pay, 13 email bind, 15 login with arguments, 16 account
 * being cancelled, 17 login with arguments (no agreement dialog), 18 login with the stored token
 * of a channel.
 */
public class HgActivity extends Activity implements DialogMarker {

    public static final String KEY_ACTION = "action";
    public static final String KEY_SUB_TYPE = "subType";
    public static final String KEY_ARGS = "args";
    public static final String KEY_ORDER = "data";
    public static final String KEY_CP_UID = "cpUid";
    public static final String KEY_IS_OUT = "isOut";

    /**
     * Set by SDKManager.suidLogin before a SUID login starts.
     */
    public static boolean suidVisitor = false;

    public int action = -1;

    // ---------------------------------------------------------------- starters

    private static void launch(Activity activity, int action, int subType, String[] args,
                               OrderInfo order, String cpUid, boolean isOut) {
        Intent intent = new Intent(activity, HgActivity.class);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_SUB_TYPE, subType);
        intent.putExtra(KEY_ARGS, args);
        intent.putExtra(KEY_ORDER, order);
        intent.putExtra(KEY_CP_UID, cpUid);
        intent.putExtra(KEY_IS_OUT, isOut);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void start(Activity activity, int action) {
        launch(activity, action, 0, null, null, null, false);
    }

    public static void launchAction(Activity activity, int action) {
        start(activity, action);
    }

    public static void startAction(Activity activity, int action) {
        start(activity, action);
    }

    public static void startPage(Activity activity, int action) {
        start(activity, action);
    }

    public static void startPageForLogin(Activity activity, int action, int subType) {
        launch(activity, action, subType, null, null, null, false);
    }

    public static void startActionWithType(Activity activity, int action, int type) {
        startPageForLogin(activity, action, type);
    }

    public static void startPageWithArgs(Activity activity, int action, int subType, String[] args) {
        launch(activity, action, subType, args, null, null, false);
    }

    public static void startPayAction(Activity activity, int action, OrderInfo order) {
        launch(activity, action, 0, null, order, null, false);
    }

    public static void startXsollaPayAction(Activity activity, int action, OrderInfo order, String cpUid, boolean isOut) {
        launch(activity, action, 0, null, order, cpUid, isOut);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        if (savedInstanceState != null) {
            // The screens of an earlier instance are gone with it.
            finish();
            return;
        }
        // After SDKManager.changeLanguage the cached server config is reloaded in the new language.
        MultiLanguageUtils.applyPendingLanguage(this);
        Intent intent = getIntent();
        action = intent.getIntExtra(KEY_ACTION, -1);
        dispatchAction(action, intent);
    }

    /**
     * Opens the screen or starts the flow of an action code.
     */
    public void dispatchAction(int action, Intent intent) {
        int subType = intent.getIntExtra(KEY_SUB_TYPE, 0);
        String[] args = intent.getStringArrayExtra(KEY_ARGS);
        switch (action) {
            case 0:
                CommonUtils.startLoginPage(this, false, false);
                break;
            case 1:
                if (Global.getInstance().getLoginResult() == null) {
                    Global.getInstance().noticeBindResult(-2, ErrorCode.LOGIN_FIRST.getLocalizedMessage(this), 0);
                    finish();
                    return;
                }
                DialogManager.showDialog(this, AccountCenterBindItemDialog.class, DialogManager.newParams());
                // Opened without the account center, which loads the bind status before it opens this page.
                ((AccountCenterBindItemDialog) DialogManager.getTopDialog(this)).refreshBindStatus();
                break;
            case 2:
                LayoutStackManager.open(this, PayIndexLayout.class,
                        LayoutStackManager.newParams().with("data", intent.getSerializableExtra(KEY_ORDER)));
                break;
            case 3:
                LoginNoUIManager.autoLoginOrStart(this, subType);
                break;
            case 4:
                CommonUtils.loginBind(this, subType);
                break;
            case 5:
                LoginNoUIManager.loginByType(this, subType);
                break;
            case 6:
                // A switch is a login flow too: onDestroy reports its result (AccountSwitcher marks none).
                LoginEventManager.getInstance().addListener(LoginEvent.START_LOGIN);
                CommonUtils.startLoginPage(this, false, true);
                break;
            case 7:
                DialogManager.showDialog(this, SuidPsdLogin.class, DialogManager.newParams());
                break;
            case 8:
                DialogManager.showDialog(this, AccountCenterSUIDPwdDialog.class, DialogManager.newParams());
                break;
            case 9:
                DialogManager.showDialog(this, AccountPsdLogin.class, DialogManager.newParams());
                break;
            case 10:
                LoginEventManager.getInstance().addListener(LoginEvent.START_LOGIN);
                CommonUtils.startHistoryLoginPage(this, true, true, false);
                break;
            case 11:
                DialogManager.showDialog(this, AccountCenterNewDialog.class, DialogManager.newParams().with("from_page", 6));
                break;
            case 12:
                DialogManager.showDialog(this, XsollaIndexDialog.class, DialogManager.newParams()
                        .with("data", intent.getSerializableExtra(KEY_ORDER))
                        .with("cpUid", intent.getStringExtra(KEY_CP_UID))
                        .with("isOut", intent.getBooleanExtra(KEY_IS_OUT, false)));
                break;
            case 13:
                CommonUtils.bindEmail(this, new OnResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        Global.getInstance().noticeBindEmailResult(data.getIntExtra("state", -2), data.getStringExtra("msg"));
                        DialogManager.dismissAll(HgActivity.this);
                    }
                });
                break;
            case 15:
                LoginNoUIManager.quickLogin(this, subType, args);
                break;
            case 16:
                DialogManager.showDialog(this, AccountCancellatingTipDialog.class, DialogManager.newParams());
                break;
            case 17:
                LoginNoUIManager.loginWithParams(this, subType, args);
                break;
            case 18:
                LoginNoUIManager.thirdAutoLoginV2(this, subType);
                break;
            default:
                finish();
                break;
        }
    }

    // ---------------------------------------------------------------- forwarding

    @Override
    public void onResume() {
        super.onResume();
        ThirdController.onResume(this);
        DialogManager.onResume(this);
        LayoutStackManager.onActivityResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogManager.onPause(this);
        LayoutStackManager.onActivityPaused(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        DialogManager.onActivityResult(this, requestCode, resultCode, data);
        LayoutStackManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogManager.onNewIntent(this, intent);
        LayoutStackManager.dispatchNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutStackManager.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Back reaches the activity only from a pay layout (a dialog takes its own keys); without one
     * the host closes.
     */
    @Override
    public void onBackPressed() {
        if (!LayoutStackManager.dispatchBackPressed(this)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        DialogManager.onDestroy(this);
        LayoutStackManager.closeAllIfPresent(this);
        ThirdController.onDestroy(this);
        if (action == 1) {
            // The bind page reports the result it staged, or a cancel.
            Global.getInstance().noticeBindResult();
        }
        if (isFinishing() && LoginEventManager.getInstance().hasListener(LoginEvent.START_LOGIN)) {
            // A login flow whose screens closed without reporting: the game gets its result now,
            // a cancel when nobody logged in. As EmailVerifyDialog does, the history is updated first.
            Global.getInstance().updateLoginUserCache();
            Global.getInstance().noticeLoginResult();
            if (Global.getInstance().getLoginResult() != null && ConstantUtils.sLoginContext != null) {
                new LoginSucceedTip(ConstantUtils.sLoginContext).show();
            }
        }
        super.onDestroy();
    }
}
