package com.syvinor.market.third;

/**
 * The attribution channels. A channel is enabled when every one of its params is set in the
 * MkConfig (ThirdManager.checkEnabledChannels). Its Third class and the vendor SDK are looked up
 * by name, so a channel whose SDK is not in the app is unsupported instead of failing to load.
 */
public enum ThirdChannel {
    APPSFLYER("appsflyer", 1, new String[]{"af_dev_key"},
            "com.syvinor.market.third.ThirdAppsflyer", "com.appsflyer.AppsFlyerLib"),
    ADJUST("adjust", 2, new String[]{"adjust_app_token"},
            "com.syvinor.market.third.ThirdAdjust", "com.adjust.sdk.Adjust"),
    FACEBOOK("facebook", 3, new String[]{"fb_app_id"},
            "com.syvinor.market.third.ThirdFacebook", "com.facebook.FacebookSdk"),
    FIREBASE("firebase", 4, new String[]{"google_app_id"},
            "com.syvinor.market.third.ThirdFirebase", "com.google.firebase.analytics.FirebaseAnalytics"),
    APPMETRICA("appmetrica", 5, new String[]{"AppMetrica_API_KEY"},
            "com.syvinor.market.third.ThirdAppMetrica", "com.yandex.metrica.YandexMetrica"),
    /**
     * Has no Third class: never enabled, and events sent to it go nowhere.
     */
    UNIFIED("unified", 6, new String[]{}, null, null),
    BDC("bdc", 7, new String[]{"bdc_channel_name", "bdc_channel_id"},
            "com.syvinor.market.third.ThirdBdc", "com.yingxiong.recordsdk.RecordSDK");

    private final String tag;
    private final int valueInt;
    private final String[] params;
    private final String thirdClassName;
    private final String sdkClassName;

    ThirdChannel(String tag, int valueInt, String[] params, String thirdClassName, String sdkClassName) {
        this.tag = tag;
        this.valueInt = valueInt;
        this.params = params;
        this.thirdClassName = thirdClassName;
        this.sdkClassName = sdkClassName;
    }

    public String getTag() {
        return tag;
    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * The MkConfig keys this channel needs. A copy, so callers cannot change the channel.
     */
    public String[] getParams() {
        return params.clone();
    }

    /**
     * True when both the channel's Third class and its vendor SDK can be loaded.
     */
    public boolean isSupport() {
        if (getThirdClass() == null) {
            return false;
        }
        try {
            Class.forName(sdkClassName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Null when the channel has no Third class or it cannot be loaded.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends BaseThird> getThirdClass() {
        if (thirdClassName == null) {
            return null;
        }
        try {
            Class<?> aClass = Class.forName(thirdClassName);
            if (BaseThird.class.isAssignableFrom(aClass)) {
                return (Class<? extends BaseThird>) aClass;
            }
        } catch (Throwable e) {
            // not in this build
        }
        return null;
    }
}
