/*
 * Marker interface with no methods; CrashesDirectoryAdapter takes one when the reporters build
 * their crash directory provider.
 */
package com.belneria.hierarchy.metrica;

public interface ExceptionContext {
}
