package com.ralsatec.listener;

/**
 * A plugin run at a PluginNode; params as the frame passes them for that node.
 */
public interface IPluginListener {
    void invokePlugin(Object... params);
}
