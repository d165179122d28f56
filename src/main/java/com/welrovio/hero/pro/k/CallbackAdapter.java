/*
 * Casts any object to a raw OutcomeReceiver; null passes through unchanged, other non-receivers
 * throw ClassCastException.
 */
package com.welrovio.hero.pro.k;

import android.os.OutcomeReceiver;

public abstract class CallbackAdapter {

    public static OutcomeReceiver asOutcomeReceiver(java.lang.Object callback) {
        return (OutcomeReceiver) callback;
    }
}
