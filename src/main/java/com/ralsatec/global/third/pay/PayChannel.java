package com.ralsatec.global.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One pay channel of the server's pay list: its PayType, the names and price shown for it, and
 * whether it is a web payment. Two channels are equal when all their values are, so a channel
 * parsed again from its own JSON (the web pay list hands items back) is found in the list.
 */
public class PayChannel {
    private static final String K_TYPE = "type";
    private static final String K_CHANNEL_NAME = "channelName";
    private static final String K_PAY_ID = "payId";
    private static final String K_PAY_SUB_TYPE = "paySubType";
    private static final String K_PROP_NAME = "propName";
    private static final String K_PRICE = "price";
    private static final String K_CURRENCY = "currency";
    private static final String K_WEB_PAY_TYPE = "webPayType";
    private static final String K_SHOW_ON_WIFI = "showOnWifi";

    protected PayType type;
    public String channelName;
    public String payId;
    public String paySubType;
    public String propName;
    public String price;
    public String currency;
    public boolean webPayType;
    public boolean showOnWifi;

    public PayChannel() {
    }

    public PayType getType() {
        return type;
    }

    /**
     * The channel that actually pays; a plain channel is its own.
     */
    public PayChannel getPayChannel() {
        return this;
    }

    /**
     * networkType as NetworkUtil.getNetworkType gives it (1 is Wi-Fi).
     */
    public boolean isValid(int networkType) {
        return PayTypeHelper.isValid(networkType, this);
    }

    /**
     * An unknown type number becomes WEB_PAY for a web channel, and the invalid __MAX__ for any
     * other, which the pay list then leaves out. A null object leaves the channel unchanged.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        webPayType = json.optBoolean(K_WEB_PAY_TYPE, false);
        showOnWifi = json.optBoolean(K_SHOW_ON_WIFI, false);
        type = PayType.fromType(json.optInt(K_TYPE, PayType.__MAX__.getType()), webPayType);
        channelName = json.optString(K_CHANNEL_NAME);
        payId = json.optString(K_PAY_ID);
        paySubType = json.optString(K_PAY_SUB_TYPE);
        propName = json.optString(K_PROP_NAME);
        price = json.optString(K_PRICE);
        currency = json.optString(K_CURRENCY);
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (type != null) {
            json.put(K_TYPE, type.getType());
        }
        json.put(K_CHANNEL_NAME, channelName);
        json.put(K_PAY_ID, payId);
        json.put(K_PAY_SUB_TYPE, paySubType);
        json.put(K_PROP_NAME, propName);
        json.put(K_PRICE, price);
        json.put(K_CURRENCY, currency);
        json.put(K_WEB_PAY_TYPE, webPayType);
        json.put(K_SHOW_ON_WIFI, showOnWifi);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PayChannel that = (PayChannel) o;
        return webPayType == that.webPayType
                && showOnWifi == that.showOnWifi
                && type == that.type
                && Objects.equals(channelName, that.channelName)
                && Objects.equals(payId, that.payId)
                && Objects.equals(paySubType, that.paySubType)
                && Objects.equals(propName, that.propName)
                && Objects.equals(price, that.price)
                && Objects.equals(currency, that.currency);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, channelName, payId, paySubType, propName, price, currency, webPayType, showOnWifi);
    }

    @Override
    public String toString() {
        try {
            return buildJson().toString();
        } catch (JSONException e) {
            return "PayChannel{" + type + "}";
        }
    }
}
