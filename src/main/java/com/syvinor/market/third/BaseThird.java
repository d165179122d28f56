/*
 * Shared base for the third-party integrations: keeps the context given at construction and a
 * Handler bound to that context's main looper, and leaves initialize, driven by a configuration
 * map, to each subclass.
 */
package com.syvinor.market.third;

import android.content.Context;
import android.os.Handler;

import com.syvinor.market.third.interfaces.IThird;

import java.util.Map;

/**
 *   接入基类
 */
public abstract class BaseThird implements IThird {
    
    protected Handler handler;
    
    protected Context context;
    
    protected Context getContext() {
        return context;
    }
    
    public BaseThird(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }
    
    /**
     * 各接入分别初始化
     */
    abstract void initialize(Map<String, Object> config);
}
