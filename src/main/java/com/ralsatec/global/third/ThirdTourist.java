/*
 * Logs in as a guest. login gathers the suid stored for the current game id and, when one is
 * configured, the game's cpUid. It then hands them with the listener to
 * EmailCodeSender.touristLogin, which makes the request and reports the result. Nothing is kept
 * between calls, and isSessionValid always returns false.
 */
package com.ralsatec.global.third;

import android.app.Activity;
import android.text.TextUtils;

import com.belneria.hierarchy.http.EmailCodeSender;
import com.ralsatec.global.Config;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class ThirdTourist extends BaseThird {
    public ThirdTourist(Activity activity) {
        super(activity);
    }

    /**
     * These are the request keys for the two values sent with a guest login.
     */
    private static final String K_SUID = "suid";
    private static final String K_CP_UID = "cpUid";

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TOURIST;
    }

    @Override
    public void init(Map<String, Object> params) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(OnLoginListener listener) {
        String suid = ConfigUtil.getSuid(mActivity, Global.getInstance().getGameId());

        HashMap<String, Object> params = new HashMap<>();
        params.put(K_SUID, suid);

        Config config = SDKManager.getConfig();
        // cpUid is optional: it is added only when an SDK config exists and its value is
        // non-empty; otherwise the request carries suid alone.
        if (null != config && !TextUtils.isEmpty(config.getCpUid())) {
            params.put(K_CP_UID, config.getCpUid());
        }

        EmailCodeSender.getInstance().touristLogin(getActivity(), params, listener);
    }
}
