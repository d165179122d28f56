/*
 * Null check that returns its argument, so callers can check inline.
 */
package com.belneria.hierarchy.common;

import java.util.Objects;

public final class Preconditions {

    public static <T> T requireNonNull(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }
}
