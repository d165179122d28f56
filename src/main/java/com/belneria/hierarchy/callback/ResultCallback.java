/*
 * Receives an outcome: success with optional message and ReporterType, or an optional error.
 */
package com.belneria.hierarchy.callback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultCallback {

    public void onSuccess(@Nullable String successMsg, @NotNull ReporterType type);

    public void onError(@Nullable Throwable error);
}
