/*
 * Lets a user review and change push-related agreement choices from the PushAgreement passed to
 * initData, showing at most the first three items, each with a checkbox preset from its enabled
 * flag. On a Korean device language, unchecking the pushDvAgr item opens ProtocolSettingTipDialog,
 * and a failure result from that dialog rechecks the box. Accept saves a timestamp, notifies the
 * caller, and posts each shown item's state with the access token; on success, the stored login
 * result's push flags are updated from the checkboxes and the top dialog closes. Back calls
 * dismissPage.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.PushAgreement;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.ProtocolPrefs;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolSettingDialog extends BaseDialog {
    public static final String LOG_TAG = "hgsdk." + ProtocolSettingDialog.class.getName();

    /**
     * Listener supplied by the caller; it may be null, and every use checks for that.
     */
    public IStatusListener callback;
    public PushAgreement protocolItems;

    public FancyButton acceptButton;
    public LinearLayout backButton;

    public ProtocolSettingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_setting;
    }

    @Override
    public void initData(Map<String, Object> datas) {
        super.initData(datas);
        this.callback = (IStatusListener) datas.get("k_callback");
        this.protocolItems = (PushAgreement) datas.get("protocol_items");
    }

    @Override
    public void initView() {
        backButton=findView(R.id.img_back);
        backButton.setOnClickListener(this);
        acceptButton=findView(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        LinearLayout llProtocolContainer = findView(R.id.ll_protocol_container);

        List<PushAgreement.PushAgreementItem> items = protocolItems.getAgreements();
        // With no agreement list, the caller gets onSuccess and the dialog closes without showing
        // any rows.
        if (items==null){
            Log.d(LOG_TAG,"protocolItems == null");
            if (callback != null) {
                callback.onSuccess();
            }
            finish();
            return;
        }

        // At most three rows are built. With five items, only the first three are shown and
        // reported.
        int protocolsCount =Math.min(items.size(),3);
            for (int i = 0; i < protocolsCount; i++) {
                PushAgreement.PushAgreementItem item = items.get(i);

                // 加载用户协议
                View itemView = LayoutInflater.from(activity).inflate(
                        ResUtils.id(activity,R.layout.hg_sdk_dialog_protocol_item),
                        llProtocolContainer, false);
                CheckBox checkBox =itemView.findViewById(ResUtils.id(activity,R.id.cb_protocol_new));
                TextView textView = itemView.findViewById(ResUtils.id(activity,R.id.tv_protocol_new));
                llProtocolContainer.addView(itemView);
                TextHelper.setAgreementLinks(activity, textView, item.getText(), item.getUrls(), this::openProtocolLink);
                // The preset is applied before the listener is attached, so restoring an off state
                // does not open the tip dialog.
                checkBox.setChecked(item.isEnabled());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only unchecking reacts, and only for pushDvAgr on a Korean device
                        // language; every other change is simply kept.
                        if (!isChecked){
                            String language = DeviceInfoUtil.getLanguage(activity);
                            if (!TextUtils.isEmpty(language)
                                    && language.toUpperCase().startsWith("KO")){
                                if ("pushDvAgr".equals(item.getType())){

                                    DialogManager.showDialog(activity, ProtocolSettingTipDialog.class,
                                            DialogManager.newParams()
                                                    .put("key_overlay", true).put("k_callback", new IStatusListener() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onFailed(String msg) {
                                                    checkBox.setChecked(true);
                                                }
                                            })
                                    );

                                }
                            }


                        }


                    }
                });
                protocolViews.add(new ProtocolItemView(checkBox, textView, item));
        }


    }

    @Override
    public void initLayout() {
        super.initLayout();

        // The box has a fixed size of 389 by 195 dp, centered on the full-screen window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(389), dp2px(195));
        params.gravity = Gravity.CENTER;
        View layoutRoot = findView(R.id.layout_root);
        layoutRoot.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The acceptance time is saved before the caller is notified and the request is sent.
        if (v==acceptButton) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式
            Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
            String accessTime = sdf.format(curDate);
            ProtocolPrefs.saveProtocolTime(activity, accessTime + "");//保存当前接受协议时间
            finishAgreement();
        } else if (v==backButton) {
            dismissPage();
        }

    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void openProtocolLink(View widget, URLSpan span) {
        DialogManager.showDialog(activity, ProtocolsDialog.class, createParams().put("protocol_url", span.getURL()));
    }


    public static class ProtocolItemView {
        public CheckBox checkBox;
        public TextView textView;
        public PushAgreement.PushAgreementItem item;

        public ProtocolItemView(CheckBox checkBox, TextView textView, PushAgreement.PushAgreementItem item) {
            this.checkBox = checkBox;
            this.textView = textView;
            this.item = item;
        }
    }
    /**
     * Rows are stored in the same order as items 0 to 2, and handleAgreementResult matches them to
     * the login result by index.
     */
    public final List<ProtocolItemView> protocolViews = new ArrayList<>();

    /**
     * Maps each item type to 1 or 0. If two items share a type, the later item's state wins.
     */
    public final HashMap<String, Object> collectCheckedStates() {

        HashMap<String, Object> checkedStates = new HashMap<>();

        for (ProtocolItemView item : protocolViews) {
            String type = item.item.getType();
            int checked = item.checkBox.isChecked() ? 1 : 0;
            checkedStates.put(type, checked);
        }
        return checkedStates;
    }
    /**
     * The caller gets onSuccess before the request is even sent, regardless of the server's
     * answer. The dialog does not close here: a successful response closes it in
     * handleAgreementResult, while a failure only shows a toast.
     */
    public final void finishAgreement() {
        if (callback != null) {
            callback.onSuccess();
        }

        submitAgreement();
    }

    /**
     * The request body is the type-to-state map plus the access token from the PushAgreement.
     */
    public final void submitAgreement() {
        HashMap<String, Object> params = collectCheckedStates();
        params.put("accessToken", protocolItems.getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.CONFIRM_AGREEMENT.getFullUrl(), params, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }
            @Override
            public void onSuccess(BaseResponse response, boolean isCache) {

                CommonUtils.runOnMainThread(activity,ProtocolSettingDialog.this::handleAgreementResult);

            }

            @Override
            public void onFailure(int what, String errorMessage) {
                CommonUtils.showCustomToast(activity, errorMessage);

            }
        });


    }

    /**
     * Copies each checkbox state into the matching push agreement of the stored login result, by
     * index. This relies on that list having the same order as the displayed rows. With no login
     * result, nothing is updated. Any exception is logged and the top dialog is still closed.
     */
    private void handleAgreementResult() {

        try {

            UserInfo2 info = Global.getInstance().getLoginResult();
            if (info != null) {
                List<PushAgreement.PushAgreementItem> items = info.getPushAgreements().getAgreements();

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setEnabled(protocolViews.get(i).checkBox.isChecked());
                }
            }

            DialogManager.closeTop(activity);


        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
            DialogManager.closeTop(activity);
        }
    }

}
