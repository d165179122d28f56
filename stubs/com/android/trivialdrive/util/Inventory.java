/*
 * Stand-in for Cafe Bazaar's in-app billing helper (com.android.trivialdrive.util, the helper
 * classes of Bazaar's TrivialDrive sample), which no Maven registry serves. Written from the calls
 * in ThirdBazaar: the owned purchases and the product details of one inventory query.
 */
package com.android.trivialdrive.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Null when the product is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Null when the store returned no details for the product.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
