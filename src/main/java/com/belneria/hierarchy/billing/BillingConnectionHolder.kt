/*
 * Counts listeners that still need a BillingClient connection. When removing one leaves the set
 * empty, it posts a ConnectionCloseTask to the main handler.
 */
package com.belneria.hierarchy.billing

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient

class BillingConnectionHolder @JvmOverloads constructor(
    private val billingClient: BillingClient,
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
) {

    /**
     * This is a plain, unsynchronized set, and adding the same listener twice stores it once.
     */
    private val listeners: MutableSet<Any> = mutableSetOf()

    @WorkerThread
    fun addListener(listener: Any) {
        listeners.add(listener)
    }

    @WorkerThread
    fun removeListener(listener: Any) {
        // Removing a listener that is not in the set still posts the close task if the set is
        // empty.
        listeners.remove(listener)
        if (listeners.size == 0) {
            // No listener left: run the close task on the main handler
            mainHandler.post(ConnectionCloseTask(this))
        }
    }

}
