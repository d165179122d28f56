/*
 * Starts an UpdateAdCounterHistogramRequest.Builder for one ad selection, passing the selection
 * id, the int callerAdTech and the winning buyer's AdTechIdentifier unchanged to the platform
 * builder, with no checks here.
 */
package com.welrovio.hero.pro.adselection;

import android.adservices.adselection.UpdateAdCounterHistogramRequest;
import android.adservices.common.AdTechIdentifier;

public abstract class UpdateCounterHistogramRequestFactory {

    public static UpdateAdCounterHistogramRequest.Builder newBuilder(
            long adSelectionId,
            int callerAdTech,
            AdTechIdentifier winningBuyer) {
        return new UpdateAdCounterHistogramRequest.Builder(
                adSelectionId, callerAdTech, winningBuyer);
    }
}
