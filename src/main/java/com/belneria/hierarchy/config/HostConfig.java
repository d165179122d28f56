package com.belneria.hierarchy.config;

import android.net.Uri;
import android.text.TextUtils;

import com.belneria.hierarchy.sdkconfig.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a request URL into its server and endpoint path, against the servers from the settings
 * (ServerConfig.getServerUrls()). The other servers become the fallbacks for the request.
 */
public class HostConfig {

    /**
     * Time budget of one request across all its servers; each attempt has its own 8 s cap.
     */
    public static final long FALLBACK_TIMEOUT_MILLIS = 30 * 1000L;

    public static volatile HostConfig instance;

    public static HostConfig getInstance() {
        if (instance == null) {
            synchronized (HostConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the URL starts with none of the configured servers. With one server the
     * fallback list is empty and no retry is made.
     */
    public HostSettings parseUrl(String url) {
        String[] servers = ServerConfig.getServerUrls();
        if (TextUtils.isEmpty(url) || servers == null) {
            return null;
        }
        String base = null;
        for (String server : servers) {
            if (!TextUtils.isEmpty(server) && url.startsWith(server)) {
                base = server;
                break;
            }
        }
        if (base == null || url.length() == base.length()) {
            return null;
        }
        List<String> fallback = new ArrayList<>();
        for (String server : servers) {
            if (ServerConfig.isHttpUrl(server) && !server.equals(base) && !fallback.contains(server)) {
                fallback.add(server);
            }
        }
        return new HostSettings(fallback, url.substring(base.length()), fallback.size(), FALLBACK_TIMEOUT_MILLIS);
    }

    /**
     * True when the host name is the host of a configured server or of a direct-address record.
     */
    public static boolean matchesAnyHost(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        String[] servers = ServerConfig.getServerUrls();
        if (servers != null) {
            for (String server : servers) {
                if (hostname.equalsIgnoreCase(hostOf(server))) {
                    return true;
                }
            }
        }
        List<LoginRecord> records = ServerConfig.getServerList();
        if (records != null) {
            for (LoginRecord record : records) {
                if (hostname.equalsIgnoreCase(hostOf(record.getPrimary()))
                        || hostname.equalsIgnoreCase(record.getSecondary())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
