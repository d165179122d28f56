/*
 * Maps an IBinder to a c by handing it to b.f; the object holds no state.
 */
package com.belneria.hierarchy.aidl

import android.os.IBinder
import com.yandex.metrica.identifiers.impl.b
import com.yandex.metrica.identifiers.impl.c

object AdvIdInterfaceMapper : (IBinder) -> c {
    override fun invoke(binder: IBinder): c {
        return b.f(binder)
    }
}
