/*
 * A Runnable that, when run, passes the stored service and job parameters to the static
 * ConfigurationJobService.a. It keeps no other state.
 */
package com.belneria.hierarchy.metrica2;

import android.app.job.JobParameters;

import com.yandex.metrica.ConfigurationJobService;

public class JobStartTask implements Runnable {

    public final ConfigurationJobService service;

    public final JobParameters params;

    public JobStartTask(ConfigurationJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void run() {
        ConfigurationJobService.a(service, params);
    }
}
