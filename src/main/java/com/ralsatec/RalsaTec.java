package com.ralsatec;

import android.content.Context;
import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The frame's settings and the current user. The settings are the custom params in the app's
 * assets file {@link #PARAMS_FILE}; the frame's own keys (channel code, channel id, channel image id)
 * sit in the same file. The application loads them before any channel class is touched.
 */
public class RalsaTec {
    private static final String TAG = "ralsatec";

    /**
     * The settings file in the app's assets (java.util.Properties format, UTF-8).
     */
    public static final String PARAMS_FILE = "ralsatec_params.properties";

    public static final String KEY_CCN = "ralsatec_ccn";
    public static final String KEY_CHANNEL_ID = "ralsatec_channel_id";
    public static final String KEY_CII = "ralsatec_cii";
    public static final String KEY_PURE_VERSION = "_hu_pure_version_";

    private static volatile RalsaTec instance;

    private final Properties params = new Properties();
    private boolean loaded = false;
    private UserInfo userInfo;

    private RalsaTec() {
    }

    public static RalsaTec getInstance() {
        if (instance == null) {
            synchronized (RalsaTec.class) {
                if (instance == null) {
                    instance = new RalsaTec();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the settings file from the assets once; later calls do nothing.
     */
    public synchronized void loadParams(Context context) {
        if (loaded) {
            return;
        }
        try (InputStream in = context.getAssets().open(PARAMS_FILE)) {
            loadParams(in);
        } catch (IOException e) {
            Log.e(TAG, "no " + PARAMS_FILE + " in assets");
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Replaces the params with those read from the stream.
     */
    public synchronized void loadParams(InputStream in) throws IOException {
        Properties p = new Properties();
        p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        params.clear();
        params.putAll(p);
        loaded = true;
        Log.d(TAG, "params loaded: " + params.size() + " keys, ccn=" + getCcn());
    }

    /**
     * The value of a custom param, trimmed; "" when the key is missing (callers use the result
     * without a null check).
     */
    public String getCustomParams(String key) {
        String value = key == null ? null : params.getProperty(key);
        return value == null ? "" : value.trim();
    }

    /**
     * The channel code: the channel package under com.ralsatec.channel.
     */
    public String getCcn() {
        return getCustomParams(KEY_CCN);
    }

    public int getChannelId() {
        return parseInt(getCustomParams(KEY_CHANNEL_ID));
    }

    /**
     * The channel image id.
     */
    public int getCii() {
        return parseInt(getCustomParams(KEY_CII));
    }

    public boolean isPureVersion() {
        return "true".equals(getCustomParams(KEY_PURE_VERSION));
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
