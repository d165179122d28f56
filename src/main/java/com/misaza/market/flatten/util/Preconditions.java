package com.misaza.market.flatten.util;

/**
 * A collection of useful Preconditions
 */
public class Preconditions {

    /**
     * Throws an IllegalStateException if the specified object reference is null.
     *
     * @param obj          the software state reference to check for nullity
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null software state reference that was validated
     * @throws IllegalStateException if {@code obj} is null
     */
    public static <T> T checkNotNull(T obj, String errorMessage) {
        if (obj == null){
            throw new IllegalStateException(errorMessage + " is null");
        }

        return obj;
    }

}
