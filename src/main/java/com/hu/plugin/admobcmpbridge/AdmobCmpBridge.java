/*
 * Bridges to an optional consent plugin by reflection, so this code runs whether or not that
 * plugin's classes are in the app. One method only tests whether the plugin is present. The other
 * fetches the plugin's singleton and registers a dynamic proxy for its listener interface, and
 * that proxy forwards to a local OnConsentFinishListener. Failures in lookup or invocation are
 * printed and swallowed, and in that case the callback never fires.
 */
package com.hu.plugin.admobcmpbridge;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdmobCmpBridge {

    private static final String TAG = "AdmobCmpBridge";

    public static boolean admobCmpPluginExist(){
        try {
            Class.forName("com.hu.plugin.ad.admobcmp.PluginManager");
            return true;
        }catch (Throwable throwable){
            return false;
        }
    }

    public static  void setAdmobCmpProxyConsentListener(final Context context, final OnConsentFinishListener onFinishListener){
        Log.d(TAG, "setAdmobCmpProxyConsentListener");
        try {

            Class clazz = Class.forName("com.hu.plugin.ad.admobcmp.AdmobCmpSdk");
            Method getInstance = clazz.getMethod("getInstance");
            getInstance.setAccessible(true);
            Object sdkInstance = getInstance.invoke(null);

            final Class cmpListener = Class.forName("com.hu.plugin.ad.admobcmp.OnConsentFinishedListener");
            Method setOnConsentFinishedListener = clazz.getMethod("setOnConsentFinishedListener",cmpListener);
            setOnConsentFinishedListener.setAccessible(true);
            // Every method called on the proxy, whatever its name or arguments, runs the local
            // callback and returns null.
            Object paraValue = Proxy.newProxyInstance(context.getClassLoader(), new Class[] { cmpListener }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        Log.d(TAG, "admobCmpProxyConsentListener invoke");
                        onFinishListener.onConsentCollectionFinished();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            setOnConsentFinishedListener.invoke(sdkInstance,paraValue);


        }catch (Throwable  throwable){
            throwable.printStackTrace();
        }
    }


}
