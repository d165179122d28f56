package com.belneria.hierarchy.billing2;

/**
 * Defines different type of products.
 */
public enum ProductType {
    /**
     * Defines in-app products.
     */
    INAPP,
    /**
     * Defines subscriptions products.
     */
    SUBS,
    /**
     * Defines unknown products.
     */
    UNKNOWN
}
