/*
 * Runs one payment through the ThirdChannel.HMS channel for an order passed in as the "result"
 * argument, and listens for that payment's result. onLoad starts the payment with a
 * PayCancelHandler wrapping this layout. Each callback records an analytics event, then reports
 * cancel (-1) or failure (-2) upward, or on success sends the receipt fields to the order-notify
 * endpoint. A successful purchase is also stored as encrypted, signed feedback keyed by order
 * number, and that record is removed only once the server answers with code 0.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.feedback.FeedbackManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.paycancel.PayCancelHandler;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * HMS支付
 */
public class PayHmsLayout extends BaseLayout implements OnPayResultListener {

	/**
	 * Set by bindArguments from the "result" argument; onLoad and every payment callback
	 * dereference it, so arguments must be bound before onLoad runs.
	 */
	public OrderResult orderResult;

	/**
	 * 根据资源ID获取当前布局XML
	 * @return 资源ID
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public int getToolbarId() {
		return 0;
	}

	public PayHmsLayout(Activity activity) {
		super(activity);
	}

	@Override
	public void bindArguments(Map<String, Object> args) {
		super.bindArguments(args);
		Logger.d("PayHmsLayout...initData");
		orderResult = (OrderResult) getParam("result");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onLoad() {
		super.onLoad();
		Logger.d("PayHmsLayout...showAfter");
		// The order number is copied into the custom message before the order is handed to
		// payThird.
		orderResult.setCustomMsg(orderResult.getHgOrderNum());
		ThirdController.payThird(activity, ThirdChannel.HMS, orderResult, new PayCancelHandler(activity, this));
	}

	/**
	 * Builds feedback JSON from the order and payment result, encrypts and signs it with
	 * FeedbackManager.CONFIG_KEY, and writes it to shared preferences under a key derived from the
	 * order number, so a second write for the same order replaces the first.
	 */
	public final void saveOrderConfig(OrderInfo orderInfo, PayResult result) {
		String orderStat = FeedbackManager.buildFeedbackJson(orderInfo, result);
		ConfigUtil.writeConfig2SharedPreferences(activity, FeedbackManager.buildConfigKey(result.getHgOrderNum()),
				CryptoUtils.encryptAndSign(orderStat, FeedbackManager.CONFIG_KEY));
	}

	@Override
	public void onPayCancel(ThirdChannel channel) {
		DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, "HMS Pay", "0", "cancel");
		notifyPayFailure(-1, null);
	}

	@Override
	public void onPayContinue(ThirdChannel channel) {
		ThirdController.payThird(activity, ThirdChannel.HMS, orderResult, new PayCancelHandler(activity, this));
	}

	@Override
	public void onPayFailed(ThirdChannel channel, String message) {
		DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, "HMS Pay", "0", message);
		notifyPayFailure(-2, message);
	}

	@Override
	public void onPaySucceed(ThirdChannel channel, final PayResult result) {
		DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, "HMS Pay", "1", "success");
		Logger.d("PayHmsLayout...onPaySucceed");

		Map<String, Object> params = new HashMap<>();
		params.put("status", result.getStatus());
		params.put("signature", result.getSignature());
		params.put("data", result.getData());
		params.put("amount", result.getAmount());
		params.put("currency", result.getCurrency());
		params.put("hgOrderNum", result.getHgOrderNum());
		showProgress();
		ApiClient.sendRequest(activity, ServerConfig.Endpoint.NOTIFY_HMS_ORDER.getFullUrl(), params, new ResponseCallback2<BaseResponse>() {

			@Override
			public BaseResponse getResponseResultObject() {
				return new BaseResponse();
			}

			@Override
			public void onFailure(int code, String err) {
				Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + err);
				dismissProgressDialog();
				notifyPayFailure(-2, err);
			}

			@Override
			public void onSuccess(BaseResponse data, boolean fromCache) {
				Logger.d("", "NotifyOrder onSuccess code=" + data.getCode() + ", msg=" + data.getMsg());
				dismissProgressDialog();
				// Only code 0 counts as accepted: the stored feedback record is removed and
				// success is reported; any other code is reported as failure -2 with the server
				// message, and the record stays stored.
				if (data.getCode() == 0) {
					ConfigUtil.removeConfigFromSharedPreferences(activity, FeedbackManager.buildConfigKey(result.getHgOrderNum()));
                    // A tourist account whose isPoint flag is still 0 (the default when unset)
                    // reports success through Global.noticePaySuccess and then sets isPoint and
                    // ispay to 1, so later tourist purchases and all other accounts go through
                    // notifyPaySuccess.
                    if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt() && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                        Global.getInstance().noticePaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency(), "", orderResult, "HMS");
                        ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                        ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
                    } else {
                        notifyPaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency(), "", orderResult, "HMS");
                    }
				} else {
					notifyPayFailure(-2, data.getMsg());
				}
			}
		});

		// These run right after the request is sent, without waiting for its reply: result 1 is
		// announced and the receipt is saved, so the feedback record is kept if the notification
		// fails.
		Global.getInstance().noticePayResult(1, result.getHgOrderNum());
		saveOrderConfig(orderInfo, result);
	}

}
