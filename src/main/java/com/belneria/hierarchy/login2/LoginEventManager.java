/*
 * Keeps a list of login events used as flags. addListener records one, hasListener tells whether
 * any copy is present, and removeListener deletes every copy. Duplicates are kept, so one remove
 * clears several adds. All three methods lock on the instance.
 */
package com.belneria.hierarchy.login2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginEventManager {
    public static volatile LoginEventManager instance;
    public static List<LoginEvent> listeners;

    public static LoginEventManager getInstance() {
        if (instance == null) {
            synchronized (LoginEventManager.class) {
                if (instance == null) {
                    // The list is created inside the lock before the volatile instance is
                    // published, so callers of getInstance see it non-null.
                    listeners = new ArrayList<>();
                    instance = new LoginEventManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(LoginEvent listener) {
        if (listeners == null) return;
        listeners.add(listener);
    }

    /**
     * equals on enum constants is identity; a null argument returns false.
     */
    public synchronized boolean hasListener(LoginEvent listener) {
        if (listeners == null) return false;
        boolean contain = false;
        for (LoginEvent l : listeners) {
            if (l.equals(listener)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    public synchronized void removeListener(LoginEvent listener) {
        if (listeners == null) return;
        Iterator<LoginEvent> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(listener)) {
                iterator.remove();
            }
        }
    }
}
