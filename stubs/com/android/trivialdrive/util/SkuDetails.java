/*
 * Stand-in for Cafe Bazaar's in-app billing helper (com.android.trivialdrive.util, the helper
 * classes of Bazaar's TrivialDrive sample), which no Maven registry serves. Written from the calls
 * in ThirdBazaar, which only logs a product's details: the store's JSON for one product.
 */
package com.android.trivialdrive.util;

public class SkuDetails {
    private final String mJson;

    public SkuDetails(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
