/*
 * Adapts a DefaultValuesContext into the library's DefaultValuesProvider; the constructor keeps
 * nothing from its argument.
 */
package com.belneria.hierarchy.metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

public class DefaultValuesAdapter implements DefaultValuesProvider {

    public DefaultValuesAdapter(@NonNull DefaultValuesContext defaultValuesContext) {
    }
}
