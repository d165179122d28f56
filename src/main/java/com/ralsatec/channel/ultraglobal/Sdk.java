/*
 * Connects a global channel SDK, reached through SDKManager, to the ISdkBase contract. init starts
 * SDKManager, registers listeners for account deletion, pre-token and logout, and reports its
 * outcome through ChannelCallback. Result Intents from SDKManager carry an int "state" or "code"
 * plus extras such as uid, token, userType and msg, and the handlers map these onto
 * ChannelCallback or User methods. callExtendApi and callExtendApiNew dispatch numeric ids to
 * further SDKManager features. Login and switch-account results go to the shared User singleton,
 * which keeps the current UserInfo.
 */
package com.ralsatec.channel.ultraglobal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.callback.ChannelCallback;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.listener.IBridgeListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IShareListener;

public class Sdk implements ISdkBase {
    /**
     * Instance field built from TAG_PRE when the singleton is constructed; class initialization
     * has already set the static prefix by then.
     */
    public String TAG = TAG_PRE + "sdk";
    /**
     * Built once when the class loads, from the channel code in RalsaTec. User also reads this
     * prefix, so RalsaTec must already be usable before either class is first touched.
     */
    public static String TAG_PRE = "ralsatec." + RalsaTec.getInstance().getCcn() + ".";

    /**
     * Lazily created singleton, volatile so the double-checked locking in getInstance hands other
     * threads a fully constructed object.
     */
    private static volatile Sdk instance;

    private Sdk() {
    }

    /**
     * Nothing in this class assigns it, so isChannelHasExitDialog always returns false.
     */
    private boolean isChannelHasExitDialog = false;

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    @Override
    public String getChannelVersion() {
        return SDKManager.getVersionName();
    }

    @Override
    public void init(final Activity activity) {
        Log.d(TAG, "init");
        try {
            // Configuration from ConfigUtils is applied only for the sample demo, and it runs
            // before SDKManager.init.
            if (ConfigUtils.isSampleDemo(activity)) {
                ConfigUtils.setConfiguration(activity);
            }
            // The listeners are registered only after init returns. initSuccess is reached only if
            // nothing threw. On an exception the error is logged and initFailed is reported.
            SDKManager.init(activity, null);
            SDKManager.setAccountDeleteListener(new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    if (data == null) {
                        Log.d(TAG, "delete...account...result..is..null");
                        return;
                    }
                    // A missing state extra defaults to -1, so only an explicit 0 counts as a
                    // successful deletion; every other value reports failure.
                    int state = data.getIntExtra("state", -1);
                    Log.d(TAG, "delete...account...result..status..:" + state);
                    try {
                        if (state == 0) {
                            ChannelCallback.onAccountDeleteSuccess();
                        } else {
                            ChannelCallback.onAccountDeleteFailed();
                        }
                    } catch (Throwable e) {
                        Log.d(TAG, "delete...throwable...old..resource..");
                        if (state == 0) {
                            User.getInstance().logoutSuccess();
                        }
                    }
                }
            });
            SDKManager.setPreTokenListener(new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    noticePreToken(data);
                }
            });
            SDKManager.setLogoutListener(new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // A missing code extra defaults to -2, so only an explicit 0 calls
                    // User.logout, which ends the SDK session and reports logoutSuccess.
                    int code = data.getIntExtra("code", -2);
                    if (code == 0) {
                        User.getInstance().logout(activity);
                    }
                }
            });
            initSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            initFailed(e.toString());
        }
    }
    /**
     * Reports exit success at once without calling SDKManager; an exception from the callback is
     * only logged and is not turned into exitFailed.
     */
    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        try {
            exitSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return isChannelHasExitDialog;
    }

    /**
     * Builds a UserInfo from a pre-token result and reports it through ChannelCallback, not
     * through User, so User's stored userInfo stays unchanged. State 0 is success, -2 is failure
     * with msg, and -1 (also the default when state is missing) is cancel; other values report
     * nothing. A null Intent fails with "null intent".
     */
    private void noticePreToken(Intent result) {
        if (result != null) {
            int state = result.getIntExtra("state", -1);
            if (state == 0) {
                String uid = result.getStringExtra("uid");
                String token = result.getStringExtra("token");
                int userType = result.getIntExtra("userType", -1);
                boolean isFirstLogin = result.getBooleanExtra("firstLogin", false);
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(uid);
                userInfo.setUsername("");
                userInfo.setToken(token);
                userInfo.setIsFirstLogin(isFirstLogin);
                // If getLoginType throws for this userType, the login type stays unset and success
                // is still reported.
                try {
                    userInfo.setLoginType(ThirdChannel.getLoginType(userType));
                } catch (Throwable ignored) {
                }
                ChannelCallback.onPreTokenSuccess(userInfo);
            } else if (state == -2) {
                String msg = result.getStringExtra("msg");
                ChannelCallback.onPreTokenFailed(msg);
            } else if (state == -1) {
                ChannelCallback.onPreTokenCancel();
            }
        } else {
            ChannelCallback.onPreTokenFailed("null intent");
        }
    }

    /**
     * Maps a numeric apiId to one SDKManager feature and returns true when the id is handled,
     * otherwise false. For example, 3 starts a switch-account flow whose result goes to User, and
     * 21 registers a login listener and then starts binding.
     */
    @Override
    public boolean callExtendApi(Activity activity, int apiId) {
        if (apiId == 17) {
            SDKManager.queryTicket(activity);
            return true;
        } else if (apiId == 3) {
            SDKManager.switchAccount(activity, new OnResultListener() {
                @Override
                public void onResult(Intent result) {
                    if (result == null) {
                        User.getInstance().switchAccountFailed("null intent");
                    } else {
                        // A missing state defaults to -1, which this handler treats as a cancel.
                        int state = result.getIntExtra("state", -1);
                        //SDK回调根据state标识登录情况，根据不同状态对应不同处理;
                        //0代表回调成功，-2代表回调失败，-1代表取消
                        if (state == 0) {
                            //渠道SDK返回的渠道UID
                            String uid = result.getStringExtra("uid");
                            //获取登录校验参数
                            String token = result.getStringExtra("token");
                            //渠道类型
                            int userType = result.getIntExtra("userType", -1);
                            //是否第一次登录
                            boolean isFirstLogin = result.getBooleanExtra("firstLogin", false);
                            //切换账号成功后的回调接口
                            User.getInstance().switchAccountSuccess(activity, uid, "", token, userType, isFirstLogin);
                        } else if (state == -2) {
                            String msg = result.getStringExtra("msg");
                            User.getInstance().switchAccountFailed(msg);
                        } else if (state == -1) {
                            User.getInstance().switchAccountCancel();
                        }
                    }
                }
            });
            return true;
        } else if (apiId == 18) {
            SDKManager.accountCancellation(activity);
            return true;
        } else if (apiId == 19) {
            SDKManager.accountUnCancellation(activity, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // Any state other than 0, including the -1 default, is reported as a failed
                    // un-cancellation with the msg extra, which may be null.
                    int state = data.getIntExtra("state", -1);
                    if (state == 0) {
                        ChannelCallback.onAccountUnCancellationSuccess();
                    } else {
                        String msg = data.getStringExtra("msg");
                        ChannelCallback.onAccountUnCancellationFailed(msg);
                    }
                }
            });
            return true;
        } else if (apiId == 20) {
            SDKManager.uploadIssues(activity);
            return true;
        } else if (apiId == 21) {
            // The login listener is registered before startBind is called. Its results go through
            // User.startCheckLogin, the same path User.login uses.
            SDKManager.setLoginListener(activity, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    User.getInstance().startCheckLogin(activity, data);
                }
            });
            SDKManager.startBind(activity, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    Log.d(TAG, "startBind...onResult");
                    // A Throwable from the bind callback is logged here and does not propagate
                    // back into SDKManager.
                    try {
                        ChannelCallback.onBindResult(intent);
                    } catch (Throwable e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            });
            return true;
        } else if (apiId == 15) {
            Log.d(TAG, "打开客服 ...");
            SDKManager.showKfView(activity);
            return true;
        }
        return false;
    }

    /**
     * Arguments arrive untyped. objects[0] is a Context (an Activity for 1007), and later entries
     * are cast to what each case expects. A wrong count or type throws inside the try, gets
     * logged, and falls through to return false, the same result as an unknown id.
     */
    @Override
    public boolean callExtendApiNew(int apiId, Object... objects) {
        switch (apiId) {
            case 1001:
                try {
                    this.getGAID((Context) objects[0], (IResultListener) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1002:
                try {
                    this.getAppSetID((Context) objects[0], (IResultListener) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1003:
                try {
                    this.getGAIDLocal((Context) objects[0], (IGlobalIDListener) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1004:
                try {
                    this.getAppSetIDLocal((Context) objects[0], (IGlobalIDListener) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1005:
                try {
                    // The referrer is handed back by appending to the caller's StringBuilder,
                    // since this method returns only a boolean.
                    this.getFacebookInstallReferer((Context) objects[0], (StringBuilder) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1006:
                try {
                    // The cast unboxes objects[1] as an Integer; a null or non-Integer value
                    // throws, and the call returns false.
                    SDKManager.changeLanguage((Context) objects[0], (int) objects[1]);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            case 1007:
                try {
                    this.invokeGlobalShare(objects);
                    return true;
                } catch (Throwable e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Wraps the caller's com.ralsatec.listener.IResultListener in SDKManager's listener of the
     * same simple name and forwards the GAID string. With a null listener the value is dropped.
     */
    private void getGAID(final Context context, final IResultListener resultListener) {
        SDKManager.getGAIDNew(context, new com.ralsatec.global.listener.IResultListener() {
            @Override
            public void onRet(String gaid) {
                if (resultListener != null) {
                    resultListener.onRet(gaid);
                }
            }
        });
    }

    private void getAppSetID(final Context context, final IResultListener resultListener) {
        SDKManager.getAppSetId(context, new com.ralsatec.global.listener.IResultListener() {
            @Override
            public void onRet(String appSetId) {
                if (resultListener != null) {
                    resultListener.onRet(appSetId);
                }
            }
        });
    }

    /**
     * Passes the first two entries of SDKManager's String array as the two arguments of
     * IGlobalIDListener.onResult, so the array needs at least two elements.
     */
    private void getGAIDLocal(final Context context, final IGlobalIDListener globalIDListener) {
        SDKManager.getGAIDLocal(context, new IBridgeListener<Void, String[]>() {
            @Override
            public Void onBridge(String[] results) {
                if (globalIDListener != null) {
                    globalIDListener.onResult(results[0], results[1]);
                }
                return null;
            }
        });
    }

    private void getAppSetIDLocal(final Context context, final IGlobalIDListener globalIDListener) {
        SDKManager.getAppSetIdLocal(context, new IBridgeListener<Void, String[]>() {
            @Override
            public Void onBridge(String[] results) {
                if (globalIDListener != null) {
                    globalIDListener.onResult(results[0], results[1]);
                }
                return null;
            }
        });
    }

    /**
     * The Facebook app id comes from the channel custom parameter global_fb_app_id, and
     * SDKManager's answer for that id is appended to the builder.
     */
    private void getFacebookInstallReferer(final Context context, StringBuilder facebookReferer) {
        String facebookAppID = RalsaTec.getInstance().getCustomParams("global_fb_app_id");
        Log.i(TAG, "fb referer, id -> " + facebookAppID);
        facebookReferer.append(SDKManager.getFacebookInstallReferer(context, facebookAppID));
    }

    /**
     * Expects params in this order: Activity, int platform, the ShareInfo from com.ralsatec.bean
     * and an IShareListener. A bad cast throws to callExtendApiNew, which logs it. Result code 0
     * is success, -2 (also the default when code is missing) is failure with msg, and any other
     * code is cancel.
     */
    private void invokeGlobalShare(Object... params) {
        Logger.d("usdk 调用 全球分享扩展方法");
        final Activity activity = (Activity) params[0];
        final int platform = (int) params[1];
        com.ralsatec.bean.ShareInfo shareInfo = (com.ralsatec.bean.ShareInfo) params[2];
        final IShareListener usdkShareListener = (IShareListener) params[3];
        SDKManager.shareThirdPlatform(activity, getGlobalShareInfo(platform, shareInfo), new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                int code = data.getIntExtra("code", -2);
                if (code == 0) {
                    if (usdkShareListener != null) {
                        usdkShareListener.onShareSucceed(platform);
                    }
                } else if (code == -2) {
                    if (usdkShareListener != null) {
                        usdkShareListener.onShareFailed(platform, data.getStringExtra("msg"));
                    }
                } else {
                    if (usdkShareListener != null) {
                        usdkShareListener.onShareCancel(platform);
                    }
                }
            }
        });
    }

    /**
     * Copies the ShareInfo from com.ralsatec.bean field by field into SDKManager's ShareInfo. When
     * an image path is set, it also decodes that file into a Bitmap; if decoding returns null or
     * throws, the share goes ahead with only the path.
     */
    private static ShareInfo getGlobalShareInfo(int platform, com.ralsatec.bean.ShareInfo usdkShareInfo) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setPlatform(platform);
        shareInfo.setText(usdkShareInfo.getText());
        shareInfo.setTitle(usdkShareInfo.getTitle());
        shareInfo.setExtra(usdkShareInfo.getExtra());
        shareInfo.setAppName(usdkShareInfo.getAppName());
        shareInfo.setImagePath(usdkShareInfo.getImagePath());
        shareInfo.setUrl(usdkShareInfo.getUrl());
        shareInfo.setType(usdkShareInfo.getType());
        if (!TextUtils.isEmpty(usdkShareInfo.getImagePath())) {
            try {
                Bitmap b = BitmapFactory.decodeFile(usdkShareInfo.getImagePath());
                if (b != null) {
                    shareInfo.setBitmap(b);
                } else {
                    Logger.d("bitmap is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareInfo;
    }

    /**
     * init reports its outcome only through initSuccess and initFailed, and both forward straight
     * to ChannelCallback.
     */
    public void initSuccess() {
        ChannelCallback.onInitSuccess();
    }

    public void initFailed(String msg) {
        ChannelCallback.onInitFailed(msg);
    }

    public void exitSuccess() {
        ChannelCallback.onExitSuccess();
    }

    public void exitFailed(String msg) {
        ChannelCallback.onExitFailed(msg);
    }

}
