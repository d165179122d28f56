package com.ralsatec;

import android.app.Application;
import android.content.Context;

import com.ralsatec.utils.SdkCore;

/**
 * The frame's Application: loads the params, creates the channel factory, lets the subclass set
 * the channel API, runs the channel's ChannelApplication as a delegate and registers the plugins.
 */
public class SdkApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkCore.getInstance().initFrame(base);
        adapterChannelApi();
        SdkCore.getInstance().attachChannelApplication(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.getInstance().onApplicationCreate(this);
    }

    /**
     * Sets SdkCore's channel API; called once the factory exists. The frame itself sets none.
     */
    public void adapterChannelApi() {
    }
}
