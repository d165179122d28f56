/*
 * Pair of hooks to attach to and detach from an activity; either may throw any Throwable, so
 * callers must catch it.
 */
package com.belneria.hierarchy.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityLifecycleSubscriber {
    public void subscribe(@NonNull Activity activity) throws Throwable;
    public void unsubscribe(@NonNull Activity activity) throws Throwable;
}
