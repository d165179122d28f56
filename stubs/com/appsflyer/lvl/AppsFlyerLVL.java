// Stand-in for AppsFlyer's optional license verification library (com.appsflyer:lvl, no version
// of it that fits af-android-sdk 6.13.0 is served here). The AppsFlyer SDK calls it for a Google
// Play license check; without it the JVM (Robolectric) cannot load the SDK's class that refers to
// its listener type. Google Play licensing is not available here, so every check fails.
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("Google Play licensing is not available"));
    }
}
