/*
 * Implements e-mail sign-in with no network call here. login only opens an EmailLoginNewDialog and
 * passes it the listener, so the dialog drives the whole flow. No session is kept, so
 * isSessionValid always returns false.
 */
package com.ralsatec.global.third;

import android.app.Activity;

import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.EmailLoginNewDialog;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class ThirdEmail extends BaseThird {

    public ThirdEmail(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.EMAIL_LOGIN;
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
        Logger.d("hgsdk", "email....login....start");

        // The dialog is shown over an overlay, with its back button and without its close button.
        DialogManager.DialogArgs<String, Object> dargs = DialogManager.newArgs()
                .put("login_listener", listener)
                .put("key_overlay", Boolean.TRUE)
                .put("key_show_back", Boolean.TRUE)
                .put("key_show_close", Boolean.FALSE);
        DialogManager.showDialog(mActivity, EmailLoginNewDialog.class, dargs, false);

    }
}
