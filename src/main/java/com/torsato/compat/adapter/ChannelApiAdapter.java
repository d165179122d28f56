package com.torsato.compat.adapter;

import android.app.Activity;
import android.util.Log;

import com.belneria.hierarchy.delegate.ListenerProvider;
import com.ralsatec.base.IChannelApi;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.torsato.base.IFactoryBase;
import com.torsato.channel.heroglobal.SdkListener;

/**
 * Maps the facade's channel API onto the channel factory's parts, and hands the channel a
 * SdkListener, so the channel's results come back to the game through heroglobal.
 */
public class ChannelApiAdapter implements IChannelApi {
    private static final String TAG = "torsato.adapter";

    /**
     * The channel's extend id for switch account.
     */
    private static final int API_SWITCH_ACCOUNT = 3;

    private final IFactoryBase factory;

    public ChannelApiAdapter(IFactoryBase factory) {
        this.factory = factory;
        if (factory == null) {
            Log.e(TAG, "no channel factory");
            return;
        }
        // setDelegateListener is not part of the factory interfaces, so it is found by name.
        try {
            factory.getClass().getMethod("setDelegateListener", ListenerProvider.class)
                    .invoke(factory, new SdkListener());
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public String getChannelVersion() {
        return factory.getSdk().getChannelVersion();
    }

    @Override
    public void init(Activity activity) {
        factory.getSdk().init(activity);
    }

    @Override
    public void login(Activity activity) {
        factory.getUser().login(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        factory.getSdk().callExtendApi(activity, API_SWITCH_ACCOUNT);
    }

    @Override
    public void logout(Activity activity) {
        factory.getUser().logout(activity);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int action) {
        factory.getUser().submitRoleInfo(activity, roleInfo, action);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        factory.getPay().pay(activity, orderInfo, roleInfo);
    }

    @Override
    public void exit(Activity activity) {
        factory.getSdk().exit(activity);
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return factory.getSdk().isChannelHasExitDialog();
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiId) {
        return factory.getSdk().callExtendApi(activity, apiId);
    }

    @Override
    public boolean callExtendApiNew(int apiId, Object... objects) {
        return factory.getSdk().callExtendApiNew(apiId, objects);
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return factory.getLifecycle();
    }
}
