package com.ralsatec.global.listener;

/**
 * Receives each analytics event as a JSON string.
 */
public interface IDataEventListener {
    void trackEvent(String json);
}
