/*
 * Static helpers shared by the SDK's login, binding, payment and dialog code. The binding paths
 * start a dialog or a third-party login; on success they reach tryBindThird, which posts to the
 * bind endpoint. A successful bind updates the global login result, the cached account history and
 * the stored config, then closes every dialog. Payment helpers start each store's purchase query
 * and resend stored purchase notifications on a timer. The login-page starters post to the main
 * looper and choose between the history dialog and a login dialog, based on the cached account
 * list and the logout flags in ConstantUtils.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.business.BusinessManager;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.dialog.ToastDialog;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.login.LoginHelper;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.belneria.hierarchy.support.CryptoUtils;
import com.belneria.hierarchy.support.MarketUtils;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.reflect.AptoideUtil;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.reflect.MtsUtil;
import com.ralsatec.global.reflect.OneStoreUtil;
import com.ralsatec.global.reflect.RuStoreUtil;
import com.ralsatec.global.reflect.SamsungUtil;
import com.ralsatec.global.reflect.TapTapUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.RelationDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.EmailLoginNewDialog;
import com.ralsatec.global.ui.dialog.newui.InputEmailDialog;
import com.ralsatec.global.ui.dialog.newui.LoginHistoryNewDialog;
import com.ralsatec.global.ui.dialog.newui.LoginModelOneDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonUtils {

    private static final String TAG = "CommonUtils";
    /**
     * Starts true so the first isRunLoginFirst call gets true; isRunLoginReset arms it again.
     */
    private static final AtomicBoolean mRunLoginFirst = new AtomicBoolean(true);
    /**
     * Used by runOnMainThread when the context passed in is not an Activity.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Read once when the class loads; setImageLogo reads it again from BusinessManager on every
     * call.
     */
    private static String sLogoName = BusinessManager.getInstance().getLogoName();

    /**
     * Set through setLogoWithName; when non-empty, setImageLogo uses it instead of the
     * BusinessManager logo name.
     */
    private static String sUserSetLogoName = "";

    /**
     * Without a login result, the listener gets an Intent with state -2 and the localized
     * login-first message, and no dialog opens. A tourist account first goes through
     * RelationDialog, which is told to continue to the bind-email interface. Any other account
     * opens EmailBindDialog directly with forced binding off.
     */
    public static void bindEmail(Activity activity, OnResultListener listener) {

        Logger.i("hgsdk", "bindEmail start");

        UserInfo2 userInfo = Global.getInstance().getLoginResult();

        if (userInfo == null) {
            if (listener != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("state", -2);
                resultIntent.putExtra("msg", ErrorCode.LOGIN_FIRST.getLocalizedMessage(activity));
                listener.onResult(resultIntent);
            }
            return;
        }

        // A user counts as a tourist only when its user type equals the TOURIST channel's integer
        // value.
        boolean isTourist = userInfo.getUserType() == ThirdChannel.TOURIST.getValueInt();
        Logger.i("hgsdk", "bindEmail...isTourist:" + isTourist);
        if (isTourist) {
            Logger.d("hgsdk", "tourist bind mail");
            DialogManager.showDialog(activity, RelationDialog.class, DialogManager
                    .newParams()
                    .with("key_overlay", true)
                    .with(SdkKeys.nextDialogName, SdkKeys.bindEmailInterface));
        } else {
            Logger.d("hgsdk", "bind mail");
            DialogManager.showDialog(activity, EmailBindDialog.class, DialogManager
                    .newParams()
                    .with("key_overlay", true)
                    .with(SdkKeys.forceBind, false));
        }

        Logger.i("hgsdk", "bindEmail end");
    }

    /**
     * Asks the server whether an order is complete and reports the answer to statusListener. A
     * null order or an empty order number fails at once, with no request sent. The current login
     * result must exist, because its access token is read without a null check.
     */
    public static void checkOrderStatus(Context ctx, final OrderResult orderResult,
                                        final IStatusListener statusListener) {

        if (orderResult == null || TextUtils.isEmpty(orderResult.getHgOrderNum())) {
            if (statusListener != null) {
                statusListener.onFailed("checkOrderStatus..pay failed");
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("hgOrderNum", orderResult.getHgOrderNum());
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());

        ApiClient.sendRequest(ctx, ServerConfig.Endpoint.PAY_MORE_ORDER.getFullUrl(),
                params, new ResponseCallback2<BaseResponse>() {
                    @Override
                    public BaseResponse getResponseResultObject() {
                        return new BaseResponse();
                    }

                    @Override
                    public void onSuccess(BaseResponse object, boolean isCache) {
                        Logger.d("checkOrderStatus" + "..onSuccess..code:" +
                                object.getCode() + " msg:" + object.getMsg());
                        // Only server code 0 counts as success; any other code passes the server's
                        // message to onFailed.
                        if (object.getCode() == 0) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                        } else {
                            if (statusListener != null) {
                                statusListener.onFailed(object.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        Logger.d("checkOrderStatus" + "..onFailure..statusCode:"
                                + statusCode + " msg:" + message);
                        if (statusListener != null) {
                            statusListener.onFailed(message);
                        }
                    }
                }
        );
    }

    /**
     * Each checkPurchaseTable call creates a new Timer and stores it here, replacing any earlier
     * reference.
     */
    private static Timer checkPurchaseTableTimer = null;
    /**
     * Schedules a background task that resends every purchase stored in PurchaseTable to the
     * notify-order endpoint. A purchase is removed from the table only after the server answers
     * with code 0. Failed or non-zero answers leave it in place, so the next run sends it again.
     */
    public static void checkPurchaseTable(Activity activity) {
        try {
            Log.d("hgsdk", "CommonUtils...checkPurchaseTable");
            TimerTask checkPurchaseTableTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Errors raised while reading the table or building requests are caught here,
                    // so one bad run does not stop the later runs on the same Timer.
                    try {
                        List<NotifyOrderFailPurchase> list =
                                PurchaseTable.getInstance(activity).getAllPurchases();
                        Log.d("hgsdk",
                                "CommonUtils...checkPurchaseTable...TimerTask...run...size:" + list.size());
                        if (list.size() > 0) {
                            for (NotifyOrderFailPurchase purchase : list) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("status", purchase.getPurchaseState());
                                params.put("signature", purchase.getSignature());
                                params.put("data", purchase.getOriginalJson());
                                // The amount is sent as 0 and the currency as empty; the server
                                // receives the purchase's state, signature, original JSON and
                                // order id as the data to check.
                                params.put("amount", 0);
                                params.put("currency", "");
                                // The SDK order number is taken from the purchase's account id
                                // field.
                                params.put("hgOrderNum", purchase.getObfuscatedAccountId());
                                params.put("orderId", purchase.getOrderId());

                                ApiClient.sendRequest(activity,
                                        ServerConfig.Endpoint.NOTIFY_ORDER.getFullUrl(),
                                        params, new ResponseCallback2<BaseResponse>() {
                                            @Override
                                            public BaseResponse getResponseResultObject() {
                                                return new BaseResponse();
                                            }

                                            @Override
                                            public void onSuccess(BaseResponse object, boolean isCache) {
                                                Logger.d("hgsdk", "checkPurchaseTable"
                                                        + "...notifyOrder onSuccess code=" + object.getCode()
                                                        + ", msg=" + object.getMsg());
                                                // Purchases are removed by order id, so a later run
                                                // only sees entries the server has not yet accepted
                                                // with code 0.
                                                if (object.getCode() == 0) {
                                                    PurchaseTable.getInstance(activity)
                                                            .removePurchaseByOrderId(purchase.getOrderId());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, String message) {
                                                Logger.d("hgsdk", "checkPurchaseTable"
                                                        + "...notifyOrder onFailure code=" + statusCode
                                                        + ", err=" + message);
                                            }
                                        }
                                );
                            }
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };

            checkPurchaseTableTimer = new Timer();
            // The first run comes 30000 ms (30 seconds) after scheduling, then every 600000 ms (10
            // minutes) for as long as the Timer lives.
            checkPurchaseTableTimer.schedule(checkPurchaseTableTimerTask, 30000, 600000);

        } catch (Exception e) {
            Logger.d("hgsdk", "CommonUtils...checkPurchaseTable exception:" + e.getMessage());
        }
    }

    /**
     * Builds a rectangle with the given corner radius in pixels, a 1 dp stroke in strokeBgColor
     * and a fill of strokeBg. Both strings go through Color.parseColor, so they must be forms it
     * accepts such as "#FF0000"; other strings make it throw IllegalArgumentException.
     */
    public static GradientDrawable createRoundDrawable(Context ctx, String strokeBgColor, String strokeBg,
                                                       float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(dp2px(ctx, 1), Color.parseColor(strokeBgColor));
        drawable.setColor(Color.parseColor(strokeBg));
        return drawable;
    }

    public static int dp2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28 rather than
        // 27.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Acts only for EMAIL_LOGIN. It copies the email and password from the login extras into the
     * result's username and verifyToken, and saves the password to the login history. tryBindThird
     * calls it before storing the result globally, so the stored user carries these values.
     */
    public static void emailSpecial(Context activity, ThirdChannel channel, UserInfo2 resultInfo, LoginResult loginResult) {
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            String mail = (String) loginResult.getExtra("email");
            String pwd = (String) loginResult.getExtra("password");
            resultInfo.username = (mail);
            resultInfo.verifyToken = (pwd);
            LoginHelper.updateHistoryPassword(activity, pwd);
        }
    }

    /**
     * Returns the MD5 digest of the input as 32 lowercase hex characters, or "" if the MD5
     * algorithm is unavailable.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (byte aByteArray : byteArray) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff". Values
                // below 16 give one hex digit and get a leading zero: byte 0x0A is written as
                // "0a", which keeps every byte at two characters.
                if (Integer.toHexString(0xFF & aByteArray).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByteArray));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return md5StrBuff.toString();
    }

    /**
     * Reads the cached account-history list stored under "loginSwitchAccount" and logs each entry
     * in encrypted, signed form. It returns null when nothing is cached or when any exception
     * occurs, including a failed cast, so callers must handle null.
     */
    public static ArrayList<SdkUser> getHistoryUserList(Context context) {
        try {
            ArrayList<SdkUser> list = (ArrayList<SdkUser>) CacheStore.getInstance(context)
                    .readObject("loginSwitchAccount");
            if (list != null) {
                Log.i("hgsdk", "s_d_k_u_s_e_r list start");
                for (SdkUser user : list) {
                    Log.i("hgsdk",
                            "s_d_k_u_s_e_r list:" +
                                    CryptoUtils.encryptAndSign(user.toShortString(),
                                            FeedbackManager.CONFIG_KEY));
                }
                Log.i("hgsdk", "s_d_k_u_s_e_r list end");
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a language tag from the configured locale, falling back to the default locale. The
     * country is appended with an underscore only when present: English with country US gives
     * "en_US", and a locale with no country gives just "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            language += "_" + country;
        }
        return language;
    }

    /**
     * Looks up an application meta-data value and turns it into a string. It returns null when the
     * app has no meta-data bundle or when the lookup throws. A missing key in an existing bundle
     * gives the string "null", because a null object concatenated with "" becomes "null".
     */
    public static String getMetaData(Context ctx, String key) {
        String value = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object data = applicationInfo.metaData.get(key);
                value = data + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Caches the signature hash for the process; once set, even to "", later calls return it
     * without asking the PackageManager again.
     */
    private static String pkgHash = null;
    /**
     * Returns the MD5 hex of the app's first signing certificate. The early "" return for a null
     * manager or package name is not cached, so a later call tries again. A NameNotFoundException
     * stores "" permanently.
     */
    public static String getSignMd5Str(Context context) {
        if (pkgHash != null) {
            return pkgHash;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return "";
            }

            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            pkgHash = encryptionMD5(signatures[0].toByteArray());
            Logger.d("getSignMd5Str: " + pkgHash);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgHash = "";
        }

        return pkgHash;
    }

    /**
     * Picks the first non-empty value in this order: nickname, username, the stored third-party
     * display name for the suid, and finally the raw suid.
     */
    public static String getThirdDisplayName(Context activity, UserInfo2 userInfo) {
        String nickName = userInfo.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = userInfo.getUsername();
            if (TextUtils.isEmpty(nickName)) {
                nickName =
                        ConfigUtil.getThirdDisplayName(activity, userInfo.getSuid());
                if (TextUtils.isEmpty(nickName)) {
                    nickName = userInfo.getSuid();
                }
            }
        }
        return nickName;
    }

    /**
     * Uses the login name first, then the stored third-party display name for the user id. After
     * that it falls back to the user id with characters 3 to 6 masked. Ids of 7 characters or
     * fewer are shown whole. For "abcdefghij", substring(0, 3) gives "abc" and substring(7) gives
     * "hij", so the result is "abc****hij".
     */
    public static String getThirdDisplayName(Context context, SdkUser sdkUser) {
        String displayName = sdkUser.loginName;
        if (TextUtils.isEmpty(displayName)) {
            displayName =
                    ConfigUtil.getThirdDisplayName(context, sdkUser.sdkUserId);
            if (TextUtils.isEmpty(displayName)) {
                if (sdkUser.sdkUserId.length() <= 7) {
                    displayName = sdkUser.sdkUserId;
                } else {
                    displayName = sdkUser.sdkUserId.substring(0, 3) +
                            "****" + sdkUser.sdkUserId.substring(7);
                }
            }
        }

        return displayName;
    }

    /**
     * Any Throwable from the lookup, such as a null nickname source, falls back to the suid.
     */
    public static String getUserTypeName(Context context, UserInfo2 userInfo2) {
        try {
            return getThirdDisplayName(context, userInfo2);
        } catch (Throwable e) {
            return userInfo2.getSuid();
        }
    }

    /**
     * Any Throwable from the lookup falls back to the raw user id, unmasked.
     */
    public static String getUserTypeName(Context context, SdkUser sdkUser) {
        try {
            return getThirdDisplayName(context, sdkUser);
        } catch (Throwable e) {
            return sdkUser.sdkUserId;
        }
    }

    /**
     * Scans the installed-package list linearly and compares names exactly. It returns false if
     * the list is null, if the package is not listed, or if the PackageManager call throws.
     */
    public static synchronized boolean isContainPkgName(Context context,
                                                        String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pkgList = pm.getInstalledPackages(0);
            if (pkgList != null) {
                for (int i = 0; i < pkgList.size(); i++) {
                    String pn = pkgList.get(i).packageName;
                    if (pn.equals(pkg)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 必须首个获取，否则为false
     */
    public static boolean isRunLoginFirst() {
        // getAndSet makes the check-and-clear atomic, so only one caller per reset sees true, even
        // across threads.
        return mRunLoginFirst.getAndSet(false);
    }
    public static void isRunLoginReset() {
        mRunLoginFirst.set(true);
    }

    /**
     * Compares the calling thread with the main looper's thread.
     */
    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * A login type counts as supported when ThirdChannel can resolve it to a platform for this
     * context.
     */
    public static boolean isSupportLoginType(Context ctx, int type) {
        return ThirdChannel.findLoginPlat(ctx, type) != null;
    }

    /**
     * Links a third-party or email account to the signed-in user. Results go out through
     * Global.noticeBindResult: -2 for failure, -1 for cancel, and 0 on success from tryBindThird.
     * Every outcome ends by closing all dialogs.
     */
    public static void loginBind(final Activity activity, int loginType) {

        Log.d("hgsdk", "bindLoginEmail..start");
        if (Global.getInstance().getLoginResult() == null) {
            Global.getInstance().noticeBindResult(-2,
                    ErrorCode.LOGIN_FIRST.getLocalizedMessage(activity), 0);
            DialogManager.closeAll(activity);
            return;
        }

        OnLoginListener loginListener = new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
                // The current login result is read when the third-party login succeeds, so its
                // access token is the one in use at that moment.
                UserInfo2 loginInfo = Global.getInstance().getLoginResult();
                tryBindThird(activity, channel, channel.getValueInt(), loginInfo.getAccessToken(),
                        loginResult);
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String errMsg) {
                Global.getInstance().noticeBindResult(-2, errMsg, 0);
                DialogManager.closeAll(activity);
            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
                Global.getInstance().noticeBindResult(-1, null, 0);
                DialogManager.closeAll(activity);
            }
        };

        // Email binding needs the address typed in first, so it opens InputEmailDialog with
        // function type 7 and hands it the same listener. Every other type goes straight to the
        // third-party login.
        if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            DialogManager.showDialog(activity, InputEmailDialog.class,
                             DialogManager
                             .newParams()
                             .with("key_overlay", true)
                             .with("func_type", 7)
                             .with("call_back_listener", loginListener));
        } else {
            // A type that ThirdChannel cannot create is reported as a -2 bind result naming the
            // missing channel.
            ThirdChannel thirdPlat = ThirdChannel.create(loginType);
            if (thirdPlat != null) {
                ThirdController.loginThird(activity, thirdPlat, loginListener);
            } else {
                Global.getInstance().noticeBindResult(-2,
                        "do not have this channel:" + loginType, 0);
                DialogManager.closeAll(activity);
            }

        }
    }

    /**
     * Decides whether the login pages use LoginModelOneDialog or EmailLoginNewDialog.
     */
    public static boolean loginPageModelOne() {
        return SDKManager.getConfig().isEnableLoginModelOneUi();
    }

    /**
     * Starts every store's purchase query and then arms the resend timer for stored purchase
     * notifications, so pending purchases are handled wherever they came from.
     */
    public static void queryPurchasesAsync(Activity activity) {
        //google
        GoogleUtil.startQueryTimer(activity);

        //onestore
        OneStoreUtil.queryPurchasesAsync(activity);

        //mtsbilling
        MtsUtil.queryPurchasesAsync(activity);

        //taptap
        TapTapUtil.queryPurchasesAsync(activity);

        //rustore
        RuStoreUtil.queryPurchasesAsync(activity);

        //aptoide
        AptoideUtil.queryPurchasesAsync(activity);

        //samsung
        SamsungUtil.queryPurchasesAsync(activity);

        // purchases whose notify failed earlier are sent again
        checkPurchaseTable(activity);
    }

    /**
     * Replaces the cached history with an empty list. It does so only when a list could be read;
     * if the cache is empty or unreadable, nothing is written.
     */
    public static void removeAllCacheAfterReset(Context context) {
        try {
            ArrayList<SdkUser> list = getHistoryUserList(context);
            if (list != null) {
                list = new ArrayList<SdkUser>();
                CacheStore.getInstance(context)
                        .saveObject("loginSwitchAccount", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes at most one entry: the first tourist account whose id equals suid. The list is saved
     * back whether or not a match was found; a null list is left untouched.
     */
    public static void removeTouristCacheAfterBind(Context context, String suid) {
        try {
            ArrayList<SdkUser> list = getHistoryUserList(context);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).loginType == ThirdChannel.TOURIST.getValueInt()
                            && list.get(i).sdkUserId.equals(suid)) {
                        list.remove(i);
                        break;
                    }
                }
                CacheStore.getInstance(context)
                        .saveObject("loginSwitchAccount", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When already on the main thread the Runnable runs at once, and any exception it throws is
     * caught and printed here. From other threads it is posted through the Activity, or through
     * the shared main-looper Handler when the context is not an Activity.
     */
    public static void runOnMainThread(Context activity, Runnable r) {
        try {

            if (isRunOnMainThread()) {
                r.run();
                return;
            }

            if (activity instanceof Activity) {
                ((Activity) activity).runOnUiThread(r);
            } else if (sMainThreadHandler != null) {
                sMainThreadHandler.post(r);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveThirdLoginData(Context context, ThirdChannel channel, UserInfo2 userInfo,
                                          LoginResult loginResult, String extra) {
    }

    /**
     * Enabled buttons get the normal colour for border and fill, the click colour as the focus
     * background, and the button text colour. Disabled buttons get the unclickable colour for
     * background and border, and the disabled text colour.
     */
    public static void setFancyButtonEnable(Context ctx, FancyButton button, final boolean enable) {
        if (enable) {
            button.setEnabled(true);

            button.setBorderColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_button_normal_color_v2)));
            button.setBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_button_normal_color_v2)));
            button.setFocusBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_button_click_color_v2)));
            button.setTextColor(
                    ctx.getResources().getColor(
                            ResUtils.id(ctx, R.color.hg_sdk_dialog_button_txt_color_v2)));

        } else {
            button.setEnabled(false);

            button.setDisableBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
            button.setDisableBorderColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));

            button.setTextColor(
                    ctx.getResources().getColor(
                            ResUtils.id(ctx, R.color.hg_sdk_login_txt__dis_color_v2)));

        }
    }

    /**
     * Same as setFancyButtonEnable when disabled. When enabled it draws an outline only: the
     * normal colour for border and text, and a transparent fill and focus background.
     */
    public static void setFancyButtonModelTwoEnable(Context ctx, FancyButton button, final boolean enable) {
        if (enable) {
            button.setEnabled(true);

            button.setBorderColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_button_normal_color_v2)));
            button.setBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_transparent)));
            button.setFocusBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_transparent)));
            button.setTextColor(
                    ctx.getResources().getColor(
                            ResUtils.id(ctx, R.color.hg_sdk_dialog_button_normal_color_v2)));

        } else {
            button.setEnabled(false);

            button.setDisableBackgroundColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
            button.setDisableBorderColor(ctx.getResources().getColor(
                    ResUtils.id(ctx, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));

            button.setTextColor(
                    ctx.getResources().getColor(
                            ResUtils.id(ctx, R.color.hg_sdk_login_txt__dis_color_v2)));

        }
    }

    /**
     * Does nothing while the tourist button is still shown. Otherwise it stores 0 under
     * "hgIsShowTourist" and, if the current user is a tourist, clears the config for this game. It
     * needs a login result; tryBindThird calls it after storing the new result, so the check sees
     * the bound user.
     */
    public static void setHideTourist() {
        if (Global.getInstance().isShowTouristButton()) {
            return;
        }
        Context context = Global.getInstance().getApplicationContext();
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        if (Global.getInstance().getLoginResult().getUserType() ==
                ThirdChannel.TOURIST.getValueInt()) {
            ConfigUtil.clear(context, Global.getInstance().getGameId());
        }
    }

    /**
     * Resolves the logo name, with the user-set name taking precedence over the BusinessManager
     * name. A name that is empty or names the default logo leaves the ImageView unchanged. Any
     * other name has a .png or .jpg extension removed, as "brand.png" becomes "brand". It is then
     * looked up as a drawable, and as a mipmap when the drawable is not found.
     */
    public static void setImageLogo(final Context context, final ImageView view) {

        sLogoName = BusinessManager.getInstance().getLogoName();

        if (!TextUtils.isEmpty(sUserSetLogoName)) {
            sLogoName = sUserSetLogoName;
        }

        try {
            // three taps within a second show the SDK version
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap count lives in the view's tag. The first tap sets 1 and schedules
                    // the tag to clear after 1000 ms. The second tap stores 2. The third tap
                    // inside that second shows the toast without storing 3, and the scheduled
                    // clear then resets the count.
                    Object tagObj = view.getTag();
                    if (tagObj == null) {
                        view.setTag(1);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setTag(null);
                            }
                        }, 1000);
                    } else if (tagObj instanceof Integer) {
                        int count = (Integer) tagObj;
                        count++;
                        if (count == 3) {
                            showCustomToast(context, "5.0.0.15");
                        } else {
                            view.setTag(count);
                        }
                    }
                }
            });

            Logger.d("hgsdk", "setImageLogo sLogoName1:" + sLogoName);

            if (TextUtils.isEmpty(sLogoName)
                    || sLogoName.equals("hg_sdk_img_logo")
                    || sLogoName.equals("hg_sdk_img_logo.png")) {
                //use default
            } else {
                if (sLogoName.contains(".png") || sLogoName.contains(".jpg")) {
                    sLogoName = sLogoName.substring(0, sLogoName.lastIndexOf("."));
                }

                Logger.d("hgsdk", "setImageLogo sLogoName2:" + sLogoName);

                try {
                    // ResourceUtils.getDrawableId is expected to give an id that getDrawable
                    // rejects with Resources.NotFoundException when no drawable exists, which
                    // switches the lookup to mipmap resources.
                    view.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, sLogoName)));
                } catch (Resources.NotFoundException e) {
                    Logger.d("hgsdk", "setImageLogo Exception1:" + e.getMessage());

                    view.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getMipmapId(context, sLogoName)));
                }
            }
        } catch (Exception e) {
            Logger.d("hgsdk", "setImageLogo Exception2:" + e.getMessage());
        }

    }

    /**
     * Copies the server's login-control settings into the Global singleton. Every integer flag is
     * on only when it equals 1; any other value turns the feature off. It is synchronized on the
     * class, so two config updates cannot interleave.
     */
    public static synchronized void setInitFlags(LoginControlConfig loginControlConfig) {
        Global global = Global.getInstance();
        global.setHelpTell(loginControlConfig.getTel());
        global.setHelpEmail(loginControlConfig.getEmail());
        global.setFbFansPage(loginControlConfig.getFacebook());
        global.setUserAgrUrl(loginControlConfig.getUserAgrUrl());
        global.setPrivacyAgrUrl(loginControlConfig.getPrivacyAgrUrl());
        global.setRuleAgrUrl(loginControlConfig.getRuleAgrUrl());
        global.setLogoutUrl(loginControlConfig.getLogoutUrl());

        global.setShowFb(loginControlConfig.getFbLogin() == 1);
        global.setShowGp(loginControlConfig.getGoogleLogin() == 1);
        global.setShowPlayGame(loginControlConfig.getGooglePlayLogin() == 1);
        global.setShowVKID(loginControlConfig.getVkLogin() == 1);
        global.setShowTikTok(loginControlConfig.getTkLogin() == 1);
        global.setShowDiscord(loginControlConfig.getDdLogin() == 1);
        global.setShowGameWith(loginControlConfig.getGamewithLogin() == 1);
        global.setShowEmailLogin(loginControlConfig.getEmailLogin() == 1);
        global.setEnableUnbind(loginControlConfig.getUnbindFlag() == 1);
        global.setShowQk(loginControlConfig.getQkLogin() == 1);
        global.setShowTwitter(loginControlConfig.getTwitterLogin() == 1);
        global.setShowLine(loginControlConfig.getLineLogin() == 1);
        global.setShowHmsLogin(loginControlConfig.getHuaweiLogin() == 1);
        global.setShowOPPOLogin(loginControlConfig.getOppoLogin() == 1);
        global.setShowUname(loginControlConfig.getUnameLogin() == 1);
        global.setShowLoginBind(loginControlConfig.getShowLoginBind() == 1);
        global.setShowLoginSwitch(loginControlConfig.getFloatLoginSwitch() == 1);
        global.setShowAccount(loginControlConfig.getExtLogin() == 1);
        global.setShowRegister(loginControlConfig.getShowRegisterTip() == 1);
        global.setShowHelpDialog(loginControlConfig.getShowHelpDialog() == 1);
        global.setShowProtocol(loginControlConfig.getShowAgr() == 1);
        global.setLoginQuickly(loginControlConfig.getQkSwitch() == 1);
        global.setForceBindEmail(loginControlConfig.getMailIsForceBind() == 1);
        global.setShowMailBindCenter(loginControlConfig.getShowMailBindCenter() == 1);
        global.setAccess_control(loginControlConfig.getAccessControl() == 1);
        global.setDeletion_user(loginControlConfig.getDeletionUser() == 1);
        global.setDevice_m(loginControlConfig.getDeviceM() == 1);
        global.setRecovery_user(loginControlConfig.getRecoveryUser() == 1);

        // This switch arrives as a string and is on only for "1"; a null value would throw here.
        global.setKfSwitch(loginControlConfig.getKfSwitch().equals("1"));
        global.setKfUrl(loginControlConfig.getKfUrl());

        //初始化marketInfo
        MarketUtils.getInstance().setMarketBlackEventList(loginControlConfig.getMarketInfo());
    }

    /**
     * Takes effect the next time setImageLogo runs; an empty string restores the BusinessManager
     * name.
     */
    public static void setLogoWithName(String code) {
        sUserSetLogoName = code;
    }

    /**
     * Shows the large icon of the channel for loginType, or the tourist icon when the type cannot
     * be resolved. Any exception leaves the ImageView as it was.
     */
    public static void setUserTypeDrawable(ImageView imageView, int loginType) {
        try {
            Context activity = imageView.getContext();
            ThirdChannel sdkLoginPlatConfig = ThirdChannel.findLoginPlat(activity, loginType);
            int iconResId = ResourceUtils.getDrawableId(activity,
                    sdkLoginPlatConfig != null ? sdkLoginPlatConfig.getBigDrawableIdName() :
                            "hg_sdk_icon_tourist_big");
            imageView.setImageResource(iconResId);
        } catch (Exception e) {
        }
    }

    /**
     * Tourists are shown the localized tourist label; every other user is shown their display
     * name. A null view or null user does nothing.
     */
    public static void setUserTypeName(Context context, TextView textView, UserInfo2 userInfo2) {
        if (textView == null || userInfo2 == null) {
            return;
        }
        if (userInfo2.getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            textView.setText(ResourceUtils.getString(context, "hg_str_tourist"));
        } else {
            textView.setText(getUserTypeName(context, userInfo2));
        }
    }

    /**
     * Only the TextView is null-checked here, so sdkUser must be non-null.
     */
    public static void setUserTypeName(Context context, TextView textView, SdkUser sdkUser) {
        if (textView == null) {
            return;
        }
        if (sdkUser.loginType == ThirdChannel.TOURIST.getValueInt()) {
            textView.setText(ResourceUtils.getString(context, "hg_str_tourist"));
        } else {
            textView.setText(getUserTypeName(context, sdkUser));
        }
    }

    /**
     * Empty or null text is only logged and shows nothing.
     */
    public static void showCustomDialogToast(Context activity, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            Logger.d("show..custom..Toast...msg is null");
            return;
        }

        ToastDialog.showToast(activity, text);
    }

    public static void showCustomDialogToast(Context activity, CharSequence text, OnResultListener listener) {
        if (TextUtils.isEmpty(text)) {
            Logger.d("show..custom..Toast...msg is null");
            return;
        }

        ToastDialog.showToastWithListener(activity, text, listener);
    }

    /**
     * Inflates the custom toast layout by resource name, puts the text in its text view, and shows
     * it briefly at the centre of the screen. Empty text is logged and skipped. Callers off the
     * main thread should go through showToast.
     */
    public static void showCustomToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            Logger.d("show..custom..Toast...msg is null");
            return;
        }

        LayoutInflater inflater =
                LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtils.getLayoutId(context, "hg_sdk_custorm_toast_layout"), null);
        TextView tv = (TextView) v.findViewById(ResourceUtils.getViewId(context, "diary_toast_tv"));
        tv.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showToast(final Context context, final String msg,
                                 final int type) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is captured so the toast does not hold on to the caller's
        // Activity once posted.
        final Context applicationContext = context.getApplicationContext();
        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                CommonUtils.showCustomToast(applicationContext, msg);
            }
        });

    }

    /**
     * Posts to the main looper, then re-reads the account history. With two or more cached
     * accounts it opens the history dialog, with back shown and close hidden whatever the
     * arguments say. With fewer accounts it hands the two button flags to startLoginPage.
     */
    public static void startHistoryLoginPage(final Activity activity, final boolean switchDialog,
                                             final boolean showBackButton, final boolean showCloseButton) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<SdkUser> userList = CommonUtils.getHistoryUserList(activity);

                if (userList != null) {//debug信息
                    Logger.d("SdkUser count:" + userList.size());
                    for (SdkUser sdkUser : userList) {
                        Logger.d("SdkUser info:" + sdkUser.toString());
                    }
                }

                // One cached account is not enough for a switch list, so fewer than two accounts
                // fall through to the ordinary login page.
                if (userList != null && userList.size() >= 2) {
                    DialogManager.startDialog(activity, LoginHistoryNewDialog.class,
                            DialogManager
                                    .newParams()
                                    .with("key_overlay", true)
                                    .with("key_show_back", true)
                                    .with("key_show_close", false)
                                    .with("key_switch_dialog", switchDialog), false
                    );
                } else {
                    CommonUtils.startLoginPage(activity, showBackButton, showCloseButton);
                }
            }
        });
    }

    /**
     * Posts to the main looper. It first reports the available login types and registers the
     * device once StepTracker says every step is done. After an SDK logout, unless an account is
     * being added from the select page, two or more cached accounts send the user to the history
     * page. Otherwise the flag is cleared and the configured login dialog opens.
     */
    public static void startLoginPage(final Activity activity, final boolean showBackButton,
                                      final boolean showCloseButton) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (StepTracker.isAllDone()) {
                    Tracker.track(activity, "g_l_getlogtype", "login_list",
                            com.belneria.hierarchy.support.LoginHelper.getLoginTypesText());
                    com.belneria.hierarchy.support.LoginHelper.registerDevice(activity);
                }

                if (ConstantUtils.hasInvokeSdkLogout &&
                        !ConstantUtils.isAddAccountInSelectPage) {
                    List<SdkUser> userList = CommonUtils.getHistoryUserList(activity);//debug 信息
                    if (userList != null) {
                        Logger.d("SdkUser count:" + userList.size());
                        for (SdkUser sdkUser : userList) {
                            Logger.d("SdkUser info:" + sdkUser.toString());
                        }
                    }

                    // startHistoryLoginPage checks the count again after its own post, so a list
                    // that shrinks in between still lands on startLoginPage.
                    boolean showSwitchList = userList != null && userList.size() >= 2;
                    if (showSwitchList) {
                        CommonUtils.startHistoryLoginPage(activity, false, showBackButton, showCloseButton);
                        return;
                    }
                }

                // Cleared before the dialog opens, so the next logout is handled as an ordinary
                // logout, not an add-account request.
                ConstantUtils.isAddAccountInSelectPage = false;

                // Passes false as startDialog's last argument, where startLoginPageWithFinishCur
                // passes true.
                DialogManager.startDialog(activity, CommonUtils.loginPageModelOne() ? LoginModelOneDialog.class : EmailLoginNewDialog.class,
                        DialogManager
                                .newParams()
                                .with("key_overlay", true)
                                .with("key_show_back", showBackButton)
                                .with("key_show_close", showCloseButton), false);

            }
        });
    }

    /**
     * Like startLoginPage, except for two things. The logout flag is consumed here by resetting it
     * to false. The history page is chosen whenever a latest user exists, whatever the size of the
     * cached list. The login dialog is then opened with true as startDialog's last argument.
     */
    public static void startLoginPageWithFinishCur(final Activity activity, final boolean showBackButton,
                                                   final boolean showCloseButton) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (StepTracker.isAllDone()) {
                    Tracker.track(activity, "g_l_getlogtype", "login_list",
                            com.belneria.hierarchy.support.LoginHelper.getLoginTypesText());
                    com.belneria.hierarchy.support.LoginHelper.registerDevice(activity);
                }

                // Resetting the flag before branching means only the first call after a logout can
                // send the user to the history page.
                if (ConstantUtils.hasInvokeSdkLogout) {
                    ConstantUtils.hasInvokeSdkLogout = false;
                    if (com.belneria.hierarchy.support.LoginHelper.getLatestUser(activity) != null) {
                        CommonUtils.startHistoryLoginPage(activity, false, showBackButton, showCloseButton);
                        return;
                    }
                }

                DialogManager.startDialog(activity, CommonUtils.loginPageModelOne() ? LoginModelOneDialog.class : EmailLoginNewDialog.class,
                        DialogManager
                                .newParams()
                                .with("key_overlay", true)
                                .with("key_show_back", showBackButton)
                                .with("key_show_close", showCloseButton), true);

            }
        });
    }

    /**
     * Sends the third-party credentials, the current SDK access token and the serialized login
     * extras to the bind endpoint, with bind API version "v2". The response is parsed into a
     * UserInfo2 built from the same login result and extras.
     */
    private static void tryBindThird(final Activity activity, final ThirdChannel channel,
                                     final int userType,
                                     String accessToken, final LoginResult loginResult) {
        final String extra = LoginFlow.serializeExtra(loginResult);
        HashMap<String, Object> requestParameter = new HashMap<>();
        requestParameter.put("userType", userType);
        requestParameter.put("accessToken", accessToken);
        requestParameter.put("cToken", loginResult.getAccessToken());
        requestParameter.put("cUid", loginResult.getOpenId());
        requestParameter.put("extra", extra);
        requestParameter.put("bindApiVersion", "v2");
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.THIRD_BIND.getFullUrl(),
                requestParameter, new ResponseCallback2<UserInfo2>() {

                    @Override
                    public UserInfo2 getResponseResultObject() {
                        return LoginFlow.buildResultFromLogin(loginResult, userType,
                                extra);
                    }

                    @Override
                    public void onSuccess(UserInfo2 result, boolean isCache) {

                        // The order of these steps matters. The email credentials are copied into
                        // the result before it is stored globally, and setHideTourist reads the
                        // login result, so it must run after updateLoginResult. The dialogs close
                        // last, after the bind result has been announced and the caches written.
                        emailSpecial(activity, channel, result, loginResult);
                        ConfigUtil.clear(activity, Global.getInstance().getGameId());
                        Global.getInstance().updateLoginResult(result, extra);
                        Global.getInstance().noticeBindResult(0, result.getMsg(), userType);
                        setHideTourist();
                        // The tourist entry removed from history is the one whose id equals the
                        // suid returned by the bind.
                        removeTouristCacheAfterBind(activity, result.getSuid());
                        com.belneria.hierarchy.support.LoginHelper.saveLoginSuid(activity, result);
                        Global.getInstance().updateLoginUserCache();
                        DialogManager.closeAll(activity);
                    }

                    @Override
                    public void onFailure(int statusCode, String err) {
                        // Server or transport failures are reported as -2 with user type 0 and
                        // close every dialog, just like a failed third-party login.
                        Global.getInstance().noticeBindResult(-2, err, 0);
                        DialogManager.closeAll(activity);
                    }
                });
    }
}
