/*
 * Holds one third-party integration instance per channel in a static map and fans SDK calls out to
 * them. checkEnabledChannels picks the channels whose config extras are all set, and init rebuilds
 * the map from a channel list through ThirdFactory. start, called directly or from the consent
 * proxy, starts every stored instance. Activity lifecycle and result callbacks go to each stored
 * instance, while purchase and event methods address chosen channels and create a missing instance
 * on first use. Most entry points do nothing until SdkState holds a context, and calls fanned out
 * over several instances are each wrapped so one failing channel does not stop the rest.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.EventJsonBuilder;
import com.misaza.market.flatten.util.SdkLog;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;
import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThirdManager {

    /**
     * Maps each channel to its instance. Values can be null because a failed ThirdFactory.create
     * result is stored as is. As a HashMap it gives no fixed iteration order over channels.
     */
    private static final Map<ThirdChannel, IThird> channelThirds = new HashMap<>();
    /**
     * Holds the instance most recently picked by a purchase or event method. Each of those methods
     * overwrites it before using it, and it may hold null.
     */
    private static IThird lastThird = null;

    /**
     * Asks only the given channel's instance for a Bundle. It returns null when there is no
     * context, no instances, no entry or a null entry for the channel, or when the call throws.
     */
    public static Bundle getData(Activity activity, ThirdChannel channel) {
        if (SdkState.getInstance().getContext() == null) {
            return null;
        }
        if (channelThirds.size() <= 0) {
            return null;
        }
        try {
            IThird third = channelThirds.get(channel);
            if (third != null) {
                return third.getData(activity);
            }
        } catch (Exception e) {
            SdkLog.logWarning("getData exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError e) {
            SdkLog.logWarning("getData error(ignore):" + e.toString());
        }
        return null;
    }

    /**
     * Returns the map's live values view, so entries added later by init or by lazy creation show
     * up in it. It can contain nulls.
     */
    protected static Collection<IThird> getThirds() {
        if (channelThirds != null) {
            return channelThirds.values();
        }
        return null;
    }

    /**
     * Nothing records that start already ran, so each call, including each consent callback,
     * starts every stored instance again.
     */
    public static void start() {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() == 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.start();
                }
            } catch (Exception e) {
                SdkLog.logWarning("start exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("start error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Checks every ThirdChannel value and keeps, in enum order, those whose params all have a
     * non-null third extra in mkConfig.
     */
    public static List<ThirdChannel> checkEnabledChannels(MkConfig mkConfig) {
        SdkLog.logInfo("check channels");
        List<ThirdChannel> channels = new ArrayList<>();
        try {
            for (ThirdChannel channel : ThirdChannel.values()) {
                String[] params = channel.getParams();
                // A channel counts as enabled only if it has params and every one of them is configured
                boolean done = false;
                // For example, with params [p1, p2] and only p1 configured, done becomes true
                // after p1. p2 then resets it to false and breaks, so the channel is skipped.
                for (String param : params) {
                    // getThirdExtra is called twice per param: once for this log line and once for
                    // the check below.
                    SdkLog.logInfo("check channels third extra: " + mkConfig.getThirdExtra(param));
                    if (mkConfig.getThirdExtra(param) == null) {
                        done = false;
                        break;
                    }
                    done = true;
                }
                if (done) {
                    SdkLog.logInfo(channel.getTag() + " is enable");
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            SdkLog.logWarning("check channel error:" + e.toString());
        }
        return channels;
    }

    /**
     * Forwards the pause to each stored instance. Null values are skipped, and a failure in one
     * instance is logged while the loop goes on.
     */
    public static void onPause(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        // The key set is a live view of the map, so channels are visited in HashMap order, not in
        // the order they were passed to init.
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onPause(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onPause exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onPause error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Forwards the restart to each stored instance. It is gated the same way as the other
     * lifecycle calls, on a context and a non-empty map.
     */
    public static void onRestart(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onRestart(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onRestart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onRestart error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Instances stay in the map after destroy; only init clears it.
     */
    public static void onDestroy(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onDestroy(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onDestroy exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onDestroy error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Every instance receives every result. No instance is picked by requestCode here, so any
     * filtering by code is left to the instances.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onActivityResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onActivityResult error(ignore):" + e.toString());
            }
        }
    }

    /**
     * The same permissions and grantResults arrays are handed to each instance in turn, so a
     * change one instance makes to them is seen by the next.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onRequestPermissionsResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onRequestPermissionsResult error(ignore):" + e.toString());
            }
        }
    }

    /**
     * The same Intent object is passed to each instance.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onNewIntent(activity, intent);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onNewIntent exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onNewIntent error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Only instances already in the map get this call. An instance first created later by a
     * purchase or event method does not receive onCreate for the current activity.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onCreate(activity, savedInstanceState);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onCreate exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onCreate error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Routes the request to the one channel's instance, which receives the listener. When this
     * method returns early or the channel has no instance, the listener is not called from here.
     */
    public static void getUrl(Activity activity, ThirdChannel channel, Bundle data, OnResultListener listener) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        try {
            IThird third = channelThirds.get(channel);
            if (third != null) {
                third.getUrl(activity, data, listener);
            }
        } catch (Exception e) {
            SdkLog.logWarning("getUrl exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError e) {
            SdkLog.logWarning("getUrl error(ignore):" + e.toString());
        }
    }

    // Registers a dynamic proxy as the AdMob CMP consent listener; third channels start once consent finishes
    public static void setConsentListener(final Context context) {
        SdkLog.logInfo("setAdmobCmpProxyConsentListener");
        try {
            // The plugin classes are reached by name only. When they are missing, Class.forName
            // throws, and the outer catch of Throwable prints the trace and leaves no listener
            // registered.
            Class<?> aClass = Class.forName("com.hu.plugin.ad.admobcmp.AdmobCmpSdk");
            Method getInstance = aClass.getMethod("getInstance");
            getInstance.setAccessible(true);
            // getInstance is static, so it is invoked with a null receiver to obtain the
            // singleton.
            Object consent = getInstance.invoke(null);
            Method setOnConsentFinishedListener = aClass.getMethod("setOnConsentFinishedListener", Class.forName("com.hu.plugin.ad.admobcmp.OnConsentFinishedListener"));
            setOnConsentFinishedListener.setAccessible(true);
            // This handler backs every method of the proxy, so any call made on the listener,
            // whatever its name or arguments, runs ThirdManager.start and returns null.
            final InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    try {
                        SdkLog.logInfo("admobCmpProxyConsentListener invoke");
                        ThirdManager.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // The proxy is defined in the context's class loader and implements only the consent
            // listener interface.
            setOnConsentFinishedListener.invoke(consent, Proxy.newProxyInstance(context.getClassLoader(), new Class<?>[]{Class.forName("com.hu.plugin.ad.admobcmp.OnConsentFinishedListener")}, handler));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map first, so calling init again drops all existing instances before rebuilding.
     * Channels whose isSupport is false get no entry here. The purchase and event methods can
     * still create one later, since they do not check isSupport.
     */
    public static void init(Context context, MkConfig config, List<ThirdChannel> channels) {
        channelThirds.clear();
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel thirdChannel = channels.get(i);
                if (thirdChannel.isSupport()) {
                    SdkLog.logInfo("init third channel: " + thirdChannel.getTag());
                    // Uses the context and config passed in, whereas lazy creation elsewhere uses
                    // the ones held by SdkState.
                    IThird third = ThirdFactory.create(context, thirdChannel, config.getThirdConfig());
                    // A null from ThirdFactory.create is stored as well, so the channel counts as
                    // present.
                    channelThirds.put(thirdChannel, third);
                }
            } catch (Exception e) {
                SdkLog.logWarning("init exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("init error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Logs the purchase with its bundle on each listed channel. Unlike the lifecycle methods it
     * does not require a non-empty map, because a missing instance is created on demand.
     */
    public static void logPurchaseThird(Bundle bundle, String currency, double value, String productId, List<ThirdChannel> channels) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel thirdChannel = channels.get(i);
                // containsKey is true even for a null entry. A channel whose creation failed once
                // therefore takes this branch and is skipped from then on, instead of being
                // rebuilt.
                if (channelThirds.containsKey(thirdChannel)) {
                    lastThird = channelThirds.get(thirdChannel);
                    if (lastThird != null) {
                        lastThird.logPurchase(bundle, currency, value, productId);
                    }
                } else {
                    lastThird = ThirdFactory.create(SdkState.getInstance().getContext(), thirdChannel, SdkState.getInstance().getConfig().getThirdConfig());
                    if (lastThird != null) {
                        lastThird.logPurchase(bundle, currency, value, productId);
                    }
                    // The result is stored even when null, so a failed creation stays in place
                    // until init clears the map.
                    channelThirds.put(thirdChannel, lastThird);
                }
            } catch (Throwable e) {
                SdkLog.logWarning("logPurchaseThird..bundle exception(ignore):" + e.toString());
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", bundle, e.toString(), "logPurchaseThird"));
            }
        }
    }

    /**
     * Single-channel form with no try block. Apart from what ThirdFactory.create catches itself,
     * an exception or Error from the instance reaches the caller.
     */
    public static void logPurchase(ThirdChannel channel, String currency, double value, String productId) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.containsKey(channel)) {
            lastThird = channelThirds.get(channel);
            if (lastThird != null) {
                lastThird.logPurchase(currency, value, productId);
            }
        } else {
            // Lazy creation reads context and config from SdkState. An uninitialized channel is
            // thus built on first use and cached, a null result included.
            lastThird = ThirdFactory.create(SdkState.getInstance().getContext(), channel, SdkState.getInstance().getConfig().getThirdConfig());
            if (lastThird != null) {
                lastThird.logPurchase(currency, value, productId);
            }
            channelThirds.put(channel, lastThird);
        }
    }

    /**
     * Sends one event to one channel, creating its instance on first use. value is a boxed Double
     * and is passed to the instance unchanged, null included.
     */
    public static void sendEvent(ThirdChannel channel, String eventName, Double value, Bundle data) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.containsKey(channel)) {
            lastThird = channelThirds.get(channel);
            if (lastThird != null) {
                lastThird.sendEvent(eventName, value, data);
            }
        } else {
            lastThird = ThirdFactory.create(SdkState.getInstance().getContext(), channel, SdkState.getInstance().getConfig().getThirdConfig());
            if (lastThird != null) {
                lastThird.sendEvent(eventName, value, data);
            }
            channelThirds.put(channel, lastThird);
        }
    }

    /**
     * Follows the same per-channel flow as logPurchaseThird but carries no bundle.
     */
    public static void logPurchaseThirdList(String currency, double value, String productId, List<ThirdChannel> channels) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel thirdChannel = channels.get(i);
                if (channelThirds.containsKey(thirdChannel)) {
                    lastThird = channelThirds.get(thirdChannel);
                    if (lastThird != null) {
                        lastThird.logPurchase(currency, value, productId);
                    }
                } else {
                    lastThird = ThirdFactory.create(SdkState.getInstance().getContext(), thirdChannel, SdkState.getInstance().getConfig().getThirdConfig());
                    if (lastThird != null) {
                        lastThird.logPurchase(currency, value, productId);
                    }
                    channelThirds.put(thirdChannel, lastThird);
                }
            } catch (Throwable e) {
                SdkLog.logWarning("logPurchaseThird exception(ignore):" + e.toString());
                // Because there is no bundle here, the error event is built with a null one.
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson("logPurchase", null, e.toString(), "logPurchaseThird"));
            }
        }
    }

    public static void sendEventThird(String eventName, Bundle bundle, List<ThirdChannel> channels) {
        // Unlike the other methods, a missing context is not silent here: the event is reported as
        // a market_send_event_context_disabled data event before returning.
        if (SdkState.getInstance().getContext() == null) {
            MarketSDK.trackDataEvent("market_send_event_context_disabled", EventJsonBuilder.buildEventJson(eventName, bundle, "sendEventThird"));
            return;
        }
        // Each listed channel gets the event with the shared bundle, and instances are created on
        // demand exactly as in logPurchaseThird.
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel thirdChannel = channels.get(i);
                if (channelThirds.containsKey(thirdChannel)) {
                    lastThird = channelThirds.get(thirdChannel);
                    if (lastThird != null) {
                        lastThird.sendEvent(eventName, bundle);
                    }
                } else {
                    lastThird = ThirdFactory.create(SdkState.getInstance().getContext(), thirdChannel, SdkState.getInstance().getConfig().getThirdConfig());
                    if (lastThird != null) {
                        lastThird.sendEvent(eventName, bundle);
                    }
                    channelThirds.put(thirdChannel, lastThird);
                }
            } catch (Throwable e) {
                SdkLog.logWarning("sendEventThird exception(ignore):" + e.toString());
                MarketSDK.trackDataEvent("market_send_event_exception", EventJsonBuilder.buildErrorEventJson(eventName, bundle, e.toString(), "sendEventThird"));
            }
        }
    }

    /**
     * The one-argument Class.forName also initializes the class. Since any Throwable is caught, a
     * failing static initializer yields false too.
     */
    public static boolean isAdmobCmpAvailable() {
        try {
            Class.forName("com.hu.plugin.ad.admobcmp.PluginManager");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Forwards the resume to each stored instance. The empty check returns before the key set is
     * touched when no channel has been set up.
     */
    public static void onResume(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onResume(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onResume exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onResume error(ignore):" + e.toString());
            }
        }

    }

    /**
     * No check is made on whether start has run, so lifecycle calls reach instances whether or not
     * they were started.
     */
    public static void onStart(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onStart(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onStart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onStart error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Forwards the stop to each stored instance. Errors from one instance are logged with the
     * onStop prefix, and the rest still receive the call.
     */
    public static void onStop(Activity activity) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }
        if (channelThirds.size() <= 0) {
            return;
        }
        Set<ThirdChannel> channelThirdClasses = channelThirds.keySet();
        for (ThirdChannel channelThirdClass : channelThirdClasses) {
            try {
                IThird third = channelThirds.get(channelThirdClass);
                if (third != null) {
                    third.onStop(activity);
                }
            } catch (Exception e) {
                SdkLog.logWarning("onStop exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                SdkLog.logWarning("onStop error(ignore):" + e.toString());
            }
        }
    }
}
