/*
 * Forwards event bundles to the library's EventToReporterProxy. The main constructor builds that
 * proxy from adapters around the exception and default-values contexts, plus the app context and
 * the executor. The second constructor takes a ready proxy, for tests. reportData catches every
 * Throwable, so a failing report never reaches the caller.
 */
package com.belneria.hierarchy.metrica;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class EventReporterImpl implements EventReporter {

    @NonNull
    public final EventToReporterProxy proxy;

    public EventReporterImpl(
            @NonNull ExceptionContext exceptionContext,
            @NonNull Context appContext,
            @NonNull Executor executor,
            @NonNull DefaultValuesContext defaultValuesContext) {
        this(new EventToReporterProxy(new CrashesDirectoryAdapter(exceptionContext),
                appContext,
                executor,
                new DefaultValuesAdapter(defaultValuesContext)
        ));
    }

    @VisibleForTesting
    public EventReporterImpl(@NonNull EventToReporterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void reportData(@NonNull Bundle eventBundle) {
        try {
            proxy.reportData(eventBundle);
        } catch(Throwable ignored) {}
    }

}
