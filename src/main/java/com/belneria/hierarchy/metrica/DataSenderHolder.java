/*
 * Wraps a DataSender so it can be passed to ReporterSenderImpl and read back through getSender;
 * the reference is final and annotated non-null.
 */
package com.belneria.hierarchy.metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.DataSender;

public class DataSenderHolder {

    @NonNull
    public final DataSender sender;

    public DataSenderHolder(@NonNull DataSender sender) {
        this.sender = sender;
    }

    @NonNull
    public DataSender getSender() {
        return sender;
    }
}
