package com.ralsatec.global.third;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * The browser's return from X's sign-in page, which ThirdX.login opens outside the app: the page
 * opens this activity's URI with access_token, or without it when the user cancelled. Hands the
 * token to ThirdX.noticeLoginResult and closes.
 */
public class XLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        ThirdX.noticeLoginResult(data == null ? null : data.getQueryParameter("access_token"));
        finish();
    }
}
