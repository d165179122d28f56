/*
 * Holds one purchase record: product type, SKU, purchase token and purchase time, all fixed at
 * construction, plus a send time that can be changed later.
 */
package com.belneria.hierarchy.billing2;

import androidx.annotation.NonNull;

public class BillingInfo {
    @NonNull
    public final ProductType type;
    @NonNull
    public final String sku;
    @NonNull
    public final String purchaseToken;
    public final long purchaseTime;
    /**
     * The only non-final field, so callers can update the send time on an existing record.
     */
    public long sendTime;

    public BillingInfo(@NonNull ProductType type, @NonNull String sku,
                       @NonNull String purchaseToken, long purchaseTime, long sendTime) {
        this.type = type;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.sendTime = sendTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "BillingInfo{type=" + type + "sku=\'" + sku + "\'" +
                "purchaseToken=\'" + purchaseToken + "\'" +
                "purchaseTime=" + purchaseTime + "sendTime=" + sendTime + "}";
    }

}
