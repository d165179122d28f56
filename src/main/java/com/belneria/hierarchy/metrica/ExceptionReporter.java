/*
 * Contract for passing an optional message and an optional throwable to a reporting backend.
 */
package com.belneria.hierarchy.metrica;

import androidx.annotation.Nullable;

public interface ExceptionReporter {

    void reportException(@Nullable String message, @Nullable Throwable exception);

}
