package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The host's view of the installed app: under Robolectric the package has no signing certificate,
 * which every installed APK has (CommonUtils.getSignMd5Str hashes it for the init request).
 * It signs the package before the SDK's own Application starts.
 */
public class SignedApplication extends com.torsato.SdkApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082015a30820103a0030201020204".getBytes())};
        super.onCreate();
    }
}
