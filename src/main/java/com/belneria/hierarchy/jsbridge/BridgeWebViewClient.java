/*
 * Forwards WebView page events to listener maps kept on the host, so features plug in by key
 * instead of subclassing the client. Page start, page finish and legacy load errors reach every
 * listener. URL overrides and request interception stop at the first listener that claims the URL.
 * Both kinds of load error are also sent to the analytics tracker. The request-object overloads
 * reduce to the URL-string versions, so overriders and interceptors see only the URL string.
 */
package com.belneria.hierarchy.jsbridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belneria.hierarchy.analytics.Tracker;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {
    public final JsHost host;
    public BridgeWebViewClient(JsHost host) {
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The map is read from the host on each event, so later additions take effect; listeners
        // run in the map's own key order, and their boolean results are ignored.
        Map<String, PageFinishedListener> listeners = host.pageFinishedListeners;
        if (!listeners.isEmpty()) {
            for (String key : listeners.keySet()) {
                PageFinishedListener listener = listeners.get(key);
                listener.onFinished(host, webView, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Same pattern as page finish, with the favicon passed through unchanged.
        Map<String, PageStartedListener> listeners = host.pageStartedListeners;
        if (!listeners.isEmpty()) {
            for (String key : listeners.keySet()) {
                PageStartedListener listener = listeners.get(key);
                listener.onStarted(host, webView, url, favicon);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d("onReceivedHttpError2 code=" + errorCode + " url=" + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The numeric code is tracked as a string together with the description and URL before the
        // host's error listeners run.
        Tracker.track(view.getContext(), "g_p_web_err", "method", "onReceivedError", "errorCode", "" + errorCode, "description", description, "failingUrl", failingUrl);
        Map<String, ReceivedErrorListener> listeners = host.errorListeners;
        if (!listeners.isEmpty()) {
            for (String key : listeners.keySet()) {
                ReceivedErrorListener listener = listeners.get(key);
                listener.onError(host, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.d("onReceivedHttpError");
        // A null request or response is replaced by fixed text so the event is still tracked; HTTP
        // errors are only tracked, and the host's error listeners are not told of them.
        Tracker.track(view.getContext(), "g_p_web_err", "method", "onReceivedHttpError", "errorCode", errorResponse != null ? "" + errorResponse.getStatusCode() : "errorResponse is null", "description", errorResponse != null ?  errorResponse.getReasonPhrase() : "errorResponse is null", "failingUrl", request !=null ? request.getUrl() : "request is null");
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Only the URL is passed on, so interceptors can't see the method or headers.
        return shouldInterceptRequest(webView, request.getUrl().toString());
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Logger.d("request url=" + url);
        Map<String, RequestInterceptor> interceptors = host.requestInterceptors;
        // Unlike the other maps, this one is null-checked and null entries are skipped; the first
        // non-null response is served, and if there is none the WebView loads the URL normally.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (String key : interceptors.keySet()) {
                RequestInterceptor interceptor = interceptors.get(key);
                if (interceptor == null) continue;
                WebResourceResponse response = interceptor.intercept(host, webView, url);
                if (response != null) {
                    Logger.d("\tintercept request url=" + url);
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The first listener that returns true ends the loop, and the WebView does not load the
        // URL; if none claims it, the default decides.
        Map<String, UrlOverrideListener> listeners = host.urlOverrideListeners;
        if (!listeners.isEmpty()) {
            for (String key : listeners.keySet()) {
                UrlOverrideListener listener = listeners.get(key);
                boolean b = listener.shouldOverride(host, webView, url);
                if (b) {
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

}
