package com.ralsatec.listener;

import com.ralsatec.common.PluginUtils;

/**
 * A plugin package's entry: adds its plugins to the frame's PluginUtils.
 */
public interface IPluginInitListener {
    void registerPlugins(PluginUtils pluginUtils);
}
