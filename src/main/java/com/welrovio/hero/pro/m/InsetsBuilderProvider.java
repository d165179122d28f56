/*
 * Returns a fresh WindowInsets.Builder from its no-argument constructor on every call.
 */
package com.welrovio.hero.pro.m;

import android.view.WindowInsets;

public abstract class InsetsBuilderProvider {

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

}
