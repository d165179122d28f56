/*
 * Passes reported exceptions to the library's ExceptionProcessor. The main constructor builds the
 * processor from the app context and a CrashesDirectoryAdapter. Both constructors declare
 * Throwable, so callers must handle it. reportException catches every Throwable from the
 * processor, so a failing report never reaches the caller.
 */
package com.belneria.hierarchy.metrica;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class ExceptionReporterImpl implements ExceptionReporter {

    @NonNull
    public final ExceptionProcessor processor;

    public ExceptionReporterImpl(@NonNull ExceptionContext exceptionContext,
                                 @NonNull Context appContext) throws Throwable {
        this(new ExceptionProcessor(appContext, new CrashesDirectoryAdapter(exceptionContext)));
    }

    @VisibleForTesting
    public ExceptionReporterImpl(@NonNull ExceptionProcessor processor) throws Throwable {
        this.processor = processor;
    }

    @Override
    public void reportException(@Nullable String message, @Nullable Throwable exception) {
        try {
            processor.onException(message, exception);
        } catch (Throwable ignored) {
        }
    }
}
