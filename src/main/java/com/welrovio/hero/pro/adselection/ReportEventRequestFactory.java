/*
 * Starts a ReportEventRequest.Builder from an ad selection id, event key, event data and
 * reporting-destination flags, passing all four unchanged and unchecked to the platform builder.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.ReportEventRequest;

public abstract class ReportEventRequestFactory {

    public static ReportEventRequest.Builder newBuilder(
            long adSelectionId,
            String eventKey,
            String eventData,
            int reportingDestinations) {
        return new ReportEventRequest.Builder(
                adSelectionId, eventKey, eventData, reportingDestinations);
    }
}
