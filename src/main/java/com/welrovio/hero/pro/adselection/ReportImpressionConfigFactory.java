/*
 * Creates a ReportImpressionRequest from an ad selection id plus the AdSelectionConfig given for
 * it, forwarding both unchanged and unchecked to the platform constructor.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;

public abstract class ReportImpressionConfigFactory {

    public static ReportImpressionRequest createReportImpressionRequest(
            long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }
}
