/*
 * Keeps the SDK's Context, MkConfig and Application in one lazily created, process-wide instance.
 * The setters only store references, so each getter returns null until its setter has run.
 */
package com.misaza.market.flatten.context;

import android.app.Application;
import android.content.Context;

import com.syvinor.market.MkConfig;

public class SdkState {
    private Context context;
    private MkConfig config;

    private Application application;


    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }



    public void setContext(Context context) {
        this.context = context;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }

    private static SdkState instance = null;

    /**
     * The null check is repeated after taking the class lock, so concurrent first callers
     * construct at most one instance.
     */
    public static SdkState getInstance(){
        if(instance == null){
            synchronized (SdkState.class){
                if(instance == null){
                    instance = new SdkState();
                }
            }
        }
        return instance;
    }


    public MkConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }
}
