/*
 * Forwards Twitter/X sharing calls by reflection to an optional helper class, TweetComposerUtils,
 * which getTweetComposerUtils looks up by name on every call. The void helpers, twitterShare,
 * shareImage2Tweets and the rest, return silently when the class is absent and only print a stack
 * trace on failure, so their callers get no signal. shareTwitter and shareTwitterFriends instead
 * report through an OnResultListener. They send a -2 "not support!" result when the class is
 * missing and a -2 type error for unknown share types. When lookup or invocation throws an
 * Exception, they send a -2 "open x error".
 */
package com.ralsatec.global.reflect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IPermissionsPromptListener;
import com.ralsatec.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TwitterUtil {
    private static final String TAG = "hgsdk." + TwitterUtil.class.getSimpleName();
    
    /**
     * Null means the tweet module is absent (ClassNotFoundException) or cannot be loaded.
     */
    public static Class<?> getTweetComposerUtils(){
        try {
            Logger.d(TAG, "getTweetComposerUtils");
            return Class.forName("com.ralsatec.global.third.tweet.TweetComposerUtils");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getTweetComposerUtils...return null");
            return null;
        }catch(Throwable t){
            // class present but not loadable (e.g. a linkage error)
        }
        return null;
    }
    
    
    
    public static void  twitterShare(Activity aty, Bitmap bMap, IPermissionsPromptListener iPPListener) {
    	try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("twitterShare", Activity.class, Bitmap.class, IPermissionsPromptListener.class);
            // The Class object is passed as receiver, which Method.invoke ignores for static
            // methods and rejects for instance methods, so this works only if the target is
            // static; any failure, including one thrown inside the target, is caught as Throwable
            // and just logged.
            method.invoke(tweetComposerUtils, aty, bMap, iPPListener);
        } catch (Throwable t) {
            Log.d(TAG, "twitterShare...ex:"+t.getMessage());
            t.printStackTrace();
        }
    }
    
    /**
     * Like the other void helpers, this does nothing when the module is missing and only prints a
     * stack trace when the lookup or call fails.
     */
    public static void shareImage2TwitterFriends(Activity activity, String image) {
    	try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("shareImage2TwitterFriends", Activity.class, String.class);
            method.invoke(tweetComposerUtils, activity, image);
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
    
	/**
	 * Both strings are forwarded unchanged; the target must declare exactly (Activity, String,
	 * String) for getDeclaredMethod to find it.
	 */
	public static void shareImage2Tweets(Activity ctx, String text, String images) {
		try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("shareImage2Tweets", Activity.class, String.class, String.class);
            method.invoke(tweetComposerUtils, ctx, text, images);
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
	
	public static void shareText2Tweets(Activity ctx, String text) {
		try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("shareText2Tweets", Activity.class, String.class);
            method.invoke(tweetComposerUtils, ctx, text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
    
    public static void shareText2TwitterFriends(Activity ctx, String com) {
    	try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("shareText2TwitterFriends", Activity.class, String.class);
            method.invoke(tweetComposerUtils, ctx, com);
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
    
	public static void shareTextImage(Activity ctx, String message, Bitmap bitmap) {
		try {
            Class<?> tweetComposerUtils = getTweetComposerUtils();
            if(tweetComposerUtils == null){
                return;
            }
            Method method =  tweetComposerUtils.getDeclaredMethod("shareTextImage", Activity.class, String.class, Bitmap.class);
            method.invoke(tweetComposerUtils, ctx, message, bitmap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
	
	/**
	 * Every path ends either in a listener result or in a delegated call that receives the
	 * listener.
	 */
	public static void shareTwitter(Activity activity, ShareInfo shareInfo, OnResultListener onResult) {
		Logger.d("TwitterUtil share to twitter .");
		Class<?> thirdTwitterUtil = getTweetComposerUtils();
		if(thirdTwitterUtil == null){
            Logger.d("TwitterUtil getTweetComposerUtils = null");
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
			return;
		}
        
		// Types 1 and 3 both go to shareLink and type 2 to shareImage; for example, type 3 invokes
		// the module's shareText method, while type 0 or 4 gets the "not support share type!"
		// result.
		int type = shareInfo.getType();
		switch(type){
		case 1: shareLink(activity, thirdTwitterUtil, shareInfo, onResult); break;
		case 2: shareImage(activity, thirdTwitterUtil, shareInfo, onResult); break;
		case 3: shareLink(activity, thirdTwitterUtil, shareInfo, onResult);break;
		default: 
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
			break;
		}
	}

    /**
     * Checks and routes exactly as shareTwitter does, calling the same private helpers with the
     * same arguments, so nothing in this class distinguishes the two paths.
     */
    public static void shareTwitterFriends(Activity activity, ShareInfo shareInfo, OnResultListener onResult){
        Logger.d("TwitterUtil share to twitter friends");
        Class<?> thirdTwitterUtil = getTweetComposerUtils();
        if(thirdTwitterUtil == null){
            Logger.d("TwitterUtil getTweetComposerUtils = null");
            onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support!"));
            return;
        }

        int type = shareInfo.getType();
        switch(type){
            case 1: shareLink(activity, thirdTwitterUtil, shareInfo, onResult); break;
            case 2: shareImage(activity, thirdTwitterUtil, shareInfo, onResult); break;
            case 3: shareLink(activity, thirdTwitterUtil, shareInfo, onResult);break;
            default:
                onResult.onResult(Global.getInstance().buildShareRetParams(-2, "not support share type!"));
                break;
        }
    }
    
    private static void shareImage(Activity activity,Class<?> thirdTwitterUtil, ShareInfo shareInfo, OnResultListener onResult){
		try {
			Method method = thirdTwitterUtil.getDeclaredMethod("shareImage", Activity.class, ShareInfo.class, OnResultListener.class);
			// The target must be static: with a null receiver an instance method throws
			// NullPointerException, which, like an InvocationTargetException from the method, is
			// turned into the "open x error" result.
			method.invoke(null, activity, shareInfo, onResult);
		} catch (Exception e) {
            Logger.d("TwitterUtil shareImage invoke exception:"+e.getMessage());
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open x error"));
		}
	}
	
	/**
	 * Resolves the module's shareText method rather than one named for links; failures map to the
	 * same -2 result as shareImage.
	 */
	private static void shareLink(Activity activity,Class<?> thirdTwitterUtil, ShareInfo shareInfo, OnResultListener onResult){
		try {
			Method method = thirdTwitterUtil.getDeclaredMethod("shareText", Activity.class, ShareInfo.class, OnResultListener.class);
			method.invoke(null, activity, shareInfo, onResult);
		} catch (Exception e) {
            Logger.d("TwitterUtil shareLink invoke exception:"+e.getMessage());
			onResult.onResult(Global.getInstance().buildShareRetParams(-2, "open x error"));
		}
	}

}
