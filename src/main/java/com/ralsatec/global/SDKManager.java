/*
 * Static facade a host game calls for login, account binding, email verification, payment,
 * sharing, storage-permission prompts, analytics and lifecycle forwarding, with most methods
 * handing straight off to a helper in the login, account or reflection packages. Shared state
 * lives in the static config instance, the Global singleton and a few static fields declared here.
 * initSdk merges the caller's Config into config and passes that shared object to ServerConfig and
 * Global, and the login, pay and bind entry points later read it. Many entry points store a result
 * listener in Global and then open HgActivity with an action number instead of calling the
 * listener themselves. The image-share permission flow spans several calls, and the host must
 * forward onRequestPermissionsResult so the stored bitmap can be shared again or the retry and
 * settings prompts can run.
 */
package com.ralsatec.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.business.BusinessManager;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.deviceid.DeviceIds;
import com.belneria.hierarchy.deviceid.IdProviders;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.login.AccountActions;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.pcmode.GooglePcMode;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.store.LogDatabase;
import com.belneria.hierarchy.support.AccountSwitcher;
import com.belneria.hierarchy.support.ActionThrottle;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.AppLifecycleHelper;
import com.belneria.hierarchy.support.ImageUtils;
import com.belneria.hierarchy.support.JumpUtils;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.MultiLanguageUtils;
import com.belneria.hierarchy.support.Preconditions;
import com.belneria.hierarchy.support.PrefsUtils;
import com.belneria.hierarchy.support.ProtocolHelper;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.LogBean;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.deep.BSchemeHelper;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IBridgeListener;
import com.ralsatec.global.listener.IDataEventListener;
import com.ralsatec.global.listener.IPermissionsPromptListener;
import com.ralsatec.global.listener.IProtocolListener;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.listener.LoginDlgShowListener;
import com.ralsatec.global.reflect.AptoideUtil;
import com.ralsatec.global.reflect.DiscordUtil;
import com.ralsatec.global.reflect.FBUtil;
import com.ralsatec.global.reflect.FirebaseUtil;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.reflect.HmsUtil;
import com.ralsatec.global.reflect.InstagramUtil;
import com.ralsatec.global.reflect.KaKaoUtil;
import com.ralsatec.global.reflect.LunoLoftUtil;
import com.ralsatec.global.reflect.MtsUtil;
import com.ralsatec.global.reflect.OPPOUtil;
import com.ralsatec.global.reflect.OneStoreUtil;
import com.ralsatec.global.reflect.RuStoreUtil;
import com.ralsatec.global.reflect.TapTapUtil;
import com.ralsatec.global.reflect.TikTokUtil;
import com.ralsatec.global.reflect.TwitterUtil;
import com.ralsatec.global.reflect.VivoUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.newui.KFActivity;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.FullBuryUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, so config, listeners and flags set through it are
 * process-wide and a later call overwrites what an earlier one left in the static fields.
 */
public final class SDKManager {

    /**
     * Evaluates to "hgsdk.SDKManager". Only initSdk and startAccountCancellation log with it; the
     * other methods use the literal "hgsdk" tag or Logger's default.
     */
    public static final String logTag = "hgsdk." + SDKManager.class.getSimpleName();

    /**
     * Single shared Config. initConfiguration merges each caller-supplied Config into this object
     * rather than replacing it, and this same instance is what ServerConfig, Global and every
     * startLoginOnMainThread call in this class receive.
     */
    public static final Config config = new Config();

    /**
     * Request code used when asking storage permission on behalf of lineShare.
     * onRequestPermissionsResult compares against it to decide which share to repeat, so it has to
     * differ from TWITTER_REQUEST_CODE and from any request code the host uses for its own
     * permissions.
     */
    public static final int LINE_REQUEST_CODE = 887569;


    //only share
    public static void shareToPlatform(Activity activity, ShareInfo shareInfo, OnResultListener onResultListener) {

        // Same as dispatchShare. shareThirdPlatform calls this after a remote image has been
        // downloaded, and calls dispatchShare directly when no download is needed.
        dispatchShare(activity, shareInfo, onResultListener);
    }

    /**
     * Routes by the ShareInfo platform code to the matching share helper; the case comments name
     * each target. A code with no case does nothing and the listener is never called, and since
     * there is no try here a null shareInfo or an exception from a helper reaches the caller.
     */
    public static void dispatchShare(Activity activity, ShareInfo shareInfo, OnResultListener onResultListener) {
        switch (shareInfo.getPlatform()) {
            case 30002://facebook
                FBUtil.share(activity, shareInfo, onResultListener);
                break;
            case 30003://twitter friends
                TwitterUtil.shareTwitterFriends(activity, shareInfo, onResultListener);
                break;
            case 30004://twitter
                TwitterUtil.shareTwitter(activity, shareInfo, onResultListener);
                break;
            case 30005://ins
                InstagramUtil.share(activity, shareInfo, onResultListener);
                break;
            case 30006://TikTok
                TikTokUtil.share(activity, shareInfo, onResultListener);
                break;
            case 30009: //LUNOLOFT
                LunoLoftUtil.share(activity, shareInfo, onResultListener);
                break;
            case 30010://kakao
                KaKaoUtil.share(activity, shareInfo, onResultListener);
                break;
            case 30011: //Discord
                DiscordUtil.share(activity, shareInfo, onResultListener);
                break;
        }
    }

    //----------------------------  LINE
    public static void lineLogin(Activity activity, OnResultListener listener) {

        // Goes through the three-argument startLogin, which sends login mode 2 with the channel
        // value; twitterLogin takes the same path with its own channel.
        startLogin(activity, ThirdChannel.LINE.getValueInt(), listener);

    }

    /**
     * Shares a bitmap to the LINE app by inserting it into MediaStore and sending ACTION_SEND to a
     * fixed component. A null activity is only logged; any exception in the main body is
     * swallowed, so a failed insert or an unexpected version string just ends the call without a
     * callback.
     */
    public static void lineShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        try {

            Preconditions.checkNotNull(activity, "activity");

        } catch (Exception e) {
            Log.d("sdk", "lineShare exception:" + e.getMessage());
            return;
        }

        try {

            // 判断权限
            boolean checkPermission = DeviceInfoUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Permission is requested only when a listener is supplied. onRequestPermissionsResult
            // re-enters with a null listener after a grant, so that call skips this branch and
            // goes straight to the share whatever the check reports.
            if (!checkPermission && listener != null) {
                requestSharePermission(activity, bitmap, LINE_REQUEST_CODE, listener);
                return;
            }

            Log.d("hgsdk", "lineShare");

            LoginHelper.isConfigValid(config);

            // The install check comes before the version lookup, so a missing app gets a toast and
            // the getPackageInfo call below normally finds the package.
            boolean isInstall = CommonUtils.isContainPkgName(activity, "jp.naver.line.android");
            if (!isInstall) {
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_not_install_line_prompt)), Toast.LENGTH_LONG);
                return;
            }
            // True when LINE's major version is below 8; it then selects SelectChatActivity
            // instead of SelectChatActivityLaunchActivity.
            boolean isNotFound = false;

            try {
                PackageInfo pinfo = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                if (pinfo != null) {
                    String version = pinfo.versionName;
                    // Worked example: versionName "7.10.1" splits to ["7","10","1"], parses 7, and
                    // 7 < 8 sets the flag; "13.2.0" parses 13 and leaves it false. A non-numeric
                    // first segment throws NumberFormatException, which the inner handler does not
                    // catch, so the outer catch ends the share.
                    String[] split = version.split("\\.");
                    if (split.length > 0) {
                        int i = Integer.parseInt(split[0]);
                        isNotFound = i < 8;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails here, the flag stays false and
                // SelectChatActivityLaunchActivity is used.
                e.printStackTrace();
            }

            ComponentName componentName;
            if (isNotFound) {
                componentName = new ComponentName("jp.naver.line.android",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            } else {
                componentName = new ComponentName("jp.naver.line.android",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            // insertImage stores the bitmap in the shared image collection titled with the current
            // time in milliseconds and returns a content URI string; a null return makes Uri.parse
            // throw and the outer catch ends the share silently.
            share.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    activity.getContentResolver(),
                                    bitmap,
                                    Long.toString(System.currentTimeMillis()),
                                    "description"
                            )));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setComponent(componentName);

            //检查是否有效
            if (share.resolveActivity(activity.getPackageManager()) == null) {
                // Resolving first avoids ActivityNotFoundException when the installed LINE build
                // lacks the chosen component; the call then ends with no toast and no callback.
                return;
            }
            Log.d("hgsdk", "lineShare startActivity");
            activity.startActivity(share);
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Common entry for third-party channel logins: login mode 2 plus the channel value. lineLogin
     * and twitterLogin use it, while the two-argument startLogin uses mode 1 with channel 0.
     */
    public static void startLogin(Activity activity, int loginChannel, OnResultListener listener) {
        Logger.d("no ui startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 2, loginChannel, listener);
    }

    /**
     * Request code for the Twitter share permission; onRequestPermissionsResult uses it to route a
     * grant back to twitterShare.
     */
    public static final int TWITTER_REQUEST_CODE = 889143;

    public static void twitterLogin(Activity activity, OnResultListener listener) {

        startLogin(activity, ThirdChannel.TWITTER.getValueInt(), listener);

    }

    /**
     * Unlike lineShare, a missing permission always goes to requestSharePermission, even with a
     * null listener, and the install and intent checks are left to TwitterUtil. On the re-entry
     * from onRequestPermissionsResult the listener is null, so a second request from there would
     * replace sharePermissionListener with null.
     */
    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {

        try {
            Log.d("hgsdk", "twitterShare");

            Preconditions.checkNotNull(activity, "activity");

            boolean checkPermission = DeviceInfoUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!checkPermission) {
                //申请权限
                requestSharePermission(activity, bitmap, TWITTER_REQUEST_CODE, listener);
                return;
            }
            Log.d("hgsdk", "twitterShare...do share");
            //调用分享接口
            TwitterUtil.twitterShare(activity, bitmap, listener);

        } catch (Exception e) {
            // ignore
        }

    }

    //----------------------------- 请求权限

    public static boolean settingPromptPending = false;

    /**
     * Last listener passed to requestSharePermission. requestSharePermission and showSettingPrompt
     * report 0 to it when the permission ends up refused. Like settingPromptPending it is static
     * state for the whole permission flow, so a second share request replaces the listener of one
     * still in progress.
     */
    public static IPermissionsPromptListener sharePermissionListener = null;

    /**
     * Used by every callback in the permission flow instead of the parameter, so callbacks see
     * whatever listener is current when they run.
     */
    public static IPermissionsPromptListener getSharePermissionListener() {

        return sharePermissionListener;
    }


    /**
     * First step of the permission flow. The host must later pass the system result to
     * onRequestPermissionsResult with the same requestCode, otherwise neither the share retry nor
     * the denial prompts happen.
     */
    public static void requestSharePermission(final Activity activity, final Bitmap bitmap, final int requestCode, IPermissionsPromptListener listener) {
        Log.d("hgsdk", "requestSharePermission");

        //保存分享之前，获取请求分享权限的回调
        sharePermissionListener = listener;

        // Once retryRequestPermission has stored notConfirmForever, this method never shows the
        // system dialog again: the listener gets 0 and a toast is shown instead. The preference is
        // never cleared in this class.
        boolean notConfirmForever = PrefsUtils.getBoolPref(activity, "notConfirmForever", false);
        if (notConfirmForever) {
            //权限提示回调
            if (getSharePermissionListener() != null) {
                getSharePermissionListener().onResult(0);
            }
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt)), Toast.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Not cancelable and with no negative button, so confirm is the only way out and always
        // leads to the system request.
        dialog.setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_request_prompt))).setCancelable(false);
        dialog.setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_request_confirm)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 保存bitmap，第二次请求权限回调，重新调用分享方法
                ShareInfo shareInfo = new ShareInfo();
                // The bitmap is kept in Global because onRequestPermissionsResult receives no
                // bitmap; it reads it back from there to repeat the share after a grant.
                shareInfo.setBitmap(bitmap);
                Global.getInstance().setShareInfo(shareInfo);

                //设置为false，该请求是第一次请求权限，统一不弹出设置页面
                setSettingPromptPending(false);

                //请求系统权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }).show();
    }

    // 是否pending
    public static boolean setSettingPromptPending(boolean pending) {
        // Returns the value just stored; callers in this class ignore it.
        settingPromptPending = pending;
        return settingPromptPending;
    }

    /**
     * Called after a denial. Worked case: on the first denial the rationale check is true and
     * pending is false, so the explanatory dialog appears and confirm sets pending to true and
     * asks again; on a second denial the rationale is still true and pending is true, so
     * showSettingPrompt runs. When no rationale is due, as after the user chose not to be asked
     * again, notConfirmForever is stored and the settings prompt is shown.
     */
    public static void retryRequestPermission(final Activity activity, final int requestCode) {
        try {
            Log.d("hgsdk", "retryRequestPermission");

            // 判断是否需要 向用户解释为什么需要申请该权限
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (shouldShowRequest) {

                Log.d("hgsdk", "retryRequestPermission...if");

                if (settingPromptPending) {
                    showSettingPrompt(activity);
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_prompt))).setCancelable(false);

                dialog.setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_confirm)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        setSettingPromptPending(true);
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                }).show();

            } else {

                Log.d("hgsdk", "retryRequestPermission...else");

                PrefsUtils.putBoolPref(activity, "notConfirmForever", true);
                showSettingPrompt(activity);
            }
        } catch (Exception e) {
            // Resets the flag so a failure here does not make the next denial jump straight to the
            // settings prompt.
            settingPromptPending = false;
        }
    }


    /**
     * Final step for a refused permission. It clears the pending flag, shows a one-button notice
     * and reports 0 to sharePermissionListener when the dialog is dismissed; pressing the confirm
     * button also dismisses it, so the report always follows.
     */
    public static void showSettingPrompt(final Activity activity) {

        settingPromptPending = false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        //默认只显示“权限提示”
        final String message = activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt));

        dialog.setMessage(message).setCancelable(false);
        dialog.setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_confirm)), null);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (getSharePermissionListener() != null) {
                    getSharePermissionListener().onResult(0);
                }
            }
        });
        dialog.show();
    }

    /**
     * The host must forward its permission results here. Request codes other than the two share
     * codes are ignored. A grant reloads the bitmap stored by requestSharePermission and repeats
     * the share with a null listener. An empty grantResults array, which the system delivers when
     * a request is interrupted, counts as a denial and goes to retryRequestPermission.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            Log.d("hgsdk", "onRequestPermissionsResult");
            if (requestCode == LINE_REQUEST_CODE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("hgsdk", "onRequestPermissionsResult...line share grant");
                    // If Global holds no share info the resulting exception lands in the final
                    // catch, which only logs, so the share silently does not happen.
                    Bitmap bitmap = Global.getInstance().getShareInfo().getBitmap();
                    if (bitmap != null) {
                        lineShare(activity, bitmap, null);
                    }
                    return;
                }
                Log.d("hgsdk", "onRequestPermissionsResult...line share deny");
            } else {
                if (requestCode != TWITTER_REQUEST_CODE) {
                    return;
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("hgsdk", "onRequestPermissionsResult...twitter share grant");
                    Bitmap bitmap = Global.getInstance().getShareInfo().getBitmap();
                    if (bitmap != null) {
                        twitterShare(activity, bitmap, null);
                    }
                    return;
                }
                Log.d("hgsdk", "onRequestPermissionsResult...twitter share deny");
            }
            // 被拒绝后再次请求权限
            retryRequestPermission(activity, requestCode);
        } catch (Exception e) {
            Log.d("hgsdk", "onRequestPermissionsResult e:" + e.getMessage());
        }
    }

    /**
     * Passing false resets HgActivity.suidVisitor, which otherwise keeps the value set by an
     * earlier call to the three-argument overload.
     */
    public static void suidLogin(Activity activity, OnResultListener opl) {

        suidLogin(activity, false, opl);
    }

    public static void suidLogin(Activity activity, boolean isSuidVisitor, OnResultListener onLoginListener) {

        // Static flag set before the login request is posted; it stays until the next suidLogin
        // call changes it.
        HgActivity.suidVisitor = isSuidVisitor;

        Logger.d("suidLogin startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 5, 0, onLoginListener);
    }

    /**
     * Login mode 6 with channel 0. It logs the same message as suidLogin, so the two cannot be
     * told apart in the log.
     */
    public static void accountPasswordLogin(Activity activity, OnResultListener onLoginListener) {
        Logger.d("suidLogin startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 6, 0, onLoginListener);
    }

    //注册账号
    public static void registerAccount(final Activity context, OnResultListener onResultListener) {

        // checkNotNull sits outside the try, so a null activity throws to the caller while
        // failures inside are swallowed. The stored login result is cleared before the listener is
        // installed.
        Preconditions.checkNotNull(context, "activity");
        try {

            LoginHelper.isConfigValid(config);

            Global global = Global.getInstance();
            global.setLoginResult(null);

            //设置“注册”登录监听回调
            global.setOnLoginListener(onResultListener);

            AccountActions.registerThirdAccount(context);

        } catch (Exception e) {
            // ignore
        }

    }

    // 设置账号密码
    public static void setSuidPassword(final Activity context, final IStatusListener listener) {

        // Requires an existing login result; otherwise a localized prompt toast is shown and
        // nothing opens. The status listener is stored in Global before HgActivity action 8 opens.
        Preconditions.checkNotNull(context, "activity");
        try {

            if (LoginHelper.hasNoLoginResult()) {
                String err = ErrorCode.LOGIN_FIRST.getLocalizedTip(context);
                CommonUtils.showCustomToast(context, err);
                return;
            }
            Global global = Global.getInstance();
            global.setStatusListener(listener);
            HgActivity.startAction(context, 8);

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Same login gate and HgActivity action 8 as setSuidPassword, but it does not touch the status
     * listener, so whatever Global already holds stays in place.
     */
    @Deprecated
    public static void setPasswordWithUI(Activity activity) {

        Preconditions.checkNotNull(activity, "activity");
        try {
            if (LoginHelper.hasNoLoginResult()) {
                String err = ErrorCode.LOGIN_FIRST.getLocalizedTip(activity);
                CommonUtils.showCustomToast(activity, err);
                return;
            }
            HgActivity.startAction(activity, 8);

        } catch (Exception e) {
            // ignore
        }
    }

    // 设置账号密码
    public static void setAccountPassword(final Activity context, final String pwd, OnResultListener onResultListener) {

        // changePassword is called on the LoginHelper in the hierarchy login package, written
        // fully qualified because the imported LoginHelper is a different class with the same
        // simple name.
        Preconditions.checkNotNull(context, "activity");
        try {

            LoginHelper.isConfigValid(config);

            com.belneria.hierarchy.login.LoginHelper.changePassword(context, pwd, onResultListener);

        } catch (Exception e) {
            // ignore
        }
    }

    // 设置监听
    public static void setAccountDeleteListener(final OnResultListener listener) {

        // Stores into a different Global slot than the deprecated setAccountCancellationListener,
        // so each registers its own listener.
        Global.getInstance().setAccountDeleteListener(listener);
    }

    @Deprecated
    public static void setAccountCancellationListener(OnResultListener listener) {

        Global.getInstance().setOnDeleteAccountListener(listener);
    }


    //做数据上报
    public static void reportAccountInfo(
            Activity context,
            String cpUid,
            String cpName,
            String cpLevel,
            String cpServerId,
            String cpServerName,
            String cpRoleId,
            String cpRoleName,
            String extra) {

        // Stores server and role fields, together with the channel id and channel image id already
        // held in Global, as the CP user info, then starts the Google query timer as onResume does
        // for logged-in users.
        Global.getInstance().setCpUserInfo(
                context, cpServerId, cpServerName, cpRoleId, cpRoleName,
                Global.getInstance().getChannelId(), Global.getInstance().getChannelImageId(), null, extra);

        GoogleUtil.startQueryTimer(context);

    }

    //支付
    public static void doPay(final Activity activity, OnResultListener onResultListener, OrderInfo order) {

        // checkNotNull is outside the try, so a null activity throws to the caller; every failure
        // after it is swallowed and may leave the listener uncalled.
        Preconditions.checkNotNull(activity, "activity");
        try {

            // The throttle is checked before any analytics, so a too-frequent call records no pay
            // event and reports -1 with the throttle message.
            if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.PAY)) {
                String errorTip = ErrorCode.PAY_TOO_OFTEN.logAndDescribe();
                AccountActions.deliverResult(onResultListener, -1, errorTip);
                return;
            }

            DataAnalyzeUtils.callPayMethod(activity, null, order);

            LoginHelper.isConfigValid(config);

            Global global = Global.getInstance();

            // When not logged in, -2 and the pay-result event with "need login" are sent only if a
            // listener was given; with a null listener the call just returns.
            if (!global.isLogin()) {

                if (onResultListener != null) {
                    String errorTip = ErrorCode.PAY_NEED_LOGIN.logAndDescribe();
                    AccountActions.deliverResult(onResultListener, -2, errorTip);

                    DataAnalyzeUtils.cpPayResult(activity, null, order, null, "0", "need login");
                }

                return;
            }

            // Reached only after the throttle, config and login checks, so this success event
            // marks an order actually handed to the pay screen.
            DataAnalyzeUtils.clientGetOrderInfo(activity, null, order, "1", "success");

            // The listener is kept in Global before HgActivity opens the pay screen; this method
            // does not call it on that path.
            global.setOnPayListener(onResultListener);
            global.setApplicationContext(activity.getApplicationContext());
            //跳转到中间页，打开支付界面
            HgActivity.startPayAction(activity, 2, order);

        } catch (Exception e) {
            //ignore
        }
    }

    //查询绑定状态
    public static void getBindState(final Activity activity, OnResultListener onResultListener) {

        // Like the other entry points, checkNotNull runs outside the try, so only a null activity
        // reaches the caller.
        Preconditions.checkNotNull(activity, "activity");
        try {

            LoginHelper.isConfigValid(config);

            AccountActions.queryBindState(activity, onResultListener);

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Passes straight to AccountActions with no null or config checks.
     */
    public static void resetAllAccountWithSuccess(Activity activity, OnResultListener onResultListener) {

        AccountActions.resetAllAccounts(activity, onResultListener);
    }

    //缓存快速登录
    public static void startCacheLogin(final Activity activity, OnResultListener onLoginListener) {
        // Login mode 10 with channel 0; LoginHelper moves the work onto the main thread.
        Logger.d("SDKManager cache Login");
        LoginHelper.startLoginOnMainThread(activity, config, 10, 0, onLoginListener);
    }

    /**
     * Login mode 8 with channel 6; the suid and its code are passed as extra arguments in that
     * order.
     */
    public static void startLoginWithSuid(Activity activity, String suid, String suidCode, OnResultListener onResultListener) {
        Logger.d("noui  suidLogin startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 8, 6, onResultListener, suid, suidCode);
    }

    // 账号 密码
    public static void startLoginWithAccount(Activity activity, String account, String pwd, OnResultListener onLoginListener) {
        // Login mode 7 with channel 9; the account and password follow as extra arguments.
        Logger.d("noui  account startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 7, 9, onLoginListener, account, pwd);
    }


    //----------------------------------no ui df email login

    //邮箱  密码登录
    public static void emailLoginWithPWD(final Activity activity, String email, String pwd, OnResultListener onResultListener) {

        // The five email extras are, in order, a "1" or "0" flag, the email, the password, the
        // code and a trailing flag. This password variant sends "1", an empty code and trailing
        // "0", using mode 11 with channel 16.
        Logger.d("no ui  email login with password");
        String result = "0";
        LoginHelper.startLoginOnMainThread(
                activity, config, 11, 16, onResultListener, "1", email, pwd, "", result);

    }

    //邮箱 验证码登录
    public static void emailLoginWithCode(final Activity activity, final String email, final String code, OnResultListener onResultListener) {

        // Code variant: leading flag "0", an empty password slot and the code in fourth position.
        Logger.d("no ui  email login with code ");
        String result = "0";
        LoginHelper.startLoginOnMainThread(
                activity, config, 11, 16, onResultListener, "0", email, "", code, result);

    }

    //邮箱 验证码登录 支持设置密码
    public static void emailLoginWithCodeSupportSetPassword(final Activity activity, final String email, final String code, OnResultListener onResultListener) {

        // Identical to emailLoginWithCode except that the password slot carries the literal "v2"
        // instead of an empty string.
        Logger.d("no ui  email login with code support set pwd");
        String result = "0";
        LoginHelper.startLoginOnMainThread(
                activity, config, 11, 16, onResultListener, "0", email, "v2", code, result);

    }
/*
* 邮箱 密码登录 支持验证码
* */
    public static void emailLoginWithPWDSecurity(final Activity activity, String email, String pwd, String verifyCode, OnResultListener onResultListener) {

        // The only variant here that sends both the password and verifyCode, and the only one with
        // trailing flag "1".
        Logger.d("no ui  email login with password security");
        String result = "1";
        LoginHelper.startLoginOnMainThread(
                activity, config, 11, 16, onResultListener, "1", email, pwd, verifyCode, result);

    }


    //-----------------------------------------------
    public static void startLoginWithEmail(Activity activity, int type, String account, String pwdOrCodeVerify, String msg, int emailPwdVersion, OnResultListener onResultListener) {
        // General form of the email login: mode 9 instead of 11, with the numeric type and
        // emailPwdVersion turned into strings for the leading and trailing slots.
        Logger.d("no ui  email startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 9, 16, onResultListener, String.valueOf(type), account, pwdOrCodeVerify, msg, String.valueOf(emailPwdVersion));
    }

    /**
     * @param activity 进行跳转到对应的app
     * @param url      跳转url
     */
    public static void jumpToApp(Activity activity, String url) {

        // Passes the url to JumpUtils.openUrl without checking it.
        JumpUtils.openUrl(activity, url);
    }

    // reflect GAID
    public static void getGAID(Context context, IResultListener listener) {
        // Asynchronous encrypted GAID request; getGAIDNew and getGAIDLocal reach other DeviceIds
        // and IdProviders calls, and getCacheGaid reads the stored value without a request.
        DeviceIds.requestEncryptedGaid(context, listener);
    }

    /**
     * Synchronous read of the cached value; no request is made.
     */
    public static String getCacheGaid() {
        return DeviceIds.getCachedGaid();
    }

    /**
     * Loads stored log rows and sends them as one event shaped {action:"log", name:"global_log",
     * data:[{timestamp, tag, message, level}, ...]}. An empty list still sends an event with an
     * empty data array, and errors in loading or building are swallowed.
     */
    public static void uploadIssues(Activity mActivity) {
        try {
            LogDatabase logDatabase = LogDatabase.getInstance(mActivity);
            // The callback may run after this method returns, so mActivity is captured for the
            // upload inside it.
            logDatabase.loadLogs(mActivity, new LogDatabase.LogCallback() {
                @Override
                public void onLogsLoaded(List<LogBean> logs) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "log");
                        jsonObject.put("name", "global_log");
                        JSONArray jsonArray = new JSONArray();
                        for (LogBean log : logs) {
                            JSONObject logObject = new JSONObject();
                            logObject.put("timestamp", log.getTimeStamp());
                            logObject.put("tag", log.getTag());
                            logObject.put("message", log.getMessage());
                            logObject.put("level", log.getLevel());
                            jsonArray.put(logObject);
                        }
                        jsonObject.put("data", jsonArray);
                        FullBuryUtil.buryPoints(mActivity, jsonObject);
                    } catch (Throwable throwable) {
                        // ignore
                    }
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Pass-through to DataAnalyzeUtils; an application context is expected.
     */
    public static void setMarketOnTrackEventListener(Context applicationContext) {

        DataAnalyzeUtils.setMarketOnTrackEventListener(applicationContext);
    }

    /**
     * Calls SdkInitializer's cache-only init; the autoInit called from initSdk is a different
     * method.
     */
    public static void doNetworkInitRequest(Context mContext) {
        SdkInitializer.initFromCacheOnly(mContext);
    }

    /**
     * A null roleInfo is logged and ignored. Otherwise the order is: keep it in Global memory,
     * upload it, save it locally, then record the create-role analytics event.
     */
    public static void setRoleInfo(Activity mActivity, RoleInfo roleInfo) {
        if (roleInfo == null) {
            Log.d("hgsdk", "setRoleInfo...roleInfo is null");
            return;
        }
        Log.d("hgsdk", "setRoleInfo..." + roleInfo.toString());
        Global.getInstance().setRoleInfoResult(roleInfo);

        AccountActions.uploadRoleInfo(mActivity, roleInfo);

        //存储信息
        Global.getInstance().saveRoleInfo(mActivity, roleInfo);
        DataAnalyzeUtils.createRole(mActivity, roleInfo);
    }

    /**
     * 更换语言
     */
    public static void changeLanguage(Context mContext, int code) {
        // needLanguageApply is set before changeLanguage runs, so it is already raised by the time
        // the language change executes.
        Logger.d("out..changeLanguage...languageStatus:" + code);
        MultiLanguageUtils.needLanguageApply = true;
        MultiLanguageUtils.changeLanguage(mContext, code);
    }

    /**
     * A null listener returns before any request, so no reset is attempted; sendCode and
     * changeBindEmail have no such guard.
     */
    public static void emailResetPWD(final Activity context, String email, String psd, String code, int emailPwdVersion, final IStatusListener listener) {
        Logger.d("SDKManager email reset pwd ...");
        if (listener == null) {
            return;
        }
        LoginNoUIManager.resetEmailPassword(context, email, psd, code, emailPwdVersion, listener);
    }

    /**
     * Same guard as emailResetPWD: without a listener no verification request is sent.
     */
    public static void emailVerify(final Activity context, final String email, final String code, final OnResultListener onResultListener) {
        Logger.d("SDKManager email verify code...email:" + email);
        if (onResultListener == null) {
            return;
        }
        LoginNoUIManager.verifyEmailCode(context, email, code, onResultListener);
    }

    /**
     * No listener check here; a null listener is handed to EmailCodeSender as is.
     */
    public static void sendCode(final Activity context, String email, int emailBind, final IStatusListener listener) {
        Logger.d("SDKManager send code...");
        EmailCodeSender.getInstance().sendEmailVerifyCode(context, email, emailBind, listener);
    }

    /**
     * The token passed in is forwarded unchanged to EmailCodeSender along with both addresses and
     * the bind type.
     */
    public static void sendNewCode(final Activity context, String oldmail, String newmail, String token, int emailBind, final IStatusListener listener) {
        Logger.d("SDKManager send new code..oldEmail:" + oldmail + " newEmail:" + newmail + " mType:" + emailBind);
        EmailCodeSender.getInstance().getBindNewEmailCode(context, oldmail, newmail, token, emailBind, listener);
    }

    /**
     * No null checks; all arguments go straight to LoginNoUIManager.
     */
    public static void changeBindEmail(final Activity activity, String oldEmail, String newEmail, String token, final OnResultListener onResultListener) {
        Logger.d("SDKManager changeBindEmail.oldEmail:" + oldEmail + " newEmail:" + newEmail);
        LoginNoUIManager.changeBindEmail(activity, oldEmail, newEmail, token, onResultListener);
    }

   /**
     * 社交账号的绑定
     *
     * @param type 1 facebook 2 google 5 twitter 8 line
     */
    public static void bindWithThirdChannel(final Activity activity, int type, final OnResultListener onResultListener) {
        // A null listener ends the call before any request; unlike the unbind methods, a null
        // activity is not checked here.
        if (onResultListener == null) {
            return;
        }
        Logger.d("SDKManager bind account with third channel .type:" + type);
        LoginNoUIManager.bindThird(activity, type, onResultListener);
    }

    /**
     * Both the activity and the listener must be non-null, otherwise the call ends without a
     * callback.
     */
    public static void unBindWithThirdChannel(final Activity activity, int type, final OnResultListener onResultListener) {
        if (activity == null || onResultListener == null) {
            return;
        }
        Logger.d("SDKManager unbind account with third type:" + type);
        LoginNoUIManager.unbindThird(activity, type, onResultListener);
    }

    /**
     * Same guard as unBindWithThirdChannel; email, password and code are forwarded unchanged.
     */
    public static void bindWithEmail(final Activity activity, String email, String psd, String code, final OnResultListener onResultListener) {
        if (activity == null || onResultListener == null) {
            return;
        }
        Logger.d("SDKManager bind account with email:" + email);
        LoginNoUIManager.bindEmail(activity, email, psd, code, onResultListener);
    }

    /**
     * Needs a non-null activity and listener; the token is forwarded unchanged.
     */
    public static void unBindWithEmail(final Activity activity, String email, String token, final OnResultListener onResultListener) {
        if (activity == null || onResultListener == null) {
            return;
        }
        Logger.d("SDKManager unbind account with email:" + email);
        LoginNoUIManager.unbindEmail(activity, email, token, onResultListener);

    }

    /**
     * Only the listener is checked; the activity may be null when it reaches LoginNoUIManager.
     */
    public static void checkBindStatus(final Activity activity, final OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        Logger.d("SDKManager check bind status ...");
        LoginNoUIManager.queryBindStatus(activity, onResultListener);
    }

    /**
     * True when LoginHelper finds a saved latest user for this device; no network call is made.
     */
    public static boolean checkCacheAccount(Activity activity) {

        return LoginHelper.getLatestUser(activity) != null;
    }

    /**
     * Both stores are keyed by the game id currently held in Global, so this must run after init
     * has set it.
     */
    public static void clearData(Activity activity) {
        ConfigUtil.clear(activity, Global.getInstance().getGameId());
        ConfigUtil.clearLoginSuid(activity, Global.getInstance().getGameId());
    }

    /**
     * Pass-through to GoogleUtil.queryTicket.
     */
    public static void queryTicket(Activity mContext) {

        GoogleUtil.queryTicket(mContext);
    }

    /**
     * Passes the flag to Global unchanged.
     */
    public static void setShowTouristButton(boolean isHidden) {

        Global.getInstance().setShowTouristButton(isHidden);
    }

    /*
     * 初始化AGC
     *
     * @param context
     *
     */
    public static void initAGConnect(Context context) {

        // Pass-through to HmsUtil.
        HmsUtil.initAGConnect(context);
    }

    /**
     * 获取 AppSetId
     *
     * @param mContext
     * @return
     */
    public static void getAppSetId(Context mContext, IResultListener iBridgeListener) {
        // Reaches DeviceIds; getAppSetIdLocal reaches IdProviders with a bridge listener instead.
        DeviceIds.requestAppSetId(mContext, iBridgeListener);

    }

    /**
     * 提取appsetid
     *
     * @param context
     * @return
     */
    public static void getAppSetIdLocal(Context context, IBridgeListener<Void, String[]> iBridgeListener) {
        // Delivers the result through the bridge listener as a string array.
        IdProviders.requestAppSetId(context, iBridgeListener);
    }

    /**
     * GAID counterpart of getAppSetIdLocal, also answered through IdProviders.
     */
    public static void getGAIDLocal(Context mContext, IBridgeListener<Void, String[]> iBridgeListener) {
        IdProviders.requestGaid(mContext, iBridgeListener);
    }

    /**
     * Returns a context wrapped with the SDK's chosen locale; the caller must use the returned
     * object, since the argument itself is not modified here.
     */
    public static Context updateResources(Context context) {
        return MultiLanguageUtils.wrapContextWithLocale(context);
    }

    /**
     * 初始化多语言
     *
     * @param mContext
     */
    public static void initLanguageConfig(Context mContext) {
        // Registers the language lifecycle callbacks through MultiLanguageUtils with the given
        // context.
        MultiLanguageUtils.registerLifecycleCallbacks(mContext);
    }

    public static void getGAIDNew(Context context, IResultListener iBridgeListener) {
        DeviceIds.requestGaid(context, iBridgeListener);
    }

    //检查fb install refer
    public static String getFacebookInstallReferer(Context context, String defVales) {

        // The caller's default value is passed through to IdProviders.
        return IdProviders.getInstallReferrer(context, defVales);
    }

    public static void getProtocolInfo(final Context context, final IProtocolListener listener) {

        // Asynchronous; results arrive through the listener.
        ProtocolHelper.loadProtocols(context, listener);
    }

    public static boolean ShowProtocolDialog(Activity activity, String PackageName) {
        // Returns whatever ProtocolHelper.showProtocolDialog returns for the given package name.
        return ProtocolHelper.showProtocolDialog(activity, PackageName);
    }

    /**
     * Returns the URL Global holds at call time; no request is made. The two getters below behave
     * the same way.
     */
    public static String getUserAgreement() {
        return Global.getInstance().getUserAgrUrl();
    }

    public static String getPrivacyAgreement() {
        return Global.getInstance().getPrivacyAgrUrl();
    }

    public static String getGameManagementAgreement() {
        return Global.getInstance().getRuleAgrUrl();
    }

    /**
     * A null listener is logged and the call ends. A null or empty list calls onFailed before any
     * store query is made.
     */
    public static void getSkuDetailsList(final Activity activity, final List<String> skuIdList,
                                         final ISkuDetailsListener iSkuDetailsListener) {
        if (iSkuDetailsListener == null) {
            Logger.e("hgsdk", "getSkuDetailsList listener is null error");
            return;
        }

        if (skuIdList == null || skuIdList.size() == 0) {
            iSkuDetailsListener.onFailed("Please input goods list params");
            return;
        }

        GoogleUtil.getSkuDetailsList(activity, skuIdList, iSkuDetailsListener);
    }

    /**
     * @param activity
     * @param pPayChannel         "0" Google，"1" Huawei
     * @param skuIdList
     * @param iSkuDetailsListener
     */
    public static void getSkuDetailsList(final Activity activity, final String pPayChannel, final List<String> skuIdList,
                                         final ISkuDetailsListener iSkuDetailsListener) {
        // Same listener and list checks as the overload above.
        if (iSkuDetailsListener == null) {
            Logger.e("hgsdk", "getSkuDetailsList listener is null error");
            return;
        }

        if (skuIdList == null || skuIdList.size() == 0) {
            iSkuDetailsListener.onFailed("Please input goods list params");
            return;
        }

        // "0" queries through GoogleUtil and "1" through HmsUtil; any other value ends without a
        // callback, and a null pPayChannel throws here.
        if (pPayChannel.equals("0")) {
            GoogleUtil.queryChannelSku(activity, skuIdList, iSkuDetailsListener);
        } else if (pPayChannel.equals("1")) {
            HmsUtil.querySku(activity, skuIdList, iSkuDetailsListener);
        }
    }

    /**
     * Posts startAccountCancellation to the main thread and returns before it runs.
     */
    public static void accountCancellation(final Activity activity) {

        CommonUtils.runOnMainThread(activity, () -> startAccountCancellation(activity));
    }

    /**
     * Opens the account-deletion web page only for a logged-in user with a non-empty logout URL.
     */
    public static void startAccountCancellation(Activity activity) {

        // 禁止无效点击
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.DELETE_ACCOUNT)) {
            // A throttled call returns silently, without the analytics event or a toast.
            Log.d(logTag, "invalid accountCancellation time");
            return;
        }
        //注销上报事件
        DataAnalyzeUtils.buriedPoint(activity, "g_click_close_account", "0", "", "");

        //判断是否有登录：跳转注销账户界面之前，判断是否有登录
        if (Global.getInstance().getLoginResult() == null) {
            // The click event above is recorded before this check, so it is counted even when the
            // user is told to log in first.
            String err = ErrorCode.LOGIN_FIRST.getLocalizedTip(activity);
            CommonUtils.showCustomToast(activity, err);
            return;
        }

        if (TextUtils.isEmpty(Global.getInstance().getLogoutUrl())) {
            String err = ErrorCode.LOGOUT_URL_EMPTY.getLocalizedTip(activity);
            CommonUtils.showCustomToast(activity, err);
            return;
        }

        //标记：是否帐号注销
        ConstantUtils.sIsAutoAccountDelete = true;

        //注销账户
        Intent intent = new Intent(activity, CustomWebActivity.class);
        // No extras are put on the intent; sIsAutoAccountDelete, set just above, is the only
        // marker written for this launch.
        activity.startActivity(intent);
    }

    // 撤销账号注销
    public static void accountUnCancellation(final Context context, final OnResultListener onResultListener) {
        // Returns without a request when the listener is null. Without a current login result, the
        // token comes from getOurLoginResult; without either, -2 is reported.
        Logger.d("accountUnCancellation...");
        if (onResultListener == null) {
            Logger.d("accountUnCancellation...null onResultListener");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            Logger.d("accountUnCancellation...loginResult..null..get..our");
            loginResult = Global.getInstance().getOurLoginResult();
        }
        if (loginResult == null) {
            AccountActions.deliverResult(onResultListener, -2, ErrorCode.LOGIN_FIRST.logAndDescribe());
            return;
        }
        // The request carries only the access token and type 1, sent to the logout endpoint below.
        params.put("accessToken", loginResult.getAccessToken());
        params.put("type", 1);
        ApiClient.sendRequest(context, ServerConfig.Endpoint.ACTION_LOGOUT.getFullUrl(), params, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d("accountUnCancellation...onFailure.." + msg);
                AccountActions.deliverResult(onResultListener, -2, msg);
            }

            @Override
            public void onSuccess(BaseResponse response, boolean fromCache) {
                Logger.d("accountUnCancellation...onSuccess.." + response.getCode() + " msg:" + response.getMsg());
                // Code 0 maps to listener result 0 with "success"; any other code passes the
                // server message with -2. The finish event below is sent on both branches but not
                // from onFailure.
                if (response.getCode() == 0) {
                    AccountActions.deliverResult(onResultListener, 0, "success");
                } else {
                    AccountActions.deliverResult(onResultListener, -2, response.getMsg());
                }
                DataAnalyzeUtils.buriedPoint(context, "g_close_account_finish", "2", "1", "success");
            }
        });
    }

    public static void setLogoutListener(final OnResultListener listener) {

        // Stored in Global only; unlike setLoginListener, no copy is kept in ConstantUtils.
        Global.getInstance().setLogoutListener(listener);
    }

    /**
     * Stores the listener in Global and also in ConstantUtils statics along with the context. The
     * deprecated switchAccount reads ConstantUtils.sOnLoginListener and stops if it is null, so
     * this must be called before it.
     */
    public static void setLoginListener(Activity mContext, OnResultListener listener) {

        final Global global = Global.getInstance();

        global.setOnLoginListener(listener);

        ConstantUtils.sLoginContext = mContext;
        ConstantUtils.sOnLoginListener = listener;
    }

    /**
     * Posts initSdk to the main thread and returns immediately, so init has not finished when this
     * returns.
     */
    public static void init(Activity activity, final Config config) {

        CommonUtils.runOnMainThread(activity, () -> initSdk(activity, config));
    }

    public static void startXsollaPay(Activity activity, Bundle bundle, boolean isJumpOutBrowser) {

        // Posts doXsollaPay to the main thread; the checks and the screen launch happen there.
        CommonUtils.runOnMainThread(activity, () -> doXsollaPay(activity, bundle, isJumpOutBrowser));
    }

    /**
     * Requires a logged-in user and a non-null bundle; each failure shows a toast and returns,
     * with no listener involved.
     */
    public static void doXsollaPay(Activity activity, Bundle bundle, boolean isJumpOutBrowser) {

        Global g = Global.getInstance();

        if (!g.isLogin()) {
            String err = ErrorCode.PAY_NEED_LOGIN.logAndDescribe();
            CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            return;
        }
        if (bundle == null) {
            String err = "xsolla bundle is null";
            CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
            return;
        }
        Tracker.track(activity, "g_xsolla_call","jumpOutBrowser:" + isJumpOutBrowser);

        OrderInfo order = new OrderInfo();
        // Missing bundle keys leave the matching order fields null; only the CP user id below gets
        // a default, the empty string.
        order.setGoodsId(bundle.getString(SdkKeys.goodsIdKey));
        order.setCustomMsg(bundle.getString(SdkKeys.customMsgKey));
        order.setCpOrder(bundle.getString(SdkKeys.cpOrderKey));
        order.setRoleId(bundle.getString(SdkKeys.roleIdKey));
        order.setRoleName(bundle.getString(SdkKeys.roleNameKey));
        order.setServerId(bundle.getString(SdkKeys.serverIdKey));
        order.setServerName(bundle.getString(SdkKeys.serverNameKey));

        String cpUserId = bundle.getString(SdkKeys.cpUidKey, "");
        // The application context is stored in Global before HgActivity action 12 opens, as doPay
        // does.
        g.setApplicationContext(activity.getApplicationContext());
        //跳转到中间页，打开调起xsolla
        HgActivity.startXsollaPayAction(activity, 12, order, cpUserId, isJumpOutBrowser);

    }

    /**
     * Only the Facebook helper receives the result; the activity argument is not used.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Log.d("hgsdk", "onActivityResult");
            FBUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Same forwarding as onActivityResult, taking a Context instead of an Activity.
     */
    public static void onFBActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            FBUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void onResume(Activity mContext) {

        // The Google query timer starts only for a logged-in user; reportAccountInfo starts it
        // without this check.
        if (Global.getInstance().isLogin()) {
            GoogleUtil.startQueryTimer(mContext);
        }

        Logger.d("SDKManager#onResume ...");

        //判断fbshare shceme
        BSchemeHelper.getInstance().startCacheSchemeFunction(mContext);

        // Runs after the cached scheme handling and before the Facebook resume call.
        Global.getInstance().onResume(mContext);

        FBUtil.onResume();
    }

    public static void onPause(Activity mcontext) {

        // Only the Facebook helper is paused.
        FBUtil.onPause();
    }

    @Deprecated
    public static void loginOut(Activity activity) {
        // Records "user_login_out" and calls Global.loginOut; logout below records a different
        // event and calls Global.logout.
        DataAnalyzeUtils.track(activity, "user_login_out");
        Global.getInstance().loginOut(activity);
    }

    public static void logout(Activity activity) {
        DataAnalyzeUtils.track(activity, "user_close_account");
        // Records "user_close_account" before delegating to Global.logout.
        Global.getInstance().logout(activity);
    }

    public static boolean isEnableUnbind() {

        // Reads the flag from Global at call time.
        return Global.getInstance().isEnableUnbind();
    }

    public static void showRegister(Activity activity, OnResultListener onResultListener) {

        // Goes through BusinessManager instead of HgActivity.
        BusinessManager.getInstance().register(activity, onResultListener);
    }

    /**
     * Main initialization, normally reached through init on the main thread.
     */
    public static void initSdk(Activity activity, final Config pConfig) {

        // A throttled call, or one after StepTracker reports all steps done, returns silently with
        // no callback.
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.INIT)) {
            String errorMsg = "Init too often.";
            Log.d(logTag, errorMsg);
            return;
        } else if (StepTracker.isAllDone()) {
            Log.d(logTag, "Init has been called before...return .");
            return;
        }

        // 检查
        BusinessManager.getInstance().initBusinessFlag(activity, pConfig);
        //pc mode
        GooglePcMode.getInstance().checkGooglePcMode(activity);
        Preconditions.checkNotNull(activity, "activity");

        Context context = activity.getApplicationContext();
        Tracker.track(context, "g_init_start");

        try {
            // Merges pConfig into the shared config before any helper below reads
            // SDKManager.config.
            initConfiguration(context, pConfig);
            Logger.init(context);
            if (GoogleUtil.isGooglePlayValid(context)) {
                Logger.w(logTag, "GooglePlay is valid.");
            }
            FirebaseUtil.prepare(context);
            SdkInitializer.autoInit(activity);
            // 统一初始化.
            Config curConfig = SDKManager.config;
            // Each store or platform helper is initialized only when its keys are present.
            // Example: a map containing only "TIKTOK_CLIENT_KEY" runs just TikTokUtil.init. A key
            // present with a null value makes toString throw, which skips the rest and the
            // completion mark.
            Map<String, Object> thirdConfig = curConfig.getThirdConfig();
            //oneStore初始化
            if (thirdConfig.containsKey("ONE_STORE_PUBLIC_KEY")) {
                OneStoreUtil.init(SDKManager.config.getThirdConfig().get("ONE_STORE_PUBLIC_KEY").toString());
            }
            // tap tap初始化
            if (thirdConfig.containsKey("TAPTAP_CLIENT_ID") && thirdConfig.containsKey("TAPTAP_CLIENT_TOKEN")) {
                // TapTap needs both the client id and the token; one alone skips it.
                TapTapUtil.init(SDKManager.config.getThirdConfig().get("TAPTAP_CLIENT_ID").toString(), SDKManager.config.getThirdConfig().get("TAPTAP_CLIENT_TOKEN").toString());
            }
            if (thirdConfig.containsKey("RUSTORE_APPLICATION_ID")) {
                RuStoreUtil.init(SDKManager.config.getThirdConfig().get("RUSTORE_APPLICATION_ID").toString());
            }

            if (thirdConfig.containsKey("APTOIDE_PUBLIC_KEY")) {
                AptoideUtil.init(SDKManager.config.getThirdConfig().get("APTOIDE_PUBLIC_KEY").toString());
            }

            //tiktok 初始化
            if (thirdConfig.containsKey("TIKTOK_CLIENT_KEY")) {
                TikTokUtil.init(SDKManager.config.getThirdConfig().get("TIKTOK_CLIENT_KEY").toString());
            }
            CommonUtils.queryPurchasesAsync(activity);

            Tracker.track(context, "g_init_end");
            // Marked only when the whole try completes, so a failed init leaves Start unmarked and
            // a later call can run again.
            StepTracker.markDone(StepTracker.Step.Start);
        } catch (Exception e) {
            // Records the exception under the start event name; nothing is reported to the caller.
            Tracker.trackException(context, "g_init_start", e);
        }
    }

    /**
     * A null conf returns before anything runs, including the GAID request below.
     */
    public static void initConfiguration(Context context, Config conf) {

        if (conf == null) {
            return;
        }

        // Fires a GAID request with no listener.
        DeviceIds.requestGaid(context, null);

        //检查配置
        LoginHelper.isConfigValid(conf);

        //合并参数
        Config all = SDKManager.config;
        // Folding conf into the static instance means successive init calls accumulate into one
        // config.
        all.merge(conf);

        //更新sdk配置
        ServerConfig.applyConfig(all);

        // Global and ServerConfig always receive the shared static instance after all.merge(conf),
        // never conf itself.
        Global global = Global.getInstance();
        global.setApplicationContext(context);
        global.setConfig(all);

        Logger.d(conf.toString());
    }

    public static Config getConfig() {
        // Returns the shared instance itself, so changes made through it affect later logins and
        // pays.
        return config;
    }

    /**
     * An empty appId is logged and ignored; otherwise MtsUtil is initialized. The Oppo and Vivo
     * variants follow the same pattern.
     */
    public static void initMtsSdk(Context context, String appId) {
        Logger.d("hgsdk", "initMtsSdk");
        if (TextUtils.isEmpty(appId)) {
            Logger.d("hgsdk", "Mts app id is empty");
            return;
        }
        MtsUtil.initMtsSdk(context, appId);
    }

    /**
     * Same empty-value guard as initMtsSdk.
     */
    public static void initOppoSdk(Context context, String appSecret) {
        Logger.d("hgsdk", "initOppoSdk");
        if (TextUtils.isEmpty(appSecret)) {
            Logger.d("hgsdk", "oppo app secret is empty");
            return;
        }
        OPPOUtil.initOPPO(context, appSecret);
    }

    /**
     * Same empty-value guard as initMtsSdk.
     */
    public static void initVivoSdk(Context context, String appId) {
        Logger.d("hgsdk", "initVivoSdk");
        if (TextUtils.isEmpty(appId)) {
            Logger.d("hgsdk", "vivo app id is empty");
            return;
        }
        VivoUtil.initVivoSdk(context, appId);
    }

    /**
     * Login mode 3 with channel 0.
     */
    @Deprecated
    public static void autoLogin(final Activity activity, OnResultListener onLoginListener) {

        Logger.d("auto startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 3, 0, onLoginListener);
    }

    /**
     * Login mode 4 with channel 0; the deprecated startJpVLogin and startTouristLogin both route
     * here.
     */
    public static void quickLogin(final Activity activity, OnResultListener onLoginListener) {

        Logger.d("auto startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 4, 0, onLoginListener);
    }

    /**
     * Checks the activity, then runs quickLogin.
     */
    @Deprecated
    public static void startJpVLogin(Activity activity, OnResultListener onLoginListener) {
        Log.d("hgsdk", "startJpVLogin");
        Preconditions.checkNotNull(activity, "activity");
        quickLogin(activity, onLoginListener);
    }

    /**
     * Same as startJpVLogin apart from the log text.
     */
    @Deprecated
    public static void startTouristLogin(Activity activity, OnResultListener onLoginListener) {
        Log.d("hgsdk", "startTouristLogin");
        Preconditions.checkNotNull(activity, "activity");
        quickLogin(activity, onLoginListener);
    }

    /**
     * Login mode 1 with channel 0.
     */
    public static void startLogin(Activity activity, OnResultListener onLoginListener) {

        Logger.d("normal startLogin");
        LoginHelper.startLoginOnMainThread(
                activity, config, 1, 0, onLoginListener);
    }

    /**
     * Calls CommonUtils.isRunLoginReset before delegating to the two-argument startLogin.
     */
    public static void startLogin(Activity activity, OnResultListener listener, boolean bodd) {

        CommonUtils.isRunLoginReset();
        startLogin(activity, listener);
    }

    /**
     * The four bind helpers pass type codes 1, 2, 8 and 5 to startBind.
     */
    public static void bindFacebook(Activity activity, OnResultListener listener) {
        startBind(activity, 1, listener);
    }

    public static void bindGoogle(Activity activity, OnResultListener listener) {
        startBind(activity, 2, listener);
    }

    public static void bindLine(Activity activity, OnResultListener listener) {
        startBind(activity, 8, listener);
    }

    public static void bindTwitter(Activity activity, OnResultListener listener) {
        startBind(activity, 5, listener);
    }

    /**
     * Opens HgActivity action 1 without setting a bind listener, so whatever Global already holds
     * stays in place.
     */
    public static void startBind(Activity activity) {

        Preconditions.checkNotNull(activity, "activity");
        try {
            HgActivity.startAction(activity, 1);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The bind listener is stored in Global before HgActivity action 4 opens with the type code.
     */
    public static void startBind(Activity activity, int type, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        try {
            Global.getInstance().setOnBindListener(onResultListener);
            HgActivity.startActionWithType(activity, 4, type);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Like the one-argument startBind, but installs the listener first.
     */
    public static void startBind(Activity activity, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        try {
            Global.getInstance().setOnBindListener(onResultListener);
            HgActivity.startAction(activity, 1);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stores the email-bind listener, then opens HgActivity action 13.
     */
    public static void startEmailBind(Activity activity, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        try {
            Global.getInstance().setOnBindEmailListener(onResultListener);
            HgActivity.startAction(activity, 13);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Installs the email-bind listener; an empty email or code reports -2 through
     * Global.noticeBindEmailResult.
     */
    public static void startEmailBind(Activity activity, String email, String code, OnResultListener onResultListener) {
        try {
            Global global = Global.getInstance();
            global.setOnBindEmailListener(onResultListener);
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
                global.noticeBindEmailResult(-2, "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads the project id from Global at call time.
     */
    public static String getProjectId() {
        Logger.d("hgsdk", "...getProjectId");
        return Global.getInstance().getProjectId();
    }

    /**
     * All four version getters return independent literals, so a version change has to update each
     * of them.
     */
    public static int getVersionCode() {
        return 50015;
    }

    public static String getVersionDate() {
        return "20251107_1109";
    }

    public static String getVersionDesc() {
        return "v5.0.0.15-20251107_1109";
    }

    public static String getVersionName() {
        return "5.0.0.15";
    }

    /**
     * Uses the listener saved by setLoginListener, switching with mode 1 and channel 0; without
     * one it logs and returns.
     */
    @Deprecated
    public static void switchAccount(Activity activity) {

        Preconditions.checkNotNull(activity, "activity");
        Logger.d("old..switchAccount");
        OnResultListener listener = ConstantUtils.sOnLoginListener;
        if (listener == null) {
            Logger.e("LoginListener is null, return");
            return;
        }

        AccountSwitcher.switchAccountOnMainThread(activity, 1, 0, listener);
    }

    /**
     * Mode 2, with the int argument passed on as the channel value.
     */
    public static void switchAccount(Activity activity, int i, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        Logger.d("noui..switchAccount");
        AccountSwitcher.switchAccountOnMainThread(activity, 2, i, onResultListener);
    }

    /**
     * Mode 3 with channel 0.
     */
    public static void switchAccount(Activity activity, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        Logger.d("new..switch");
        AccountSwitcher.switchAccountOnMainThread(activity, 3, 0, onResultListener);
    }

    /**
     * Stores the application context and the login listener in Global before HgActivity action 7
     * opens.
     */
    @Deprecated
    public static void switchAccountWithUI(Activity activity, OnResultListener onResultListener) {

        Preconditions.checkNotNull(activity, "activity");
        try {

            LoginHelper.isConfigValid(config);


            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            //设置监听回调
            global.setOnLoginListener(onResultListener);

            //跳转到中间页，打开登陆界面
            HgActivity.startAction(activity, 7);

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Posts doPay to the main thread; the argument order differs from doPay's.
     */
    public static void startPay(final Activity activity, final OrderInfo order, OnResultListener onResultListener) {

        CommonUtils.runOnMainThread(activity, () -> SDKManager.doPay(activity, onResultListener, order));
    }

    /**
     * Stored in Global for later use.
     */
    public static void setPreTokenListener(OnResultListener var) {

        Global.getInstance().setOnPreTokenListener(var);
    }

    /**
     * Stored in Global for later use.
     */
    public static void setLoginDlgShowListener(LoginDlgShowListener listener) {
        Global.getInstance().setLoginDlgShowListener(listener);
    }

    public static void track(final Context context, final String eventName) {
        // Tracks the event name with no extra data.
        DataAnalyzeUtils.track(context, eventName);
    }

    /**
     * extras must be a JSON object string; invalid JSON is printed and no event is tracked.
     */
    public static void track(final Context context, final String eventName, final String extras) {
        try {
            DataAnalyzeUtils.track(context, eventName, new JSONObject(extras));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle helper is registered only when the context is an Application, so passing an
     * Activity skips it.
     */
    public static void startAnalyze(Context context, String channel) {
        DataAnalyzeUtils.startDataAnalyze(context, channel);
        if (context instanceof Application) {
            AppLifecycleHelper.register(((Application) context));
        }
    }

    /**
     * Passes the image name to CommonUtils unchanged.
     */
    public static void setLogoWithName(String imageName) {
        CommonUtils.setLogoWithName(imageName);
    }

    /**
     * A null argument is ignored, so an installed listener cannot be cleared through this method.
     */
    public static void setDataEventListener(IDataEventListener dataEventListener) {
        if (dataEventListener != null) {
            DataAnalyzeUtils.setDataEventListener(dataEventListener);
        }
    }

    // Facebook 分享
    public static void openFBShareLink(final Activity activity, String pContentUrl, String pTitle, String pName, String pDescription, FBShareListener listener) {
        // Any exception from FBUtil is swallowed, leaving the listener uncalled.
        try {
            FBUtil.openFBShareLink(activity, pContentUrl, pTitle, pName, pDescription, listener);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Same swallowing as the link variant.
     */
    public static void openFBSharePhoto(final Activity context, final Bitmap bitmap, FBShareListener listener) {
        try {
            FBUtil.openFBSharePhoto(context, bitmap, listener);
        } catch (Exception e) {
            // ignored
        }

    }

    /**
     * Unlike the link and photo variants there is no try, so exceptions from FBUtil reach the
     * caller.
     */
    public static void openFBShareVideo(final Activity context, final Uri videoUrl, FBShareListener listener) {
        FBUtil.openFBShareVideo(context, videoUrl, listener);
    }

    public static String getDeviceID(Activity activity) {

        // Synchronous lookup through DeviceInfoUtil.
        return DeviceInfoUtil.getDeviceId(activity);
    }

    public static String getDeviceID(Context applicationContext, IResultListener pListener) {

        // Returns DeviceInfoUtil's immediate value and also passes the listener to it.
        return DeviceInfoUtil.requestDeviceId(applicationContext, pListener);
    }

    public static void openTWShare(Activity activity, String message, Bitmap bitmap) {
        // Goes straight to TwitterUtil without the permission flow that twitterShare uses; the
        // four helpers below do the same.
        TwitterUtil.shareTextImage(activity, message, bitmap);
    }

    public static void shareText2Tweets(Activity activity, String text) {
        // Text-only post, no permission check.
        TwitterUtil.shareText2Tweets(activity, text);
    }

    public static void shareText2TwitterFriends(Activity activity, String text) {
        // Text-only share to Twitter friends, no permission check.
        TwitterUtil.shareText2TwitterFriends(activity, text);
    }

    public static void shareImage2Tweets(Activity activity, String message, String imagePath) {
        // The image is passed by path, so no bitmap is stored in Global.
        TwitterUtil.shareImage2Tweets(activity, message, imagePath);
    }


    public static void shareImage2TwitterFriends(Activity activity, String imagePath) {
        // Same as shareImage2Tweets but without a message.
        TwitterUtil.shareImage2TwitterFriends(activity, imagePath);
    }


    /**
     * Opens the service screen only when Global's switch is on and its URL is non-empty; otherwise
     * it logs and returns.
     */
    public static void showKfView(Activity activity) {
        Global globalInstance = Global.getInstance();
        boolean kfSwitch = globalInstance.isKfSwitch();
        if (!kfSwitch || TextUtils.isEmpty(globalInstance.getKfUrl())) {
            Log.d("hgsdk", "kf swith not open .");
            return;
        }
        Intent intent = new Intent(activity, KFActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Type 2 shares whose image path is a remote image URL are downloaded first; every other case
     * goes straight to dispatchShare.
     */
    public static void shareThirdPlatform(final Activity activity, final ShareInfo shareInfo, final OnResultListener listener) {
        Logger.d("SDKManager#share...:" + shareInfo.toString());
        // Worked case: type 2 with an http image URL passes all three checks and is downloaded;
        // type 2 with a local file path fails isHttpUrl and is shared as is.
        if (shareInfo.getType() == 2 && ImageUtils.isHttpUrl(shareInfo.getImagePath()) && ImageUtils.isImageUrl(shareInfo.getImagePath())) {
            ImageUtils.downloadImage(activity, shareInfo.getImagePath(), new ImageUtils.DownloadCallback() {
                @Override
                public void onSuccess(String localImagePath) {
                    Logger.d("downloadImage localImagePath: " + localImagePath);
                    // url is set before imagePath is overwritten, so url keeps the remote address
                    // while imagePath now holds the local file.
                    shareInfo.setUrl(shareInfo.getImagePath());
                    shareInfo.setImagePath(localImagePath);
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
                        if (bitmap != null) {
                            // 设置 Bitmap
                            shareInfo.setBitmap(bitmap);
                        } else {
                            Logger.d("bitmap is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The share goes ahead even when decoding fails; the bitmap field is then
                    // simply not set.
                    shareToPlatform(activity, shareInfo, listener);
                }

                @Override
                public void onError(String error) {
                    Logger.d("downloadImage error: " + error);
                    if (listener != null) {
                        // Download failure reports -2 with the downloader's message through the
                        // result intent built by Global; with a null listener nothing is reported.
                        Intent errorParams = Global.getInstance().buildShareRetParams(-2, error);
                        listener.onResult(errorParams);

                    }
                }
            });
        } else {
            // A null shareInfo would already have thrown at the log line above.
            dispatchShare(activity, shareInfo, listener);
        }
    }

}
