/*
 * Handles the SKU details answer for one product type. The UI-thread callback moves the work to
 * the a() executor. If the result is OK and details exist, it registers a PurchaseHistoryListener
 * with the connection holder and queries purchases on the c() executor. It then removes itself
 * from the holder. Because the new listener is added before this removal, the holder's set stays
 * non-empty while a purchase query is pending.
 */
package com.belneria.hierarchy.billing

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.belneria.hierarchy.billing2.ThrowingRunnable
import com.yandex.metrica.impl.ob.q

internal class SkuDetailsHandler(
    private val type: String,
    private val billingClient: BillingClient,
    private val utilsProvider: q,
    private val billingInfoSentListener: () -> Unit,
    private val purchaseHistoryRecords: List<PurchaseHistoryRecord>,
    private val billingLibraryConnectionHolder: BillingConnectionHolder
) : SkuDetailsResponseListener {

    @WorkerThread
    private fun handleSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?) {
        // A non-OK code or null or empty details skip everything. The removal that follows in
        // onSkuDetailsResponse can then empty the holder and post the close task.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetails.isNullOrEmpty()) {
            // 监听商品购买件情况的监听器
            val purchaseHistoryListener: PurchaseHistoryListener = PurchaseHistoryListener(
                type,
                utilsProvider,
                billingInfoSentListener,
                purchaseHistoryRecords,
                skuDetails,
                billingLibraryConnectionHolder
            )
            // 添加商品购买记录的监听器
            billingLibraryConnectionHolder.addListener(purchaseHistoryListener)
            utilsProvider.c().execute(object : ThrowingRunnable() {
                override fun execute() {
                    // 查询商品购买情况
                    if (billingClient.isReady) {
                        billingClient.queryPurchasesAsync(type, purchaseHistoryListener)
                    } else {
                        // If the client is not ready, no query is made, and the new listener is
                        // removed on the a() executor. That can empty the holder and close the
                        // connection.
                        utilsProvider.a().execute(object : ThrowingRunnable() {
                            override fun execute() {
                                billingLibraryConnectionHolder.removeListener(purchaseHistoryListener)
                            }
                        })
                    }
                }
            })
        }
    }

    @UiThread
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        // The billing callback arrives on the UI thread, and this hands the handling and holder
        // updates to the a() executor.
        utilsProvider.a().execute(object : ThrowingRunnable() {
            override fun execute() {
                handleSkuDetailsResponse(billingResult, skuDetails)
                // This removal comes after handling, so a purchase listener added just before
                // keeps the set non-empty and no close is posted.
                billingLibraryConnectionHolder.removeListener(this@SkuDetailsHandler)
            }
        })
    }

}
