/*
 * Names the source a success is reported from, APP or DEVELOPER, each with a fixed string value,
 * plus UNKNOWN.
 */
package com.belneria.hierarchy.callback;

import org.jetbrains.annotations.NotNull;

public enum ReporterType {

    UNKNOWN(""),
    APP("app"),
    DEVELOPER("developer");

    @NotNull
    public final String value;

    ReporterType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
