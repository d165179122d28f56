/*
 * Contract for handing an event Bundle to a reporting backend; EventReporterImpl implements it.
 */
package com.belneria.hierarchy.metrica;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface EventReporter {

    void reportData(@NonNull Bundle eventBundle);
}
