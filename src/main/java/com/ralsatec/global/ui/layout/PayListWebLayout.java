/*
 * Hosts a web-based payment list in a WebView through a JsHost bridge and starts native orders
 * when the page asks for them. bindArguments reads the PayConfig and precomputes the pay-list JSON
 * from the stored last payment and the config. initViews passes the order, device, SDK, account
 * and misc JSON to the page as init data and registers the two bridge handlers. It then loads
 * payList.url, with a tap-to-retry tip layout shown when loading fails. startPayWithParams checks
 * a JSON pay item against the configured channels, stores it as the last payment and runs the same
 * tryOrder flow as the native list.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.account.PayConfig;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.jsbridge.PayListBridge;
import com.belneria.hierarchy.jsbridge.ReceivedErrorListener;
import com.belneria.hierarchy.jsbridge.JsHost;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ErrorUtils;

import java.util.Map;

import org.json.JSONObject;

public class PayListWebLayout extends BaseLayout{

    public WebView webView;
    /**
     * Payment configuration from the "payList" argument; it supplies the page URL, the set of
     * allowed channels and the list JSON.
     */
    public PayConfig payList;
    public JsHost webHelper;

    public ViewGroup tipLayout;
    public ImageView loadingImage;
    public TextView tipText;

    /**
     * Built once in bindArguments, so the stored last payment it contains is the one read when the
     * layout was opened.
     */
    public String paymentListResponse;

    public PayListWebLayout(Activity activity) {
        super(activity);
        DataAnalyzeUtils.track(this.activity,"g_p_view_start");
    }

    /**
     * Builds the init payload with order_data, device_data, sdk_data, account_data and other_data
     * sections.
     */
    public final String buildOrderJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Without order info the "order_data" key is left out entirely rather than set to
            // null.
            if (orderInfo != null) {
                jsonObject.put("order_data", orderInfo.buildJson());
            }
            JSONObject deviceData = new JSONObject();
            deviceData.put("device_number", DeviceInfoUtil.getDeviceNumber(activity));
            // The screen size is sent as width "x" height, for example "1080x1920".
            deviceData.put("screen_size", DeviceInfoUtil.getScreenWidth(activity) + "x" + DeviceInfoUtil.getScreenHeight(activity));
            deviceData.put("os_version", Build.VERSION.RELEASE);
            deviceData.put("device_model", Build.MODEL);
            deviceData.put("lang", DeviceInfoUtil.getLanguage(activity));
            jsonObject.put("device_data", deviceData);

            JSONObject sdkData = new JSONObject();
            Global global = Global.getInstance();
            sdkData.put("gid", global.getGameId());
            sdkData.put("pjid", global.getProjectId());
            sdkData.put("pcode", global.getProductCode());
            sdkData.put("pkey", global.getProductKey());
            sdkData.put("sdk_version", "5.0.0.15");
            jsonObject.put("sdk_data", sdkData);

            JSONObject accountData = new JSONObject();
            UserInfo2 userInfo = Global.getInstance().getLoginResult();
            // When nobody is logged in, account_data is still sent, but as an empty object.
            if (userInfo != null){
                accountData.put("uid",userInfo.getSuid());
                accountData.put("token",userInfo.getAccessToken());
                accountData.put("login_name",userInfo.getUsername());
            }
            jsonObject.put("account_data",accountData);

            JSONObject ohterData = new JSONObject();
            ohterData.put("package_name",activity.getPackageName());
            ohterData.put("game_name",DeviceInfoUtil.getGameName(activity));
            ohterData.put("help_email",Global.getInstance().getHelpEmail());
            ohterData.put("skinType", SDKManager.getConfig().isGoldTheme());
            jsonObject.put("other_data",ohterData);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return jsonObject.toString();
    }

    /**
     * Combines the raw string saved under "last_pay_info" by startPayWithParams with the pay list,
     * and returns a partial object if either put throws.
     */
    public final String buildPayListJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastPayInfo",ConfigUtil.readConfigFromSharedPreferences(activity,"last_pay_info"));
            jsonObject.put("payList",payList.buildJson());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return jsonObject.toString();
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_paylist_web;
    }

    public String getPaymentListResponse() {
        return paymentListResponse;
    }

    @Override
    public int getToolbarId() {
        return R.layout.hg_sdk_layout_pay_toolbar_black;
    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        payList = (PayConfig) getParam("payList");
        // Depends on payList having been read on the line above, since buildPayListJson
        // dereferences it.
        paymentListResponse = buildPayListJson();
    }

    @Override
    public void initViews() {
        setTitle(DeviceInfoUtil.getGameName(activity));
        webView = findLayoutView(R.id.payWebView);
        webView.setBackgroundColor(Color.parseColor("#292929"));
        webHelper = new JsHost(activity, this, webView);
        // On a load error the listener replaces the page and shows the retry tip; its false return
        // is passed back to JsHost.
        webHelper.config().setErrorListener("", new ReceivedErrorListener() {
            @Override
            public boolean onError(JsHost hg, int errorCode, String description, String failingUrl) {
                getWebView(PayListWebLayout.this).loadUrl("");
                showWebErrorTip(PayListWebLayout.this);
                return false;
            }
        }).setInitData(buildOrderJson())
                .registerHandler("invokeSdkNet", PayListBridge::handlePaymentList, PayListBridge.urlKeys)
                .registerHandler("invokeSdkMethod", PayListBridge::invokeSdkMethod, PayListBridge.sdkKeys);
        // Must run before hideTipAndReload, which uses tipLayout and needs the webHelper created
        // above.
        bindViews();
        hideTipAndReload();
    }

    public final void bindViews() {
        tipLayout = findLayoutView(R.id.hg_pay_tip_layout);
        loadingImage = findLayoutView(R.id.hg_pay_img_loading);
        tipText = findLayoutView(R.id.hg_pay_tv_tip);

        // Tapping the error tip hides it and reloads the payment page.
        tipLayout.setOnClickListener(this::onTipClick);
    }

    @Override
    public boolean onBackPressed() {
        PayCancelTipDialog.showCancelTip(activity);
        return true;
    }

    /**
     * The activity is closed first, then the SDK logout runs with that activity.
     */
    public void onLogout(){
        closeActivity();
        SDKManager.logout(activity);
    }

    private void onTipClick(View v){
        hideTipAndReload();
    }

    /**
     * Expects params with a "payItem" object; that object is parsed into a PayChannel, and only
     * channels found in the configured list are ordered.
     */
    public void startPayWithParams(JSONObject params){
        if (params != null){
            JSONObject payJson = params.optJSONObject("payItem");
            PayChannel payChannel = new PayChannel();
            payChannel.parseJson(payJson);
            if (isValidChannel(payChannel)){
                // The full params, not only the pay item, are stored, and only for a valid
                // channel; the next opening reads them back as lastPayInfo.
                ConfigUtil.writeConfig2SharedPreferences(activity,"last_pay_info",params.toString());
                startPayForChannel(payChannel);
            }else {
                // An invalid pay item is tracked with PAY_VALID_PAYMENT as the reason, while the
                // user sees the localized PAY_FAILED message.
                Tracker.trackEvent(activity, "g_p_click_pay", "err",
                        "reason",  ErrorCode.PAY_VALID_PAYMENT.getMessage());
                showToast(ErrorCode.PAY_FAILED.getLocalizedMessage(activity));
            }
        }else {
            Tracker.trackEvent(activity, "g_p_click_pay", "err",
                    "reason",  "no params");
        }
    }

    public final boolean isValidChannel(PayChannel channel){
        // Membership uses List.contains, so it rests on PayChannel's equals when comparing the
        // parsed item with configured channels.
        return payList.allChannels.contains(channel);
    }

    public final void startPayForChannel(PayChannel channel) {
        DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, channel.getType().getDefName());
        DataAnalyzeUtils.track(activity, "g_p_click_pay");
        showProgress();
        // Same result handling as the native list: progress is always dismissed, and code -2 shows
        // the error message.
        PayOrderHelper.tryOrder(activity, channel, orderInfo, new PayOrderHelper.OnOrderListener() {
            @Override
            public void onResult(int code, String errorMsg, int retryCount) {
                dismissProgressDialog();
                if (code == -2) {
                    showToast(errorMsg);
                }
            }
        });
    }

    public final void hideTipAndReload(){
        tipLayout.setVisibility(View.GONE);
        // Reloads through the JsHost so the registered handlers and init data apply to the
        // reloaded page.
        webHelper.loadUrl(payList.url);
    }

    public final void showTipLayout(){
        tipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        DataAnalyzeUtils.track(activity,"g_p_view_end");
    }

    /**
     * Static access to the WebView and tip, used from the anonymous error listener.
     */
    public static WebView getWebView(PayListWebLayout layout) {
        return layout.webView;
    }

    public static void showWebErrorTip(PayListWebLayout layout) {
        layout.showTipLayout();
    }
}
