/*
 * Holds the JavaScript templates and the bridge script that page and native code share. When the
 * page requests a script whose URL ends in heroJsBridge.js, interceptBridgeScript answers with a
 * generated body. That body defines the j000_async helper and a heroJsBridge object built from the
 * host's data and method scripts. Async stubs register a callback under a generated id; native
 * code later calls j000_async.ret with that id, or a timeout removes the callback and rejects.
 * Sync stubs evaluate the JSON text their native task returns.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralsatec.global.utils.Logger;

import java.io.ByteArrayInputStream;

public class JsBridgeScripts {
    /**
     * MessageFormat templates: {0} is the method name, {1} the JS prefix of the injected object
     * and {2} the comma-joined parameter names. Doubled single quotes yield one quote, and '{' and
     * '}' yield literal braces, so the named form builds JSON.stringify({a,b}). Each async stub
     * waits up to 10 seconds.
     */
    public static String taskWithParamScript = "{0}: (param) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify(param)]))";
    public static String taskNoParamScript = "{0}: () => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId,'''']))";
    public static String taskNamedParamScript = "{0}: ({2}) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify('{'{2}'}')]))";
    /**
     * Promise stubs call the native task synchronously and eval its JSON text, so the promise
     * resolves with the parsed value.
     */
    public static String promiseWithParamScript = "{0}: (param) => new Promise((resolve, reject) => resolve(eval({1}{0}.task.apply({1}{0}, [JSON.stringify(param)]))))";
    public static String promiseNoParamScript = "{0}: () => new Promise((resolve, reject) => resolve(eval({1}{0}.task(''''))))";
    public static String promiseNamedParamScript = "{0}: ({2}) => new Promise((resolve, reject) => resolve(eval({1}{0}.task.apply({1}{0}, [JSON.stringify('{'{2}'}')]))))";

    /**
     * Both placeholders are inserted raw: {0} must already be escaped for a single-quoted JS
     * string, and {1} must be valid JSON text.
     */
    public static String returnResultScript = "javascript:j000_async.ret(''{0}'', {1})";

    public static Gson gson;
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static AsyncMethodHandler delayedMethodHandler = (host, methodName, params) -> delayReply(host, methodName, params);
    /**
     * Blocks its thread for 8 seconds and then answers ok, or failed if interrupted; an async
     * stub's 10-second timeout leaves room for this reply.
     */
    public static Object delayReply(JsHost host, String method, String jsonParam) {
        try {
            Thread.sleep(8000L);
            return "ok";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "failed";
        }
    }


    public static RequestInterceptor requestInterceptor = (host, view, url) -> interceptBridgeScript(host, view, url);
    public static WebResourceResponse interceptBridgeScript(JsHost host, WebView view, String url) {
        // The match is on the suffix only, so a query string or fragment after the file name
        // misses; any other URL gets null and passes to later interceptors or the network.
        if (url.endsWith("heroJsBridge.js")) {
            StringBuilder sb = new StringBuilder();
            // Ids have the form $<serial>_<performance time>, so they stay unique within the page.
            // ret deletes the callback before calling it, so a second reply, or a reply after the
            // timeout, returns false and is ignored.
            sb.append("const j000_async = {\n" +
                    "  _serialNo: 0,\n" +
                    "  _Prefix: '$',\n" +
                    "  _genId: function () {\n" +
                    "    this._serialNo++;\n" +
                    "    const tag = window.performance.now().toString();\n" +
                    "    return this._Prefix + this._serialNo + '_' + tag;\n" +
                    "  },\n" +
                    "  _waitPool: new Map(),\n" +
                    "\n" +
                    "  ret: function (cbId, ...result) { // 返回结果\n" +
                    "    console.log('try return result for task=', cbId, ' value=', result);\n" +
                    "    const cb = this._waitPool.get(cbId);\n" +
                    "    if (cb) {\n" +
                    "      this._waitPool.delete(cbId);\n" +
                    "      cb.apply(cb, result);\n" +
                    "      return true\n" +
                    "    }\n" +
                    "    return false\n" +
                    "  },\n" +
                    "  asyncCall: function (timeOut, task) {\n" +
                    "    return new Promise((resolve, reject) => {\n" +
                    "      const waitId = this._genId();\n" +
                    "      console.log('try call for task=', waitId);\n" +
                    "      this._waitPool.set(waitId, info => {\n" +
                    "        window.clearTimeout(timeOutId);\n" +
                    "        resolve(info);\n" +
                    "      })\n" +
                    "      const timeOutId = window.setTimeout(() => {\n" +
                    "        this._waitPool.delete(waitId);\n" +
                    "        reject('timeOut');\n" +
                    "      }, timeOut*1000);\n" +
                    "      task(waitId);\n" +
                    "    })\n" +
                    "  }\n" +
                    "}");

            sb.append(";\n");
            sb.append("const heroJsBridge={\n");
            sb.append("  data:");
            // host.data is inserted raw as the value of data, so it must be a JavaScript
            // expression such as a JSON object; the script parts are added with a comma only when
            // non-empty, which keeps the object literal valid.
            sb.append(host.data);
            String hostScript = host.getHostScript();
            if (hostScript.length() > 0) {
                sb.append(",\n");
                sb.append(hostScript);
            }
            String extraScript = host.getExtraScript();
            if (extraScript.length() > 0) {
                sb.append(",\n");
                sb.append(extraScript);
            }

            sb.append("\n}");

            String script = sb.toString();
            Logger.d(script);
            return new WebResourceResponse("application/x-javascript", "UTF-8", new ByteArrayInputStream(script.getBytes()));
        }
        return null;
    }
}
