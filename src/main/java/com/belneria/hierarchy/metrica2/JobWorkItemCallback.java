/*
 * When a() is called, marks one JobWorkItem complete through its JobParameters and then passes the
 * service and parameters to ConfigurationJobService.b.
 */
package com.belneria.hierarchy.metrica2;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;

import com.yandex.metrica.ConfigurationJobService;
import com.yandex.metrica.impl.ob.O6;

public class JobWorkItemCallback implements O6 {

    public final ConfigurationJobService service;
    public final JobParameters params;
    public final JobWorkItem workItem;

    public JobWorkItemCallback(ConfigurationJobService service, JobParameters params, JobWorkItem workItem) {
        this.service = service;
        this.params = params;
        this.workItem = workItem;
    }

    @Override
    public void a() {
        // If completeWork throws, b is never called, and the Throwable is dropped silently.
        try {
            params.completeWork(workItem);
            ConfigurationJobService.b(service, params);
        } catch (Throwable ignored) {
        }
    }
}
