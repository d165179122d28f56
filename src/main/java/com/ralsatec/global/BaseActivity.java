package com.ralsatec.global;

import android.app.Activity;

/**
 * Base of the SDK's own full-screen activities (KFActivity).
 */
public class BaseActivity extends Activity {
}
