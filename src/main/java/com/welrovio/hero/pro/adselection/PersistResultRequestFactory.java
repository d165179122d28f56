/*
 * Returns a new PersistAdSelectionResultRequest.Builder from a static method on every call, so
 * callers never share a builder.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.PersistAdSelectionResultRequest;

public abstract class PersistResultRequestFactory {

    public static PersistAdSelectionResultRequest.Builder newBuilder() {
        return new PersistAdSelectionResultRequest.Builder();
    }
}
