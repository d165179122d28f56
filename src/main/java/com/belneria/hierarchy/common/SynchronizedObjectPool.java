/*
 * Runs acquire and release under one shared lock object, so release's duplicate check and insert
 * happen as one step relative to other pool calls.
 */
package com.belneria.hierarchy.common;

public class SynchronizedObjectPool<T> extends SimpleObjectPool<T> {

    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
