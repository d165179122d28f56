/*
 * Applies a successful device deletion to the dialog on the UI thread. It updates the list and the
 * mode, and if the device in use was among those deleted, it ends the local session and closes all
 * dialogs.
 */
package com.ralsatec.global.ui.dialog.newui;

import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;

public class DeleteSuccessTask implements Runnable {

    public final DeleteDeviceCallback callback;

    public DeleteSuccessTask(DeleteDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialog.closeProgress();
        DataAnalyzeUtils.track(AccountCenterDeviceManagerDialog.getHostActivity(callback.dialog), "global_device_delete_success");
        callback.dialog.adapter.removeCheckedItems();
        // Edit mode was on when the delete started, so this toggle returns to browse mode after
        // the checked rows are removed.
        callback.dialog.toggleEditMode();
        if (callback.dialog.containsCurrentDevice(callback.list)) {
            Logger.d("del device contain current device..");
            // Page code 5 clears the login result and its history entry, 6 sends a logout notice,
            // and any other code only closes the dialogs.
            if (callback.dialog.fromPage == 5) {
                Global.getInstance().setLoginResult(null);
                callback.dialog.removeHistoryUser(callback.user);
            } else if (callback.dialog.fromPage == 6) {
                Global.getInstance().noticeLogout(0, "");
            }
            DialogManager.closeAll(AccountCenterDeviceManagerDialog.getHostActivity(callback.dialog));
        }
    }
}
