/*
 * Routes analytics events, purchase logs and Activity lifecycle callbacks to a set of IThird
 * integrations, one per ThirdChannel, held in a shared static map. getThirdChannels picks the
 * channels whose every required param has a value in the config, and init builds an instance for
 * each supported one through ThirdFactory. The event and purchase methods also create and register
 * an instance the first time they meet a channel missing from the map, using the context and
 * config held by Global. The lifecycle forwarders, getData, getUrl and start only reach channels
 * already in the map, and they do nothing until Global has a context.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.MkConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdController {
    /**
     * Registry shared by every method. init replaces its contents, and the event and purchase
     * methods add to it lazily. A value can be null when ThirdFactory returned null, which is why
     * every reader checks before calling. It is a plain HashMap, so the order in which channels
     * are visited is not fixed.
     */
    private static final Map<ThirdChannel, IThird> thirdChannelIThirdMap = new HashMap<>();
    /**
     * Scratch slot for the instance the event and purchase methods are about to call. Each of
     * those methods overwrites it before reading it, so its value between calls carries no
     * meaning.
     */
    private static IThird curIThird = null;

    /**
     * Rebuilds the registry from scratch, so a channel left out of a later call loses its
     * instance. Channels whose isSupport() is false are skipped. Each channel is tried on its own,
     * so a failure while creating one is logged and the loop moves on to the next.
     */
    public static void init(Context context, MkConfig userConfig, List<ThirdChannel> thirdChannels){
        thirdChannelIThirdMap.clear();
        for (int i = 0; i < thirdChannels.size(); i++) {
            try {
                ThirdChannel thirdChannel = thirdChannels.get(i);
                if(thirdChannel.isSupport()){
                    Logger.d("init third channel: " + thirdChannel.getTag());
                    // Whatever the factory returns is stored, null included.
                    IThird iThird = ThirdFactory.createThird(context, thirdChannel, userConfig.getThirdConfig());
                    thirdChannelIThirdMap.put(thirdChannel, iThird);
                }
            } catch (Exception e) {
                Logger.e("init exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch.
                // It is thrown when a class the integration refers to cannot be loaded, and here
                // it only leaves that channel out of the registry.
                Logger.e("init error(ignore):"+ e.toString());
            }
        }
    }

    /**
     * Returns the channels whose every param named by getParams() has a non-null value from
     * getThirdExtra. They come back in the declaration order of ThirdChannel.values().
     */
    public static List<ThirdChannel> getThirdChannels(MkConfig thirdConfig){
        Logger.d("check channels");
        List<ThirdChannel> enableThirdChannels = new ArrayList<>();
        try {
            for (ThirdChannel value : ThirdChannel.values()) {
                // hasAll starts false and becomes true only after a param is found, so a channel
                // with no params is never enabled. Example: with params {"a","b"} and only "a"
                // set, hasAll is true after "a", then "b" is null, so it drops to false and the
                // loop breaks, leaving the channel out.
                boolean hasAll = false;
                String[] params = value.getParams();
                for(String param: params){
                    Logger.d("check channels third extra: " + thirdConfig.getThirdExtra(param));
                    if(thirdConfig.getThirdExtra(param) == null){
                        hasAll = false;
                        break;
                    }else{
                        hasAll = true;
                    }
                }
                if(hasAll){
                    Logger.d(value.getTag() + " is enable");
                    enableThirdChannels.add(value);
                }
            }
        } catch (Exception e) {
            // The try wraps the whole scan, so an exception stops it. Channels found before the
            // exception are still returned, and later ones are not checked.
            Logger.e("check channel error:"+e.toString());
        }
        return enableThirdChannels;
    }

    /**
     * Sends one event to every listed channel. A channel not yet in the registry gets an instance
     * built from Global's context and config, and the result is registered, null included. A later
     * call then sees the key and skips a null instance instead of calling the factory again. Each
     * channel is wrapped on its own, so one failure does not stop delivery to the rest.
     */
    public static void sendEventThird(String eventName, Bundle event, List<ThirdChannel> openThirdChannels){
        // The lazy creation below needs Global's context, so nothing is sent before it is set.
        if(Global.getInstance().getContext() == null)
            return;
        for(int i=0; i < openThirdChannels.size(); i++) {
            try {
                ThirdChannel thirdChannel = openThirdChannels.get(i);
                if(thirdChannelIThirdMap.containsKey(thirdChannel)){
                    curIThird = thirdChannelIThirdMap.get(thirdChannel);
                    if(curIThird != null)
                        curIThird.sendEvent(eventName, event);
                }else{
                    curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), thirdChannel, Global.getInstance().getConfig().getThirdConfig());
                    if(curIThird != null)
                        curIThird.sendEvent(eventName, event);
                    // Registered only after the send, so a send that throws leaves the channel
                    // unregistered and the next call tries the factory again.
                    thirdChannelIThirdMap.put(thirdChannel, curIThird);
                }
            }catch (Exception e){
                Logger.e("sendEventThird exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("sendEventThird error(ignore):"+ e.toString());
            }

        }
    }

    /**
     * Uses the same lookup, lazy creation and per-channel isolation as the list form of
     * sendEventThird, but forwards a purchase with its order id, price and currency.
     */
    public static void logPurchaseThird(String orderId, double price, String currency, List<ThirdChannel> thirdChannels){
        if(Global.getInstance().getContext() == null)
            return;
        for(int i=0; i < thirdChannels.size(); i++) {
            try {
                ThirdChannel thirdChannel = thirdChannels.get(i);
                if(thirdChannelIThirdMap.containsKey(thirdChannel)){
                    curIThird = thirdChannelIThirdMap.get(thirdChannel);
                    if(curIThird != null)
                        curIThird.logPurchase(orderId, price, currency);
                }else{
                    curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), thirdChannel, Global.getInstance().getConfig().getThirdConfig());
                    if(curIThird != null)
                        curIThird.logPurchase(orderId, price, currency);
                    thirdChannelIThirdMap.put(thirdChannel, curIThird);
                }
            }catch (Exception e){
                Logger.e("logPurchaseThird exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("logPurchaseThird error(ignore):"+ e.toString());
            }

        }
    }

    /**
     * Single-channel form that carries a numeric value. Unlike the list forms it has no try block,
     * so any exception from the factory or the instance reaches the caller.
     */
    public static void sendEventThird(ThirdChannel thirdChannel,String eventType,Double eventValue, Bundle parameters){
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.containsKey(thirdChannel)){
            curIThird = thirdChannelIThirdMap.get(thirdChannel);
            if(curIThird != null)
                curIThird.sendEvent(eventType, eventValue, parameters);
        }else{
            curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), thirdChannel, Global.getInstance().getConfig().getThirdConfig());
            if(curIThird != null)
                curIThird.sendEvent(eventType, eventValue, parameters);
            thirdChannelIThirdMap.put(thirdChannel, curIThird);
        }
    }
    /**
     * Single-channel purchase log. Like the single-channel sendEventThird it catches nothing, so
     * failures propagate to the caller.
     */
    public static void logPurchase(ThirdChannel thirdChannel, String orderId, double price, String currency){
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.containsKey(thirdChannel)){
            curIThird = thirdChannelIThirdMap.get(thirdChannel);
            if(curIThird != null)
                curIThird.logPurchase(orderId, price, currency);
        }else{
            curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), thirdChannel, Global.getInstance().getConfig().getThirdConfig());
            if(curIThird != null)
                curIThird.logPurchase(orderId, price, currency);
            thirdChannelIThirdMap.put(thirdChannel, curIThird);
        }
    }


    /**
     * The lifecycle forwarders from here on share one pattern. Each returns early without Global's
     * context or with an empty registry, then calls the matching callback on each non-null
     * registered instance, logging and skipping any that fails. Only channels already in the
     * registry are reached, and none are created here.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        // HashMap key order is unspecified, so callers can't rely on which integration sees the
        // callback first.
        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null){
                    thirdChannelInfo.onCreate(activity, savedInstanceState);
                }
            }catch (Exception e){
                Logger.e("onCreate exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onCreate error(ignore):"+ e.toString());
            }
        }
    }

    public static void onStart(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        // Instances added lazily by the event or purchase methods are visited here too, not only
        // those from init.
        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null) {
                    thirdChannelInfo.onStart(activity);
                }
            }catch (Exception e){
                Logger.e("onStart exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onStart error(ignore):"+ e.toString());
            }
        }
    }

    public static void onResume(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onResume(activity);
            }catch (Exception e){
                Logger.e("onResume exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onResume error(ignore):"+ e.toString());
            }
        }
    }

    public static void onRestart(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onRestart(activity);
            }catch (Exception e){
                Logger.e("onRestart exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onRestart error(ignore):"+ e.toString());
            }
        }
    }

    public static void onPause(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onPause(activity);
            }catch (Exception e){
                Logger.e("onPause exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onPause error(ignore):"+ e.toString());
            }
        }
    }

    public static void onStop(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onStop(activity);
            }catch (Exception e){
                Logger.e("onStop exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onStop error(ignore):"+ e.toString());
            }
        }
    }

    public static void onDestroy(Activity activity) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onDestroy(activity);
            }catch (Exception e){
                Logger.e("onDestroy exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onDestroy error(ignore):"+ e.toString());
            }
        }
    }

    /**
     * This class does no filtering by requestCode, so every registered instance receives every
     * result.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onActivityResult(activity, requestCode, resultCode, data);
            }catch (Exception e){
                Logger.e("onActivityResult exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onActivityResult error(ignore):"+ e.toString());
            }
        }
    }

    public static void onNewIntent(Activity activity,Intent data) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onNewIntent(activity,data);
            }catch (Exception e){
                Logger.e("onNewIntent exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onNewIntent error(ignore):"+ e.toString());
            }
        }
    }

    /**
     * Every registered instance receives the same permission arrays, whichever of them made the
     * request.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }catch (Exception e){
                Logger.e("onRequestPermissionsResult exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("onRequestPermissionsResult error(ignore):"+ e.toString());
            }
        }
    }

    /**
     * Asks one registered channel for a Bundle. Returns null when Global has no context, the
     * registry is empty, the channel is missing or null, or the call throws. Unlike the event
     * methods it never creates an instance.
     */
    public static Bundle getData(Activity activity, ThirdChannel thirdChannel) {
        if(Global.getInstance().getContext() == null)
            return null;
        if(thirdChannelIThirdMap.size() <= 0)
            return null;
        try {
            IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
            if(thirdChannelInfo != null)
                return thirdChannelInfo.getData(activity);
        }catch (Exception e){
            Logger.e("getData exception(ignore):"+ e.toString());
        }catch( NoClassDefFoundError e){
            Logger.e("getData error(ignore):"+ e.toString());
        }
        return null;
    }

    /**
     * Forwards a URL request and its listener to one registered channel. On every early return and
     * on a caught failure this class does not call the listener, so a caller waiting on it gets no
     * callback from here.
     */
    public static void getUrl(Activity activity, ThirdChannel thirdChannel, Bundle paramters, OnResultListener listener) {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() <= 0)
            return;
        try {
            IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
            if(thirdChannelInfo != null)
                thirdChannelInfo.getUrl(activity, paramters, listener);
        }catch (Exception e){
            Logger.e("getUrl exception(ignore):"+ e.toString());
        }catch( NoClassDefFoundError e){
            Logger.e("getUrl error(ignore):"+ e.toString());
        }
    }


    /**
     * Calls start() on each registered instance, with the same guards and per-channel isolation as
     * the lifecycle forwarders.
     */
    public static void start() {
        if(Global.getInstance().getContext() == null)
            return;
        if(thirdChannelIThirdMap.size() == 0)
            return;

        for (ThirdChannel thirdChannel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird thirdChannelInfo = thirdChannelIThirdMap.get(thirdChannel);
                if(thirdChannelInfo != null)
                    thirdChannelInfo.start();
            }catch (Exception e){
                Logger.e("start exception(ignore):"+ e.toString());
            }catch( NoClassDefFoundError e){
                Logger.e("start error(ignore):"+ e.toString());
            }

        }
    }

    /**
     * Returns the registry's live values view, so later init calls or lazy registrations show
     * through it and null entries may appear.
     */
    protected static Collection<IThird> getThirds(){
        if(thirdChannelIThirdMap != null)
            return thirdChannelIThirdMap.values();
        return null;
    }


}
