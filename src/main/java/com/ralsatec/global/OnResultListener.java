package com.ralsatec.global;

import android.content.Intent;

/**
 * The result of an SDK job. The extras carry "state" (0 ok, -1 cancel, -2 fail, 1 pay pending),
 * "msg" and the job's own values.
 */
public interface OnResultListener {
    void onResult(Intent data);
}
