package com.hu.plugin.ad.admobcmp;

/**
 * Told once, when consent collection has finished and ads (and attribution) may start. Reached by
 * name from ThirdManager.setConsentListener and AdmobCmpBridge.
 */
public interface OnConsentFinishedListener {
    void onConsentCollectionFinished();
}
