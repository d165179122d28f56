package com.belneria.hierarchy.support;

public final class Preconditions {

    /**
     * Throws NullPointerException naming the argument on null, otherwise returns the same
     * reference so it can be used inline.
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " == null");
        }
        return reference;
    }
}
