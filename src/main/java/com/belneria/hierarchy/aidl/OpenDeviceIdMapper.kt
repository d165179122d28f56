package com.belneria.hierarchy.aidl

import android.os.IBinder
import com.yandex.metrica.identifiers.impl.u

object OpenDeviceIdMapper : (IBinder) -> OpenDeviceIdInterface? {
    override fun invoke(binder: IBinder): OpenDeviceIdInterface? = with(binder) {
        // Reads u.a so that class u is initialized before the lookup
        u.a
        // queryLocalInterface gives the in-process implementation for a local binder; otherwise
        // null, and the proxy wraps the binder.
        when (binder) {
            null -> null
            else -> (queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService") as? OpenDeviceIdInterface)
                ?: OpenDeviceIdProxy(binder)
        }
    }
}
