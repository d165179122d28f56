/*
 * Switches the signed-in account. A throttle check runs first, then the shared login state in
 * Global is reset for a new login, a page is opened according to the login type, and the switch is
 * reported to DataAnalyzeUtils. Any Throwable from these steps is caught and passed to the
 * listener as result code -1 with its message.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;

public class AccountSwitcher {

    public static final String TAG = "hgsdk." + AccountSwitcher.class.getSimpleName();


    /**
     * Hands the whole switch to CommonUtils.runOnMainThread, so the caller may be on any thread.
     */
    public static void switchAccountOnMainThread(
            Activity activity,
            int loginType,
            int unRegChannel,
            OnResultListener listener) {
        CommonUtils.runOnMainThread(activity, () -> switchAccountInternal(listener, activity, loginType, unRegChannel));
    }

    public static void switchAccountInternal(OnResultListener listener, final Activity sLoginContext, final int loginType, final int unRegChannel) {
        try {

            // A throttled call returns at once with code -1 and leaves the current login state
            // untouched.
            if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.SWITCH)) {
                Log.d(TAG, "invalid switch time");
                Global.getInstance().notifyResult(listener, -1, "click too often.");
                return;
            }

            // The pre-token is cleared and the login state reset before any page starts, so the
            // new flow begins without the previous account's data.
            Global.getInstance().setPreToken("");
            Global.getInstance().resetForStartLogin(sLoginContext, listener).setUnRegLoginResult(null);

            // Type 1 opens page 6, type 2 opens page 5 with unRegChannel, and type 3 opens page
            // 10; any other value opens nothing but is still reported below.
            if (loginType == 1) {
                HgActivity.startPage(sLoginContext, 6);
            } else if (loginType == 2) {
                HgActivity.startPageForLogin(sLoginContext, 5, unRegChannel);
            } else if (loginType == 3) {
                // Only this branch stores the activity and the auto-login flag in the static
                // ConstantUtils fields, and it does so before page 10 is started.
                ConstantUtils.sLoginContext = sLoginContext;
                ConstantUtils.sIsAutoLogin = true;
                HgActivity.startPage(sLoginContext, 10);
            }

            DataAnalyzeUtils.switchAccount(sLoginContext);

        } catch (Throwable e) {
            if (listener != null) {
                Global.getInstance().notifyResult(listener, -1, e.getMessage());
            }
            Log.d(TAG, "startSwitchAccount Error:" + e.getMessage());
        }
    }

}
