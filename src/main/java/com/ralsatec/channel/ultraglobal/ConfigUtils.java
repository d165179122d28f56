/*
 * Static helpers for the channel's start-up. Two flags are read: the pure-version flag from
 * RalsaTec, and a sample-demo flag from the manifest meta-data. setConfiguration copies the
 * RalsaTec custom params into the shared Config from SDKManager, then hands that Config to
 * SDKManager.initConfiguration.
 */
package com.ralsatec.channel.ultraglobal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.Config;
import com.ralsatec.global.SDKManager;

public class ConfigUtils {

    public static final String TAG = "ConfigUtils.sdk";

    /**
     * Any Throwable from RalsaTec is logged at debug level and turned into false.
     */
    public static boolean isPureVersion(){
        try{
            return RalsaTec.getInstance().isPureVersion();
        }catch (Throwable e){
            Log.d(TAG, "u not support pure version");
        }
        return false;
    }

    /**
     * Reads the manifest meta-data entry of the app's own package. An absent key gives false. An
     * exception, such as one from a missing bundle or a value that will not unbox as Boolean, is
     * printed and also gives false.
     */
    public static boolean isSampleDemo(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle b = appInfo.metaData;
            if (b.containsKey("com.misaza.sample.demo")) {
                Object obj = b.get("com.misaza.sample.demo");
                return (Boolean) obj;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static void setConfiguration(Context context) {
        String gameID = RalsaTec.getInstance().getCustomParams("global_game_id"); // 游戏id
        // Several addresses are split on commas with no trimming. For example, "a,b" gives
        // ["a","b"], "a, b" keeps " b" with its space, and an empty string gives one empty entry.
        String[] domain = RalsaTec.getInstance().getCustomParams("global_server_address").split(",");// 服务器地址(支持多地址,逗号分隔)
        String[] servers = new String[domain.length];
        // Copies the array element by element into a new array of the same length.
        for (int i = 0; i < domain.length; i++) {
            servers[i] = domain[i];
        }
        // The settings below are applied to this shared Config, and it reaches SDKManager only at
        // the end through initConfiguration.
        Config config = SDKManager.getConfig();
        // 游戏配置
        config.setGameId(gameID);// 游戏id
        config.setProductCode(RalsaTec.getInstance().getCustomParams("global_product_code"));// 游戏标识符
        config.setProductKey(RalsaTec.getInstance().getCustomParams("global_product_key"));// 游戏密钥
        config.setProjectId(RalsaTec.getInstance().getCustomParams("global_project_id"));// 项目id
        // Only the exact string "true" turns on the gold theme.
        config.setGoldTheme(RalsaTec.getInstance().getCustomParams("_global_ultra_gold_theme_").equals("true"));// 是否使用金色界面
        // 通用配置
        config.setLog(false);// 是否开启log
        config.setUrlServer(servers);// 服务器地址
        config.setCdnAddress(RalsaTec.getInstance().getCustomParams("global_cdn_subscribe_address"));// CDN地址
        config.setDirectAddress(RalsaTec.getInstance().getCustomParams("global_direct_address"));
        // Silent login needs exactly "yes". "true" leaves it off.
        config.setSilentLogin(RalsaTec.getInstance().getCustomParams("global_is_silent_login").equals("yes"));// 是否静默登录
        // 第三方配置
        config.putThirdExtra("FB_APP_ID", RalsaTec.getInstance().getCustomParams("global_fb_app_id"));// Facebook app id
        config.putThirdExtra("FB_CLIENT_TOKEN", RalsaTec.getInstance().getCustomParams("global_fb_client_token"));// Facebook client token
        config.putThirdExtra("TWITTER_KEY", RalsaTec.getInstance().getCustomParams("global_twitter_key"));// Twitter key
        config.putThirdExtra("TWITTER_SECRET", RalsaTec.getInstance().getCustomParams("global_twitter_secret"));// Twitter secret
        config.putThirdExtra("LINE_CHANNEL_ID", RalsaTec.getInstance().getCustomParams("global_line_channel_id"));// LINE channel id
        config.putThirdExtra("ONE_STORE_PUBLIC_KEY", RalsaTec.getInstance().getCustomParams("global_onestore_public_key"));// ONE store public key
        config.putThirdExtra("TAPTAP_CLIENT_ID", RalsaTec.getInstance().getCustomParams("global_taptap_client_id"));// TapTap client id
        config.putThirdExtra("TAPTAP_CLIENT_TOKEN", RalsaTec.getInstance().getCustomParams("global_taptap_client_token"));// TapTap client token
        config.putThirdExtra("RUSTORE_APPLICATION_ID", RalsaTec.getInstance().getCustomParams("global_rustore_app_id"));// RuStore application id
        config.putThirdExtra("APTOIDE_PUBLIC_KEY", RalsaTec.getInstance().getCustomParams("global_aptoide_public_key"));// Aptoide public key
        config.putThirdExtra("TIKTOK_CLIENT_KEY", RalsaTec.getInstance().getCustomParams("global_tiktok_client_key"));// TikTok client key
        // 界面设置
        config.setEnableRectangleLoginUI(RalsaTec.getInstance().getCustomParams("global_login_rectangle_ui").equals("2")); // 是否启用长方形登录UI
        config.setEnableLoginModelOneUi(!RalsaTec.getInstance().getCustomParams("global_login_rectangle_ui").equals("2"));
        String isDemoApp = RalsaTec.getInstance().getCustomParams("isDemoApp");
        // The demo flags can only be turned on here. Any value other than "true" leaves the Config
        // as it was.
        if (!TextUtils.isEmpty(isDemoApp) && isDemoApp.equals("true")) {
            config.setDemoApp(true);
        }
        String isBusiness = RalsaTec.getInstance().getCustomParams("isBusiness");
        if (!TextUtils.isEmpty(isBusiness) && isBusiness.equals("true")) {
            config.setDemoBusiness(true);
        }
        // The numeric channel id and Cii are stored as strings.
        config.setChannelId(String.valueOf(RalsaTec.getInstance().getChannelId()));// 通道id
        config.setChannelImageId(String.valueOf(RalsaTec.getInstance().getCii()));// 通道图标id
        // Uses the Throwable-guarded helper above, so a failure reads as not pure.
        config.setPureUSDKVersion(isPureVersion());// 是否是纯净版本
        SDKManager.initConfiguration(context, config);
    }


}
