/*
 * Abstract type with no members; it keeps no count and offers no increment.
 */
package com.welrovio.hero.pro.j;

public abstract class MetricsCounter {
}
