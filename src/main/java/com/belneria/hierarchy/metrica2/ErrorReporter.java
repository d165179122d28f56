/*
 * Adds two internal reporting calls to IReporter. Only the event name is required to be non-null.
 */
package com.belneria.hierarchy.metrica2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.metrica.IReporter;

public interface ErrorReporter extends IReporter {

    void reportInternalError(@Nullable String identifier, @Nullable String message);

    void reportInternalEvent(@NonNull String eventName, @Nullable String jsonValue);
}
