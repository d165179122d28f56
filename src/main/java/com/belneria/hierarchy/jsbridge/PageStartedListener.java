/*
 * Notified when a page starts loading, with its favicon; the client ignores the returned boolean.
 */
package com.belneria.hierarchy.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

@FunctionalInterface
public interface PageStartedListener {
    boolean onStarted(JsHost host, WebView weebView, String url, Bitmap favicon);
}
