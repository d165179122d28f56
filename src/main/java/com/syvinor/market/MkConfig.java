package com.syvinor.market;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration handed to MarketSDK.init. The third config map holds every channel key (for
 * example af_dev_key, fb_app_id, adjust_app_token) and extra settings; each channel reads its own
 * keys from it. MarketSDK keeps a clone, so later changes to the caller's object do not reach it.
 */
public class MkConfig implements Cloneable {

    private boolean log;

    private boolean debug;

    private Map<String, Object> thirdConfig = new HashMap<>();

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    /**
     * A null value removes the key, so getThirdExtra only returns null for a key that is not set.
     */
    public void putThirdExtra(String key, Object value) {
        if (value == null) {
            thirdConfig.remove(key);
        } else {
            thirdConfig.put(key, value);
        }
    }

    public Object getThirdExtra(String key) {
        return thirdConfig.get(key);
    }

    /**
     * The map is copied, so the clone and the original do not share entries.
     */
    @Override
    public Object clone() {
        try {
            MkConfig config = (MkConfig) super.clone();
            config.thirdConfig = new HashMap<>(thirdConfig);
            return config;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
