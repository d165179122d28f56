/*
 * Bridges to an optional TikTok module by reflection, so the SDK works whether or not that
 * module's classes are packaged. Each call resolves the helper class by name through
 * getThirdTikTokUtil, which yields null when it is absent. In that case init does nothing, while
 * share reports a -2 result to the caller's listener. A share request passes a type check before
 * shareImage invokes the module's static method, and any reflection or invocation failure becomes
 * a -2 "open tiktok error" result rather than an exception.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.utils.Logger;

import java.lang.reflect.Method;

public class TikTokUtil {
	private static final String TAG = "hgsdk." + TikTokUtil.class.getSimpleName();

	/**
	 * Returns null both when the class is missing and when loading fails, including a
	 * ClassCastException from asSubclass if the class does not extend BaseThird.
	 */
	public static Class<? extends BaseThird> getThirdTikTok() {
	    try {
            Logger.d(TAG, "TikTokUtil");
            return Class.forName("com.ralsatec.global.third.tiktok.ThirdTikTok").asSubclass(BaseThird.class);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "TikTokUtil...return null");
            return null;
        }catch(Throwable t){
            // class present but not loadable (e.g. a linkage error)
        }
		return null;
	}
	
	public static Class<?> getThirdTikTokUtil() {
	    try {
            Logger.d(TAG, "getThirdTikTokUtil");
            return Class.forName("com.ralsatec.global.third.tiktok.ThirdTikTokUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdTikTokUtil...return null");
            return null;
        }catch(Throwable t){}
		return null;
	}

	public static void init(String id){
		Class<?> threadTikTokUtil = getThirdTikTokUtil();
		if(threadTikTokUtil == null){
			return;
		}
		
		try{
			// getDeclaredMethod sees only methods declared on that class itself, not inherited
			// ones; a missing method or a throwing initializer is swallowed below.
			Method init = threadTikTokUtil.getDeclaredMethod("initTikTokShareSdk", String.class);
			init.invoke(threadTikTokUtil, id);
		}catch(Exception e){
			//ignore
		}
	}
	public static void share(Activity activity, ShareInfo shareInfo, OnResultListener onResult){
		Class<?> thirdTikTokUtil = getThirdTikTokUtil();
		if(thirdTikTokUtil == null){
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
			return;
		}
		
		// Only type 2 is routed; any other value, for example 1 or 3, gets the "not support share
		// type!" result.
		if(shareInfo.getType() == 2 ){
			shareImage(activity, thirdTikTokUtil, shareInfo, onResult);
			return;
		}
		onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
	}
	
	private static void shareImage(Activity activity,Class<?> thirdTikTokUtil, ShareInfo shareInfo, OnResultListener onResult){
		try {
			Method method = thirdTikTokUtil.getDeclaredMethod("shareWithTikTokApi", Activity.class, ShareInfo.class, OnResultListener.class);
			// A null receiver requires the target to be static; otherwise the resulting
			// NullPointerException, like an InvocationTargetException from the method itself,
			// lands in the catch and the listener gets the error result.
			method.invoke(null, activity, shareInfo, onResult);
		} catch (Exception e) {
            Logger.d("TikTokUtil shareImage invoke exception:"+e.getMessage());
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open tiktok error"));
		}
	}
	
	private static void shareLink(Activity activity,Class<?> thirdTikTokUtil, ShareInfo shareInfo, OnResultListener onResult){
		try {
			Method method = thirdTikTokUtil.getDeclaredMethod("shareText", Activity.class, ShareInfo.class, OnResultListener.class);
			method.invoke(null, activity, shareInfo, onResult);
		} catch (Exception e) {
            Logger.d("TikTokUtil shareLink invoke exception:"+e.getMessage());
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open tiktok error"));
		}
	}
	
}
