/*
 * Singleton subclass of the parent HotfixSdk whose adapterChannelApi installs a ChannelApiAdapter
 * as SdkCore's channel API, but only when none is set yet.
 */
package com.torsato;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.adapter.ChannelApiAdapter;
import com.ralsatec.utils.SdkCore;

/**
 * Adds channel API adaptation on top of the ralsatec HotfixSdk.
 */
public class HotfixSdk extends com.ralsatec.HotfixSdk {

    private volatile static HotfixSdk instance;

    private HotfixSdk() {
    }

    public static HotfixSdk getInstance() {
        if (null == instance) {
            synchronized (HotfixSdk.class) {
                if (null == instance) {  //多线程有可能阻塞到这里，double-check
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void adapterChannelApi() {
        // An already-set channel API is kept. The cast throws ClassCastException if SdkCore's
        // factory is not an IFactoryBase.
        if (SdkCore.getInstance().getChannelApi() == null) {
            SdkCore.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) SdkCore.getInstance().getFactory()));
        }
    }
}
