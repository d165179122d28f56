/*
 * Native side of the payment-list page. invokeSdkMethod reads method_name and params from the JSON
 * argument and dispatches to logout, opening an external browser, analytics tracking, closing the
 * page or starting payment details. handlePaymentList returns the host activity's payment-list
 * response for a payTypeList.lg URL. UI actions are posted to the main thread and answered with ok
 * at once, so ok means dispatched, not done. Bad JSON or a null activity yields Invalid; an
 * unknown action or an exception yields Failed.
 */
package com.belneria.hierarchy.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belneria.hierarchy.analytics.Tracker;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.ui.layout.PayListWebLayout;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PayListBridge {

    /**
     * These match the keys read by invokeSdkMethod and handlePaymentList, so when given as a
     * bridge method's parameter names the stub sends {method_name, params} or {url, params}.
     */
    public static String[] sdkKeys = new String[]{"method_name", "params"};
    public static String[] urlKeys = new String[]{"url", "params"};


    public static Object invokeSdkMethod(JsHost host1, String groupName, String jsonParam) {
        final String action;
        try {
            Logger.d("invokeSdkMethodNew");
            JSONObject relJson = JsonUtils.parseObject(jsonParam);
            if (relJson == null) {
                return "Invalid";
            }

            // The cast requires the host activity to be a PayListWebLayout; any other activity
            // throws ClassCastException, which the catch turns into Failed.
            PayListWebLayout host = (PayListWebLayout) host1.getActivity();
            if (host == null) {
                return "Invalid";
            }

            final Context context = host1.getContext();
            Logger.d("invokeSdkMethod json: " + jsonParam);
            action = relJson.optString("method_name");
            JSONObject paramsObj = relJson.optJSONObject("params");

            // optString gives an empty string for a missing key, which matches no case and ends in
            // Failed.
            switch (action) {
                case "sdk_logout":
                    CommonUtils.runOnMainThread(context, () -> {
                        host.onLogout();
                    });
                    return "ok";
                case "open_browser":
                    CommonUtils.runOnMainThread(context, () -> openBrowserFromJson(paramsObj, context));
                    return "ok";
                case "buriedPoint":
                    // Tracking runs on the calling thread, not the main thread.
                    trackBuriedPoint(context, paramsObj);
                    return "ok";
                case "current_page_exit":
                    CommonUtils.runOnMainThread(context, () -> {
                        host.onBackPressed();
                    });
                    return "ok";
                case "pay_detail":
                    CommonUtils.runOnMainThread(context, () -> {
                        showPayDetail(host, paramsObj);
                    });
                    return "ok";
            }
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
        return "Failed";
    }

    public static void showPayDetail(PayListWebLayout host, JSONObject paramObj){
        host.startPayWithParams(paramObj);
    }

    /**
     * A null params object does nothing; a missing url becomes an empty string, which openBrowser
     * rejects.
     */
    public static void openBrowserFromJson(JSONObject paramsObj, Context context) {
        if (paramsObj != null) {
            String url = paramsObj.optString("url");
            openBrowser(context, url);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the browser; if no app can open the
     * URL, the exception is printed and swallowed.
     */
    public static void openBrowser(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                Logger.d("openBrowser fail, url is empty");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a nested params object, the event goes to DataAnalyzeUtils with those values; without
     * one, only the event name goes to Tracker. An empty event name sends nothing.
     */
    public static void trackBuriedPoint(Context context, JSONObject buriedPointObj) {
        if (buriedPointObj != null) {
            try {
                String event = buriedPointObj.optString("event");
                JSONObject params = buriedPointObj.optJSONObject("params");
                if (!TextUtils.isEmpty(event)) {
                    if (params != null) {
                        DataAnalyzeUtils.track(context, event, params);
                    } else {
                        Tracker.track(context, event);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static Object handlePaymentList(JsHost host, String groupName, String jsonParam) {
        try {
            JSONObject relJson = JsonUtils.parseObject(jsonParam);
            if (relJson == null) {
                return "Invalid";
            }
            String url = relJson.optString("url");
            JSONObject paramObject = relJson.optJSONObject("params");
            HashMap paramMap = new HashMap();
            if (paramObject != null) {
                Iterator<String> keysItr = paramObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = paramObject.optString(key);
                    paramMap.put(key,value);
                }
            }

            // Only a payTypeList.lg URL on a PayListWebLayout activity returns the list response;
            // every other case returns an empty string, and an exception returns null.
            if(url.endsWith("payTypeList.lg")){
                if(host.getActivity() instanceof PayListWebLayout){
                    return  ((PayListWebLayout)host.getActivity()).getPaymentListResponse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return "";
    }

}
