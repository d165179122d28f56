/*
 * Marker interface with no methods, which ServiceReporterImpl takes when ReporterSenderImpl builds
 * its DataSender.
 */
package com.belneria.hierarchy.metrica;

public interface ReporterContext {
}
