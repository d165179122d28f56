/*
 * Reads the order fields of a payment order reply on top of the envelope fields. Missing string
 * fields become an empty string, except the two callback URLs, which stay null when absent, so
 * getCallbackUrl and getFailedCallbackUrl can return null while the other getters cannot.
 */
package com.belneria.hierarchy.account;

import org.json.JSONObject;

public class PayOrder extends BaseResponse {

    public String goodsId;
    public double amount;
    public String hgOrderNum;
    public String currency;
    public String orderUrl;
    public String goodsName;
    public String callbackUrl;
    public String failedCallbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getFailedCallbackUrl() {
        return failedCallbackUrl;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        goodsId = json.optString("goodsId", "");
        // optDouble also converts numeric strings, so "4.99" gives 4.99; a missing or unparseable
        // value gives 0.
        amount = json.optDouble("amount", 0d);
        hgOrderNum = json.optString("hgOrderNum", "");
        goodsName = json.optString("goodsName", "");
        currency = json.optString("currency", "");
        orderUrl = json.optString("orderUrl", "");
        callbackUrl = json.optString("callbackUrl", null);
        failedCallbackUrl = json.optString("failedCallbackUrl", null);
    }
}
