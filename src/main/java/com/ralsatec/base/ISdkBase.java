package com.ralsatec.base;

import android.app.Activity;

/**
 * Channel side of init, exit and the extend calls.
 */
public interface ISdkBase {

    String getChannelVersion();

    void init(Activity activity);

    void exit(Activity activity);

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int apiId);

    boolean callExtendApiNew(int apiId, Object... objects);
}
