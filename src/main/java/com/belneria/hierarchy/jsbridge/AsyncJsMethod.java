/*
 * Exposes one native method to page JavaScript as an asynchronous call. The stub from buildScript
 * calls task with a task id and JSON parameters, and task hands the work to the shared background
 * pool and returns at once. runTask calls the handler off the main thread and then hops to the
 * main thread through the host's Context. There returnResult evaluates a script in the host's
 * WebView that resolves the page's waiting promise by its task id.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.JavascriptInterface;

import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.text.MessageFormat;

public class AsyncJsMethod {
    public final JsHost host;
    public final String methodName;
    public final AsyncMethodHandler handler;
    public final String[] paramNames;

    public AsyncJsMethod(JsHost host, String methodName, AsyncMethodHandler handler, String ...paramNames) {
        this.host = host;
        this.methodName = methodName;
        this.handler = handler;
        this.paramNames = paramNames;
    }

    private void returnResult(Object ret, String taskId) {
        Logger.d("\t\ttask[" + methodName + "]: ret=" + ret);
        String result = JsonUtils.toJson(ret);
        String responseScript = MessageFormat.format(JsBridgeScripts.returnResultScript, jsStringContent(taskId), result);
        Logger.d("\t\ttask[" + methodName + "]: return " + responseScript);
        if (this.host == null || host.getWebView() == null) {
            Logger.e("handler is null ,or handler.V() is null");
            return;
        }
        this.host.getWebView().evaluateJavascript(responseScript, null);
    }

    /**
     * Gson turns the value into a quoted, escaped JSON string and the outer quotes are cut off, so
     * the id can sit inside the single-quoted literal of the reply script; a null id becomes the
     * text null.
     */
    private static String jsStringContent(String value) {
        String quoted = JsBridgeScripts.getGson().toJson(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private void runTask(String jsonParam, String taskId) {
        Object ret = handler.handle(this.host, methodName, jsonParam);
        CommonUtils.runOnMainThread(host.getContext(), () -> this.returnResult(ret, taskId));
    }

    /**
     * With no names, the JS function takes one object and stringifies it; with an empty first
     * name, it takes nothing and sends an empty string; otherwise the names, joined as a,b, become
     * both the JS parameters and the packed object's keys.
     */
    public String buildScript(String prefix) {
        if (paramNames == null || paramNames.length == 0) {
            return MessageFormat.format(JsBridgeScripts.taskWithParamScript, methodName, prefix);
        } else if (paramNames[0].length() == 0) {
            return MessageFormat.format(JsBridgeScripts.taskNoParamScript, methodName, prefix);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String name : paramNames) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(name);
            }
            return MessageFormat.format(JsBridgeScripts.taskNamedParamScript, methodName, prefix, sb.toString());
        }
    }

    /**
     * The returned "ok" only means the task was queued; the real result arrives later through
     * j000_async.ret.
     */
    @JavascriptInterface
    public Object task(String taskId, String jsonParam) {
        Logger.d("\t\ttask[" + methodName + "]: taskId=" + taskId + " params=" + jsonParam);
        // 在后台线程中执行
        BackgroundExecutor.getInstance().execute(() -> runTask(jsonParam, taskId));
        return "ok";
    }

}
