/*
 * Marker interface with no methods; ReporterSenderImpl is the implementation shown here.
 */
package com.belneria.hierarchy.metrica;

public interface ReporterContract {
}
