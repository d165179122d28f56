package com.belneria.hierarchy.ui;

import android.os.Build;
import android.widget.EdgeEffect;

/**
 * Helper for calling {@link android.widget.EdgeEffect#onPull} in a backwards compatible fashion.
 */
public final class EdgeEffectCompat {

    public static void pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 21) {
            // API 21 added the two-argument onPull; older releases only take the pull distance, so
            // displacement is dropped there.
            edgeEffect.onPull(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance);
        }
    }

}
