// Stand-in for the yingxiong BDC SDK's ConfigSDK (com.yingxiong.common, a private SDK that no
// Maven registry serves). It knows no ads attribution json, so it answers an empty string.
package com.yingxiong.common;

public class ConfigSDK {

    private static final ConfigSDK INSTANCE = new ConfigSDK();

    private String adsJson = "";

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    public String getAdsJson() {
        return adsJson;
    }
}
