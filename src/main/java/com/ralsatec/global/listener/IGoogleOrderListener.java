/*
 * Callback that hands back a SKU id together with its AckResponse.
 */
package com.ralsatec.global.listener;

import com.belneria.hierarchy.account.AckResponse;

public interface IGoogleOrderListener {
    void onRet(String skuId, AckResponse result);
}
