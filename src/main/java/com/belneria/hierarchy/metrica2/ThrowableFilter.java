/*
 * A single-method hook that takes a non-null Throwable and returns a Throwable or null.
 */
package com.belneria.hierarchy.metrica2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ThrowableFilter {

    @Nullable
    Throwable filter(@NonNull Throwable throwable);
}
