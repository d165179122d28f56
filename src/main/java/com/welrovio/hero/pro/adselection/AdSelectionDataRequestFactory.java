/*
 * Returns a new GetAdSelectionDataRequest.Builder from a static method on every call, keeping no
 * state.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.GetAdSelectionDataRequest;

public abstract class AdSelectionDataRequestFactory {

    public static GetAdSelectionDataRequest.Builder newBuilder() {
        return new GetAdSelectionDataRequest.Builder();
    }
}
