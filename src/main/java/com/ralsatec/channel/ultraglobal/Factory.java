/*
 * Implements the channel factory: each getter returns the process-wide singleton of this package's
 * Lifecycle, Sdk, User or Pay. setDelegateListener passes the given provider straight to the
 * DelegateManager singleton.
 */
package com.ralsatec.channel.ultraglobal;

import com.belneria.hierarchy.delegate.DelegateManager;
import com.belneria.hierarchy.delegate.ListenerProvider;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

public class Factory implements IFactoryBase {

    @Override
    public ILifecycleBase getLifecycle() {
        return Lifecycle.getInstance();
    }

    @Override
    public ISdkBase getSdk() {
        return com.ralsatec.channel.ultraglobal.Sdk.getInstance();
    }

    @Override
    public IUserBase getUser() {
        return com.ralsatec.channel.ultraglobal.User.getInstance();
    }

    @Override
    public IPayBase getPay() {
        return com.ralsatec.channel.ultraglobal.Pay.getInstance();
    }

    public void setDelegateListener(ListenerProvider listenerProvider) {
        DelegateManager.getInstance().setListener(listenerProvider);
    }

}
