/*
 * Calls an optional help plugin that is found by class name at runtime, so the host app works with
 * or without it. Each public method looks the class up again, calls one of its static methods by
 * reflection, and prints any failure through ErrorUtils instead of throwing. If the plugin is
 * absent, both show methods return false and updateUserInfo does nothing.
 */
package com.ralsatec.global.reflect;

import android.content.Context;
import android.util.Log;

import com.belneria.hierarchy.deviceid.DeviceIds;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.Config;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ErrorUtils;

import org.json.JSONObject;

public class AiHelpUtil {
    private static final String TAG = "hgsdk." + AiHelpUtil.class.getSimpleName();
    public static Class<?> getAIHelpSdkClass(){
        Class<?> myClass = null;
        try {
            // Returns null when the class is not on the classpath. Callers treat null as "plugin
            // absent".
            myClass = Class.forName("com.hu.plugin.ai.help.AIHelpSdk");
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return myClass;
    }

    public static boolean showBotSupport() {
        boolean flag = false;
        try {
            Log.d(TAG,"showBotSupport");
            Class<?> aiHelpClass = getAIHelpSdkClass();
            // The static method is invoked with a null receiver and its result is unboxed. A
            // missing method, a null result or a non-Boolean result throws, is caught below, and
            // leaves flag false.
            if(aiHelpClass != null)
                flag = (Boolean) aiHelpClass.getDeclaredMethod("showBotSupport").invoke(null);
        }catch(Throwable e){
            ErrorUtils.printExceptionInfo(e);
        }
        return  flag;
    }

    public static boolean showManualSupport() {
        boolean flag = false;
        try {
            Log.d(TAG,"showManualSupport");
            Class<?> aiHelpClass = getAIHelpSdkClass();
            if(aiHelpClass != null)
                flag = (Boolean) aiHelpClass.getDeclaredMethod("showManualSupport").invoke(null);
        }catch(Throwable e){
            ErrorUtils.printExceptionInfo(e);
        }
        return  flag;
    }

    public static void updateUserInfo(Context context) {
        try {
            Log.d(TAG,"updateUserInfo");
            // Device details are pushed only while no login result exists. Once a user is logged
            // in, this method does nothing. The device id is passed both as the first argument and
            // inside the JSON, together with gaid, aid and, when a config is present, gameId.
            if(Global.getInstance().getLoginResult() == null){
                String did = DeviceInfoUtil.getDeviceId(context);
                JSONObject jo = new JSONObject();
                jo.put("gaid", DeviceIds.getCachedGaid());
                jo.put("did", did);
                jo.put("aid", DeviceInfoUtil.getAndroidId(context));
                Config config = Global.getInstance().getConfig();
                if (config != null)
                    jo.put("gameId", config.getGameId());
                Class<?> aiHelpClass = getAIHelpSdkClass();
                if(aiHelpClass != null)
                    aiHelpClass.getDeclaredMethod("updateUserInfo",String.class, JSONObject.class).invoke(null,did,jo);
            }

        }catch(Throwable e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
