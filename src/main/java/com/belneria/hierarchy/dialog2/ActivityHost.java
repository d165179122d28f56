package com.belneria.hierarchy.dialog2;

import android.content.Intent;
import android.view.View;

/**
 * Activity-style lifecycle and result callbacks that a host forwards in, plus finish and
 * isFinishing. The SDK dialogs implement it; the pay layouts implement it through
 * activity.ActivityHost, which adds the back key.
 */
public interface ActivityHost {
    void show();

    boolean isFinishing();

    void finish();

    View getRootView();

    void onRequestPermissionsResult(int requestCode, String[] perms, int[] result);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onDestroy();
}
