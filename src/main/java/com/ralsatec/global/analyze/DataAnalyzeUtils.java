/*
 * Sends login, payment, account and network telemetry to an analytics engine that is reached only
 * through reflection, so this class loads even when that engine is not on the classpath.
 * startDataAnalyze stores the application context, runs the engine's static initialiser and caches
 * its shared instance in sDataApi. It then registers proxy callbacks that rebuild public and game
 * properties each time the engine asks for them. Most public methods build a JSONObject and pass
 * it to track, which logs first and forwards only when sDataApi is set, so events fired before a
 * successful start are dropped. Payment events share getJsonOrder, and cpPayResult falls back to
 * order data cached by earlier payment calls.
 */
package com.ralsatec.global.analyze;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belneria.hierarchy.account.PayOrder;
import com.belneria.hierarchy.account.UserInfo2;
import com.belneria.hierarchy.analytics.ReflectUtils;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.business.BusinessManager;
import com.belneria.hierarchy.deviceid.DeviceIds;
import com.belneria.hierarchy.support.MarketUtils;
import com.belneria.hierarchy.support.NetworkUtil;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.Config;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IDataEventListener;
import com.ralsatec.global.reflect.AppsflyerUtil;
import com.ralsatec.global.reflect.FirebaseUtil;
import com.ralsatec.global.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyzeUtils {

    /**
     * Passed as the source to initialDataApi and as the first argument of both property
     * registrations, so all three calls use the same key.
     */
    public final static String SDK_TYPE = "global";
    /**
     * Order cached by the OrderResult overload of generateOrderResult; cpPayResult uses it when
     * its own argument is null and then clears it.
     */
    private static OrderResult sOrderResult;
    /**
     * Cached together with sOrderResult and cleared by cpPayResult the same way.
     */
    private static OrderInfo sOrderInfo;
    /**
     * Set by getOrderInfo(Context, ...) and used by cpPayResult when its payType is null, then
     * cleared.
     */
    private static String sPayType;

    /**
     * Set by the two-argument startDataAnalyze; a null or empty URL is replaced there by a
     * built-in default before initialisation.
     */
    public static String SERVER_URL;

    private static final String TAG = "hgsdk.data";

    /**
     * Shared engine instance, null until initialDataApi stores it; isInit reads it, and every
     * track variant except the Tracker-based billing events returns early while it is null.
     */
    private static Object sDataApi;
    /**
     * Application context captured at start, used where no context is passed in, for example
     * netDomainStatus, the context-free trackException and the property builders.
     */
    private static Context sContext;

    /** 弹出登录界面 */
    public static void showLoginWindow(Context context) {
        // Event name only, with no properties; like every track call it is dropped before
        // initialisation.
        track(context, "g_l_view_start");
    }

    public static void cpClickLoginNoUI(Context context) {
        track(context, "login_click_bg");
    }

    public static void cpClickLogin(Context context) {
        track(context, "g_l_call");
    }

    /** 调用登录 */
    public static void callChooseLoginType(Context context, String isInterface, String loginType, String isOneKeyLog) {
        // A fresh JSONObject per call; if a put throws, the stack trace is printed and the event
        // is not sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_interface", isInterface);
            jsonObject.put("login_type", loginType);
            jsonObject.put("is_one_key_log", isOneKeyLog);
            track(context, "g_l_call3log", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 点击登录帮助 */
    public static void clickLoginHelp(Context context,boolean ai_help) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The boolean is flattened to the string "1" or "0", matching the string flags used by
            // the other login events.
            jsonObject.put("ai_help", ai_help ? "1" : "0");
            track(context, "g_l_click_help", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is passed through unchecked under the key "type".
     */
    public static void callHgActivityType(Context context, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            track(context, "g_l_call_hg_type", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 进入登录方式选择界面 */
    public static void chooseLoginType(Context context, String isInterface, String loginType, String isOneKeyLog) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_interface", isInterface);
            jsonObject.put("login_type", loginType);
            jsonObject.put("is_one_key_log", isOneKeyLog);
            track(context, "g_l_chologtype", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 登陆方式返回 */
    public static void loginCallBack(Context context, String isInterface, String loginType, String isOneKeyLog, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_interface", isInterface);
            jsonObject.put("login_type", loginType);
            jsonObject.put("is_one_key_log", isOneKeyLog);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "g_l_back3log", jsonObject);
            // isSuccess must not be null, because equals is called on it and only JSONException is
            // caught. On "0" mCSessionPlus runs with false after the event has already been
            // tracked.
            if (isSuccess.equals("0")) {
                mCSessionPlus(context, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 回调检验登录结果 */
    public static void loginCheckCallBack(Context context, String isInterface, String loginType, String isOneKeyLog, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_interface", isInterface);
            jsonObject.put("login_type", loginType);
            jsonObject.put("is_one_key_log", isOneKeyLog);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "g_l_getcheckmsg", jsonObject);
            // Same failure handling as loginCallBack: a "0" result calls mCSessionPlus with false
            // after tracking.
            if (isSuccess.equals("0")) {
                mCSessionPlus(context, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 账号登录结果返回给用户 */
    public static void loginUserAccount(Context context, String isInterface, String loginType, String isOneKeyLog, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_interface", isInterface);
            jsonObject.put("login_type", loginType);
            jsonObject.put("is_one_key_log", isOneKeyLog);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            // Unlike the two callbacks above, a failed result here does not call mCSessionPlus.
            track(context, "g_l_backchamsg_to_u", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 切换账号 */
    public static void switchAccount(Context context) {
        // Event name only; the user is not attached here but comes from the game property
        // callback.
        track(context, "g_switch_account");
    }

    /** 用户协议结果 */
    public static void userDealResult(Context context, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            track(context, "g_deal_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 用户协议弹窗开始 */
    public static void popUserDealStart(Context context) {
        // Paired with popUserDealEnd, which sends g_deal_end; the two carry no properties.
        track(context, "g_deal_start");
    }

    /** 用户协议弹窗结束 */
    public static void popUserDealEnd(Context context) {
        track(context, "g_deal_end");
    }

    /**
     * The event name is chosen by the caller, so this one method reports many different events
     * with the same property set.
     */
    public static void buriedPoint(Context context,String  event, String  operType, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            // user_id is added only when a login result exists, so the key is absent rather than
            // empty. getGameProperties sends "" in that case instead.
            UserInfo2 userinfo = Global.getInstance().getLoginResult();
            if (userinfo != null) jsonObject.put("user_id", userinfo.getSuid());
            jsonObject.put("game_id", Global.getInstance().getGameId());
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            // An operType of "0" means no operation type and leaves the key out. operType must not
            // be null, because equals is called on it.
            if (!operType.equals("0")) jsonObject.put("oper_type", operType);
            track(context, event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 创建角色信息日志接口
    public static void createRole(Context context, RoleInfo role) {
        try {
            JSONObject jsonObject = new JSONObject();
            // With a null role every field is sent as an empty string, so the event always carries
            // the same five keys.
            if (role != null) {
                jsonObject.put("role_id", role.getRoleId());
                jsonObject.put("role_name", role.getRoleName());
                jsonObject.put("role_level", role.getRoleLevel());
                jsonObject.put("server_id", role.getServerId());
                jsonObject.put("server_name", role.getServerName());
            } else {
                jsonObject.put("role_id", "");
                jsonObject.put("role_name", "");
                jsonObject.put("role_level", "");
                jsonObject.put("server_id", "");
                jsonObject.put("server_name", "");
            }
            track(context, "create_role_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Merges caller order data and server order data into one property set. OrderInfo is written
     * first, so when both are present the OrderResult goods_id replaces it. With both null the
     * object is empty and the event still goes out. The amount is written twice, as amount and
     * total_amount.
     */
    private static JSONObject getJsonOrder(OrderResult orderResult, OrderInfo orderInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        if (orderInfo != null) {
            jsonObject.put("cp_order", orderInfo.getCpOrder());
            jsonObject.put("goods_id", orderInfo.getGoodsId());
        }
        if (orderResult != null) {
            jsonObject.put("goods_id", orderResult.getGoodsId());
            jsonObject.put("goods_name", orderResult.getGoodsName());
            jsonObject.put("coin_type", orderResult.getCurrency());
            jsonObject.put("amount", orderResult.getAmount());
            jsonObject.put("goods_info", orderResult.getGoodsDesc());
            jsonObject.put("gsdk_order", orderResult.getHgOrderNum());
            jsonObject.put("total_amount", orderResult.getAmount());
        }

        return jsonObject;
    }


    /**
     * Same keys taken from a PayOrder. Here OrderInfo adds only cp_order, so goods_id comes solely
     * from the PayOrder and goods_info is never set.
     */
    private static JSONObject getJsonOrder(PayOrder payOrder, OrderInfo orderInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        if (payOrder != null) {
            jsonObject.put("goods_id",payOrder.getGoodsId());
            jsonObject.put("goods_name",payOrder.getGoodsName());
            jsonObject.put("coin_type",payOrder.getCurrency());
            jsonObject.put("amount",payOrder.getAmount());
            jsonObject.put("gsdk_order",payOrder.getHgOrderNum());
            jsonObject.put("total_amount",payOrder.getAmount());

        }
        if (orderInfo != null) {
            jsonObject.put("cp_order",orderInfo.getCpOrder());
        }

        return jsonObject;
    }

    /** 生成订单结果 */
    public static void generateOrderResult(Context context, OrderResult orderResult, OrderInfo orderInfo, String payType, String result, String reason) {
        try {
            // Caching happens before the JSON is built, so cpPayResult can still recover the order
            // when later steps pass null, even if building this event fails.
            DataAnalyzeUtils.sOrderResult = orderResult;
            DataAnalyzeUtils.sOrderInfo = orderInfo;
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_order_get", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 生成订单结果 */
    public static void generateOrderResult(Context context, PayOrder payOrder, OrderInfo orderInfo, String payType, String result, String reason) {
        try {
            // This overload does not touch sOrderResult or sOrderInfo, so a later cpPayResult with
            // null arguments sees only what the OrderResult overload stored.
            JSONObject jsonObject = getJsonOrder(payOrder, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_order_get", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 生成订单后去支付 */
    public static void generateOrderToPay(Context context, PayOrder payOrder, OrderInfo orderInfo, String payType, String result, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(payOrder, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_order_topay", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 生成订单后去支付 */
    public static void generateOrderToPay(Context context, OrderResult orderResult, OrderInfo orderInfo, String payType, String result, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_order_topay", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /** 调用支付 */
    public static void callPayMethod(Context context,OrderResult orderResult,OrderInfo orderInfo) {
        try {
            // Only the order properties are sent, with no result or reason keys.
            track(context, "g_p_call", getJsonOrder(orderResult, orderInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 支付列表界面打开 */
    public static void showPayListWindow(Context context, OrderResult orderResult, OrderInfo orderInfo) {
        try {
            track(context, "g_p_list_layout_start", getJsonOrder(orderResult, orderInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 支付列表界面回调 */
    public static void returnPayList(Context context,OrderResult orderResult,OrderInfo orderInfo, String payList, String resultCode, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            // payList is passed through as the caller built it, with no parsing.
            jsonObject.put("pay_list", payList); //支付列表界面回调
            jsonObject.put("result", resultCode);
            jsonObject.put("reason", reason);
            track(context, "g_p_paylist_get", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 第三方支付结果 */
    public static void thirdPayResult(Context context,OrderResult orderResult,OrderInfo orderInfo, String payType, String result, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_getpaymsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 获取到orderid */
    public static void getOrderInfo(Context context, OrderResult orderResult, OrderInfo orderInfo, String payType) {
        try {
            // Remembered before the JSON is built, so cpPayResult can use it when its own payType
            // is null.
            sPayType = payType;
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            track(context, "g_p_orderto_gs", jsonObject); //客户端获取到订单
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 请求支付方式列表 */
    public static void getPayList(Context context, OrderResult orderResult, OrderInfo orderInfo) {
        try {
            track(context, "g_p_paylist_start", getJsonOrder(orderResult, orderInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 获取到校验票据 */
    public static void getTicketFromServer(Context context, OrderResult orderResult, OrderInfo orderInfo, String orderNo, String ticket, String channel, String result, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            // channel is written under both channel and pay_type, so in this event the pay type
            // always equals the channel.
            jsonObject.put("channel", channel);
            jsonObject.put("pay_type", channel);
            jsonObject.put("ticket_id", ticket);
            jsonObject.put("channel_order", orderNo);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_getcheck_ticket", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 获取到票据 */
    public static void getTicketFromSDK(Context context, String orderNo, String ticket, OrderResult orderResult, OrderInfo orderInfo, String payType) {
        try {
            // Same shape as getTicketFromFillOrder below; only the event name differs, which tells
            // the two ticket sources apart.
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("ticket_id", ticket);
            jsonObject.put("channel_order", orderNo);
            track(context, "g_p_get_ticket", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 获取到票据 */
    public static void getTicketFromFillOrder(Context context, String orderNo, String ticket, OrderResult orderResult, OrderInfo orderInfo, String payType) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("ticket_id", ticket);
            jsonObject.put("channel_order", orderNo);
            track(context, "g_p_get_fill_order_ticket", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getCheckTicketFromFillOrder(Context context, String orderNo, String ticket, OrderResult orderResult, OrderInfo orderInfo, String payType, boolean inApp) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("ticket_id", ticket);
            jsonObject.put("channel_order", orderNo);
            // The boolean is sent as the integer 1 or 0, unlike the "1"/"0" strings used in the
            // login events.
            jsonObject.put("in_app", inApp ? 1 : 0);
            track(context, "g_p_get_check_fill_order_ticket", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送票据到服务器 */
    public static void sendTicketToServer(Context context, OrderResult orderResult, OrderInfo orderInfo, String orderNo, String ticket, String channel) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("ticket_id", ticket);
            jsonObject.put("channel_order", orderNo);
            jsonObject.put("channel", channel);
            // Same channel/pay_type duplication as in getTicketFromServer.
            jsonObject.put("pay_type", channel);
            track(context, "g_p_back_ticket_togs", jsonObject); //发送校验
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 选择支付方式逻辑 */
    public static void selectPayMethod(Context context, OrderResult orderResult, OrderInfo orderInfo, String payType) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            track(context, "g_p_choice_type", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发货完成 */
    private static void goodArrive(Context context, OrderResult orderResult, OrderInfo orderInfo, String payType) {
        // Private, so it is reachable only from this class; it sends the order properties plus
        // pay_type under g_p_item_flow.
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            track(context, "g_p_item_flow", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 校验结果 */
    public static void clientGetOrderInfo(Context context, OrderResult orderResult, OrderInfo orderInfo, String result, String reason) {
        try {
            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_getumsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 支付取消 */
    public static void payCancelDialogInfo(Context context, String action, String type, String payType) {
        // action is the event name itself, so one method covers several dialog actions; type and
        // payType travel as help_type and help_value.
        try {

            JSONObject json = new JSONObject();
            json.put("help_type", type);
            json.put("help_value", payType);
            track(context, action, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 支付挽留弹窗取消点击 */
    public static void payCancelDialogRetainSwitch(Context context, String type, String payType, String dialogSwitch, String fiveDay) {
        try {
            JSONObject json = new JSONObject();
            json.put("retain_switch", dialogSwitch);
            // dialogSwitch and fiveDay are passed through as strings without checks, next to the
            // same help keys as payCancelDialogInfo.
            json.put("five_day", fiveDay);

            json.put("help_type", type);
            json.put("help_value", payType);
            track(context, "g_p_retain_switch", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 支付错误 */
    public static void payError(Context context, String event, String msg) {
        try {
            JSONObject json = new JSONObject();
            // The caller picks the event name; only the message is attached.
            json.put("msg", msg);
            track(context, event, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* ----------------------------  <CP给渠道返回通知相关日志>  ----------------------------  */
    /** CP 返回支付通知给渠道 */
    public static void cpPayResult(Context context,OrderResult orderResult,OrderInfo orderInfo,String payType,String result,String reason) {
        try {
            // Null arguments fall back to values cached by the OrderResult overload of
            // generateOrderResult and by getOrderInfo. Example: generateOrderResult stores order R
            // and getOrderInfo stores "x"; then cpPayResult(ctx, null, null, null, "1", "")
            // reports R with pay_type "x".
            if (orderResult == null) orderResult = sOrderResult;
            if (orderInfo == null) orderInfo = sOrderInfo;
            if (payType == null) payType = sPayType;

            JSONObject jsonObject = getJsonOrder(orderResult, orderInfo);
            jsonObject.put("pay_type", payType);
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "g_p_backpaymsg_tou", jsonObject); //返回结果给渠
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache is cleared after reporting, outside the try, so it is cleared even when
        // building the JSON failed. This stops one order's data from being reused by the next
        // purchase's notice.
        sOrderResult = null;
        sOrderInfo = null;
        sPayType = null;
    }



    /** App 获取版本号 */
    public static String getAppVersionName(Context context) {
        try {
            // Returns "" when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Builds hg_-prefixed keys: OrderResult values first, then explicit arguments override them
     * when meaningful. Example: with an OrderResult amount of 9.99, passing 0 keeps 9.99 and
     * passing 4.99 replaces it. An empty currency or order id keeps the OrderResult value. With a
     * null orderResult and amount 0, hg_amount is absent.
     */
    private static JSONObject getOrderInfo(OrderResult orderResult, String hgOrderId, double amount, String currency) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        if (orderResult != null) {
            jsonObject.put("hg_order_id", orderResult.getHgOrderNum());
            jsonObject.put("hg_amount", orderResult.getAmount());
            jsonObject.put("hg_currency", orderResult.getCurrency());
            jsonObject.put("hg_goods_id", orderResult.getGoodsId());
        }
        if (amount > 0) jsonObject.put("hg_amount", amount);
        if (!TextUtils.isEmpty(currency)) jsonObject.put("hg_currency", currency);
        if (!TextUtils.isEmpty(hgOrderId)) jsonObject.put("hg_order_id", hgOrderId);

        Log.d(TAG, "getOrderInfo...json=" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * 上传支付信息
     */
    public static void reportPayMsg(Context context, String hgOrderId, double amount, String currency, String goodsId, OrderResult orderResult, String payType) {
        try {
            Log.d(TAG, "reportPayMsg...order="+hgOrderId+", amount="+amount+", currency="+currency+", goodsId="+goodsId+", payType=" + payType);
            JSONObject jsonObject = getOrderInfo(orderResult, hgOrderId, amount, currency);
            jsonObject.put("hg_pay_type", payType);
            // Epoch milliseconds, stored as a string rather than a number.
            jsonObject.put("hg_time", ""+System.currentTimeMillis());
            RoleInfo role = Global.getInstance().getRoleInfoResult();
            // hg_role_id is present only once role info has been stored in Global.
            if (role != null) jsonObject.put("hg_role_id", role.getRoleId());
            jsonObject.put("hg_network_type", NetworkUtil.getCachedNetworkClass(context));
            jsonObject.put("hg_carrier", "");
            String model = Build.MODEL;
            // A null or empty model becomes "UNKNOWN", otherwise it is trimmed. A null OS release
            // becomes "UNKNOWN", but an empty one is kept as is.
            jsonObject.put("hg_model", TextUtils.isEmpty(model) ? "UNKNOWN" : model.trim());
            String osVersion = Build.VERSION.RELEASE;
            jsonObject.put("hg_os_version", osVersion != null ? osVersion : "UNKNOWN");
            // The same payload goes to the marketing helper as a Bundle of strings and to the
            // analytics engine through track, both under hg_af_pay.
            MarketUtils.getInstance().setAppsflyerEvent("hg_af_pay", jsonToBundle(jsonObject));
            track(context, "hg_af_pay", jsonObject);
            Log.d(TAG, "reportPayMsg...json="+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void queryPurchasesAsync(Context context, String payType) {
        // These billing events call Tracker directly with alternating key/value arguments, so they
        // skip log and the sDataApi check in track.
        Tracker.track(context, "g_p_queryPurchasesAsync", "PayType", payType);
    }

    public static void queryPurchasesAsyncResult(Context context, String payType, String purchaseState, String purchaseId) {
        // Uses Tracker.trackEvent with "result" placed before the key/value pairs, unlike the
        // Tracker.track calls around it.
        Tracker.trackEvent(context, "g_p_queryPurchasesAsync", "result","PayType", payType, "purchaseState", purchaseState, "purchaseId", purchaseId);
    }

    public static void checkPurchasesAvailability(Context context, String payType, String developerPayload, String goodsId) {
        Tracker.track(context, "g_p_checkPurchasesAvailability","PayType", payType,"developerPayload", developerPayload , "goodsId", goodsId);
    }

    public static void startBillingConnection(Context context, String payType, String developerPayload, String goodsId) {
        Tracker.track(context, "g_p_startBillingConnection","PayType", payType, "developerPayload", developerPayload, "goodsId", goodsId);
    }

    public static void startBillingConnectionError(Context context, String payType, String developerPayload, String goodsId) {
        Tracker.track(context, "g_p_startBillingConnection_error","PayType", payType, "developerPayload", developerPayload, "goodsId", goodsId);
    }

    public static void startBillingConnectionFinish(Context context, String payType, String developerPayload, String goodsId, int billingResult) {
        // responseCode is passed as the raw int from the billing result.
        Tracker.track(context, "g_p_startBillingConnection_finish","PayType", payType,"developerPayload", developerPayload, "goodsId", goodsId,"responseCode", billingResult);
    }

    public static void callThirdPay(Context context, String payType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pay_type", payType);
            // Only the pay type is sent; no order properties are attached.
            track(context, "g_p_call_third_pay", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 上传登录信息
     */
    public static void reportLoginMsg(Context context, UserInfo2 userInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hg_time", ""+System.currentTimeMillis());
            // userInfo must not be null, because it is dereferenced without a check.
            jsonObject.put("hg_login_type", userInfo.getUserType());
            jsonObject.put("hg_uid", userInfo.getSuid());
            jsonObject.put("hg_carrier", "");
            jsonObject.put("hg_network_type", NetworkUtil.getCachedNetworkClass(context));
            String model = Build.MODEL;
            jsonObject.put("hg_model", TextUtils.isEmpty(model) ? "UNKNOWN" : model.trim());
            String osVersion = Build.VERSION.RELEASE;
            jsonObject.put("hg_os_version", osVersion != null ? osVersion : "UNKNOWN");
            MarketUtils.getInstance().setAppsflyerEvent("hg_af_login", jsonToBundle(jsonObject));
            // Sent with sContext, the application context stored by startDataAnalyze, rather than
            // the context argument.
            track(sContext, "hg_af_login", jsonObject);
            Log.d(TAG, "reportLoginMsg...json=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 获取通用属性 */
    private static JSONObject getPublicProperties() {
        // Called from the dynamic super-property proxy, so it is rebuilt on every engine request
        // and reflects the current config, push token and device ids. It returns null if anything
        // throws.
        try {
            JSONObject jsonObject = new JSONObject();
            Config mConfig = Global.getInstance().getConfig();
            // Without a config the three keys are sent as empty strings, so the key set stays
            // fixed.
            if (mConfig != null) {
                jsonObject.put("$hgsdk_project_id", mConfig.getProjectId());
                jsonObject.put("$hgsdk_product_id", mConfig.getProductCode());
                jsonObject.put("$hgsdk_product_key", mConfig.getProductKey());
            } else {
                jsonObject.put("$hgsdk_project_id", "");
                jsonObject.put("$hgsdk_product_id", "");
                jsonObject.put("$hgsdk_product_key", "");
            }
            jsonObject.put("$hgsdk_version", "5.0.0.15");
            // The game version and the device identifiers need sContext and are left out before
            // startDataAnalyze has run.
            if(sContext != null) jsonObject.put("$game_version", getAppVersionName(sContext));
            String appsflyerId = AppsflyerUtil.getAppsFlyerUID(null);
            String appsflyerVersion = AppsflyerUtil.getVersion();
            // A null id or version from the attribution helper is mapped to "", so neither key is
            // ever missing.
            jsonObject.put("$appsflyer_id",appsflyerId == null ? "" : appsflyerId);
            jsonObject.put("$af_version", appsflyerVersion == null ? "" : appsflyerVersion);
            jsonObject.put("$channel_version", "5.0.0.15");

            if(sContext != null){
                jsonObject.put("$hgsdk_device_id", DeviceInfoUtil.getDeviceId(sContext));
                jsonObject.put("$hgsdk_gaid", DeviceIds.getCachedGaid());
                jsonObject.put("$hgsdk_gfsid", DeviceIds.getGsfId(sContext));
            }

            String pushToken = FirebaseUtil.getToken();
            jsonObject.put("$push_token", pushToken == null ? "" : pushToken);
            // The push type label is set only when the token is non-null and non-empty; otherwise
            // it is "".
            jsonObject.put("$push_type", pushToken != null && !pushToken.isEmpty() ? "firebase" : "");
            // The flag is sent as the string "1" or "0".
            jsonObject.put("is_upv", Global.getInstance().isPureUSDKVersion() ? "1" : "0");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 获取游戏属性 */
    private static JSONObject getGameProperties() {
        // Supplied through the game property proxy. User, game and role are read from Global at
        // each call, and any missing source yields "" for its keys.
        try {
            JSONObject jsonObject = new JSONObject();
            //sdk user_id
            {
                UserInfo2 userinfo = Global.getInstance().getLoginResult();
                if (userinfo != null) jsonObject.put("user_id", userinfo.getSuid());
                else jsonObject.put("user_id", "");
            }
            //game id
            {
                Config config = Global.getInstance().getConfig();
                // game_id here comes from the config, while buriedPoint reads Global.getGameId
                // instead.
                if (config != null) jsonObject.put("game_id", config.getGameId());
                else jsonObject.put("game_id", "");
            }
            //role info
            {
                RoleInfo role = Global.getInstance().getRoleInfoResult();
                if (role != null) {
                    jsonObject.put("role_id", role.getRoleId());
                    jsonObject.put("role_name", role.getRoleName());
                    jsonObject.put("role_level", role.getRoleLevel());
                    jsonObject.put("server_id", role.getServerId());
                    jsonObject.put("server_name", role.getServerName());
                } else {
                    jsonObject.put("role_id", "");
                    jsonObject.put("role_name", "");
                    jsonObject.put("role_level", "");
                    jsonObject.put("server_id", "");
                    jsonObject.put("server_name", "");
                }
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void startDataAnalyze(Context context, String url) {
        try {
            Log.d(TAG, "ini");
            // Keeping the application context rather than the given one avoids holding a
            // short-lived context in a static field.
            sContext = context.getApplicationContext();
            SERVER_URL = url;
            if (TextUtils.isEmpty(SERVER_URL)) SERVER_URL = "https://data-track.analytics.example/v3/track/android/data";
            // Order matters: both registrations check isInit, which turns true only after
            // initialDataApi stores the shared instance. If initialisation failed they return
            // without registering anything.
            initialDataApi(context, SERVER_URL, SDK_TYPE);
            registerGameProperties(context);
            registerDynamicSuperProperties(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void startDataAnalyze(Context context, String server_url, Map<String, String> extraInfo, int netWorkMode, boolean bLogOpen) {
        try {
            Log.d(TAG, "ini");
            sContext = context.getApplicationContext();
            // This overload sets only sContext and calls startGlobalDataApi. It neither assigns
            // sDataApi nor registers property callbacks, so track calls stay no-ops unless
            // initialDataApi has run.
            ReflectUtils.invokeStaticMethodFrom(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "com.syvinor.analytics.android.sdk.DataAPI",
                    "startGlobalDataApi", new Object[]{context, server_url, extraInfo, netWorkMode, bLogOpen},
                    Context.class, String.class, Map.class, int.class, boolean.class
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the MarketSDK's own track events into this analytics engine. It loads the classes by
     * name, builds a proxy listener and passes it to the static setter. Any failure, including
     * missing classes, is printed and ignored.
     */
    public static void setMarketOnTrackEventListener(final Context context) {
        Log.d(TAG, "setMarketOnTrackEventListener");
        try {
            Class marketSdkLoader = Class.forName("com.syvinor.market.MarketSDK");
            Class onTrackEventLoader = Class.forName("com.syvinor.market.third.interfaces.OnTrackEventListener");
            Method setOnTrackEventListenerMethod = marketSdkLoader.getMethod("setOnTrackEventListener",onTrackEventLoader);
            setOnTrackEventListenerMethod.setAccessible(true);
            // The proxy is created in the given context's class loader, and every method on it
            // returns null.
            setOnTrackEventListenerMethod.invoke(marketSdkLoader,Proxy.newProxyInstance(context.getClassLoader(), new Class[]{onTrackEventLoader},new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try{
                        Log.d(TAG, "marketOnTrackEvent invoke");
                        // Only onTrackEvent with two String arguments is forwarded: the event name
                        // and its JSON text. Empty text becomes an empty object; malformed JSON
                        // throws, is caught below, and that event is dropped.
                        if (method.getName().equals("onTrackEvent") && args.length == 2 && args[0] instanceof String && args[1] instanceof String) {
                            track(context, (String) args[0], TextUtils.isEmpty((String) args[1]) ? new JSONObject() : new JSONObject((String) args[1]));
                            Log.d(TAG, "marketOnTrackEvent..track start..event="+ args[0]+",json="+args[1]);
                        }
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                    return null;
                }
            }));

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Logs only events prefixed g_l_ or g_p_, adding the reason when present. Example:
     * g_p_getpaymsg with reason "timeout" logs "g_p_getpaymsg/timeout". If reading the reason
     * throws, the event name is logged alone.
     */
    private static void log(String event, JSONObject json) {
        try {
            if (event.startsWith("g_l_") || event.startsWith("g_p_")) {
                if (json != null && json.has("reason")) {
                    Log.d(TAG, event + "/" + json.getString("reason"));
                } else {
                    Log.d(TAG, event);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, event);
        }
    }

    /**
     * Appends the throwable's message; with a null throwable only msg is logged.
     */
    private static void logE(String msg, Throwable e) {
        try {
            if (e != null) {
                Log.d(TAG, msg + "/" + e.getMessage());
            } else {
                Log.d(TAG, msg);
            }
        } catch (Exception ex) {
            Log.d(TAG, msg);
        }
    }


    /** 初始化统计信息服务 */
    private static void initialDataApi(Context context, String serverUrl, String source) {
        // Two calls in order: the static initialiser, then sharedInstance, whose result is stored
        // in sDataApi. Each looks up DataAPI under either of two package names. If a call throws,
        // the exception is printed and sDataApi is not assigned.
        try {
            ReflectUtils.invokeStaticMethodFrom(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "com.syvinor.analytics.android.sdk.DataAPI",
                    "initialDataApi", new Object[]{context, serverUrl, source},
                    Context.class, String.class, String.class);
            sDataApi = ReflectUtils.invokeStaticMethodFrom(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "com.syvinor.analytics.android.sdk.DataAPI",
                    "sharedInstance", new Object[]{context.getApplicationContext()},
                    Context.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gate checked by every track method; it is true only once sDataApi holds an instance.
     */
    private static synchronized boolean isInit() {
        return sDataApi != null;
    }

    /**
     * The context argument is not used; the cached instance is returned as is.
     */
    private static synchronized Object getDataAPI(Context context) {
        return sDataApi;
    }

    /**
     * Registers a proxy whose every method returns getPublicProperties(), so the engine pulls
     * fresh values whenever it asks. The proxy is built in the engine's class loader so its
     * interface type resolves there. Returns early before initialisation.
     */
    public static void registerDynamicSuperProperties(final Context context) {
        try {
            if (!isInit()) {
                return;
            }
            Object data = getDataAPI(context);
            Class dataDynamicSuperProperties = BusinessManager.loadClassEither("com.misaza.analytics.android.sdk.DataDynamicSuperProperties",
                    "com.syvinor.analytics.android.sdk.DataDynamicSuperProperties");
            ReflectUtils.invokeMethodWithTypes(data, "registerDynamicSuperProperties", new Object[]{SDK_TYPE,
                        Proxy.newProxyInstance(data.getClass().getClassLoader(),
                                new Class[] {dataDynamicSuperProperties},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                return getPublicProperties();
                            }
                        })
                }, new Class[]{String.class, dataDynamicSuperProperties});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as registerDynamicSuperProperties, but the proxy answers with
     * getGameProperties().
     */
    public static void registerGameProperties(final Context context) {
        try {
            if (!isInit()) {
                return;
            }
            Object data = getDataAPI(context);
            Class dataDynamicGameProperties = BusinessManager.loadClassEither("com.misaza.analytics.android.sdk.DataGameProperties",
                    "com.syvinor.analytics.android.sdk.DataGameProperties");
            ReflectUtils.invokeMethodWithTypes(data,"registerGameProperties",
                    new Object[]{SDK_TYPE,
                        Proxy.newProxyInstance(data.getClass().getClassLoader(),
                                new Class[]{dataDynamicGameProperties},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                return getGameProperties();
                            }
                        })
                    },new Class[]{String.class, dataDynamicGameProperties});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context is logged and ignored. Otherwise the flag goes to the engine's static
     * mCSessionPlus; failed login callbacks pass false. This static call does not check isInit.
     */
    public static void mCSessionPlus(Context context, boolean bPlusMainActivity) {
        Log.d(TAG, "mCSessionPlus...reset="+bPlusMainActivity);
        if (context == null) {
            Log.d(TAG, "plus...null context");
            return;
        }
        try {
            ReflectUtils.invokeStaticMethodFrom(
                    "com.misaza.analytics.android.sdk.DataAPI",
                    "com.syvinor.analytics.android.sdk.DataAPI",
                    "mCSessionPlus", new Object[]{context, bPlusMainActivity},
                    Context.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 网络域名状态数据上报机制
    public static void netDomainStatus(String domain, long time, int status, String msg) {
        try {
            // Skipped silently until startDataAnalyze sets sContext. time and status are sent as
            // strings, so 350 ms and 200 become "350" and "200".
            if (sContext == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", domain);
            jsonObject.put("delay", String.valueOf(time));
            jsonObject.put("status", String.valueOf(status));
            jsonObject.put("msg", msg);

            track(sContext, "net_status", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 错误信息上报机制 SDK内请求接口状态码错误时上报，请填写域名+状态码+返回结果
    public static void netError(Context context, String domain, int status, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", domain);
            // The status is stringified like in netDomainStatus, but here the caller supplies the
            // context, so no sContext check is made.
            jsonObject.put("status", String.valueOf(status));
            jsonObject.put("msg", msg);
            track(context, "g_params_error", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 输入验证码结果上报
    public static void smsCodeEnter(Context context, int type, String account, String code, boolean isSuccess, String errMsg) {
        // The code is never logged or sent in clear: a non-empty code becomes "***" and an empty
        // one "".
        Logger.d("track sms enter type:" + type + ";email:" + account + ";code:" + (TextUtils.isEmpty(code) ? "" : "***") + ";isSuccess:" + isSuccess + ";errMsg:" + errMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty errMsg becomes "success", written under both err and reason.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "success";
            }

            jsonObject.put("type", type);
            jsonObject.put("email", account);
            jsonObject.put("code", TextUtils.isEmpty(code) ? "" : "***");
            jsonObject.put("is_success", isSuccess ? 1 : 0);
            jsonObject.put("err", errMsg);
            jsonObject.put("reason", errMsg);
        } catch (JSONException e) {
        }
        // track runs outside the try, so the event is sent even if a put failed, carrying whatever
        // keys were already added.
        track(context, "sms_enter_verify_code", jsonObject);
    }

    // 从登录界面点击发送验证码上报
    public static void sendSmsCodeAction(Context context, int type, String account) {
        // The account goes under the email key whatever the type is. Put failures are swallowed
        // silently, and the event is then not sent because track is inside the try.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("email", account);

            track(context, "g_call_click_authcode", jsonObject);
        } catch (JSONException e) {
        }
    }

    public static void sendSmsCodeResult(Context context, int type, String account, boolean isSuccess, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("email", account);
            jsonObject.put("is_success", isSuccess ? 1 : 0);
            // The reason is written twice, under reason and err, as in smsCodeEnter.
            jsonObject.put("reason", reason);
            jsonObject.put("err", reason);

            track(context, "g_call_click_authcode_result", jsonObject);
        } catch (JSONException e) {
        }
    }


    /**
     * Flattens the top-level keys to string values with optString, so 9.99 becomes "9.99" and a
     * nested object becomes its JSON text, because the marketing helper takes a Bundle.
     */
    private static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iter = json.keys();
        while(iter.hasNext()){
            String key = (String) iter.next();
            String value = json.optString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Requires initialisation, because the proxy needs sDataApi's class loader.
     */
    public static void setDataEventListener(final IDataEventListener listener) {
        try {
            Log.d(TAG, "st lsnr");
            if (!isInit()) {
                return;
            }
            Class dataSaEventListenerClass = BusinessManager.loadClassEither("com.misaza.analytics.android.sdk.listener.SAEventListener",
                    "com.syvinor.analytics.android.sdk.listener.SAEventListener");

            // Only trackEvent with a single JSONObject argument is forwarded, as its JSON text;
            // other methods and shapes are ignored and null is returned. With a null listener the
            // proxy is still registered but does nothing.
            Object data = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class[] {dataSaEventListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                if (null != listener && method.getName().equals("trackEvent")) {
                                    if (args.length == 1 && args[0] instanceof JSONObject) {
                                        listener.trackEvent(args[0].toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

            // Resolved with the listener interface as the explicit parameter type, since the
            // proxy's own class would not match the declared signature.
            ReflectUtils.invokeMethodWithTypes(sDataApi, "addEventListener", new Object[]{data},
                    new Class[]{dataSaEventListenerClass});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void track(Context context, String eventName) {
        // Logging happens before the init check, so early events still appear in the log even
        // though they are not delivered.
        log(eventName, null);
        if (!isInit()) {
            return;
        }
        ReflectUtils.invokeMethod(getDataAPI(context), "track", new Object[]{eventName});
    }

    public static void track(Context context, String eventName, JSONObject json) {
        // Same as the two-argument overload, with the JSON reason included in the log line for
        // login and payment events.
        log(eventName, json);
        if (!isInit()) {
            return;
        }
        ReflectUtils.invokeMethod(getDataAPI(context), "track", new Object[]{eventName, json});
    }

    public static void trackViewAppClick(Context context, View view) {
        if (!isInit()) {
            return;
        }
        // Explicit parameter types are given so the View overload is chosen even when a View
        // subclass is passed.
        ReflectUtils.invokeMethodWithTypes(getDataAPI(context), "trackViewAppClick", new Object[]{view},
                new Class[]{View.class});
    }
    public static void trackViewAppClick(Context context, View view, JSONObject properties) {
        if (!isInit()) {
            return;
        }
        ReflectUtils.invokeMethodWithTypes(getDataAPI(context), "trackViewAppClick",
                new Object[]{view, properties},
                new Class[]{View.class, JSONObject.class});
    }
    public static void trackWindow(Context context) {
        if (!isInit()) {
            return;
        }
        // The same context serves both as the lookup argument (ignored by getDataAPI) and as the
        // engine argument.
        ReflectUtils.invokeMethodWithTypes(getDataAPI(context),"trackWindow",new Object[]{context},new Class[]{Context.class});
    }
    public static void trackException(String message, Throwable tr) {
        logE(message, tr);
        if (!isInit()) {
            return;
        }
        // Falls back to the stored application context; nothing is sent while it is null.
        Context context = sContext;
        if (context != null) {
            trackException(context, message, tr);
        }
    }
    public static void trackException(Context context, String message, Throwable tr) {
        logE(message, tr);
        if (!isInit()) {
            return;
        }
        ReflectUtils.invokeMethodWithTypes(getDataAPI(context),"trackException",new Object[]{message,tr},new Class[]{String.class,Throwable.class});
    }

    /**
     * Pairs keys and values by index. If infoValue is shorter than infoKey, the loop throws after
     * the earlier pairs are put; the exception is printed and the partial object is still sent.
     * Example: keys {"a","b"} with values {"1"} sends {"a":"1"}. This overload does not call log.
     */
    public static void track(Context context, String eventName, String[] infoKey, String[] infoValue) {
        if (!isInit()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < infoKey.length; i++) {
                jsonObject.put(infoKey[i], infoValue[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReflectUtils.invokeMethod(getDataAPI(context), "track", new Object[]{eventName, jsonObject});
    }
}
