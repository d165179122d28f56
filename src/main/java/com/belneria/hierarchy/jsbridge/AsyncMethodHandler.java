/*
 * Runs one asynchronous bridge call off the main thread; the returned object is sent to the page
 * as JSON.
 */
package com.belneria.hierarchy.jsbridge;

@FunctionalInterface
public interface AsyncMethodHandler {
    Object handle(JsHost host, String method, String jsonParam);
}
