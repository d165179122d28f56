/*
 * Marker interface with no methods, which DefaultValuesAdapter accepts when building a provider.
 */
package com.belneria.hierarchy.metrica;

public interface DefaultValuesContext {
}
