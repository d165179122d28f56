/*
 * Static facade that sets up attribution and analytics channels and sends events, purchases and
 * activity lifecycle calls to ThirdManager for the chosen channels. init must run first: it stores
 * a clone of the config in this class and in SdkState and starts the channels. When the consent
 * plugin is present, it defers the start to a consent listener instead of starting now.
 * trackDataEvent lets other modules report events through one replaceable listener, and
 * setProxyAppsFlyerConversionListener replays buffered AppsFlyer callbacks to a listener that
 * registers late.
 */
package com.syvinor.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.BlackList;
import com.misaza.market.flatten.util.DeviceIdProvider;
import com.misaza.market.flatten.util.EventJsonBuilder;
import com.misaza.market.flatten.util.PrefsHelper;
import com.misaza.market.flatten.util.Preconditions;
import com.misaza.market.flatten.util.SdkLog;
import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdManager;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.third.interfaces.OnTrackEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSDK {

    //Ultra对appsflyer的onConversionDataSuccess进行代理，所有使用appsflyer的渠道方可通过该代理接口获取对应数据
    private static OnProxyAppsFlyerConversionListener proxyAppsFlyerConversionListener;

    /**
     * Returns a default MkConfig until init replaces it with the clone it stores.
     */
    public static MkConfig getConfig() {
        return config;
    }

    private static MkConfig config = new MkConfig();

    /**
     * Target of trackDataEvent; AdmobCmpSdk reaches it by reflection to report consent errors.
     */
    private static OnTrackEventListener trackEventListener;

    /**
     * Only resume and pause do anything, and only when ADJUST is in the list. The break stops a
     * repeated ADJUST entry from calling Adjust twice.
     */
    public static void LifecycleInit(Application application, final List<ThirdChannel> channels) {
        try {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    for (ThirdChannel channel : channels) {
                        if (channel == ThirdChannel.ADJUST) {
                            SdkLog.logInfo("adjust...onActivityResumed");
                            Adjust.onResume();
                            break;
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (ThirdChannel channel : channels) {
                        if (channel == ThirdChannel.ADJUST) {
                            SdkLog.logInfo("adjust...onActivityPaused");
                            Adjust.onPause();
                            break;
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化
     *
     * @param application app
     * @param config      初始化的配置文件
     */
    public static void init(Application application, MkConfig config) {
        Preconditions.checkNotNull(application, "application");
        Preconditions.checkNotNull(config, "config");
        Context context = application.getApplicationContext();
        SdkLog.logInfo("init---config.isLog：" + config.isLog());
        // MkSDKConfig.LOG is set from the caller's config before SdkLog.init runs.
        MkSDKConfig.LOG = config.isLog();
        SdkLog.init(context);
        checkConfig(config);
        // The enabled channels are worked out from the caller's config, and the same list is used
        // for ThirdManager.init and LifecycleInit.
        List<ThirdChannel> initThirdChannelList = ThirdManager.checkEnabledChannels(config);
        // The stored object is the result of clone, and that same instance is also given to
        // SdkState.
        MarketSDK.config = (MkConfig) config.clone();
        SdkState.getInstance().setConfig(MarketSDK.config);
        SdkState.getInstance().setContext(context);
        SdkState.getInstance().setApplication(application);
        ThirdManager.init(context, MarketSDK.config, initThirdChannelList);
        // Without the consent plugin the channels start at once; with it, ThirdManager.start is
        // not called here and setConsentListener is called instead.
        boolean admobCmpPluginExist = ThirdManager.isAdmobCmpAvailable();
        if (!admobCmpPluginExist) {
            SdkLog.logInfo("admobCmpPluginExist is false");
            ThirdManager.start();
        } else {
            SdkLog.logInfo("admobCmpPluginExist is true");
            ThirdManager.setConsentListener(context);
        }
        LifecycleInit(application, initThirdChannelList);
    }


    //设置Ultra内嵌对Appsflyer进行监听的回调
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        // A null listener is ignored, and any listener set before stays in place.
        if (listener == null) {
            return;
        }

        MarketSDK.proxyAppsFlyerConversionListener = listener;
        // Buffered callbacks are replayed one type at a time: conversion successes, conversion
        // failures, app-open attributions, then attribution failures. They do not come back in the
        // order they first arrived.
        for (Map<String, Object> conversionDataMap : ThirdAppsflyer.onConversionDataSuccessList) {
            MarketSDK.proxyAppsFlyerConversionListener.onConversionDataSuccess(conversionDataMap);
        }
        for (String errorMsg : ThirdAppsflyer.onConversionDataFailList) {
            MarketSDK.proxyAppsFlyerConversionListener.onConversionDataFail(errorMsg);
        }
        for (Map<String, String> conversionDataMap : ThirdAppsflyer.onAppOpenAttributionList) {
            MarketSDK.proxyAppsFlyerConversionListener.onAppOpenAttribution(conversionDataMap);
        }
        for (String errorMsg : ThirdAppsflyer.onAttributionFailureList) {
            MarketSDK.proxyAppsFlyerConversionListener.onAttributionFailure(errorMsg);
        }
        // Clearing the buffers afterwards stops a later listener from getting the same data again.
        ThirdAppsflyer.onConversionDataSuccessList.clear();
        ThirdAppsflyer.onConversionDataFailList.clear();
        ThirdAppsflyer.onAppOpenAttributionList.clear();
        ThirdAppsflyer.onAttributionFailureList.clear();
    }


    public static OnProxyAppsFlyerConversionListener getProxyAppsFlyerConversionListener() {
        return proxyAppsFlyerConversionListener;
    }


    /**
     * Missing keys are only logged and never stop the caller; every send method runs this check
     * against the stored config first.
     */
    private static void checkConfig(MkConfig config) {
        if (config.getThirdExtra("af_dev_key") == null) {
            SdkLog.logInfo("no config [AF_DEV_KEY] param");
        }
        if (config.getThirdExtra("fb_app_id") == null) {
            SdkLog.logInfo("no config [FB_APP_ID] param");
        }
    }

    public static String getDataNDeviceId(Context context) {
        return PrefsHelper.getDeviceId(context);
    }

    /**
     * 获取设备ID
     */
    public static String getAndroidId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }


    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        Bundle bundle = ThirdManager.getData(activity, ThirdChannel.APPSFLYER);
        // The three deep link values are read only for logging, and the bundle is returned
        // unchanged, including when it is null.
        if (null != bundle) {
            String deepLinkValue = bundle.getString("deep_link_value");
            String deepLinkSub1 = bundle.getString("deep_link_sub1");
            String deepLinkSub2 = bundle.getString("deep_link_sub2");
            SdkLog.logInfo("DEEP_LINK_VALUE:" + deepLinkValue);
            SdkLog.logInfo("DEEP_LINK_SUB1:" + deepLinkSub1);
            SdkLog.logInfo("DEEP_LINK_SUB2:" + deepLinkSub2);
        } else {
            SdkLog.logInfo("DEEP_LINK_BUNDLE IS NULL");
        }
        return bundle;
    }

    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener listener) {
        ThirdManager.getUrl(activity, ThirdChannel.APPSFLYER, bundle, listener);
    }

    /**
     * Unlike setAppsflyerCustomerUserId below, this call is not wrapped, so any exception from
     * AppsFlyerLib reaches the caller.
     */
    public static String getAppsflyerUID(Activity activity) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    public static void setAppsflyerCustomerUserId(String userId) {
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 设置事件上报的黑名单数据
     */
    public static void setMarketBlackEventInfo(String eventList) {
        SdkLog.logInfo("setMarketBlackEventList:" + eventList);
        BlackList.parseBlackEventList(eventList);
    }

    /**
     * The int event is turned into its decimal string, for example 1001 becomes "1001", and then
     * follows the same path as the string overload.
     */
    public static void sendEvent(int intEvent, Bundle bundle, List<ThirdChannel> channels) {
        checkConfig(config);
        SdkLog.logInfo("sendEvent...int event:" + intEvent);
        ThirdManager.sendEventThird(intEvent + "", bundle, channels);
    }

    public static void sendEvent(String strEvent, Bundle bundle, List<ThirdChannel> channels) {
        checkConfig(config);
        SdkLog.logInfo("sendEvent...string event:" + strEvent);
        ThirdManager.sendEventThird(strEvent, bundle, channels);
    }

    /**
     * The Facebook overloads all lead to the four-argument form and pass null for any value or
     * extra left out; for example, sendFacebookEvent("x", 9.99) passes Double 9.99 and a null
     * extra.
     */
    public static void sendFacebookEvent(String event) {
        sendFacebookEvent(event, null, null);
    }

    public static void sendFacebookEvent(String event, double value) {
        sendFacebookEvent(event, value, null);
    }

    public static void sendFacebookEvent(String event, Bundle extra) {
        sendFacebookEvent(event, null, extra);
    }

    public static void sendFacebookEvent(String event, Double value, Bundle extra) {
        checkConfig(config);
        ThirdManager.sendEvent(ThirdChannel.FACEBOOK, event, value, extra);
    }

    /**
     * Each single-channel sender wraps its channel in a one-element list and uses the same
     * sendEventThird path as sendEvent.
     */
    public static void sendAdjustEvent(String event, Bundle extra) {
        checkConfig(config);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.ADJUST);
        ThirdManager.sendEventThird(event, extra, channels);
    }

    public static void sendFirebaseEvent(String event, Bundle extra) {
        checkConfig(config);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.FIREBASE);
        ThirdManager.sendEventThird(event, extra, channels);
    }

    public static void sendAppMetricaEvent(String event, Bundle extra) {
        checkConfig(config);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.APPMETRICA);
        ThirdManager.sendEventThird(event, extra, channels);
    }

    public static void sendAppsflyerEvent(String event, Bundle extra) {
        checkConfig(config);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.APPSFLYER);
        ThirdManager.sendEventThird(event, extra, channels);
    }

    public static void sendUnifiedEvent(String event, Bundle extra) {
        checkConfig(config);
        List<ThirdChannel> channels = new ArrayList<>();
        channels.add(ThirdChannel.UNIFIED);
        ThirdManager.sendEventThird(event, extra, channels);
    }

    /**
     * 内购上报
     */
    public static void logPurchase(Bundle extra, String intEvent, double amount, String currency, List<ThirdChannel> channels) {
        try {
            SdkLog.logInfo("logPurchase...amount:" + amount + ", orderId:" + intEvent + ",currency:" + currency);
            ThirdManager.logPurchaseThird(extra, intEvent, amount, currency, channels);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 内购上报
     */
    public static void logPurchase(String intEvent, double amount, String currency, List<ThirdChannel> channels) {
        try {
            SdkLog.logInfo("logPurchase...amount:" + amount + ", orderId:" + intEvent + ",currency:" + currency);
            ThirdManager.logPurchaseThirdList(intEvent, amount, currency, channels);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Facebook is matched by getValueInt and sent only when isFbTrackPurchaseEvent is true; every
     * other channel is sent without a condition.
     */
    public static void trackRevenue(ThirdChannel channel, String orderId, double amount, String currency) {
        try {
            if (channel.getValueInt() == ThirdChannel.FACEBOOK.getValueInt()) {
                if (EventJsonBuilder.isFbTrackPurchaseEvent()) {
                    ThirdManager.logPurchase(ThirdChannel.FACEBOOK, orderId, amount, currency);
                }
            } else {
                ThirdManager.logPurchase(channel, orderId, amount, currency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackRevenue(String orderId, double amount, String currency) {
        // One try covers all four calls, so an exception from an earlier channel skips the rest.
        // The order is AppsFlyer, Adjust, Facebook if enabled, then Firebase.
        try {
            ThirdManager.logPurchase(ThirdChannel.APPSFLYER, orderId, amount, currency);
            ThirdManager.logPurchase(ThirdChannel.ADJUST, orderId, amount, currency);
            if (EventJsonBuilder.isFbTrackPurchaseEvent()) {
                ThirdManager.logPurchase(ThirdChannel.FACEBOOK, orderId, amount, currency);
            }
            ThirdManager.logPurchase(ThirdChannel.FIREBASE, orderId, amount, currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity callbacks from here to onRestart pass their arguments to ThirdManager
     * unchanged.
     */
    public static void onCreate(Activity activity, Bundle bundle) {
        ThirdManager.onCreate(activity, bundle);
    }

    public static void onPause(Activity activity) {
        ThirdManager.onPause(activity);
    }

    public static void onResume(Activity activity) {
        ThirdManager.onResume(activity);
    }


    public static void onStart(Activity activity) {
        ThirdManager.onStart(activity);
    }


    public static void onStop(Activity activity) {
        ThirdManager.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        ThirdManager.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ThirdManager.onNewIntent(activity, intent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ThirdManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRestart(Activity activity) {
        ThirdManager.onRestart(activity);
    }


    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public static void setOnTrackEventListener(OnTrackEventListener listener) {
        SdkLog.logInfo("market..set onTrackEventListener");
        MarketSDK.trackEventListener = listener;
    }

    public static void trackDataEvent(String event, String params) {
        // The field is copied into a local once, so the null check and the call use the same
        // listener even if another thread replaces it. Events that arrive while no listener is set
        // are dropped and only logged.
        OnTrackEventListener listener = trackEventListener;
        if (listener != null) {
            listener.onTrackEvent(event, params);
        } else {
            SdkLog.logInfo("onTrackEventListener is null");
        }
    }

    /**
     * These hardcoded values describe this SDK's own version and do not depend on the app's
     * BuildConfig.
     */
    public static int getVersionCode() {
        return 124;
    }

    public static String getVersionName() {
        return "1.2.4";
    }

    public static String getVersionDesc() {
        return "v1.2.4-20221130";
    }

    public static String getVersionDate() {
        return "20221130";
    }
}
