/*
 * Subclass of the parent SdkApplication that keeps its lifecycle calls and installs the same
 * ChannelApiAdapter as HotfixSdk whenever SdkCore has no channel API yet.
 */
package com.torsato;

import android.content.Context;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.adapter.ChannelApiAdapter;
import com.ralsatec.utils.SdkCore;

public class SdkApplication extends com.ralsatec.SdkApplication {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override public void adapterChannelApi() {
        if (SdkCore.getInstance().getChannelApi() == null) {
            SdkCore.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) SdkCore.getInstance().getFactory()));
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
