/*
 * Holds the fields of an order response. parseJson first lets BaseResponse read its own part, then
 * copies each order key into a field. A missing key gets a default: empty strings, amount 0,
 * subscribe 0, and currency "USD". Setters let callers build or adjust an order locally.
 * setCustomMsg returns the instance so calls can be chained. parseJson never sets gameUserId or
 * promotionApplicable, so those two hold values only when their setters are called.
 */
package com.ralsatec.global.domain;

import com.belneria.hierarchy.account.BaseResponse;

import org.json.JSONObject;

public class OrderResult extends BaseResponse {
  private String goodsId;
  private double amount;
  private String hgOrderNum;
  private String goodsName;
  private String goodsDesc;

  /**
   * These constants line up with the values stored in subscribe: 0 means an in-app purchase and 1
   * means a subscription.
   */
  public static final int PAY_TYPE_IN_APP = 0;
  public static final int PAY_TYPE_SUBS = 1;

  /**
   * Compare this with PAY_TYPE_SUBS to detect a subscription. A response without the key leaves it
   * at 0.
   */
  private int subscribe;

  private String payload;
  private String customMsg;
  private String sign;
  private String appId;
  private String notifyUrl;
  private String suid;
  private String gameUserId;
  private boolean promotionApplicable;
  private String expireTime;
  private String currency;
  private String orderUrl;
  private String payFailHelpUrl;

  public double getAmount() {
    return amount;
  }

  public String getAppId() {
    return appId;
  }

  public String getCurrency() {
    return currency;
  }

  public String getCustomMsg() {
    return customMsg;
  }

  public String getExpireTime() {
    return expireTime;
  }

  public String getGameUserId() {
    return gameUserId;
  }

  public String getGoodsDesc() {
    return goodsDesc;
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

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getOrderUrl() {
    return orderUrl;
  }

  /**
   * Returns the value read from the JSON key "_p_".
   */
  public String getP() {
    return payload;
  }

  public String getPayFailHelpUrl() {
    return payFailHelpUrl;
  }

  public String getSign() {
    return sign;
  }

  public int getSubscribe() {
    return subscribe;
  }

  public String getSuid() {
    return suid;
  }

  public boolean isPromotionApplicable() {
    return this.promotionApplicable;
  }

  @Override
  public void parseJson(JSONObject json) {
    super.parseJson(json);

    goodsId = json.optString("goodsId", "");
    // A numeric string such as "9.99" is coerced to 9.99. An absent or non-numeric value gives 0.
    amount = json.optDouble("amount", 0);
    hgOrderNum = json.optString("hgOrderNum", "");
    goodsName = json.optString("goodsName", "");
    goodsDesc = json.optString("goodsDesc", "");

    payload = json.optString("_p_", "");
    customMsg = json.optString("customMsg", "");

    sign = json.optString("sign", "");
    appId = json.optString("appId", "");
    notifyUrl = json.optString("notifyUrl", "");

    suid = json.optString("suid", "");

    expireTime = json.optString("expireTime", "");
    // This is the only string field whose default is not empty. An order without a currency key
    // reads as "USD".
    currency = json.optString("currency", "USD");
    // 只有 subscribe = 1 才是订阅
    subscribe = json.optInt("subscribe", 0);
    orderUrl = json.optString("orderUrl", "");
    payFailHelpUrl = json.optString("payFailHelpUrl", "");
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setCurrency(String c) {
    this.currency = c;
  }

  /**
   * Unlike the other setters, this one returns this, so it can be chained onto a new OrderResult.
   */
  public OrderResult setCustomMsg(String object) {
    customMsg = object;
    return this;
  }

  public void setExpireTime(String expireTime) {
    this.expireTime = expireTime;
  }

  public void setGameUserId(String gameUserId) {
    this.gameUserId = gameUserId;
  }

  public void setGoodsDesc(String goodsDesc) {
    this.goodsDesc = goodsDesc;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  public void setHgOrderNum(String hgOrderNum) {
    this.hgOrderNum = hgOrderNum;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setOrderUrl(String url) {
    this.orderUrl = url;
  }
  public void setPayFailHelpUrl(String payFailHelpUrl) { this.payFailHelpUrl = payFailHelpUrl;}

  public void setPromotionApplicable(boolean promotionApplicable) {
    this.promotionApplicable = promotionApplicable;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setSubscribe(int subscribe) { this.subscribe = subscribe;  }

  public void setSuid(String suid) {
    this.suid = suid;
  }
}
