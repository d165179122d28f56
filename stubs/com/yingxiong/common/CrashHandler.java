// Stand-in for the yingxiong BDC SDK's CrashHandler (com.yingxiong.common, a private SDK that no
// Maven registry serves). It keeps the application it is given and collects no crashes.
package com.yingxiong.common;

import android.app.Application;

public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Application application;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
