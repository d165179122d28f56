/*
 * Completes a sign-in that returns to the app through a link. The link's data URI goes to the
 * native auth method, EOSSDK is told the login finished, and the app's launch activity is brought
 * forward before this activity ends its task.
 */
package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EOSAuthHandlerActivity extends Activity {
    public native void auth(String str);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the launching intent carries no data URI.
        auth(getIntent().getData().toString());
        EOSSDK.LoginCompleted();
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // An existing top instance of the main activity is reused.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finishAndRemoveTask();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    static {
        System.loadLibrary("EOSSDK");
    }
}
