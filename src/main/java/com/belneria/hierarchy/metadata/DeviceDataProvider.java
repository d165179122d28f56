/*
 * Obtains a client metadata id from a MetadataCollector: it picks the sandbox or live environment,
 * configures the collector from the auth settings, then collects and submits device data and
 * returns the resulting id. The collector is set up immediately before collectAndSubmit, and both
 * calls use the application context. A null context and any CollectorInputException both yield an
 * empty string.
 */
package com.belneria.hierarchy.metadata;

import android.content.Context;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.VisibleForTesting;

import com.belneria.hierarchy.collector.CollectorInputException;
import com.belneria.hierarchy.collector.CollectorSettings;
import com.belneria.hierarchy.collector.Environment;
import com.belneria.hierarchy.collector.MetadataCollector;
import com.belneria.hierarchy.collector.Source;

public class DeviceDataProvider {
    public final MetadataCollector metadataCollector;

    /**
     * Uses the shared collector instance; the other constructor accepts any collector.
     */
    public DeviceDataProvider() {
        this(MetadataCollector.getInstance());
    }

    @VisibleForTesting
    public DeviceDataProvider(MetadataCollector metadataCollector) {
        this.metadataCollector = metadataCollector;
    }

    @MainThread
    public String fetchClientMetadataId(Context context, SdkConfig sdkConfig, AuthConfig authConfig) {
        if (context == null) {
            return "";
        }
        // Only an environment string equal to "sandbox", ignoring case, selects SANDBOX; every
        // other value selects LIVE.
        Environment access = sdkConfig.getEnvironment().equalsIgnoreCase("sandbox") ? Environment.SANDBOX : Environment.LIVE;
        try {
            CollectorSettings.Builder builder = new CollectorSettings.Builder(context.getApplicationContext())
                    .setSource(Source.BRAINTREE).setBeaconDisabled(authConfig.isBeaconDisabled()).setEnvironment(access)
                    .setAppGuid(authConfig.getApplicationGuid());
            metadataCollector.setUp(builder.build());
            return metadataCollector.collectAndSubmit(context.getApplicationContext(), authConfig.getClientMetadataId(),
                    authConfig.getAdditionalData()).getClientMetadataId();
        } catch (CollectorInputException e) {
            Log.e("Exception", "Error fetching client metadata ID. Contact Braintree Support for assistance.", e);
            return "";
        }
    }
}
