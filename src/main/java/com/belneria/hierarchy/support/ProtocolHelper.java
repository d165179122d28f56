/*
 * Builds the list of agreement entries (user, privacy and, when configured, rule) from Global's
 * URLs. It either delivers that list to a listener or opens one entry in a dialog. loadProtocols
 * starts SdkInitializer first when StepTracker shows the Config step is not done, then hands the
 * listener the list, or null on failure. Every listener result goes through postProtocolResult, so
 * it arrives on the main thread.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.login.SdkInitializer;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IProtocolListener;
import com.ralsatec.global.ui.dialog.ProtocolsDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议页工具类
 *
 */
public class ProtocolHelper {

    public static boolean showProtocolDialog(Activity activity, String protocolType) {
        // An unknown protocol type and a type whose URL is empty both give an empty url here, so
        // the method returns false without opening anything.
        String url = getProtocolUrl(activity, protocolType);
        if (TextUtils.isEmpty(url)) {
            Logger.e("hgsdk.pu", "url is empty");
            return false;
        }
        // Returns true as soon as the dialog is posted, before it is shown.
        CommonUtils.runOnMainThread(activity,()-> openProtocolDialog(activity,url));
        return true;
    }

    public static List getProtocolList(Context context) {
        return buildProtocolList(context);
    }

    public static void dispatchProtocolResult(final Context context, final IProtocolListener listener, final List list) {
        ProtocolHelper.postProtocolResult(context, listener, list);
    }

    public static void loadProtocols(final Context context, final IProtocolListener listener) {

        if (listener == null) return;

        List<Map<String, String>> resultList = null;
        // When the Config step is not done, init runs first and the list is built only in its
        // success callback; a failed init delivers null.
        if (!StepTracker.isDone(StepTracker.Step.Config)) {
            try {
                SdkInitializer.startInit(context, new SdkInitializer.InitCallback() {
                    @Override
                    public void onSuccess(LoginControlConfig config, boolean fromCache) {
                        List<Map<String, String>> protocolList = ProtocolHelper.getProtocolList(context);
                        dispatchProtocolResult(context, listener, protocolList);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dispatchProtocolResult(context, listener, null);
                    }
                });
                return;
            } catch (Exception e) {
                // If startInit itself throws, execution falls through with resultList still null,
                // so the listener still receives a null result.
                e.printStackTrace();
            }
        } else {
            resultList = buildProtocolList(context);
        }
        postProtocolResult(context, listener, resultList);
    }

    public static List<Map<String, String>> buildProtocolList(Context context) {
        List<Map<String, String>> protocols = new ArrayList<Map<String, String>>();
        Map<String, String> protocol = new HashMap<String, String>();
        // Each entry holds p_key_id (the type that getProtocolUrl matches), p_key_url and a
        // localized p_key_name.
        protocol.put("p_key_id", "p_type_user");
        protocol.put("p_key_url", Global.getInstance().getUserAgrUrl());
        protocol.put("p_key_name", context.getString(ResUtils.id(context,R.string.hg_str_user_agreement)));
        protocols.add(protocol);

        protocol = new HashMap<String, String>();
        protocol.put("p_key_id", "p_type_privacy");
        protocol.put("p_key_url", Global.getInstance().getPrivacyAgrUrl());
        protocol.put("p_key_name", context.getString(ResUtils.id(context,R.string.hg_str_personnel_agreement)));
        protocols.add(protocol);

        // The user and privacy entries are always added, even with empty URLs. The rule entry
        // appears only when its URL is non-empty, so the list has two or three entries.
        if (!TextUtils.isEmpty(Global.getInstance().getRuleAgrUrl())) {
            protocol = new HashMap<String, String>();
            protocol.put("p_key_id", "p_type_rule");
            protocol.put("p_key_url", Global.getInstance().getRuleAgrUrl());
            protocol.put("p_key_name", context.getString(ResUtils.id(context,R.string.hg_str_rule_agreement)));
            protocols.add(protocol);
        }
        return protocols;
    }

    public static String getProtocolUrl(Context context, String protocolType) {
        String url = "";//没有URL不做任何操作
        List<Map<String, String>> resultList = buildProtocolList(context);
        for (Map<String, String> rMap : resultList) {
            // The first entry whose id equals the type wins; if none matches, "" is returned.
            if (rMap.get("p_key_id").equals(protocolType)) {
                url = rMap.get("p_key_url");
                break;
            }
        }
        return url;
    }

    public static void openProtocolDialog(Activity activity, String url) {
        DialogManager.show(activity, ProtocolsDialog.class,
                DialogManager.createArgs()
                        .put("protocol_url" ,url));
    }

    public static void deliverResult(IProtocolListener listener, List list) {
        if (listener != null ) {
            listener.onResult(list);
        }
    }

    public static void postProtocolResult(final Context context, final IProtocolListener listener, final List<Map<String, String>> list) {
        // Posting to the main thread means listeners are always called there, whichever thread
        // produced the list, such as an init callback.
        CommonUtils.runOnMainThread(context, new Runnable() {
            public void run() {
                ProtocolHelper.deliverResult(listener, list);
            }
        });
    }
}
