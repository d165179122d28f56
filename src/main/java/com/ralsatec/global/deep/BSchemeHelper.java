/*
 * Keeps one pending deep-link request per process and later opens it with a role's ids attached.
 * putDeepLinkData records a link whose host is "cnmall", decoding its Base64 baseUrl parameter
 * into functionUrl and setting bScheme. startSchemeFunction then uses the current role from Global
 * directly. startCacheSchemeFunction uses the saved role list instead, showing AuthLoginTipDialog
 * when there is none or AuthLoginChooseDialog to pick one. Work hops from the main looper to
 * ThreadPoolHelper for the role lookups, then back to the UI thread through runOnUiThread for
 * dialogs and the final ACTION_VIEW intent.
 */
package com.ralsatec.global.deep;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.belneria.hierarchy.support.ThreadPoolHelper;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class BSchemeHelper {
    /**
     * Volatile so the double-checked lock in getInstance does not publish a partly built object.
     */
    public static volatile BSchemeHelper instance;
    public String function;
    public String functionUrl;
    /**
     * True from a matching link until a start path consumes it; both start paths return early
     * while it is false.
     */
    public boolean bScheme = false;

    public static BSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (BSchemeHelper.class) {
                if (instance == null) {
                    instance = new BSchemeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 此方法无论用户是否登录，都会校验scheme是否合法
     */
    public void putDeepLinkData(Uri uri) {
        try {
            Log.d("framelib.BSchemeHelper", "putDeepLinkData: " + uri);
            if (uri != null) {
                // Only a match sets the flag. A non-matching link leaves bScheme as it was, though
                // isCnmallScheme still overwrites function.
                if (isCnmallScheme(uri)) {
                    bScheme = true;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void startCacheSchemeFunction(Activity activity) {
        // Posting to the main looper defers the work until the current main-thread task ends; the
        // role lookup itself then runs on the pool.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                startCacheSchemeInternal(activity);
            }
        });
    }

    public final void startCacheSchemeInternal(Activity host) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d("framelib.BSchemeHelper", "startCacheScheme: " +
                            "bScheme = " + bScheme +
                            ", functionUrl = " + functionUrl +
                            ", mFunction = " + function);
                    // A link whose baseUrl failed to decode leaves functionUrl empty, so the call
                    // stops here with bScheme still true.
                    if (!bScheme || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(function)) {
                        Log.d("framelib.BSchemeHelper", "startCacheScheme: return");
                        return;
                    }
                    List<RoleInfo> roleInfoList = Global.getInstance().getRoleInfoList(host);
                    // 没有保存的角色信息
                    if (roleInfoList == null || roleInfoList.isEmpty()) {
                        Log.d("framelib.BSchemeHelper", "showAuthTipDialog: showAuthTip");
                        // Cleared before the tip is shown so the same link is not replayed. With
                        // saved roles the flag stays set until the user confirms a choice.
                        bScheme = false;
                        showAuthTipDialog(host);
                        return;
                    }
                    showChooseDialog(host, roleInfoList);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public void startSchemeFunction(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                startSchemeInternal(activity);
            }
        });
    }

    public final void startSchemeInternal(Activity host) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d("framelib.BSchemeHelper", "startScheme: " +
                            "bScheme = " + bScheme +
                            ", functionUrl = " + functionUrl +
                            ", mFunction = " + function);
                    if (!bScheme || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(function) ||
                            Global.getInstance().getRoleInfoResult() == null) {
                        Log.d("framelib.BSchemeHelper", "startSchemeFunction: return");
                        return;
                    }
                    String roleId = Global.getInstance().getRoleInfoResult().getRoleId();
                    String serverId = Global.getInstance().getRoleInfoResult().getServerId();
                    // Empty ids return without clearing bScheme, so a later call can still use the
                    // link once the role is known.
                    if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                        Log.d("framelib.BSchemeHelper", "startSchemeFunction0: roleId or serverId is empty, " +
                                "roleId = " + roleId + ", serverId = " + serverId);
                        return;
                    }
                    bScheme = false;
                    callFunctionWithRole(host, roleId, serverId);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * 根据角色信息跳转
     */
    public final void callFunctionWithRole(Activity host, String roleId, String serverId) {
        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Re-checked on the UI thread because putDeepLinkData can replace these public
                // fields between the pool task and this runnable.
                if (TextUtils.isEmpty(function) || TextUtils.isEmpty(functionUrl)) {
                    return;
                }
                Uri.Builder builder = Uri.parse(functionUrl).buildUpon();
                // The builder keeps any query functionUrl already has and appends these two
                // encoded values; for example, ids 42 and 7 add roleId=42&serverId=7.
                builder.appendQueryParameter("roleId", roleId);
                builder.appendQueryParameter("serverId", serverId);
                String url = builder.build().toString();
                Log.d("framelib.BSchemeHelper", "callFunction: " + url);
                jumpToUrl(host, url);
            }
        });
    }

    public final String getBaseUrl(Uri uri) {
        try {
            String baseBase64 = uri.getQueryParameter("baseUrl");
            Log.d("framelib.BSchemeHelper", "getBaseUrl before base: " + baseBase64);
            // A missing parameter or invalid Base64 throws into the catch below, which returns an
            // empty string.
            String base = new String(Base64.decode(baseBase64, Base64.NO_WRAP), StandardCharsets.UTF_8);
            Log.d("framelib.BSchemeHelper", "getBaseUrl after base: " + base);
            return base;
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * 打开链接
     */
    public final void jumpToUrl(Activity activity, String url) {
        try {
            if (url == null || url.isEmpty()) {
                Log.d("framelib.BSchemeHelper", "url is null or empty.");
                return;
            }
            Log.d("framelib.BSchemeHelper", "url:" + url);
            startActivityForUrl(activity, url);
        } catch (Exception e) {
            Log.d("framelib.BSchemeHelper", "jump url is error");
        }
    }

    public final void startActivityForUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK starts the viewer in its own task. If no activity can handle the URI, the
            // exception is caught and only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d("framelib.BSchemeHelper", "jump to uri error");
            e.printStackTrace();
        }
    }

    public final boolean isCnmallScheme(Uri uri) {
        try {
            Log.d("framelib.BSchemeHelper", "uri = " + uri.toString());
            // function is overwritten with every URI's host, matching or not, while functionUrl
            // changes only on a match.
            function = uri.getHost();
            if (!TextUtils.isEmpty(function) && function.equals("cnmall")) {
                functionUrl = getBaseUrl(uri);
                Log.d("framelib.BSchemeHelper", "functionUrl = " + functionUrl);
                return true;
            } else {
                Log.w("framelib.BSchemeHelper", "not pup scheme link");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 没有角色信息时显示授权提示弹框
     */
    public final void showAuthTipDialog(Activity host) {
        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogManager.showDialog(host, AuthLoginTipDialog.class, DialogManager.newParams()
                        .put("key_show_back", false)
                        .put("key_show_close", false));
            }
        });
    }

    public final void showChooseDialog(Activity activity, List<RoleInfo> roleInfo) {
        Log.d("framelib.BSchemeHelper", "showChooseDialog: cacheList = " + roleInfo);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The back flag is set only when there is more than one role to choose from.
                boolean showBack = roleInfo.size() > 1;
                DialogManager.showDialog(activity, AuthLoginChooseDialog.class,
                        DialogManager.newParams().put("cacheList", roleInfo).put("key_show_back", showBack)
                                .put("key_type", AuthLoginChooseDialog.TYPE_AUTH).put("listener",
                                        new IAuthConfirmListener() {
                                            @Override
                                            public void confirm(RoleInfo info) {
                                                // 使用选中的角色跳转
                                                bScheme = false;
                                                // The listener clears bScheme before jumping, so a
                                                // confirmed choice consumes the link.
                                                callFunctionWithRole(activity, info.getRoleId(), info.getServerId());
                                            }
                                        }));
            }
        });
    }
}
