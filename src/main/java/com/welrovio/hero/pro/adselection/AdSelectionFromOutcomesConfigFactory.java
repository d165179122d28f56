/*
 * Returns a new AdSelectionFromOutcomesConfig.Builder from a static method on every call, so
 * callers never share a builder.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.AdSelectionFromOutcomesConfig;

public abstract class AdSelectionFromOutcomesConfigFactory {

    public static AdSelectionFromOutcomesConfig.Builder newBuilder() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }
}
