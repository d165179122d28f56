/*
 * Receives the result of the device delete request for one AccountCenterDeviceManagerDialog,
 * holding the devices sent for deletion and their user for the success step.
 */
package com.ralsatec.global.ui.dialog.newui;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.utils.Logger;

import java.util.List;

public class DeleteDeviceCallback extends BaseResponseCallback<BaseResponse> {

    public final AccountCenterDeviceManagerDialog dialog;
    public final List list;
    public final SdkUser user;

    public DeleteDeviceCallback(AccountCenterDeviceManagerDialog dialog, Class clazz, List list, SdkUser user) {
        super(clazz);
        this.dialog = dialog;
        this.list = list;
        this.user = user;
    }

    @Override
    public void onFailure(int code, String msg) {
        // On failure only the progress is closed; the checked rows and edit mode stay, so the user
        // can try again.
        dialog.closeProgress();
        Logger.d("del device err code:" + code + ";err:" + msg);
    }

    @Override
    public void onSuccess(BaseResponse data, boolean cache) {
        Logger.d("del device success .");
        // The list and dialog updates go through runOnUiThread, so they happen on the UI thread.
        AccountCenterDeviceManagerDialog.getHostActivity(dialog).runOnUiThread(new DeleteSuccessTask(this));
    }
}
