package com.belneria.hierarchy.common;

/**
 * A pool caps how many instances it keeps. Callers must handle a null from acquire by creating a
 * new instance.
 */
public interface ObjectPool<T> {

    /**
     * @return An instance from the pool if such, null otherwise.
     */
    T acquire();

    /**
     * Release an instance to the pool.
     *
     * @param instance
     *            The instance to release.
     *
     * @return Whether the instance was put in the pool.
     *
     * @throws IllegalStateException
     *             If the instance is already in the pool.
     */
    boolean release(T instance);
}
