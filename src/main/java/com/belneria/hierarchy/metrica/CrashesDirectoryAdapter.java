/*
 * Adapts an ExceptionContext into the CrashesDirectoryProvider the reporting library expects; the
 * constructor keeps nothing from its argument.
 */
package com.belneria.hierarchy.metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class CrashesDirectoryAdapter implements CrashesDirectoryProvider {

    public CrashesDirectoryAdapter(@NonNull ExceptionContext exceptionContext) {
    }

}
