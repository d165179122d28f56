package com.ralsatec.global.third.domain;

/**
 * A store payment that the store and the SDK server both accepted. The setters return this, so a
 * result is built in one chain.
 */
public class PayResult {
    private int status;
    private String orderId;
    private String signature;
    private String data;
    private double amount;
    private String hgOrderNum;
    private String currency;

    public PayResult() {
    }

    public int getStatus() {
        return status;
    }

    public PayResult setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * The store's own order id.
     */
    public String getOrderId() {
        return orderId;
    }

    public PayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public PayResult setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * The store's receipt as it came (for example the purchase's original JSON).
     */
    public String getData() {
        return data;
    }

    public PayResult setData(String data) {
        this.data = data;
        return this;
    }

    public double getAmount() {
        return amount;
    }

    public PayResult setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    /**
     * The SDK server's order number for this payment.
     */
    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public PayResult setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public PayResult setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    @Override
    public String toString() {
        return "PayResult{status=" + status + ", orderId=" + orderId + ", amount=" + amount
                + ", hgOrderNum=" + hgOrderNum + ", currency=" + currency + "}";
    }
}
