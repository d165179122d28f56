/*
 * Abstract class with no members, so it opens no channel and stores nothing.
 */
package com.welrovio.hero.pro.g;

public abstract class TransportChannel {
}
