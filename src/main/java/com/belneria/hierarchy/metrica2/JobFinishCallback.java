/*
 * When a() is called, tells the job service that this job has finished and should not be
 * rescheduled. Any Throwable thrown by jobFinished is dropped.
 */
package com.belneria.hierarchy.metrica2;

import android.app.job.JobParameters;

import com.yandex.metrica.ConfigurationJobService;
import com.yandex.metrica.impl.ob.O6;

public class JobFinishCallback implements O6 {

    public final ConfigurationJobService service;

    public final JobParameters params;

    public JobFinishCallback(ConfigurationJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void a() {
        try {
            // Passing false means the system does not reschedule the job.
            service.jobFinished(params, false);
        } catch (Throwable ignored) {
        }
    }
}
