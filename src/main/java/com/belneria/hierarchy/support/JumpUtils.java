/*
 * Opens a URL through an ACTION_VIEW intent from the given activity. It logs instead of throwing
 * when the URL is null or empty or when starting the activity fails.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class JumpUtils {
    public static void openUrl(Activity activity,String url){
        try {
            if (url == null || url.isEmpty()) {
                Log.d("Jump_App_Utils","url is null or empty.");
                return;
            }
            Log.d("Jump_App_Utils","url:"+url);
            startViewIntent(activity,url);
        } catch (Exception e){
            Log.d("Jump_App_Utils","jump url is error");
        }
    }
    public static void startViewIntent(Activity activity, String url) {
        // Exceptions from parsing or startActivity, such as no app handling the URI, are caught
        // and logged here, so they do not reach the caller.
        try {
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            it.setData(uri);
            activity.startActivity(it);
        } catch (Exception e){
            Log.d("Jump_App_Utils","jump to uri error");
            e.printStackTrace();
        }
    }
}
