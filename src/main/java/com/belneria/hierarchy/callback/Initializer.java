/*
 * Starts a component with a Context and reports the outcome through ResultCallback.
 */
package com.belneria.hierarchy.callback;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface Initializer {
    public void start(@NotNull Context context, @NotNull ResultCallback callback) throws Throwable;
}
