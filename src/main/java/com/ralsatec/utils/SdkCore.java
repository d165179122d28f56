package com.ralsatec.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IChannelApi;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginInitListener;

import java.lang.reflect.Field;

/**
 * The frame's core: the channel factory, the channel API and the plugins. The application (or
 * HotfixSdk) drives the start: {@link #initFrame}, adapterChannelApi(), {@link #attachChannelApplication},
 * then {@link #onApplicationCreate}.
 */
public class SdkCore {
    private static final String TAG = "ralsatec.core";

    /**
     * The plugin packages the frame looks for; a package that is not in the app is skipped.
     */
    private static final String[] PLUGIN_MANAGERS = {
            "com.hu.plugin.data.all.PluginManager",
            "com.hu.plugin.ad.admobcmp.PluginManager",
    };

    private static volatile SdkCore instance;

    private IFactoryBase factory;
    private IChannelApi channelApi;
    private Application channelApplication;
    private final PluginUtils pluginUtils = new PluginUtils();
    private boolean pluginsRegistered = false;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public IFactoryBase getFactory() {
        return factory;
    }

    public IChannelApi getChannelApi() {
        return channelApi;
    }

    public void setChannelApi(IChannelApi channelApi) {
        this.channelApi = channelApi;
    }

    public PluginUtils getPluginUtils() {
        return pluginUtils;
    }

    /**
     * Loads the custom params and creates the channel factory
     * (com.ralsatec.channel.&lt;ccn&gt;.Factory). The params come first: channel classes read them
     * when they load.
     */
    public synchronized void initFrame(Context context) {
        RalsaTec.getInstance().loadParams(context);
        if (factory != null) {
            return;
        }
        String name = channelClassName("Factory");
        try {
            factory = (IFactoryBase) Class.forName(name).getDeclaredConstructor().newInstance();
            Log.d(TAG, "channel factory " + name);
        } catch (Throwable e) {
            Log.e(TAG, "no channel factory " + name);
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Creates the channel's ChannelApplication and attaches it to the base context; it runs as a
     * delegate of the app's own Application.
     */
    public synchronized void attachChannelApplication(Context base) {
        if (channelApplication != null) {
            return;
        }
        String name = channelClassName("ChannelApplication");
        try {
            Application app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
            Class.forName(name).getMethod("attachBaseContext", Context.class).invoke(app, base);
            channelApplication = app;
            Log.d(TAG, "channel application attached " + name);
        } catch (Throwable e) {
            Log.e(TAG, "no channel application " + name);
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Runs the delegate's onCreate, registers the plugins and runs ON_APPLICATION_CREATE. The
     * delegate's activity callbacks are the app's: Android tells only the app's own Application of
     * its activities.
     */
    public void onApplicationCreate(Application application) {
        if (channelApplication != null) {
            try {
                Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
                callbacks.setAccessible(true);
                callbacks.set(channelApplication, callbacks.get(application));
                channelApplication.onCreate();
            } catch (Throwable e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        registerPlugins();
        invokePlugin(PluginNode.ON_APPLICATION_CREATE, application);
    }

    private synchronized void registerPlugins() {
        if (pluginsRegistered) {
            return;
        }
        pluginsRegistered = true;
        for (String name : PLUGIN_MANAGERS) {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (Throwable e) {
                Log.d(TAG, "plugin not present: " + name);
                continue;
            }
            try {
                ((IPluginInitListener) c.getDeclaredConstructor().newInstance()).registerPlugins(pluginUtils);
                Log.d(TAG, "plugin registered: " + name);
            } catch (Throwable e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    public void invokePlugin(PluginNode node, Object... params) {
        pluginUtils.invokePlugin(node, params);
    }

    private static String channelClassName(String simpleName) {
        return "com.ralsatec.channel." + RalsaTec.getInstance().getCcn() + "." + simpleName;
    }
}
