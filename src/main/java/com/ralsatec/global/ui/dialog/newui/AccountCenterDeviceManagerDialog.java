/*
 * Shows the account's login devices in a list and lets the user delete some of them. The device
 * data and the source page code come in through initData, and initViews then builds the list from
 * them. The manage label switches an edit mode in which rows can be checked. Pressing the label
 * again with rows checked asks for confirmation, then sends their ids to the delete endpoint with
 * a DeleteDeviceCallback. DeleteSuccessTask later reads this dialog's adapter and fromPage and
 * calls its helpers on the UI thread. editMode is the shared state, and it must stay in step with
 * the label text and the adapter's selection mode.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.accountcenter.LoginDeviceAdapter;
import com.belneria.hierarchy.dialog3.ProtocolTipDialog;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CacheStore;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.AccountCenterLoginDevices;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterDeviceManagerDialog extends BaseFullscreenDialog {

    /**
     * Label that works as both the mode switch and the delete button; its text follows editMode.
     */
    public TextView manageText;
    public ListView listView;
    public LoginDeviceAdapter adapter;

    /**
     * Device list passed in under "device_data"; when it is null the list starts empty.
     */
    public AccountCenterLoginDevices loginDevices;

    /**
     * False while browsing, true while rows can be checked; only toggleEditMode changes it, which
     * keeps the label and the adapter matched.
     */
    public boolean editMode = false;

    /**
     * Code of the page that opened this dialog, read from "from_page"; DeleteSuccessTask checks it
     * for 5 or 6 when the current device was deleted.
     */
    public int fromPage = 5;

    public AccountCenterDeviceManagerDialog(Activity activity) {
        super(activity);
    }

    /**
     * Gives DeleteDeviceCallback and DeleteSuccessTask the host activity, which they use to run on
     * the UI thread, track events and close dialogs.
     */
    public static Activity getHostActivity(AccountCenterDeviceManagerDialog dialog) {
        return dialog.activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_devices;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);

        // initViews hands this value to the adapter, so the data has to be set before the views
        // are built.
        loginDevices = (AccountCenterLoginDevices) dataMap.get("device_data");
        fromPage = (Integer) getDataParam("from_page");
    }

    @Override
    public void initViews() {
        super.initViews();

        manageText = findViewById(ResourceUtils.getViewId(activity, "tv_dv_mg"));
        listView = findViewById(ResourceUtils.getViewId(activity, "lv_dvmg_list"));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter = new LoginDeviceAdapter(activity);
        listView.setAdapter(adapter);

        adapter.setItems(loginDevices == null ? new ArrayList<AccountCenterLoginDevices.LoginDeviceItem>() : loginDevices.dataList);
        // The dialog starts in browse mode, so the label shows the manage text.
        updateManageText(editMode);

        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackOrDeleteClick();
            }
        });

        findViewById(ResourceUtils.getViewId(activity, "ll_back_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.goBack(activity);
            }
        });

        DataAnalyzeUtils.track(activity, "global_device_enter_manage");
    }

    /**
     * In edit mode with at least one row checked, this asks to delete. Otherwise it flips the
     * mode, so the first press enters edit mode and a press with nothing checked leaves it without
     * deleting.
     */
    public final void onBackOrDeleteClick() {
        if (editMode) {
            List<AccountCenterLoginDevices.LoginDeviceItem> list = adapter.getCheckedItems();
            if (!list.isEmpty()) {
                showDeleteConfirm(list);
                return;
            }
        }
        toggleEditMode();
    }

    /**
     * Deletion starts only from the confirm button; cancelling just closes the prompt and keeps
     * the checked rows and edit mode.
     */
    public final void showDeleteConfirm(final List<AccountCenterLoginDevices.LoginDeviceItem> items) {
        new ProtocolTipDialog(activity)
                .setTipTitle(activity.getString(ResourceUtils.getStringId(activity, "hg_str_reminder")))
                .showDivider().centerContent()
                .setTipContent(activity.getString(ResourceUtils.getStringId(activity, "hg_sdk_dm_del_tip_txt")))
                .setCancelButton(activity.getString(ResourceUtils.getStringId(activity, "hg_str_cancel")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setSureButton(activity.getString(ResourceUtils.getStringId(activity, "hg_sdk_dm_del_sure_txt")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestDeleteDevices(items);
                    }
                }).show();
    }

    /**
     * Joins the ids with commas, e.g. ids 7 and 9 give "7,9": each id is followed by a comma and
     * the last one is removed, which needs a non-empty list, as onBackOrDeleteClick guarantees.
     */
    public final void requestDeleteDevices(List<AccountCenterLoginDevices.LoginDeviceItem> items) {
        HashMap<String, Object> parameters = new HashMap<>();

        StringBuilder sb = new StringBuilder();
        for (AccountCenterLoginDevices.LoginDeviceItem item : items) {
            sb.append(item.id).append(",");
        }
        parameters.put("ids", sb.deleteCharAt(sb.length() - 1));

        // The user recorded here goes to the callback, so the success path can drop this account
        // from the history list.
        SdkUser user = new SdkUser();
        UserInfo2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult != null) {
            parameters.put("accessToken", loginResult.getAccessToken());
            user.sdkUserId = loginResult.suid;
            user.loginType = loginResult.userType;
        } else {
            /**
             * get latest user
             */
            user = LoginHelper.getLatestUser(activity);
            // Without a live login result, both the token and the user passed to the callback come
            // from the most recently stored user.
            parameters.put("accessToken", user.getLoginResult().getAccessToken());
        }

        // The callback closes this progress on failure, and DeleteSuccessTask closes it on
        // success.
        showProgress();

        ApiClient.sendRequest(activity, ServerConfig.Endpoint.DEL_DEVICE_ITEMS.getFullUrl(), parameters, new DeleteDeviceCallback(this, BaseResponse.class, items, user));
    }


    /**
     * Used after a successful delete to decide whether the session on this device must end.
     */
    public final boolean containsCurrentDevice(List<AccountCenterLoginDevices.LoginDeviceItem> items) {
        for (AccountCenterLoginDevices.LoginDeviceItem item : items) {
            if (item.isCurLoginDevice) {
                return true;
            }
        }
        return false;
    }

    public final void updateManageText(boolean isEditMode) {
        String textId = isEditMode ? "hg_sdk_dm_del_txt" : "hg_sdk_login_history_manage_account";
        manageText.setText(activity.getString(ResourceUtils.getStringId(activity, textId)));
    }

    /**
     * Keeps the label and the adapter's selection mode in step with editMode; called on a label
     * press and after a successful delete.
     */
    public final void toggleEditMode() {
        editMode = !editMode;
        updateManageText(editMode);
        adapter.setSelectionMode(editMode);
    }

    /**
     * Removes the first cached history entry that matches both the user id and the login type,
     * then writes the list back under "loginSwitchAccount"; when nothing matches, the cache is
     * left as it is.
     */
    public final void removeHistoryUser(SdkUser sdkUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + sdkUser.sdkUserId);
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
        } else {
            Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
            boolean needUpdate = false;
            for (int i = 0; i < userArrayList.size(); i++) {
                SdkUser kserUser = userArrayList.get(i);
                if (kserUser.sdkUserId.equals(sdkUser.sdkUserId) && kserUser.loginType == sdkUser.loginType) {
                    Logger.d("hgsdk", "removeSdkUserCache return");
                    userArrayList.remove(i);
                    needUpdate = true;
                    break;
                }
            }
            if (needUpdate) {
                CacheStore.getInstance(activity).put("loginSwitchAccount", userArrayList);
            }
        }
    }

    @Override
    public String toString() {
        return "";
    }
}
