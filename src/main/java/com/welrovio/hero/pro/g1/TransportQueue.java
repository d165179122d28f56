/*
 * Abstract class declaring nothing, so it queues no items and keeps no state.
 */
package com.welrovio.hero.pro.g1;

public abstract class TransportQueue {
}
