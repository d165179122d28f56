package com.belneria.hierarchy.metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.IServiceReporter;

/**
 * Implementation of {@link IServiceReporter} passed to the DataSender.
 */
public class ServiceReporterImpl implements IServiceReporter {

    /**
     * Created only by ReporterSenderImpl, which hands it to a new DataSender.
     */
    public ServiceReporterImpl(@NonNull ReporterContext reporterContext) {
    }
}
