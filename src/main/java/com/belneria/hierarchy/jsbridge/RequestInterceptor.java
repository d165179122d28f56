/*
 * Returns a response to serve in place of loading a URL, or null to pass the URL to the next
 * interceptor.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

@FunctionalInterface
public interface RequestInterceptor {
    WebResourceResponse intercept(JsHost host, WebView weebView, String url);
}
