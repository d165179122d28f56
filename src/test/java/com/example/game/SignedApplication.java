package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * The host's view of the installed app: under Robolectric the package has no signing certificate,
 * which every installed APK has (CommonUtils.getSignMd5Str hashes it for the init request).
 * It signs the package before the SDK's own Application starts. The phone has no credential
 * service either, so androidx.credentials answers with its own error instead of waiting for
 * Robolectric's default binder, which never answers. Instagram is installed, for the game's shares, and a browser, for the pages the SDK opens
 * outside the app (the host runs no page: GameHost prints them).
 */
public class SignedApplication extends com.torsato.SdkApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082015a30820103a0030201020204".getBytes())};
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(getPackageManager()).installPackage(instagram);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(getPackageManager()).addIntentFilterForActivity(browser, web);
        super.onCreate();
    }
}
