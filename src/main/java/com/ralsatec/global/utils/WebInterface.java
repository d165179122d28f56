package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The "local_obj" object of the customer-service page: lets the page close it.
 */
public class WebInterface {
    private final Activity activity;

    public WebInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        if (activity == null) {
            return;
        }
        // The same result as the page's own close button (KFActivity.closeWithResult).
        activity.runOnUiThread(() -> {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        });
    }
}
