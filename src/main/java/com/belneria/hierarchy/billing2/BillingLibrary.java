package com.belneria.hierarchy.billing2;

/**
 * Billing client library versions.
 */
public enum BillingLibrary {
    /**
     * Client library version three.
     */
    LIBRARY_V3,
    /**
     * Client library version four.
     */
    LIBRARY_V4,
    /**
     * No client library version.
     */
    NONE;
}
