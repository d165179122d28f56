/*
 * Notified after each page finishes loading; the client ignores the returned boolean.
 */
package com.belneria.hierarchy.jsbridge;

import android.webkit.WebView;

@FunctionalInterface
public interface PageFinishedListener {
    boolean onFinished(JsHost host, WebView weebView, String url);
}
