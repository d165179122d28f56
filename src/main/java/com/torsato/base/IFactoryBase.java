package com.torsato.base;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

/**
 * Hands out the channel's lifecycle, SDK, user and pay parts. com.ralsatec.base.IFactoryBase extends
 * this, so a channel factory can be cast to it.
 */
public interface IFactoryBase {

    ILifecycleBase getLifecycle();

    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();
}
