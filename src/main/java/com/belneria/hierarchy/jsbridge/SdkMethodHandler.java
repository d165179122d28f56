/*
 * Handles calls from the account-deletion web page, dispatching on method_name. cancelSuccess only
 * sets a static flag, and a later close reads it to choose between two ways of closing. A
 * completed deletion clears the login result, notifies listeners with 0, sets RESULT_OK and
 * finishes. A plain close notifies -1 when sIsAutoAccountDelete is set, then finishes. Invalid
 * JSON answers Invalid; every other path, including exceptions, answers ok.
 */
package com.belneria.hierarchy.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.global.CustomWebActivity;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import org.json.JSONObject;

public class SdkMethodHandler {
    public static String[] methodNameKeys = new String[]{"method_name", "params"};
    public static String[] urlKeys = new String[]{"url", "params"};

    public static Object handleSdkMethod(JsHost host, String method, String jsonParam) {
        try {
            Logger.d("invokeSdkMethodNew");
            JSONObject relJson = JsonUtils.parseObject(jsonParam);
            if (relJson == null) {
                return "Invalid";
            }
            Logger.d("invokeSdkMethod json: " + jsonParam);
            String action = relJson.optString("method_name");
            JSONObject paramsObj = relJson.optJSONObject("params");
            switch (action) {
                case "close":
                    // 注销成功后关闭页面：清除登录结果并通知回调
                    if (accountDeleteFlag) {
                        // The flag is cleared before acting, so a second close is handled as a
                        // plain close.
                        accountDeleteFlag = false;
                        Global.getInstance().setLoginResult(null);
                        // If the activity is not a CustomWebActivity, the flag is still consumed
                        // and the login result cleared, but no listener is notified and nothing
                        // finishes.
                        if (host.getActivity() instanceof CustomWebActivity) {
                            Global.getInstance().noticeOnDeleteAccountListener(0);
                            ((CustomWebActivity) host.getActivity()).setResult(Activity.RESULT_OK);
                            ((CustomWebActivity) host.getActivity()).finish();
                        }
                    } else {
                        if (host.getActivity() instanceof CustomWebActivity) {
                            accountDeleteFlag = false;
                            // -1 is sent only while ConstantUtils.sIsAutoAccountDelete is set.
                            if (ConstantUtils.sIsAutoAccountDelete)
                                Global.getInstance().noticeOnDeleteAccountListener(-1);
                            ((CustomWebActivity) host.getActivity()).finish();
                        }
                    }
                    // 重置自动注销标识
                    ConstantUtils.sIsAutoAccountDelete = false;
                    break;
                case "cancelSuccess":
                    // 标记注销成功，等待close时处理
                    accountDeleteFlag = true;
                    break;
                case "buriedPoint":
                    if (host.getActivity() instanceof CustomWebActivity) {
                        if (paramsObj != null) {
                            String event = paramsObj.optString("event");
                            JSONObject params = paramsObj.optJSONObject("params");
                            // An empty event name is dropped; a missing is_success or reason
                            // becomes an empty string, and the fixed "0" is passed in both
                            // branches.
                            if (!TextUtils.isEmpty(event)) {
                                if (params != null) {
                                    String is_success = params.optString("is_success");
                                    String reason = params.optString("reason");
                                    DataAnalyzeUtils.buriedPoint((Context) host.getActivity(), event, "0", is_success, reason);
                                } else {
                                    DataAnalyzeUtils.buriedPoint((Context) host.getActivity(), event, "0", "", "");
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
        return "ok";
    }

    /**
     * Static, so it persists across calls and pages from cancelSuccess until the next close.
     */
    public static boolean accountDeleteFlag = false;
}
