/*
 * Told of page load errors reported through the legacy error callback; the client ignores the
 * returned boolean.
 */
package com.belneria.hierarchy.jsbridge;

@FunctionalInterface
public interface ReceivedErrorListener {
    boolean onError(JsHost host, int errorCode, String description, String failingUrl);
}
