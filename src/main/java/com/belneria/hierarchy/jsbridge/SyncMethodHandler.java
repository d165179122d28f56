/*
 * Runs a blocking bridge call; its return value goes to the page as JSON text.
 */
package com.belneria.hierarchy.jsbridge;

@FunctionalInterface
public interface SyncMethodHandler {
    Object handle(JsHost host, String method, String jsonParam);
}
