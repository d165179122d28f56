/*
 * Fixed-capacity LIFO pool backed by an array. Release pushes onto the top, and acquire pops the
 * most recently released instance. Both keep the pooled items in slots 0 to size-1.
 */
package com.belneria.hierarchy.common;

public class SimpleObjectPool<T> implements ObjectPool<T> {

    public final Object[] items;

    public int size;

    public SimpleObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        items = new Object[maxPoolSize];
    }

    /**
     * Compares by identity, not equals, so two equal but distinct objects can both be pooled.
     */
    public final boolean contains(T instance) {
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        if (size > 0) {
            final int index = size - 1;
            T instance = (T) items[index];
            // Clears the slot so the pool keeps no reference to an instance it has handed out.
            items[index] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(T instance) {
        if (contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
