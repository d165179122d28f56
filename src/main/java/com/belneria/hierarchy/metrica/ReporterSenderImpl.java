/*
 * Holds the DataSender used for reporting. The three-argument constructor builds one from a
 * ServiceReporterImpl over the reporter context and a ReporterDescriptor made from the API key and
 * config flag. It then passes the sender through a DataSenderHolder to the first constructor,
 * which only copies the sender out.
 */
package com.belneria.hierarchy.metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.DataSender;
import com.yandex.metrica.rtm.client.ReporterDescriptor;

public class ReporterSenderImpl implements ReporterContract {

    @NonNull
    public final DataSender sender;

    public ReporterSenderImpl(@NonNull DataSenderHolder senderHolder) throws Throwable {
        this.sender = senderHolder.getSender();
    }

    public ReporterSenderImpl(@NonNull ReporterContext reporterContext,
                              @NonNull String apiKey,
                              boolean withConfig) throws Throwable {
        this(new DataSenderHolder(
                new DataSender(new ServiceReporterImpl(reporterContext), new ReporterDescriptor(apiKey, withConfig))
        ));
    }

}
