package com.belneria.hierarchy.delegate;

/**
 * Holds the ListenerProvider that the channel's results are sent to.
 */
public class DelegateManager {

    private static volatile DelegateManager instance;

    private volatile ListenerProvider listener;

    private DelegateManager() {
    }

    public static DelegateManager getInstance() {
        if (instance == null) {
            synchronized (DelegateManager.class) {
                if (instance == null) {
                    instance = new DelegateManager();
                }
            }
        }
        return instance;
    }

    public void setListener(ListenerProvider listener) {
        this.listener = listener;
    }

    public ListenerProvider getListener() {
        return listener;
    }
}
