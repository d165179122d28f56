package com.belneria.hierarchy.store;

import android.content.Context;

import com.belneria.hierarchy.support.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-private copy of the legacy sessions, so they stay readable when the shared session file
 * is gone.
 */
public class SessionCache {

    public static final String KEY = "zzsdkSessions";

    public final Context context;

    public SessionCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SessionCache get(Context context) {
        return new SessionCache(context);
    }

    /**
     * Null when nothing has been saved.
     */
    @SuppressWarnings("unchecked")
    public List<Session> load() {
        Object stored = CacheStore.getInstance(context).readObject(KEY);
        return stored instanceof List ? (List<Session>) stored : null;
    }

    public void save(List<Session> sessions) {
        CacheStore.getInstance(context).saveObject(KEY, new ArrayList<>(sessions));
    }
}
