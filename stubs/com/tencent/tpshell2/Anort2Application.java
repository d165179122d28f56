// Stands in for com.tencent.tpshell2.Anort2Application (Tencent's app-protection shell Application,
// not served by any registry): a plain Application whose attachBaseContext is open to callers.
package com.tencent.tpshell2;

import android.app.Application;
import android.content.Context;

public class Anort2Application extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
