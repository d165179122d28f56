/*
 * Application entry point for this channel. While attaching, it wraps the base context through
 * SDKManager on API 24 and later, then initialises AGConnect. onCreate starts the Mts, vivo and
 * Oppo SDKs, analytics, the market event listener and the language config, with ids taken from
 * custom params. Only builds that are not the sample demo then build the Config and send the
 * network init request.
 */
package com.ralsatec.channel.ultraglobal;

import android.content.Context;
import android.os.Build;

import com.tencent.tpshell2.Anort2Application;
import com.ralsatec.RalsaTec;
import com.ralsatec.global.SDKManager;

public class ChannelApplication extends Anort2Application {

    public Context attachBase(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SDKManager.updateResources(context);
        } else {
            return context;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        try{
            // If wrapping or attaching with the wrapped context throws, it attaches with the raw
            // base context instead.
            super.attachBaseContext(attachBase(base));
        }catch (Throwable e){
            super.attachBaseContext(base);
        }
        // Always gets the unwrapped base, whichever branch attached.
        SDKManager.initAGConnect(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.initMtsSdk(this, RalsaTec.getInstance().getCustomParams("global_mts_pay_app_id"));
        SDKManager.initVivoSdk(this, RalsaTec.getInstance().getCustomParams("global_vivo_id"));
        SDKManager.initOppoSdk(this, RalsaTec.getInstance().getCustomParams("global_oppo_id"));
        // 数据上报
        SDKManager.startAnalyze(this, RalsaTec.getInstance().getCustomParams("global_data_server_address"));
        SDKManager.setMarketOnTrackEventListener(this);
        // 初始化语言配置
        SDKManager.initLanguageConfig(this);
        // Sample-demo builds stop here, skipping configuration and the network init request.
        if (ConfigUtils.isSampleDemo(this)) {
            return;
        }
        ConfigUtils.setConfiguration(this);
        // Runs after setConfiguration, so the request sees the configuration already passed to
        // SDKManager.
        SDKManager.doNetworkInitRequest(this);
    }


}
