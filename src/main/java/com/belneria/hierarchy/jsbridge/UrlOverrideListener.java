/*
 * Returns true to take over navigation to a URL and stop the WebView loading it.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.WebView;

@FunctionalInterface
public interface UrlOverrideListener {
    boolean shouldOverride(JsHost host, WebView weebView, String url);
}
