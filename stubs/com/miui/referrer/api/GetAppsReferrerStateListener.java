// Stand-in for the listener type of Xiaomi's GetApps install referrer library
// (com.miui.referrer.api, not served by any Maven registry here). The AppsFlyer SDK implements this
// listener; the JVM (Robolectric) cannot load that SDK class without the type. Only the listener
// stands in: GetAppsReferrerClient stays absent, so AppsFlyer finds no Xiaomi referrer, as on a
// phone without the library.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
