/*
 * Creates a ReportImpressionRequest from only an ad selection id, using the platform's
 * single-argument constructor.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.ReportImpressionRequest;

public abstract class ReportImpressionRequestFactory {

    public static ReportImpressionRequest createReportImpressionRequest(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }
}
