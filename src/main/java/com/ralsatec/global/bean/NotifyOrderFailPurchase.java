package com.ralsatec.global.bean;

/**
 * A store purchase whose notify to the server failed, kept in PurchaseTable for a retry.
 */
public class NotifyOrderFailPurchase {
    private String orderId;
    private String signature;
    private String originalJson;
    private int purchaseState;
    private String purchaseToken;
    private String obfuscatedAccountId;

    public NotifyOrderFailPurchase() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @Override
    public String toString() {
        return "NotifyOrderFailPurchase{" +
                "orderId=" + orderId + ", " +
                "signature=" + signature + ", " +
                "originalJson=" + originalJson + ", " +
                "purchaseState=" + purchaseState + ", " +
                "purchaseToken=" + purchaseToken + ", " +
                "obfuscatedAccountId=" + obfuscatedAccountId +
                "}";
    }
}
