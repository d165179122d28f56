package com.ralsatec;

import android.app.Application;
import android.content.Context;

import com.ralsatec.utils.SdkCore;

/**
 * The same start as SdkApplication, for a host that keeps its own Application (a hot-fix
 * framework): the host calls attachBaseContext and onCreate from its Application's.
 */
public class HotfixSdk {

    protected HotfixSdk() {
    }

    public void attachBaseContext(Application application, Context base) {
        SdkCore.getInstance().initFrame(base);
        adapterChannelApi();
        SdkCore.getInstance().attachChannelApplication(base);
    }

    public void onCreate(Application application) {
        SdkCore.getInstance().onApplicationCreate(application);
    }

    /**
     * Sets SdkCore's channel API; called once the factory exists. The frame itself sets none.
     */
    public void adapterChannelApi() {
    }
}
