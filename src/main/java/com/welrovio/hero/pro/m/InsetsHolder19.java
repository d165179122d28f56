/*
 * Memberless abstract class that holds no insets and performs no work at all.
 */
package com.welrovio.hero.pro.m;

public abstract class InsetsHolder19 {
}
