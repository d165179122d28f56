/*
 * Reports whether an event's source bits include every bit of the given source mask.
 */
package com.belneria.hierarchy.compat;

import android.view.MotionEvent;

public final class MotionEventCompat {

    public static boolean isFromSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }
}
