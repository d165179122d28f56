package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * What the game facade asks of the channel. SdkCore holds one; the application's
 * adapterChannelApi() sets it.
 */
public interface IChannelApi {

    String getChannelVersion();

    void init(Activity activity);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int action);

    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    void exit(Activity activity);

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int apiId);

    boolean callExtendApiNew(int apiId, Object... objects);

    ILifecycleBase getLifecycle();
}
