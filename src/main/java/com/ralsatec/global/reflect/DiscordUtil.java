/*
 * Sends share requests to an optional Discord helper class found by name. It picks a static method
 * from the share type and calls it by reflection, passing the caller's listener through. Three
 * failure cases report code -2 to the listener via buildShareRetParams: the helper is missing, the
 * type is unsupported, or invoking the method throws. getThirdDiscord hands back the ThirdDiscord
 * class directly.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdDiscord;
import com.ralsatec.global.utils.Logger;

import java.lang.reflect.Method;

public class DiscordUtil {
  private static final String TAG = "hgsdk." + DiscordUtil.class.getSimpleName();

  public static Class<? extends BaseThird> getThirdDiscord() {
    try {
      // The block never runs. It gives the try a way to throw the checked ClassNotFoundException
      // so that the matching catch is legal Java.
      if (false) {
        throw (ClassNotFoundException) null;
      }
       Logger.d(TAG, "getThirdDiscord");
      return ThirdDiscord.class;
    } catch (ClassNotFoundException e) {
       Logger.d(TAG, "getThirdDiscord...return null");
      return null;
    } catch (Throwable e) {
      return null;
    }
  }



  public static Class<?> getThirdDiscordUtil() {
    try {
       Logger.d(TAG, "getThirdDiscordUtil");
      return Class.forName("com.ralsatec.global.third.discord.ThirdDiscordUtil");
    } catch (ClassNotFoundException e) {
       Logger.d(TAG, "getThirdDiscordUtil...return null");
      return null;
    } catch (Throwable e) {
      return null;
    }
  }

  public static void share(Activity activity, ShareInfo info, OnResultListener l) {
    Class<?> discord = getThirdDiscordUtil();
    if (discord == null) {
      l.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
      return;
    }
    int shareType = info.getType();

    // Types 1 and 3 both go to shareLink, which calls shareText, and type 2 goes to
    // shareSingleImage. Any other type, such as 4, is answered with "not support share type!".
    switch (shareType) {
      case 1:
        shareLink(activity, discord, info, l);
        break;
      case 2:
        shareImage(activity, discord, info, l);
        break;
      case 3:
        shareLink(activity, discord, info, l);
        break;
      default:
        l.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
        break;
    }
  }

  private static void shareImage(Activity activity, Class<?> clz, ShareInfo info, OnResultListener l) {
    try{
      Method method = clz.getDeclaredMethod("shareSingleImage",Activity.class,ShareInfo.class,OnResultListener.class);
      // The helper receives the listener itself, so on a successful call any result reported comes
      // from the helper.
      method.invoke(null,activity,info,l);
    }catch(Exception e){
      Logger.d("DiscordUtil shareImage invoke exception:"+e.toString());
      // A missing method, or an exception thrown inside the helper (wrapped as
      // InvocationTargetException), ends here. The caller still gets one -2 result.
      l.onResult(Global.getInstance().buildShareRetParams(-2, "open discord error"));
    }
  }

  private static void shareLink(Activity activity, Class<?> clz, ShareInfo info, OnResultListener l) {
    try{
      Method method = clz.getDeclaredMethod("shareText",Activity.class,ShareInfo.class,OnResultListener.class);
      method.invoke(null,activity,info,l);
    }catch(Exception e){
      Logger.d("DiscordUtil shareLink invoke exception:"+e.getMessage());
      l.onResult(Global.getInstance().buildShareRetParams(-2, "open discord error"));
    }
  }
}
