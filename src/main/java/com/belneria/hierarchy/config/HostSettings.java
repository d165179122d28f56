package com.belneria.hierarchy.config;

import java.util.ArrayList;
import java.util.List;

/**
 * How one request URL may be retried: the endpoint path (suffix) and the other servers to try it
 * on, in order.
 */
public class HostSettings {

    private final List<String> fallbackHosts;
    private final String suffix;
    private final int retryCount;
    private final long timeoutMillis;

    public HostSettings(List<String> fallbackHosts, String suffix, int retryCount, long timeoutMillis) {
        // A copy: the caller takes hosts off the front as it tries them.
        this.fallbackHosts = new ArrayList<>(fallbackHosts);
        this.suffix = suffix;
        this.retryCount = retryCount;
        this.timeoutMillis = timeoutMillis;
    }

    public List<String> getFallbackHosts() {
        return fallbackHosts;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
