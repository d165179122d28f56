package com.belneria.hierarchy.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one WebView for an SDK page: installs BridgeWebViewClient, serves "heroJsBridge.js"
 * (JsBridgeScripts) with the page's init data, and exposes each registered handler to the page as
 * heroJsBridge.&lt;name&gt;(...), answered asynchronously through AsyncJsMethod.
 */
public class JsHost {

    /**
     * Prefix of the JavaScript interface names that back the heroJsBridge methods.
     */
    public static final String INTERFACE_PREFIX = "hero_";

    public final Activity context;
    /**
     * The page's owner (a PayListWebLayout or a CustomWebActivity) that the handlers call back.
     */
    public final Object host;
    public final WebView webView;

    /**
     * The init data as a JSON text; heroJsBridge.data in the page.
     */
    public String data = "{}";
    public String extraScript = "";
    public final List<AsyncJsMethod> methods = new ArrayList<>();

    public final Map<String, PageFinishedListener> pageFinishedListeners = new LinkedHashMap<>();
    public final Map<String, PageStartedListener> pageStartedListeners = new LinkedHashMap<>();
    public final Map<String, ReceivedErrorListener> errorListeners = new LinkedHashMap<>();
    public final Map<String, RequestInterceptor> requestInterceptors = new LinkedHashMap<>();
    public final Map<String, UrlOverrideListener> urlOverrideListeners = new LinkedHashMap<>();

    @SuppressLint("SetJavaScriptEnabled")
    public JsHost(Activity context, Object host, WebView webView) {
        this.context = context;
        this.host = host;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        requestInterceptors.put("heroJsBridge", JsBridgeScripts.requestInterceptor);
        webView.setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * The setters below chain on the host itself.
     */
    public JsHost config() {
        return this;
    }

    public JsHost setErrorListener(String key, ReceivedErrorListener listener) {
        errorListeners.put(key, listener);
        return this;
    }

    public JsHost setInitData(String json) {
        this.data = json == null ? "{}" : json;
        return this;
    }

    /**
     * paramNames name the page's arguments; the page's call passes them to the handler as one
     * JSON object.
     */
    @SuppressLint("JavascriptInterface")
    public JsHost registerHandler(String name, AsyncMethodHandler handler, String... paramNames) {
        AsyncJsMethod method = new AsyncJsMethod(this, name, handler, paramNames);
        methods.add(method);
        webView.addJavascriptInterface(method, INTERFACE_PREFIX + name);
        return this;
    }

    /**
     * The heroJsBridge entries of the registered handlers, joined with ",\n".
     */
    public String getHostScript() {
        StringBuilder sb = new StringBuilder();
        for (AsyncJsMethod method : methods) {
            if (sb.length() > 0) {
                sb.append(",\n");
            }
            sb.append(method.buildScript(INTERFACE_PREFIX));
        }
        return sb.toString();
    }

    public String getExtraScript() {
        return extraScript;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public Context getContext() {
        return context;
    }

    public Object getActivity() {
        return host;
    }
}
