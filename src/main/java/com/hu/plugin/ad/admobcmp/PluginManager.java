/*
 * Registers the consent plugin with the plugin framework so that OnCreatePlugin runs at the host's
 * ON_CREATE stage.
 */
package com.hu.plugin.ad.admobcmp;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {
    public static final String TAG = "plugin.admobcmp";

    @Override
    public void registerPlugins(PluginUtils pu) {
        Log.d(TAG, "=>registerPlugins");
        pu.addPlugin(PluginNode.ON_CREATE, new OnCreatePlugin());
        Log.d(TAG, "<=registerPlugins");
    }
}
