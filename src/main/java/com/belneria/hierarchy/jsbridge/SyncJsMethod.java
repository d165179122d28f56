/*
 * Exposes one native method to page JavaScript as a blocking call wrapped in a promise. The stub
 * from buildScript calls task, which runs the handler on the calling bridge thread and returns the
 * result as JSON text for the stub to eval.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.JavascriptInterface;

import com.ralsatec.global.utils.Logger;

import java.text.MessageFormat;

public class SyncJsMethod {
    public final JsHost host;
    public final String methodName;
    public final SyncMethodHandler handler;
    public final String[] paramNames;

    public SyncJsMethod(JsHost host, String methodName, SyncMethodHandler handler, String ...paramNames) {
        this.host = host;
        this.methodName = methodName;
        this.handler = handler;
        this.paramNames = paramNames;
    }

    /**
     * Same three cases as the asynchronous version, but with no task id: no names means one object
     * argument, an empty first name means no argument, and otherwise the names form an object.
     */
    public String buildScript(String prefix) {
        if (paramNames == null || paramNames.length == 0) {
            return MessageFormat.format(JsBridgeScripts.promiseWithParamScript, methodName, prefix);
        } else if (paramNames[0].length() == 0) {
            return MessageFormat.format(JsBridgeScripts.promiseNoParamScript, methodName, prefix);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String name : paramNames) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(name);
            }
            return MessageFormat.format(JsBridgeScripts.promiseNamedParamScript, methodName, prefix, sb.toString());
        }
    }

    @JavascriptInterface
    public String task(String jsonParam) {
        Logger.d("\t\ttask[" + methodName + "]: params=" + jsonParam);
        // The page's call waits for this handler, so a slow handler stalls the script.
        Object ret = handler.handle(host, methodName, jsonParam);
        return JsonUtils.toJson(ret);
    }

}
