/*
 * Options whose setters forward each value to the ClientOptions held in logger, each through a
 * differently named setter; the plain fields start at one retry, cache off, logging on, expire
 * time -1 and empty extras.
 */
package com.belneria.hierarchy.http;

import java.util.HashMap;
import java.util.Map;

public class LogOptions {

    public int maxRetries = 1;
    public boolean cacheEnabled = false;
    public boolean logEnabled = true;
    public ClientOptions logger = ClientOptions.createDefault();
    public long expireTime = -1L;
    public Map<String, String> extras = new HashMap();

    public void setLogTag(String tag) {
        logger.setMessage(tag);
    }

    public void setDebug(boolean debug) {

        logger.setCancelable(debug);
    }

    public void setLogEnabled(boolean isLogEnabled) {
        logger.setAutoRetry(isLogEnabled);
    }

    public void setFileLogging(boolean isFileLoggingEnabled) {
        logger.setVisible(isFileLoggingEnabled);
    }
}
