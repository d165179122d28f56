/*
 * Fetches a payment page URL for an order, then shows it in an in-app web dialog or hands it to an
 * outside viewer. initData reads the order, the isOut flag and cpUid from the dialog params and
 * starts requestXsollaUrl at once. The request sends order and role fields plus the access token
 * from the global login result; with no login it shows a toast and stops. On a non-empty URL,
 * isOut false starts XsollaWebDialog and isOut true passes the URL to openUrl. Every other outcome
 * calls DialogManager.closeDialog on this dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.account.UrlInfo;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;

import java.util.HashMap;
import java.util.Map;

public class XsollaIndexDialog extends BaseDialog {
    /**
     * Order passed under "data". Its server id, role name, role id and custom message become
     * request params.
     */
    public OrderInfo orderInfo;
    /**
     * Decides where the fetched URL goes: true sends it to an Android VIEW intent, false starts
     * XsollaWebDialog.
     */
    public boolean isOut;
    public String cpUid;

    public XsollaIndexDialog(Activity activity) {
        super(activity);
        // The start event is tracked in the constructor, before initData has any params.
        Tracker.track(activity,"g_xsolla_indexdialog_start");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Map<String, Object> mParams) {
        super.initData(mParams);

        orderInfo = (OrderInfo) getDataParam("data");
        // The cast unboxes, so the params must hold a Boolean under "isOut".
        isOut = (boolean) getDataParam("isOut");
        cpUid = (String) getDataParam("cpUid");

        // The request starts from inside initData, so the three fields above must be assigned
        // first, because requestXsollaUrl reads orderInfo and cpUid directly.
        requestXsollaUrl();
    }

    @Override
    public void initView() {

    }


    @Override
    public void showAfter() {
        super.showAfter();

    }


    public final void requestXsollaUrl() {

        // Progress is shown before the login check, and each exit path below calls closeProgress
        // before anything else.
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put(SdkKeys.area, orderInfo.getServerId());
        params.put(SdkKeys.gameDisplayName, orderInfo.getRoleName());
        params.put(SdkKeys.roleKey, orderInfo.getRoleId());
        params.put(SdkKeys.customMsgKey, orderInfo.getCustomMsg());
        params.put(SdkKeys.cpUidKey, cpUid);


        UserInfo2 globalLoginResult = Global.getInstance().getLoginResult();
        if (globalLoginResult == null) {
            closeProgress();
            CommonUtils.showToast(activity, "Please login first!!!", Toast.LENGTH_SHORT);
            DialogManager.closeDialog(activity);
            return;
        }

        // The access token is the only value taken from the login result.
        params.put("accessToken", globalLoginResult.getAccessToken());

        // The response body is parsed as UrlInfo. Both callbacks close progress and record a
        // tracking event.
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.PAY_XSOLLA.getFullUrl(), params, new BaseResponseCallback<UrlInfo>(UrlInfo.class) {

            @Override
            public void onSuccess(UrlInfo data, boolean fromCache) {

                closeProgress();

                // A null body or an empty URL counts as failure: a toast is shown and the dialog
                // closes below.
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    Tracker.track(activity,"g_xsolla_geturl_succ",data.getUrl());
                    if (!isOut) {
                        DialogManager.DialogArgs<String, Object> params = DialogManager.newArgs()
                                .put("key_overlay", true)
                                .put(SdkKeys.xsollaUrl, data.getUrl());
                        DialogManager.startDialog(activity, XsollaWebDialog.class, params, true);
                        // The early return skips closeDialog on the in-app path.
                        return;
                    }

                    openUrl(activity, data.getUrl());
                } else {
                    Tracker.track(activity,"g_xsolla_geturl_failed","xsollaUrl is null");
                    CommonUtils.showToast(activity, "xsollaUrl is null", Toast.LENGTH_SHORT);
                }
                // Reached after the external open and after an empty URL.
                DialogManager.closeDialog(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                closeProgress();
                Tracker.track(activity,"g_xsolla_geturl_failed","code:"+code+" msg:"+msg);
                // The server's message is shown to the user as it is.
                CommonUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                DialogManager.closeDialog(activity);
            }
        });
    }

    public void openUrl(Context context, String url) {
        try {

            Intent intent = new Intent();
            // This string is the value of Intent.ACTION_VIEW.
            intent.setAction("android.intent.action.VIEW");

            Uri content_url = Uri.parse(url);
            intent.setData(content_url);

            context.startActivity(intent);

        } catch (Exception e) {
            // Any exception from parsing or from startActivity is printed and swallowed, and the
            // user sees no toast.
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
