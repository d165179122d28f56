/*
 * Callback run when the consent plugin reports that collection is done.
 */
package com.hu.plugin.admobcmpbridge;

public interface OnConsentFinishListener {
    void onConsentCollectionFinished();
}
