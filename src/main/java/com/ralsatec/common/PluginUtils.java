package com.ralsatec.common;

import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the plugins registered for each node and runs them in the order they were added.
 */
public class PluginUtils {
    private static final String TAG = "ralsatec.plugin";

    private final Map<PluginNode, List<IPluginListener>> plugins = new EnumMap<>(PluginNode.class);

    public synchronized void addPlugin(PluginNode node, IPluginListener listener) {
        if (node == null || listener == null) {
            return;
        }
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    /**
     * Runs every plugin of the node. A plugin that throws is logged and the next one still runs.
     */
    public void invokePlugin(PluginNode node, Object... params) {
        List<IPluginListener> list;
        synchronized (this) {
            List<IPluginListener> registered = plugins.get(node);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        Log.d(TAG, "invokePlugin " + node + " x" + list.size());
        for (IPluginListener listener : list) {
            try {
                listener.invokePlugin(params);
            } catch (Throwable e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    public synchronized int getPluginCount(PluginNode node) {
        List<IPluginListener> list = plugins.get(node);
        return list == null ? 0 : list.size();
    }
}
