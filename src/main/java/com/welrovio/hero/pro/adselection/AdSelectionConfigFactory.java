/*
 * Returns a new, empty AdSelectionConfig.Builder from a static method on every call.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.AdSelectionConfig;

public abstract class AdSelectionConfigFactory {

    public static AdSelectionConfig.Builder newBuilder() {
        return new AdSelectionConfig.Builder();
    }
}
