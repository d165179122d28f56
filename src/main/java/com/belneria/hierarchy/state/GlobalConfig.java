/*
 * Process-wide static holder for the SDK Config, set through setConfig and read through
 * null-tolerant getters. Each string getter returns an empty string when no config is set or the
 * value is empty, so callers never get null from them.
 */
package com.belneria.hierarchy.state;

import android.text.TextUtils;

import com.ralsatec.global.Config;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {

    public static Config config;

    public static Config getConfig() {
        return config;
    }

    public static String getGameId() {
        if (null == config || TextUtils.isEmpty(config.getGameId())) {
            return "";
        }
        return config.getGameId();
    }

    public static String getProductCode() {
        if (null == config || TextUtils.isEmpty(config.getProductCode())) {
            return "";
        }
        return config.getProductCode();
    }

    public static String getProductKey() {
        if (null == config || TextUtils.isEmpty(config.getProductKey())) {
            return "";
        }
        return config.getProductKey();
    }

    public static String getProjectId() {

        if (null == config || TextUtils.isEmpty(config.getProjectId())) {
            return "";
        }
        return config.getProjectId();
    }

    /**
     * Without a config, each call returns a new empty map, so anything put into it is lost. With
     * one, the result of config.getThirdConfig is passed through as is.
     */
    public static Map<String, Object> getThirdConfig() {
        if (null == config) {
            return new HashMap<>();
        }
        return config.getThirdConfig();
    }

    public static void setConfig(Config config) {
        GlobalConfig.config = config;
    }
}
