package com.belneria.hierarchy.dialog2;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * Activity-style lifecycle and result callbacks that a host forwards in, plus finish and
 * isFinishing.
 */
public interface ActivityHost {
    void show();

    boolean isFinishing();

    void finish();

    View getRootView();

    void onRequestPermissionsResult(int requestCode, String[] perms, int[] result);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onDestroy();
}
