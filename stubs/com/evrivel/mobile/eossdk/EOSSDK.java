// Stands in for com.evrivel.mobile.eossdk.EOSSDK (the Epic Online Services Android SDK entry class,
// not served by any registry). LoginCompleted only logs; EOSSDK.c beside it stands in for the native library.
package com.evrivel.mobile.eossdk;

import android.util.Log;

public class EOSSDK {

    public static void LoginCompleted() {
        Log.d("EOSSDK", "LoginCompleted");
    }
}
