package com.belneria.hierarchy.support;

import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.http.IoUtils;
import com.belneria.hierarchy.sdkconfig.ServerConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the server list when the settings give no server address: it is read from the
 * subscription address (ServerConfig.getCdnAddress()), one http URL per line or comma.
 */
public class ServerManager {

    public static final String TAG = "hgsdk.ServerManager";

    public static volatile ServerManager instance;

    public static ServerManager getInstance() {
        if (instance == null) {
            synchronized (ServerManager.class) {
                if (instance == null) {
                    instance = new ServerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs in the background. Without a subscription address, or when the answer holds no http
     * URL, the server list stays as it is.
     */
    public void requestServerUrls() {
        final String address = ServerConfig.getCdnAddress();
        if (!ServerConfig.isHttpUrl(address)) {
            Log.w(TAG, "requestServerUrls: no server address and no subscription address configured");
            return;
        }
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String[] urls = fetchServerUrls(address);
                if (urls != null && urls.length != 0) {
                    ServerConfig.setServerUrls(urls);
                }
            }
        });
    }

    public static String[] fetchServerUrls(String address) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(12000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "requestServerUrls: status " + conn.getResponseCode());
                return null;
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = IoUtils.readString(in);
            }
            return parseServerUrls(body);
        } catch (Exception e) {
            Log.w(TAG, "requestServerUrls failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String[] parseServerUrls(String body) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(body)) {
            for (String item : body.split("[,\\n]")) {
                String url = item.trim();
                if (ServerConfig.isHttpUrl(url) && !urls.contains(url)) {
                    urls.add(url);
                }
            }
        }
        return urls.toArray(new String[0]);
    }
}
