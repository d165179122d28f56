/*
 * Fetches the payment channels available for the current order's goods and routes the purchase.
 * startPay shows progress and calls the older list endpoint when BusinessManager reports business
 * mode, otherwise the newer one. Both callbacks share the same routing: no channels ends with an
 * error, a single effective channel is ordered directly, and several open a selection layout.
 * Server error 20001 opens an age confirmation that restarts startPay once a date is confirmed.
 * Error paths end in finishPayWithErrorCode, which closes progress, may show a toast and reports
 * the result.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.text.TextUtils;

import com.belneria.hierarchy.account.PayChannelList;
import com.belneria.hierarchy.account.PayConfig;
import com.belneria.hierarchy.business.BusinessManager;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.http.BaseResponseCallback;
import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayChannelTree;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.ui.dialog.AgeConfirmDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayIndexLayout extends BaseLayout {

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

	public PayIndexLayout(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews() {
		DataAnalyzeUtils.showPayListWindow(activity, null, orderInfo);
	}

	@Override
	public void onLoad() {
		DataAnalyzeUtils.track(activity, "g_p_list_layout_end");
		// 获取套餐列表接口
		startPay();
	}

	@Override
	public void onLayoutReady() {

	}

	@Override
	public void onDestroy() {
		// Closes any progress dialog still open from a pending list request before the base
		// teardown.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Deprecated
	private void getPayList() {
		DataAnalyzeUtils.getPayList(activity, null, orderInfo);
		Map<String, Object> param = new HashMap<>();
		param.put("propId", orderInfo.getGoodsId());
		param.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
		param.put("apiVersion", "v2");
		ApiClient.sendRequest(activity, ServerConfig.Endpoint.PAY_TYPE_LIST.getFullUrl(), param, new BaseResponseCallback<PayChannelList>(PayChannelList.class) {

			@Override
			public void onFailure(int code, String err) {
				DataAnalyzeUtils.returnPayList(activity, null, orderInfo, "", "0", err);
				// Error 20001 asks for an age confirmation instead of failing; every other code
				// ends the payment with -2 and passes the server code along.
				if (code == 20001) {
					showAgeConfirm(code, err);
				} else {
					finishPayWithErrorCode(-2, err, code);
				}
			}

			@Override
			public void onSuccess(PayChannelList data, boolean fromCache) {
				DataAnalyzeUtils.returnPayList(activity, null, orderInfo, data.toString(), "1", "success");
				if (data.getCode() == 0) {

					// These are static fields, so the retention text and type from this response
					// remain available to the cancel-tip dialog shown later.
					PayCancelTipDialog.helpInfo = data.detainmentContent;
					PayCancelTipDialog.helpType = data.detainmentType;
					PayChannel[] payChannels = data.channels;

					if (payChannels == null || payChannels.length == 0) {
						finishPayWithError(-2, ErrorCode.PAY_NO_PAYMENT.logAndDescribe());
						return;
					}

					List<PayChannel> list = PayChannelTree.genList(payChannels, activity);
					if (list == null || list.size() == 0) {
						finishPayWithError(-2, ErrorCode.PAY_VALID_PAYMENT.logAndDescribe());
					} else if (list.size() == 1) {
						// A single entry is unwrapped one level: a plain channel is ordered at
						// once; a tree with one child orders that child; a tree with, say, two
						// children shows the whole list; a tree with no children fails as no valid
						// payment.
						PayChannel channel = list.get(0);
						if (!(channel instanceof PayChannelTree)) {
							tryPayChannel(channel);
						} else {
							PayChannelTree pct = (PayChannelTree) channel;
							if (pct.getChildren() == null || pct.getChildren().isEmpty()) {
								finishPayWithError(-2, ErrorCode.PAY_VALID_PAYMENT.logAndDescribe());
							} else if (pct.getChildren().size() == 1) {
								PayChannel realChannel = pct.getChildren().get(0);
								tryPayChannel(realChannel);
							} else {
								openPayList(list);
							}
						}
					} else {
						// With several channels, a tourist account whose bind value is 1 and who
						// has not opted out (touristNoLongerNotice missing or "0") first sees the
						// bind dialog as an overlay, and the list opens either way.
						if (Global.getInstance().getLoginResult().getBind() == 1) {
							String key = ConfigUtil.readConfigFromSharedPreferences(activity, SdkKeys.touristNoLongerNotice);
							if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt() && (null == key || key.equals("0"))) {
								DialogManager.showDialog(activity, BindDialog.class, DialogManager.newArgs().put("key_overlay", true).put("key_not_show", 1).put("type", "pay_layout"));
							}
						}
						openPayList(list);
					}
				} else {
					finishPayWithError(-2, data.getMsg());
				}
			}
		});
	}

	private void getPayListNew() {
		DataAnalyzeUtils.getPayList(activity, null, orderInfo);
		Map<String, Object> param = new HashMap<>();
		param.put("propId", orderInfo.getGoodsId());
		param.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
		param.put("apiVersion", "v2");
		ApiClient.sendRequest(activity, ServerConfig.Endpoint.PAY_TYPE_LIST_NEW.getFullUrl(), param, new BaseResponseCallback<PayConfig>(PayConfig.class) {

			@Override
			public void onFailure(int code, String err) {
				DataAnalyzeUtils.returnPayList(activity, null, orderInfo, "", "0", err);
				if (code == 20001) {
					showAgeConfirm(code, err);
				} else {
					finishPayWithErrorCode(-2, err, code);
				}
			}

			@Override
			public void onSuccess(final PayConfig config, boolean fromCache) {
				DataAnalyzeUtils.returnPayList(activity, null, orderInfo, config.toString(), "1", "success");
				List<PayChannel> list;
				if (config.getCode() == 0) {

					PayCancelTipDialog.helpInfo = config.detainmentContent;
					PayCancelTipDialog.helpType = config.detainmentType;
					List<PayChannel> channels = config.allChannels;
					// A non-empty url switches both list building and the several-channel case to
					// the web flow: channels come from getValidChannels, and the selection opens
					// PayListWebLayout with the whole config.
					boolean isUrl = !TextUtils.isEmpty(config.url);
					if (channels == null || channels.size() == 0) {
						finishPayWithError(-2, ErrorCode.PAY_NO_PAYMENT.logAndDescribe());
						return;
					}
					if (!isUrl) {
						list = PayChannelTree.genList(channels, activity);
					} else {
						list = config.getValidChannels(activity);
					}
					if (list == null || list.size() == 0) {
						finishPayWithError(-2, ErrorCode.PAY_VALID_PAYMENT.logAndDescribe());
					} else if (list.size() == 1) {
						PayChannel channel = list.get(0);
						if (!(channel instanceof PayChannelTree)) {
							tryPayChannel(channel);
						} else {
							PayChannelTree pct = (PayChannelTree) channel;
							if (pct.getChildren() == null || pct.getChildren().isEmpty()) {
								finishPayWithError(-2, ErrorCode.PAY_VALID_PAYMENT.logAndDescribe());
							} else if (pct.getChildren().size() == 1) {
								PayChannel realChannel = pct.getChildren().get(0);
								tryPayChannel(realChannel);
							} else {
								openPayList(list);
							}
						}
					} else {
						if (Global.getInstance().getLoginResult().getBind() == 1) {
							String key = ConfigUtil.readConfigFromSharedPreferences(activity, SdkKeys.touristNoLongerNotice);
							if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt() && (null == key || key.equals("0"))) {
								DialogManager.showDialog(activity, BindDialog.class, DialogManager.newArgs().put("key_overlay", true).put("key_not_show", 1).put("type", "pay_layout"));
							}
						}
						if (!isUrl) {
							openPayList(list);
						} else {
							openPayListWebLayout(config);
						}
					}
				} else {
					finishPayWithError(-2, config.getMsg());
				}
			}
		});
	}

	/**
	 * Dismisses progress first because startPay left it open; cancelling ends the payment with -1,
	 * which shows no toast, and confirming ignores the date values and repeats startPay, which may
	 * open this dialog again on another 20001.
	 */
	public final void showAgeConfirm(int code, String err) {
		dismissProgressDialog();
		DialogManager.showDialog(activity, AgeConfirmDialog.class, DialogManager.newArgs().put("key_overlay", true).put("k_listener", new AgeConfirmDialog.ConfirmListener() {

			@Override
			public void onCancel() {
				finishPayWithError(-1, "age cancel");
			}

			@Override
			public void onDateConfirmed(int year, int month, int day) {
				startPay();
			}
		}));
	}

	/**
	 * Uses -1 as the server error code, so the 20001/20002 toast exemption never applies to these
	 * failures.
	 */
	public final void finishPayWithError(int code, String err) {
		finishPayWithErrorCode(code, err, -1);
	}

	public final void finishPayWithErrorCode(int code, String err, int errorCode) {
		dismissProgressDialog();
		// A toast appears only for failure -2 and not for server codes 20001 or 20002; any
		// exception from the toast is swallowed so the result is still reported.
		if (-2 == code && 20001 != errorCode && 20002 != errorCode) {
			try {
				showToast(err);
			} catch (Throwable e) {
			}
		}
		notifyPayResult(code, err, errorCode);
	}

	public final void tryPayChannel(PayChannel channel) {
		PayOrderHelper.tryOrder(activity, channel, orderInfo, new PayOrderHelper.OnOrderListener() {
			@Override
			public void onResult(int code, String err, int errorCode) {
				// Only failure -2 from the order attempt ends the payment here; other codes are
				// not acted on by this listener.
				if (-2 == code) {
					finishPayWithErrorCode(code, err, errorCode);
				}
			}
		});
	}

	public final void openPayList(List<PayChannel> list) {
		startLayoutWithArgs(PayListLayout.class, buildArgs().with("channels", list), true);
	}

	public final void openPayListWebLayout(PayConfig list) {
		startLayoutWithArgs(PayListWebLayout.class, buildArgs().with("payList", list), true);
	}

	public final void startPay() {
		showProgress();
		if(BusinessManager.getInstance().isBusiness()) {
			getPayList();
		} else {
			getPayListNew();
		}
	}
}
