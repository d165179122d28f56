/*
 * Memberless abstract class that guards nothing and defines no checks or state.
 */
package com.welrovio.hero.pro.k;

public abstract class CallbackGuard {
}
