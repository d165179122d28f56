/*
 * Keeps the executors and billing helpers it is given and starts a billing connection on request.
 * A listener set through a(p) is required: b() reads it and, only if it is non-null, builds a
 * BillingClient on the UI executor and starts its connection with a BillingStartupListener. The
 * accessors a(), c(), d(), e() and f() return the worker executor, UI executor, sender, manager
 * and policy to code typed against q or r, such as SkuDetailsHandler's utilsProvider.
 */
package com.belneria.hierarchy.billing

import android.content.Context
import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient
import com.belneria.hierarchy.billing2.ThrowingRunnable
import com.yandex.metrica.impl.ob.p
import com.yandex.metrica.impl.ob.q
import com.yandex.metrica.impl.ob.r
import com.yandex.metrica.impl.ob.s
import com.yandex.metrica.impl.ob.t
import com.yandex.metrica.impl.ob.u
import com.yandex.metrica.impl.ob.v
import java.util.concurrent.Executor

class BillingInfoUpdater(
    context: Context,
    workerExecutor: Executor,
    uiExecutor: Executor,
    billingInfoStorage: u,
    billingInfoSender: t,
    billingInfoManager: s,
    updatePolicy: v
) : r, q {

    private val context: Context
    private val workerExecutor: Executor
    private val uiExecutor: Executor
    private val billingInfoSender: t
    private val billingInfoManager: s
    private val updatePolicy: v
    /**
     * a(p) sets this under the object's monitor, and b() reads it.
     */
    private var billingInfoListener: p? = null

    init {
        this.context = context
        this.workerExecutor = workerExecutor
        this.uiExecutor = uiExecutor
        this.billingInfoSender = billingInfoSender
        this.billingInfoManager = billingInfoManager
        this.updatePolicy = updatePolicy
    }

    override fun a(): Executor {
        return workerExecutor
    }

    @Synchronized
    override fun a(billingInfoListener: p?) {
        this.billingInfoListener = billingInfoListener
    }

    @WorkerThread
    override fun b() {
        // Copying it to a local means the UI task uses the listener seen when b() ran, even if
        // a(p) replaces it afterwards.
        val listener: p? = billingInfoListener
        if (listener != null) {
            // The client is built and connected on the UI executor, not on the worker thread that
            // calls b().
            uiExecutor.execute(object : ThrowingRunnable() {
                override fun execute() {
                    val billingClient: BillingClient = BillingClient.newBuilder(context)
                        .setListener(PurchaseUpdateListener())
                        .enablePendingPurchases().build()
                    // The connection result goes to a BillingStartupListener, which receives the
                    // captured listener, the new client and this updater.
                    billingClient.startConnection(BillingStartupListener(
                        listener,
                        billingClient,
                        this@BillingInfoUpdater))
                }
            })
        }
    }

    override fun c(): Executor {
        return uiExecutor
    }

    override fun d(): t {
        return billingInfoSender
    }

    override fun e(): s {
        return billingInfoManager
    }

    override fun f(): v {
        return updatePolicy
    }

}
