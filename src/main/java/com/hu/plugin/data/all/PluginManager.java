/*
 * Registers one listener for each host event with the PluginUtils registry it is handed, covering
 * application creation, login, logout, payment, init and activity lifecycle nodes. The activity
 * lifecycle listeners in this package each read the Activity from their first argument, forward
 * the event to the matching MarketSDK method and print any exception instead of throwing.
 */
package com.hu.plugin.data.all;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {
    /**
     * The On...Plugin listeners in this package log their debug lines under this tag too.
     */
    public static final String TAG = "plugin.allData";

    @Override
    public void registerPlugins(PluginUtils pluginManager) {
        Log.d(TAG, "=>registerPlugins");
        // Each node gets a new listener instance, so calling registerPlugins a second time hands
        // addPlugin a second set of objects.
        pluginManager.addPlugin(PluginNode.ON_APPLICATION_CREATE, new OnAppCreatePlugin());
        pluginManager.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginManager.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
        pluginManager.addPlugin(PluginNode.AFTER_PAY, new AfterPayPlugin());
        pluginManager.addPlugin(PluginNode.BEFORE_PAY, new BeforePayPlugin());

        // Argument counts differ by node: new-intent listeners read two values, permission-result
        // listeners four, and the other lifecycle listeners one.
        pluginManager.addPlugin(PluginNode.ON_CREATE, new OnCreatePlugin());
        pluginManager.addPlugin(PluginNode.ON_START, new OnStartPlugin());
        pluginManager.addPlugin(PluginNode.ON_RESUME, new OnResumePlugin());
        pluginManager.addPlugin(PluginNode.ON_RESTART, new OnRestartPlugin());
        pluginManager.addPlugin(PluginNode.ON_PAUSE, new OnPausePlugin());
        pluginManager.addPlugin(PluginNode.ON_STOP, new OnStopPlugin());
        pluginManager.addPlugin(PluginNode.ON_DESTROY, new OnDestroyPlugin());
        pluginManager.addPlugin(PluginNode.ON_NEW_INTENT, new OnNewIntentPlugin());
        pluginManager.addPlugin(PluginNode.ON_ACTIVITY_RESULT, new OnActivityResultPlugin());
        pluginManager.addPlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, new OnRequestPermissionResultPlugin());
        pluginManager.addPlugin(PluginNode.BEFORE_INIT, new BeforeInitPlugin());
        // This exit line is logged only if every addPlugin call above returned without throwing.
        Log.d(TAG, "<=registerPlugins");
    }
}
