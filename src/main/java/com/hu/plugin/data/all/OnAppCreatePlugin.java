/*
 * Runs the market initialisation when the application is created, unless the custom parameter
 * hu_market_late_init is exactly "true". In that case BeforeInitPlugin runs it later, from an
 * activity.
 */
package com.hu.plugin.data.all;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class OnAppCreatePlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {
        try {
            Log.d("plugin.allData", "=>OnAppCreatePlugin");
            // An empty params array or a value that is not an Application throws here; the catch
            // below then skips initialisation.
            Application application = (Application) params[0];
            String lateInit = RalsaTec.getInstance().getCustomParams("hu_market_late_init");
            Log.d("plugin.allData", "OnAppCreatePlugin....lateInit:" + lateInit );
            if (!TextUtils.isEmpty(lateInit) && lateInit.equals("true")) {
                Log.d("plugin.allData", "OnAppCreatePlugin....lateInit...do..nothing" );
            }else {
                Log.d("plugin.allData", "OnAppCreatePlugin....init..start");
                InitManager.init(application);
            }
            Log.d("plugin.allData", "<=OnAppCreatePlugin");
        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
        }
    }
}
